/*
 * Parcelable creator that rebuilds CategoryDataModel objects from a Parcel. The untyped
 * createFromParcel and newArray overrides required by the raw Creator interface hand off to the
 * typed helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.CategoryDataModel;

public final class CategoryDataModelCreator implements Parcelable.Creator {

	public final CategoryDataModel createModel(final Parcel source) {
		return new CategoryDataModel(source);
	}

	public final CategoryDataModel[] newModelArray(final int count) {
		return new CategoryDataModel[count];
	}


	@Override
	public final Object createFromParcel(final Parcel source) { return this.createModel(source); }

	@Override
	public final Object[] newArray(final int size) { return this.newModelArray(size); }
}
