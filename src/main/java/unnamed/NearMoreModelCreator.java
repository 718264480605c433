/*
 * Rebuilds NearMoreModel objects from a Parcel for Android's Parcelable mechanism.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.NearMoreModel;
import com.calrorix.android.contacts.netparser.model.ServiceItemModel;

import java.util.ArrayList;

public final class NearMoreModelCreator implements Parcelable.Creator {

	@Override
	public NearMoreModel createFromParcel(Parcel source) {
        // Reads must follow the order the fields were written: the id string, the refer int, then
        // the ServiceItemModel list.
        final String id = source.readString();
        final int refer = source.readInt();
		final ArrayList<ServiceItemModel> items = source.createTypedArrayList(ServiceItemModel.CREATOR);
		NearMoreModel model;
		// A missing id or list yields null rather than a partial model.
		if (id == null || items == null) {
			model = null;
		} else {
			model = new NearMoreModel(id, refer, items);
        }
        return model;
	}

	@Override
	public NearMoreModel[] newArray(int size) {
		return new NearMoreModel[size];
	}

}
