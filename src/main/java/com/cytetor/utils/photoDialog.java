/*
 * Builds a dialog offering three choices from photodialog_layout. The Builder gathers up to three
 * listeners, and create() inflates the layout, binds each listener to its view and sets the layout
 * as the dialog's content. Listeners set after create() are not seen.
 */
package com.cytetor.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.miveza.main.R;

/**
 * 选择图片来源的对话框: album (tvxiangce), camera (tvphoto) and cancel (dialogcancel), from
 * photodialog_layout.
 */
public class photoDialog extends Dialog {

    public photoDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Listeners must be set before create(). Each one receives the dialog, so it decides whether
     * to dismiss it.
     */
    public static class Builder {
        private final Context context;
        private DialogInterface.OnClickListener upload;
        private DialogInterface.OnClickListener photograph;
        private DialogInterface.OnClickListener negativeButton;

        public Builder(Context context) {
            this.context = context;
        }

        public void setupload(DialogInterface.OnClickListener listener) {
            this.upload = listener;
        }

        public void setphotograph(DialogInterface.OnClickListener listener) {
            this.photograph = listener;
        }

        public void setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeButton = listener;
        }

        public photoDialog create() {
            final photoDialog dialog = new photoDialog(context, R.style.Dialog);
            // Inflated with no parent, so the root layout_ attributes of the XML are not applied.
            View layout = LayoutInflater.from(context).inflate(R.layout.photodialog_layout, null);
            bind(dialog, layout.findViewById(R.id.tvxiangce), upload);
            bind(dialog, layout.findViewById(R.id.tvphoto), photograph);
            bind(dialog, layout.findViewById(R.id.dialogcancel), negativeButton);
            // Set only after all three views are bound, so the dialog shows with its click
            // handling in place.
            dialog.setContentView(layout);
            return dialog;
        }

        private void bind(final photoDialog dialog, View view, final DialogInterface.OnClickListener listener) {
            // A view whose listener was never set gets no click handler, so tapping it does
            // nothing and leaves the dialog open.
            if (listener == null) {
                return;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three views pass the same which value, BUTTON_NEGATIVE, so a listener
                    // knows its button only by the setter it was given to.
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
    }
}
