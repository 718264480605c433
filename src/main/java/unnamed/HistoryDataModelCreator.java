package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.HistoryDataModel;
import com.calrorix.android.contacts.netparser.model.HistoryItemModel;

import java.util.ArrayList;

/**
 * Rebuilds a HistoryDataModel from a Parcel holding a typed list of HistoryItemModel.
 */
public final class HistoryDataModelCreator implements Parcelable.Creator {

    public HistoryDataModel readModel(Parcel source) {
        ArrayList items = source.createTypedArrayList(HistoryItemModel.CREATOR);
        // A null list in the parcel yields a null model rather than an empty one.
        if (items != null) {
            return new HistoryDataModel(items);
        }
        return null;
    }

    public HistoryDataModel[] newModelArray(int size) {
        return new HistoryDataModel[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readModel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newModelArray(size);
    }
}
