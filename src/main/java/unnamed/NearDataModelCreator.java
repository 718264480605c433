package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.NearDataModel;
import com.calrorix.android.contacts.netparser.model.NearItemModel;
import com.calrorix.android.contacts.netparser.model.NearMoreModel;

import java.util.ArrayList;

public final class NearDataModelCreator implements Parcelable.Creator {
	public NearDataModel readNearDataModel(Parcel parcel) {
		String title = parcel.readString();
		String description = parcel.readString();
		ArrayList items = parcel.createTypedArrayList(NearItemModel.CREATOR);
		ArrayList morePages = parcel.createTypedArrayList(NearMoreModel.CREATOR);
		if (title == null || description == null || items == null || morePages == null) {
			return null;
		}
		return new NearDataModel(title, description, items, morePages);
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readNearDataModel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newNearDataModelArray(size);
	}

	public NearDataModel[] newNearDataModelArray(int size) {
		return new NearDataModel[size];
	}
}
