/*
 * Inflates dialog_ranking_login and wires its two buttons. The listener is called only if
 * setListener was called on this same instance before the confirm tap.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gardetor.bearsports.R;

/**
 * Asks a user without a bound WeChat account to log in with WeChat; the confirm button tells the
 * listener, the other one just closes.
 */
public class RankingLoginDialog extends DialogFragment {
    /**
     * A plain field that is not kept in the arguments or saved state, so a dialog the framework
     * recreates has no listener, and confirm then only closes it.
     */
    private LoginListener listener;

    public interface LoginListener {
        void onSuccess();
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ranking_login, container, false);
        view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, so the listener can start other UI
                // without this dialog in the way.
                dismiss();
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
