package com.evtanix.mobile.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.evtanix.mobile.R;

/**
 * The "loading" dialog shown while a request runs.
 */
public class LoadingDialog {

    /**
     * Returns the dialog unshown; the caller shows and dismisses it.
     */
    public static Dialog createLoadingDialog(Context context) {
        // Each call returns a new dialog, so each caller dismisses its own.
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        // Inflated with no parent, so the root's layout_ attributes are ignored.
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.loading_dialog, null));
        return dialog;
    }
}
