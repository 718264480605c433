/*
 * Listener that receives one UpdateInfo, with the same shape as ItemCallback.
 */
package app.listener;

import app.update.UpdateInfo;

public interface SingleItemListener {
    void onItem(UpdateInfo item);
}
