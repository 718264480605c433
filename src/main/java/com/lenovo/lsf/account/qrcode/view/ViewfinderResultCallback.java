/*
 * Implements ZXing's ResultPointCallback with empty bodies, so candidate points reported while
 * decoding change nothing on screen.
 */
package com.lenovo.lsf.account.qrcode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultCallback implements ResultPointCallback {
  public ViewfinderResultCallback(ViewfinderView viewfinderView) {
    
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
  }
}
