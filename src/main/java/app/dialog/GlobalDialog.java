/*
 * Builds a themed dialog from a custom layout through a fluent Builder, whose setters store text,
 * colors, listeners, an image and close-button visibility until create() inflates the layout and
 * applies them. The title and message are filled only when set, and a button whose text is null or
 * empty is hidden. The confirm button's rounded background is the static gd drawable, which each
 * new Builder replaces and create() colors, and the inflated buttons are also published through
 * the static button1 and button2 fields, so those hold the views from the most recent create()
 * call. The close icons dismiss the dialog. The button listeners receive the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, and create() adds no dismiss call to them.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuixin.cywz.R;

public class GlobalDialog extends Dialog {

    /**
     * Shared by every dialog built in the process; reassigned in each Builder constructor and
     * given the confirm button's color and radius in create().
     */
    public static GradientDrawable gd;
    /**
     * Assigned in create() to the confirm view (R.id.btn2) of the last built dialog, even when
     * that button ends up hidden.
     */
    public static Button button2;
    /**
     * Assigned in create() to the cancel view (R.id.btn1) of the last built dialog.
     */
    public static Button button1;

    public GlobalDialog(Context context) {
        super(context);
    }

    public GlobalDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        public Context context;
        public String message;
        public String title;
        public String positiveButtonText;
        public String negativeButtonText;
        public String footer;
        public DialogInterface.OnClickListener positiveButtonClickListener;
        public DialogInterface.OnClickListener negativeButtonClickListener;
        public View contentView;
        /**
         * Only Gravity.LEFT and Gravity.CENTER are applied; any other value, including the default
         * 0, keeps the gravity from the layout.
         */
        public int titleGravity;
        public Bitmap image;
        /**
         * Passed straight to setVisibility, so both close icons stay hidden unless a setter
         * changes them.
         */
        public int closeBottomVisibility = View.GONE;
        public int closeTopVisibility = View.GONE;
        /**
         * Static, so a change affects every builder; used as the corner radius of both button
         * backgrounds, in pixels.
         */
        public static int cornerRadius = 20;
        /**
         * Width divided by height; the default 0 makes create() skip resizing the image view.
         */
        public float imageRatio;
        /**
         * The color fields default to 0, which is fully transparent ARGB, so a button given text
         * but no colors gets a transparent background and transparent text.
         */
        public int positiveButtonColor;
        public int positiveTextColor;
        public int negativeButtonColor;
        public int negativeTextColor;
        public String subtitle;
        public int extraValue;
        public int extraFlag;

        public Builder(Context context) {
            this.context = context;
            // Replacing the shared drawable here gives each builder's confirm button its own
            // background object, while earlier dialogs keep theirs.
            gd = new GradientDrawable();
        }

        /**
         * 确认按钮文字颜色
         */
        public Builder setPositiveTextColor(int color) {
            positiveTextColor = color;
            return this;
        }

        /**
         * 关闭窗口底部按钮是否显示
         */
        public Builder setCloseBottomVisibility(int visibility) {
            this.closeBottomVisibility = visibility;
            return this;
        }

        /**
         * 关闭窗口顶部按钮是否显示
         */
        public Builder setCloseTopVisibility(int visibility) {
            this.closeTopVisibility = visibility;
            return this;
        }

        public Builder setMessageRes(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitleRes(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitleGravity(int gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveColor(int color) {
            positiveButtonColor = color;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setNegativeTextColor(int color) {
            this.negativeTextColor = color;
            return this;
        }

        /**
         * The ratio is width over height, for example 2.0 makes a 600 px wide image view 300 px
         * tall.
         */
        public Builder setImage(Bitmap image, float widthHeightRatio) {
            this.image = null;
            this.image = image;
            this.imageRatio = widthHeightRatio;
            return this;
        }

        public Builder setPositiveButtonRes(int positiveButtonText,
                                            DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeColor(int color) {
            negativeButtonColor = color;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                                       DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButtonRes(int negativeButtonText,
                                            DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Inflates the layout, fills the title, message, image, close icons and the two buttons in
         * that order, and returns the dialog without showing it; callers still call show().
         */
        public GlobalDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            final GlobalDialog dialog = new GlobalDialog(context,
                    R.style.Dialog);
            // Inflated with no parent, so the params passed to addContentView give it full width
            // and content height.
            View layout = inflater.inflate(R.layout.layout_global_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the dialog title
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = (TextView) layout
                        .findViewById(R.id.title);
                titleView.setText(title);
                if (titleGravity == Gravity.LEFT) {
                    titleView.setGravity(Gravity.LEFT);
                } else if (titleGravity == Gravity.CENTER) {
                    titleView.setGravity(Gravity.CENTER);
                }

            }
            // Looked up unconditionally because the image and the resize task below run whether or
            // not a message is set.
            final ImageView imageView = layout.findViewById(R.id.iv_pic);
            // set the content message
            if (message != null) {
                TextView messageView = (TextView) layout.findViewById(R.id.tv_content);
                messageView.setText(this.message);

            }

            // 按固定的宽高比，根据imageView的宽来决定高是多少
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    // Without setImage there is no ratio: the view keeps its own size.
                    if (imageRatio <= 0) {
                        return;
                    }
                    int width = imageView.getWidth();

                    ViewGroup.LayoutParams layoutParams = imageView
                            .getLayoutParams();
                    // Integer cast truncates, for example width 700 and ratio 1.5 give 466.67, so
                    // height 466.
                    layoutParams.height = (int) (width / imageRatio);
                    layoutParams.width = width;
                    imageView.setLayoutParams(layoutParams);
                }
            });

            // A null bitmap, the default when setImage was never called, leaves the view without
            // an image.
            imageView.setImageBitmap(image);

            ImageView closeBottomButton = layout.findViewById(R.id.btn_close_bottom);
            closeBottomButton.setVisibility(closeBottomVisibility);

            ImageView closeTopButton = layout.findViewById(R.id.btn_close_top);
            closeTopButton.setVisibility(closeTopVisibility);

            // Both close icons only dismiss the dialog and call no button listener.
            closeBottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            closeTopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // set the confirm button
            button2 = layout.findViewById(R.id.btn2);
            button1 = layout.findViewById(R.id.btn1);
            // TextUtils.isEmpty is true for both null and "", and either hides the confirm button.
            if (!TextUtils.isEmpty(positiveButtonText)) {
                button2
                        .setText(positiveButtonText);
                button2.setTextColor(positiveTextColor);

                // Mutates the shared static drawable, so the color and radius set last are the
                // ones this button shows.
                gd.setColor(positiveButtonColor);
                gd.setCornerRadius(cornerRadius);
                button2.setBackground(gd);

                // Without a listener no click handler is attached, so tapping the button does
                // nothing and does not dismiss.
                if (positiveButtonClickListener != null) {
                    button2
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

                                }
                            });
                }
            } else {
                button2.setVisibility(View.GONE);
            }
            // set the cancel button
            if (!TextUtils.isEmpty(negativeButtonText)) {
                button1.setText(negativeButtonText);
                button1.setTextColor(negativeTextColor);

                // separate background so the confirm button keeps its own color
                GradientDrawable negativeBackground = new GradientDrawable();
                negativeBackground.setColor(negativeButtonColor);
                negativeBackground.setCornerRadius(cornerRadius);
                button1.setBackground(negativeBackground);

                if (negativeButtonClickListener != null) {
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);

                        }
                    });
                }
            } else {
                // Hiding with GONE removes the cancel button from layout, so the confirm button
                // can take its space.
                button1.setVisibility(View.GONE);
            }

            // set the content view
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
