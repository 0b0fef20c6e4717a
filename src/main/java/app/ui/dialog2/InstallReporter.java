/*
 * Shows a small, non-modal, undimmed popup near the bottom of the screen saying a download has
 * finished, and logs view and click events through CashLogReporter. Builder collects the title and
 * file path. create() logs the view event, builds the dialog and schedules it to close itself
 * after five seconds. Tapping the text logs a click and, if the file exists, opens it with
 * FileOpener and closes the popup.
 */
package app.ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.shuixin.cywz.R;

import app.analytics.CashLogReporter;
import app.core.files.FileOpener;
import app.util.ScreenUtils;

import java.io.File;

public class InstallReporter extends Dialog {

    /**
     * FLAG_NOT_TOUCH_MODAL lets touches outside the popup reach the window behind it. A
     * verticalMargin of 0.15 lifts the popup by 15% of the screen height above the bottom edge.
     */
    public InstallReporter(Context context, int theme) {
        super(context, theme);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, ScreenUtils.dp2px(context,0));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.verticalMargin = 0.15f;
        params.gravity=Gravity.BOTTOM | Gravity.CENTER  ;
        window.setDimAmount(0);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        window.setAttributes(params);
    }


    public static class Builder {

        public String title;
        public String filePath;

        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        /**
         * Returns the dialog without showing it; the caller must call show(). The view event is
         * logged at creation, even if the dialog is never shown.
         */
        public InstallReporter create() {
            CashLogReporter.getInstance().logDetailedEvent("view", "download_tips_v1", "view_download_over", null, null, null, null, null, null, null, title, null, null, null, null);
            final InstallReporter installDialog = new InstallReporter(context, R.style.TransDialog);
            installDialog.setCanceledOnTouchOutside(false);
            LayoutInflater inflater = LayoutInflater.from(context);
            // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
            View view = inflater.inflate(R.layout.dialog_install_tipl, null);

            TextView installButton = view.findViewById(R.id.tv_to_install);
            // The label is the title followed by a fixed completion message, so a null title is
            // printed as the text null.
            installButton.setText(title+ "已下载完成 点我安装");

            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CashLogReporter.getInstance().logDetailedEvent("click", "download_tips_v1", "click_download_over", null, null, null, null, null, null, null, title, null, null, null, null);
                    // A blank path or a missing file leaves the popup open and does nothing beyond
                    // the click log.
                    if(!TextUtils.isEmpty(filePath) && new File(filePath).exists()){
                        FileOpener.open(filePath,context);
                        installDialog.dismiss();
                    }
                }
            });

            installDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            installDialog.setContentView(view);
            // new Handler() binds to the calling thread's looper, so create() must run on a thread
            // that has one, normally the main thread. The dismiss fires 5000 ms later whether or
            // not the user tapped.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != installDialog) {
                        installDialog.dismiss();
                    }
                }
            }, 5000);
            return installDialog;
        }
    }
}
