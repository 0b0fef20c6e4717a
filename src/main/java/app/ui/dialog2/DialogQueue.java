/*
 * Shows at most one Dialog at a time from two static waiting lists. enqueueDialog feeds a FIFO
 * queue and pushDialog feeds a LIFO stack, and both treat a non-null currentDialog as busy. Each
 * dialog shown gets a dismiss listener that clears currentDialog and then retries both lists, so
 * the next waiting dialog appears on its own. Passing null adds nothing and only tries to show the
 * next waiting dialog.
 */
package app.ui.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

public class DialogQueue {
    public static Dialog currentDialog = null;
    public static Queue<Dialog> pendingDialogs = new LinkedList<>();
    public static Stack<Dialog> stackedDialogs = new Stack<>();

    public static Dialog setCurrentDialog(Dialog dialog) {
        currentDialog = dialog;
        return currentDialog;
    }

    public static void enqueueDialog(Dialog dialog) {
        if (dialog != null) {
            pendingDialogs.offer(dialog);
        }

        if(currentDialog == null) {
            currentDialog = pendingDialogs.poll();
            if (currentDialog != null) {
                currentDialog.show();
                currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setCurrentDialog(null);
                        // A dialog shown from the queue retries the queue first, so queued dialogs
                        // win over stacked ones; once one is shown, currentDialog is set and the
                        // pushDialog call does nothing.
                        enqueueDialog(null);
                        pushDialog(null);
                    }
                });
            }
        }
    }

    public static void pushDialog(Dialog dialog) {
        if(dialog != null) {
            stackedDialogs.push(dialog);
        }
        if(currentDialog == null) {
            if(stackedDialogs.empty()) return;
            currentDialog = stackedDialogs.pop();
            if(currentDialog != null){
                currentDialog.show();
                currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setCurrentDialog(null);
                        pushDialog(null);
                        enqueueDialog(null);
                    }
                });
            }
        }

    }

}
