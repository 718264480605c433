package com.lenovo.lsf.lenovoid.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes for a verification code over a hidden numeric input. Tapping the boxes opens the
 * keyboard; the listener gets the code once six digits are in.
 */
public class VerificationView extends FrameLayout {
    private static final int LENGTH = 6;

    public interface OnInputListener {
        void onComplete(String code);
    }

    private final EditText input;
    private final TextView[] boxes = new TextView[LENGTH];
    private OnInputListener listener;

    public VerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(LENGTH)});
        input.setCursorVisible(false);
        input.setTextColor(Color.TRANSPARENT);
        input.setBackgroundColor(Color.TRANSPARENT);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout row = new LinearLayout(context);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(20);
            boxes[i].setTextColor(Color.parseColor("#212121"));
            boxes[i].setBackgroundColor(Color.parseColor("#E0E0E0"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1f);
            params.setMargins(size / 8, 0, size / 8, 0);
            row.addView(boxes[i], params);
        }
        row.setOnClickListener(new VerificationClickListener(this));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                post(new VerificationRunnable(VerificationView.this));
            }
        });
    }

    public void setOnListener(OnInputListener listener) {
        this.listener = listener;
    }

    /** Focuses the hidden input and shows the keyboard. */
    void handleClick() {
        input.requestFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Shows the digits in the boxes; six digits go to the listener. */
    void update() {
        String code = input.getText().toString();
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        if (code.length() == LENGTH && listener != null) {
            listener.onComplete(code);
        }
    }
}
