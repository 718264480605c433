package com.lenovo.lsf.lenovoid.ui;

/** The bind button of the final step needs both password fields, whichever of them changes. */
class RegistConfirmWatcher extends RegistPasswordWatcher {

    RegistConfirmWatcher(AccountBindingRegistFinalActivity activity) {
        super(activity);
    }
}
