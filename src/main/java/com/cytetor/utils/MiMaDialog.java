/*
 * A dialog offering two choice rows and a cancel button, built through a nested Builder. Callers
 * register listeners on the Builder, then call create, which inflates photodialog_layout inside a
 * MiMaDialog using the Dialog style. Only the rows whose listener is non-null get a click handler.
 * Each handler calls its listener with the dialog and BUTTON_NEGATIVE, so a caller tells the
 * choices apart by which listener fired, not by the button code.
 */
package com.cytetor.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miveza.main.R;

public class MiMaDialog extends Dialog {
    public MiMaDialog(Context context) {
        super(context);
    }

    public MiMaDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Listeners are read only inside create, so they must be set before it is called; later
     * changes do not affect a dialog already built.
     */
    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private View contentView;
        private TextView upload,photograph;
        private DialogInterface.OnClickListener uploadClickListener;
        private DialogInterface.OnClickListener photoClickListener;
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the negative button listener
         *
         * @param
         * @return
         */
        public Builder setNegativeButton(

                DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }
        public Builder setupload(DialogInterface.OnClickListener listener) {

            this.uploadClickListener = listener;
            return this;
        }
        public Builder setphotograph(DialogInterface.OnClickListener listener) {

            this.photoClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public MiMaDialog create() {
            // Each call builds a fresh dialog and view tree, so one Builder can create several
            // independent dialogs.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final MiMaDialog dialog = new MiMaDialog(context,R.style.Dialog);
            View layout = inflater.inflate(R.layout.photodialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            // With no listener the tvxiangce row gets no click handler and tapping it does
            // nothing.
            if (uploadClickListener != null) {
                upload= (TextView) layout.findViewById(R.id.tvxiangce);
                upload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                            uploadClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);


                    }
                });
            }

            if (photoClickListener != null) {

                photograph= (TextView) layout.findViewById(R.id.tvphoto);
                photograph.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoClickListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            // The cancel button does not dismiss the dialog on its own; the listener must do that
            // if wanted.
            if (negativeButtonClickListener != null) {

                ((Button) layout.findViewById(R.id.dialogcancel))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                negativeButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);

                            }
                        });
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
