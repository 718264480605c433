/*
 * Parcelable creator that rebuilds IndexItemModel objects from a Parcel by reading a token string
 * and three ints in a fixed order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.IndexItemModel;

public final class IndexItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return readIndexItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newIndexItemArray(size);
    }

    public IndexItemModel readIndexItem(Parcel p) {
        // The read order (token, offset, size, access count) has to match the order the writer
        // used.
        String token = p.readString();
        int offset = p.readInt();
        int size = p.readInt();
        int accessCount = p.readInt();
        // A null token means no item: the three ints are still consumed, then null is returned.
        return token != null ? new IndexItemModel(token, offset, size, accessCount) : null;
    }

    public IndexItemModel[] newIndexItemArray(int i) {
        return new IndexItemModel[i];
    }

}
