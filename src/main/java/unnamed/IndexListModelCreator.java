/*
 * Rebuilds an IndexListModel from a Parcel for Android's Parcelable machinery, turning any read
 * failure into a null result instead of an exception.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.IndexItemModel;
import com.calrorix.android.contacts.netparser.model.IndexListModel;

import java.util.ArrayList;

public final class IndexListModelCreator implements
		Parcelable.Creator<IndexListModel> {

	@Override
	public IndexListModel createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public IndexListModel[] newArray(int size) {
		return createIndexListArray(size);
	}

	public IndexListModel readFromParcel(Parcel source) {
		try {
			// Reads happen in a fixed order (start position, next URL, then the item list), which
			// must match how the model was written.
			final int startPos = source.readInt();
			final String nextUrl = source.readString();
			final ArrayList<IndexItemModel> indexItemList = source
					.createTypedArrayList(IndexItemModel.CREATOR);
			// A missing URL or list yields null rather than a partial model.
			if(nextUrl == null
					|| indexItemList == null){
				return null;
			}
			return new IndexListModel(startPos, nextUrl, indexItemList);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public IndexListModel[] createIndexListArray(int size) {
		return new IndexListModel[size];
	}
}
