package com.lenovo.lsf.lenovoid.ui;

import android.widget.Button;
import android.widget.TextView;

/**
 * The register-and-bind input screen whose fields AccountBindingTextWatcher watches. Nothing
 * starts it.
 */
public class AccountBindingRegistActivity extends BaseActivity {
    TextView inputField;
    Button submitButton;
}
