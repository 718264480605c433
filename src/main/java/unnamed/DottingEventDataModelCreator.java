/*
 * Parcelable creator that rebuilds DottingEventDataModel objects from a Parcel and allocates
 * arrays of them. The untyped interface methods delegate to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.DottingEventDataModel;

public final class DottingEventDataModelCreator implements Parcelable.Creator {
    public DottingEventDataModel createModel(Parcel source) {
        return new DottingEventDataModel(source);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createModel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newModelArray(i);
    }

    public DottingEventDataModel[] newModelArray(int size) {
        return new DottingEventDataModel[size];
    }
}
