/*
 * Dialog that is built only through its nested builder. The builder collects texts, an image URL
 * and two click listeners, and build then binds them to the views of the layout. An empty source
 * or image URL hides the matching view. Each button calls its listener with the dialog and its
 * button constant. If no listener was set, the button just dismisses the dialog, so a listener
 * that should close the dialog must dismiss it itself.
 */
package lib.app.core.push.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetor.bearsports.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/** A push message shown over the main screen: image, title, text, source; close and open buttons. */
public class PushDialog extends Dialog {

    /**
     * Private, so instances come only from PushDialogBuilder.build.
     */
    private PushDialog(Context context) {
        super(context, R.style.SetHeaderDialog);
        // The content view is set here so that build can look up the views right after it creates
        // the dialog.
        setContentView(R.layout.dialog_push);
    }

    public static class PushDialogBuilder {
        private final Context context;
        private String title;
        private String content;
        private String imageUrl;
        private String source;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        /**
         * Any field that is never set stays null; build hides the source and image views in that
         * case and passes the texts on as they are.
         */
        public PushDialogBuilder(Context context) {
            this.context = context;
        }

        public PushDialogBuilder title(String title) {
            this.title = title;
            return this;
        }

        public PushDialogBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PushDialogBuilder image(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public PushDialogBuilder source(String source) {
            this.source = source;
            return this;
        }

        public PushDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public PushDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /**
         * Every call creates a new dialog, so one builder can produce several dialogs with the
         * same settings.
         */
        public PushDialog build() {
            final PushDialog dialog = new PushDialog(context);
            ((TextView) dialog.findViewById(R.id.tv_push_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_push_content)).setText(content);
            TextView sourceView = dialog.findViewById(R.id.tv_push_source);
            sourceView.setText(source);
            // A null or empty source hides the line, and the text is still set before that check.
            sourceView.setVisibility(TextUtils.isEmpty(source) ? View.GONE : View.VISIBLE);
            ImageView imageView = dialog.findViewById(R.id.iv_push_image);
            // If a URL is set but ImageLoader is not initialised, the image view stays visible
            // with no picture loaded into it.
            if (TextUtils.isEmpty(imageUrl)) {
                imageView.setVisibility(View.GONE);
            } else if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(imageUrl, imageView);
            }
            // The which argument lets a single listener shared by both buttons tell them apart.
            bind(dialog, R.id.tv_push_cancel, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            bind(dialog, R.id.tv_push_ok, positiveListener, DialogInterface.BUTTON_POSITIVE);
            return dialog;
        }

        /**
         * The dialog and the listener are captured final so that the click handler can use them
         * after build has returned.
         */
        private static void bind(final PushDialog dialog, int id, final DialogInterface.OnClickListener listener, final int which) {
            dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set, the dialog stays open unless the listener dismisses
                    // it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
