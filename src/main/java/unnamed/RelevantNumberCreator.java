/*
 * Parcelable creator that rebuilds NumItem.RelevantNumber objects from a Parcel; the overridden
 * untyped methods delegate to the typed createItem and createArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.NumItem;

public final class RelevantNumberCreator implements Parcelable.Creator {

    //关联号码结果的创建器
    public NumItem.RelevantNumber createItem(Parcel parcel) {
        return new NumItem.RelevantNumber(parcel);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createItem(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        // The returned array's runtime type is RelevantNumber[], so callers can cast the Object[]
        // result.
        return createArray(size);
    }

    public NumItem.RelevantNumber[] createArray(int size) {
        return new NumItem.RelevantNumber[size];
    }
}
