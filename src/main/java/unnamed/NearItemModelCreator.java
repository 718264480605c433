/*
 * Rebuilds a NearItemModel from a Parcel by reading four strings, and provides correctly sized
 * arrays for the Parcelable machinery.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.NearItemModel;

/**
 * 附近项数据生成器.
 * 
 */
public final class NearItemModelCreator implements Parcelable.Creator<NearItemModel> {

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    @Override
    public NearItemModel createFromParcel(Parcel source) {
        return readNearItem(source);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public NearItemModel[] newArray(int size) {
        return new NearItemModel[size];
    }

    private NearItemModel readNearItem(Parcel in) {
        // Reads must follow the order in which the model writes its fields: id, parent, title,
        // url.
        String id = in.readString();
        String parent = in.readString();
        String title = in.readString();
        String url = in.readString();
        NearItemModel model = null;
        // id, parent, title, url不能空
        if (null != id && null != parent && null != title && null != url) {
            // If any of the four strings is null, null is returned instead of a model, so callers
            // of createFromParcel must accept a null result.
            model = new NearItemModel(id, parent, title, url);
        }
        return model;
    }

}
