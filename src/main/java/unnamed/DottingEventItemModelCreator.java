/*
 * Rebuilds DottingEventItemModel objects from a Parcel. createFromParcel hands the parcel to the
 * model's Parcel constructor, and newArray allocates a typed, null-filled array, both through the
 * typed helper methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.DottingEventItemModel;

public final class DottingEventItemModelCreator implements Parcelable.Creator {
    public DottingEventItemModel createItem(Parcel parcel) {
        return new DottingEventItemModel(parcel);
    }

    public DottingEventItemModel[] createArray(int size) {
        return new DottingEventItemModel[size];
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createItem(source);
    }
}
