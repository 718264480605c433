/*
 * Each run calls the owning VerificationView's update, so the update can be posted as a task.
 */
package com.lenovo.lsf.lenovoid.ui.widget;

class VerificationRunnable implements Runnable {

	final VerificationView verificationView;

	VerificationRunnable(VerificationView v) {
	    verificationView = v;
	}

	public void run() {
		verificationView.update();
	}

}
