/*
 * Parcelable creator for HistoryItemModel. Android's Parcel machinery calls createFromParcel and
 * newArray, which forward to create and createArray: one builds the model from the parcel and the
 * other allocates an empty array of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.HistoryItemModel;

public final class HistoryItemModelCreator implements Parcelable.Creator<HistoryItemModel> {
    public HistoryItemModel create(Parcel parcel) {
        return new HistoryItemModel(parcel);
    }

    @Override
    public HistoryItemModel createFromParcel(Parcel parcel) {
        return create(parcel);
    }

    @Override
    public HistoryItemModel[] newArray(int i) {
        return createArray(i);
    }

    public HistoryItemModel[] createArray(int i) {
        return new HistoryItemModel[i];
    }
}
