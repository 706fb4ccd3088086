/*
 * Builds the dialog on the platform AlertDialog from the title, message, positive text and item
 * list kept in the Builder, and passes each item tap to the ListCallback together with the row
 * view, position and item text.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the material-dialogs library's MaterialDialog (the served one is built on the old
 * support library): its Builder (title, content, items, itemsCallback, positiveText, show) over the
 * platform's android.app.AlertDialog.
 */
public class MaterialDialog {

    /** Told which item of the list was picked; the dialog then closes. */
    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    private final AlertDialog dialog;

    private MaterialDialog(final Builder builder) {
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setMessage(builder.content)
                .setPositiveButton(builder.positiveText, null);
        if (builder.items != null) {
            alert.setItems(builder.items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (builder.listCallback != null) {
                        View itemView = dialog.getListView().getChildAt(which - dialog.getListView().getFirstVisiblePosition());
                        builder.listCallback.onSelection(MaterialDialog.this, itemView, which, builder.items[which]);
                    }
                }
            });
        }
        dialog = alert.create();
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence[] items;
        private ListCallback listCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /** The list's items, from a string-array resource. */
        public Builder items(int itemsRes) {
            this.items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
