/*
 * Rebuilds ServiceItemModel objects from a Parcel. createFromParcel and newArray delegate to the
 * public helpers below.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.ServiceItemModel;

public final class ServiceItemModelCreator implements Parcelable.Creator<ServiceItemModel> {
    /**
     * Reads four strings in the order the writer must have used. If any one is null, the method
     * returns null instead of a model.
     */
    public ServiceItemModel createServiceItemModel(final Parcel parcel) {
        final String string = parcel.readString();
        final String string2 = parcel.readString();
        final String string3 = parcel.readString();
        final String string4 = parcel.readString();
        if (string == null || string2 == null || string3 == null || string4 == null) {
            return null;
        }
        return new ServiceItemModel(string, string2, string3, string4);
    }

    @Override
    public ServiceItemModel createFromParcel(final Parcel parcel) {
        return createServiceItemModel(parcel);
    }

    @Override
    public ServiceItemModel[] newArray(final int n) {
        return createServiceItemModelArray(n);
    }
    
    public ServiceItemModel[] createServiceItemModelArray(final int n) {
        return new ServiceItemModel[n];
    }
}
