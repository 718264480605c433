/*
 * Callback pair that receives a ResponseReader for an accepted or a rejected outcome.
 */
package unnamed;

import app.response.ResponseReader;

public interface ResultListener {

    void onAccepted(ResponseReader responseReader);

    void onRejected(ResponseReader responseReader);
}
