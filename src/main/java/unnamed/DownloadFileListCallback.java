package unnamed;

import app.listener.ItemListListener;
import app.update.UpdateInfo;
import sms.log.Logger;

import java.util.List;

/**
 * A <tt>callback</tt> will be used to receive the file list callback.
 */
class DownloadFileListCallback implements ItemListListener {

	final TaskManager.Loader listener;

	/**
	 * The manager argument is not kept; only the loader is stored.
	 */
	DownloadFileListCallback(TaskManager manager,
                             final TaskManager.Loader listener) {
		this.listener = listener;
	}

	@Override
	public void onItems(List<UpdateInfo> fileInfos) {
		// A null or empty list is dropped without logging, and the loader is never called for it.
		if (fileInfos != null && fileInfos.size() > 0) {

			StringBuilder nameBuf = new StringBuilder();
			for (UpdateInfo fileInfo : fileInfos) {
				// put the file name
				nameBuf.append(fileInfo.getFileName());
				// Names are tab-separated, which leaves a trailing tab.
				nameBuf.append("\t");
			}
			Logger.log(TaskManager.TAG, "Download File List: " + nameBuf.toString());

			// notify the listener list is loaded.
			listener.onLoaded(fileInfos);
		}
	}
}
