/*
 * Parcelable.Creator that rebuilds CategoryDetailModel objects from a Parcel and allocates arrays
 * of them; the untyped interface methods just delegate to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.CategoryDetailModel;

public final class CategoryDetailCreator implements Parcelable.Creator
{
	public CategoryDetailModel createDetail(Parcel parcel)
	{
		return new CategoryDetailModel(parcel);
	}

	@Override
	public Object createFromParcel(Parcel parcel)
	{
		return createDetail(parcel);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newDetailArray(size);
	}

	public CategoryDetailModel[] newDetailArray(int size)
	{
		// Every slot of the returned array starts out null.
		return new CategoryDetailModel[size];
	}
}
