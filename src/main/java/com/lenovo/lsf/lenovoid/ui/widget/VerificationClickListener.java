/*
 * Forwards each click on the view it is set on to the owning VerificationView's handleClick.
 */
package com.lenovo.lsf.lenovoid.ui.widget;

import android.view.View;

class VerificationClickListener implements View.OnClickListener {

	final VerificationView verificationView;
	
	VerificationClickListener(VerificationView v) {
	    verificationView = v;
	}

	public void onClick(View view) {
		verificationView.handleClick();
	}

}
