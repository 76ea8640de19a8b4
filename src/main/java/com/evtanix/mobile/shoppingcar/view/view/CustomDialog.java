/*
 * Builds a two-button confirm dialog from values collected by chained Builder setters. The setters
 * only store text and listeners, and all view work happens in create(): it inflates the dialog
 * layout, fills the title, message and button labels, and wires each button to its listener. Each
 * listener receives the same dialog instance together with the matching DialogInterface button
 * constant. create() returns the dialog without showing it.
 */
package com.evtanix.mobile.shoppingcar.view.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtanix.mobile.R;

/**
 * Confirm dialog with an optional title, a message and two buttons. A button hands the dialog to
 * its listener, which dismisses it.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Declared final so that both click handlers below can capture it; the listeners then
            // get this same instance to dismiss.
            final CustomDialog dialog = new CustomDialog(context, R.style.custom_dialog);
            // Each create() call inflates a fresh layout, so a Builder can produce several
            // independent dialogs.
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
            TextView titleView = (TextView) layout.findViewById(R.id.custom_dialog_title);
            // Only a null title hides the view; GONE also frees its space. An empty string still
            // leaves the title view visible.
            if (title == null) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            ((TextView) layout.findViewById(R.id.custom_dialog_message)).setText(message);
            TextView positiveButton = (TextView) layout.findViewById(R.id.custom_dialog_positive);
            positiveButton.setText(positiveButtonText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this handler and the negative one below call the stored listeners, each
                    // with its own button constant, so one listener can serve both buttons by
                    // checking `which`.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            TextView negativeButton = (TextView) layout.findViewById(R.id.custom_dialog_negative);
            negativeButton.setText(negativeButtonText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            // The content is set only after every child view is filled, so the dialog is complete
            // before the caller shows it.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
