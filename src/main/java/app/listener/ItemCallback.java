/*
 * Callback that receives one UpdateInfo through onItem.
 */
package app.listener;

import app.update.UpdateInfo;

public interface ItemCallback {
    void onItem(UpdateInfo info);
}
