/*
 * Builds an indeterminate spinner dialog. newInstance stores an optional string resource ID.
 * onCreateDialog turns that ID into the dialog's message, marks the dialog not cancelable and
 * swallows the back key.
 */
package com.selreza.salonmobileapps.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

public class ProgressDialogFragment extends DialogFragment {
    public static ProgressDialogFragment newInstance(int resId) {
        ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        // Stored under "message", the same key onCreateDialog reads.
        args.putInt("message", resId);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int stringResId = 0;
        Bundle args = getArguments();
        if (args != null) {
            stringResId = args.getInt("message", 0);
        }

        ProgressDialog dialog = new ProgressDialog(getActivity());
        // Only positive IDs are treated as a message. An ID of 0, which is also the default when
        // no argument exists, shows the spinner without text.
        if (stringResId > 0) {
            dialog.setMessage(getString(stringResId));
        }
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes the back key so it does not close the dialog. Every
                // other key returns false and gets normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        };

        dialog.setOnKeyListener(keyListener);

        return dialog;
    }

}
