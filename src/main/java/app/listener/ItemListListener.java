/*
 * Listener that receives a list of UpdateInfo entries in one call.
 */
package app.listener;

import app.update.UpdateInfo;

import java.util.List;

public interface ItemListListener {
    void onItems(List<UpdateInfo> list);
}
