// Stand-in for the outside com.yy.androidlib library: a dialog listing menu entries; a tap gives
// the listener the entry and its position, then closes the dialog.
package com.yy.androidlib.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuDialog extends BaseDialog {

    /** One menu entry: its text, an id the caller chooses, and its position once in a menu. */
    public static class ContextMenuItem {
        private final String text;
        private final int id;
        private int position = -1;

        public ContextMenuItem(String text) {
            this(text, 0);
        }

        public ContextMenuItem(String text, int id) {
            this.text = text;
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public int getId() {
            return id;
        }

        public int getPosition() {
            return position;
        }
    }

    public interface OnItemClickListener {
        void onContextMenuDialogItemClick(int position, ContextMenuItem item);
    }

    private final List<ContextMenuItem> items = new ArrayList<ContextMenuItem>();
    private OnItemClickListener listener;

    public ContextMenuDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).getText();
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        if (params.getTitle() != null) {
            dialog.setTitle(params.getTitle());
        }
        dialog.setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onContextMenuDialogItemClick(which, items.get(which));
                }
            }
        });
        return dialog.create();
    }

    public static class ContextMenuDialogBuilder {
        private final List<ContextMenuItem> items = new ArrayList<ContextMenuItem>();
        private OnItemClickListener listener;

        public ContextMenuDialogBuilder setItems(List<? extends ContextMenuItem> items) {
            this.items.clear();
            this.items.addAll(items);
            return this;
        }

        public ContextMenuDialogBuilder setListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ContextMenuDialog build() {
            ContextMenuDialog dialog = new ContextMenuDialog();
            for (int i = 0; i < items.size(); i++) {
                items.get(i).position = i;
            }
            dialog.items.addAll(items);
            dialog.listener = listener;
            return dialog;
        }
    }
}
