/*
 * Rebuilds BannerItemModel objects from a Parcel for Android's Parcelable machinery; the raw-typed
 * createFromParcel and newArray overrides just delegate to the typed create and createArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.BannerItemModel;

public final class BannerItemCreator implements Parcelable.Creator
{
    public BannerItemModel create(Parcel source) {
        return new BannerItemModel(source);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return create(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public BannerItemModel[] createArray(int size) {
        return new BannerItemModel[size];
    }
}
