/*
 * Callback for a dot upload request. On success it deletes the uploaded dot ids from
 * DottingDatabase; on failure it only logs, so the dots stay stored.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import app.http.text.TextResponseHandler;

import com.calrorix.sdk.libdotting.TedDotting;

import org.apache.http.Header;

/**
 * 上传回调 上传成功后负责删除已上传的dot
 */
public final class DotUploadHandler extends TextResponseHandler {
	final Context context;
	final String[] dotIds;

	public DotUploadHandler(final Context mContext, final String[] mDotIDs) {
		this.context = mContext;
		this.dotIds = mDotIDs;
	}

	@Override
	public void onSuccessText(final int statusCode, final Header[] headers, final String responseString) {
		// Runs for every success callback, whatever the body holds. A false result is only logged,
		// so those ids remain in the database.
		final boolean deleted = DottingDatabase.getInstance(context).deleteKeys(dotIds);
		if (!deleted) {
			Log.e(TedDotting.getTag(), "Delete dots failed.");
		}
	}

	@Override
	public void onFailureText(final int statusCode, final Header[] headers, final String responseString, final java.lang.Throwable throwable) {
		Log.e(TedDotting.getTag(), "Upload dots failed.");
	}
}
