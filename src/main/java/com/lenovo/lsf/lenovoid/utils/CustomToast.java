package com.lenovo.lsf.lenovoid.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A toast-like popup (the layout's root TextView with the text) shown under an anchor view.
 */
public class CustomToast {
    private final PopupWindow popup;

    public CustomToast(Context context, View anchor, int layoutId, int textId) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(layoutId, null);
        view.setText(textId);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void hide() {
        popup.dismiss();
    }
}
