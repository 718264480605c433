/*
 * Rebuilds BannerDataModel objects from a Parcel for Android's Parcelable mechanism.
 * createFromParcel and newArray only delegate to the public helpers, which do the reading and the
 * array allocation.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.BannerDataModel;
import com.calrorix.android.contacts.netparser.model.BannerItemModel;

import java.util.ArrayList;

public final class BannerDataModelCreator implements Parcelable.Creator<BannerDataModel> {
    /**
     * Reads two strings and then a BannerItemModel list, in the order the writer must have used.
     * If any of the three is null, no model is built and null is returned.
     */
    public BannerDataModel createBannerDataModel(final Parcel parcel) {
        final String string = parcel.readString();
        final String string2 = parcel.readString();
        final ArrayList typedArrayList = parcel.createTypedArrayList(BannerItemModel.CREATOR);
        if (string != null && string2 != null && typedArrayList != null) {
            return new BannerDataModel(string, string2, typedArrayList);
        }
        return null;
    }

    @Override
    public BannerDataModel createFromParcel(final Parcel parcel) {
        return createBannerDataModel(parcel);
    }

    @Override
    public BannerDataModel[] newArray(final int n) {
        return createBannerDataModelArray(n);
    }
    
    public BannerDataModel[] createBannerDataModelArray(final int n) {
        return new BannerDataModel[n];
    }
}
