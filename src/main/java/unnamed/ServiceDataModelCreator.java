/*
 * Rebuilds a ServiceDataModel from a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.ServiceDataModel;
import com.calrorix.android.contacts.netparser.model.ServiceItemModel;

import java.util.ArrayList;

public final class ServiceDataModelCreator implements Parcelable.Creator<ServiceDataModel> {

    @Override
    public ServiceDataModel createFromParcel(Parcel parcel) {
        // Fields are read in a fixed order (phone number, name, item list), so the writer must
        // write them in that same order.
        String servicePhoneNumber = parcel.readString();
        String serviceName = parcel.readString();
        ArrayList<ServiceItemModel> serviceItems = parcel.createTypedArrayList(ServiceItemModel.CREATOR);

        // Returns null instead of a model if any field is missing.
        if (servicePhoneNumber == null || serviceName == null || serviceItems == null) {
            return null;
        }

        return new ServiceDataModel(servicePhoneNumber, serviceName, serviceItems);

    }

    @Override
    public ServiceDataModel[] newArray(int size) {
        return new ServiceDataModel[size];
    }
}
