package com.motorola.cn.appwidgetlibs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the platform dialog library (it can't be had): a message dialog built on the
 * platform AlertDialog. buttons[0] is the negative button, buttons[1] the positive one.
 */
public class AppDialog {

    public static class DialogBuilder {
        private final Context context;
        private String message;
        private String[] buttons = new String[0];
        private DialogHandle.DialogListener listener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setButtons(String[] buttons) {
            this.buttons = buttons;
            return this;
        }

        public DialogBuilder setListener(DialogHandle.DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
            final AlertDialog[] created = new AlertDialog[1];
            if (buttons.length > 0) {
                builder.setNegativeButton(buttons[0], (d, which) -> {
                    if (listener != null) {
                        listener.onNegativeClick(new DialogHandle(created[0]));
                    }
                });
            }
            if (buttons.length > 1) {
                builder.setPositiveButton(buttons[1], (d, which) -> {
                    if (listener != null) {
                        listener.onPositiveClick(new DialogHandle(created[0]));
                    }
                });
            }
            created[0] = builder.create();
            return created[0];
        }
    }
}
