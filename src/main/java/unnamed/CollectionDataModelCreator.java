/*
 * Rebuilds a CollectionDataModel from a Parcel by reading a typed list of CollectionItemModel
 * entries through that type's CREATOR. Both Parcelable.Creator methods forward to public helpers,
 * so callers can use either entry point.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.CollectionDataModel;
import com.calrorix.android.contacts.netparser.model.CollectionItemModel;

import java.util.ArrayList;

public final class CollectionDataModelCreator implements Parcelable.Creator<CollectionDataModel> {

	public CollectionDataModel parseModel(Parcel source) {
		ArrayList<CollectionItemModel> subItems = source.createTypedArrayList(CollectionItemModel.CREATOR);
		// A null list read from the parcel yields a null model rather than an empty one.
		return subItems != null ? new CollectionDataModel(subItems) : null;
	}

	@Override
	public CollectionDataModel createFromParcel(Parcel source) {
		return parseModel(source);
	}

	@Override
	public CollectionDataModel[] newArray(int size) {
		return newModelArray(size);
	}

	public CollectionDataModel[] newModelArray(int size) {
		// The array elements all start as null; the framework fills them.
		return new CollectionDataModel[size];
	}

}
