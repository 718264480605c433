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

    public HistoryDataModel readModel(Parcel paramParcel) {
        ArrayList localArrayList = paramParcel.createTypedArrayList(HistoryItemModel.CREATOR);
        // A null list in the parcel yields a null model rather than an empty one.
        if (localArrayList != null) {
            return new HistoryDataModel(localArrayList);
        }
        return null;
    }

    public HistoryDataModel[] newModelArray(int paramInt) {
        return new HistoryDataModel[paramInt];
    }

    @Override
    public Object createFromParcel(Parcel paramParcel) {
        return readModel(paramParcel);
    }

    @Override
    public Object[] newArray(int paramInt) {
        return newModelArray(paramInt);
    }
}
