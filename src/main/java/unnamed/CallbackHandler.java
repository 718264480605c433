/*
 * Handler bound to the given Looper that, for messages whose what is 1, unpacks the PendingResult
 * in obj and passes its two parts to the owner's onResult; it ignores other messages.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CallbackHandler extends Handler {
    final ResultOwner owner;

    CallbackHandler(ResultOwner owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            ResultOwner.PendingResult r = (ResultOwner.PendingResult) msg.obj;
            this.owner.onResult(r.first, r.second);
        }
    }
}
