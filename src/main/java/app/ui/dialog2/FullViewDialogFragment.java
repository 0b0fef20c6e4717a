/*
 * Full-screen modal DialogFragment that inflates a fixed layout over a 0.7 dim and closes when its
 * root view is tapped. show and dismiss both use state-loss-tolerant calls, so they can run after
 * the host has saved its state. onStart sets up the window on every start, and onDestroy clears
 * the dim through the window saved there.
 */
package app.ui.dialog2;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.shuixin.cywz.R;

import ads.banner.download.AppDownloadManager;

public class FullViewDialogFragment extends DialogFragment implements View.OnClickListener {

    public Window window;
    public WindowManager.LayoutParams layoutParams;
    public View rootView;

    /**
     * Adds the fragment with commitAllowingStateLoss, so showing after onSaveInstanceState does
     * not throw; any IllegalStateException still raised is swallowed and the dialog does not
     * appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoticeDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //去除默认背景色
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        rootView = inflater.inflate(R.layout.window_full_view_layout, container);
        rootView.findViewById(R.id.root_ll).setOnClickListener(this);
        return rootView;
    }


    @Override
    public void onDestroy() {
        // layoutParams and window are both set only in onStart, so a fragment destroyed before it
        // started skips this and window is never null here.
        if (layoutParams != null) {
            layoutParams.dimAmount = 0f;
            window.setAttributes(layoutParams);
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs before super, so the download manager hears of every dismissal, whether from the
        // root-view tap or from dismiss().
        AppDownloadManager.getInstance().onDialogDismissed();
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.7f;
        window.setAttributes(layoutParams);
        // Outside touches are ignored and every back-key event is consumed by returning true, so
        // the root-view click is the only user exit.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }
}
