/*
 * Parcel creator that rebuilds a CategoryNumberItem from three strings read in the fixed order
 * phone number, category, location. The parcel must have been written in that same order. The
 * untyped createFromParcel and newArray overrides delegate to the typed methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.CategoryNumberItem;

public final class CategoryNumberItemCreator implements Parcelable.Creator{
    public CategoryNumberItem fromParcel(Parcel source) {
        String phoneNumber = source.readString();
        String category = source.readString();
        String location = source.readString();
        CategoryNumberItem item = null;
        // If any of the three strings is null, the item is not built and null is returned.
        if (phoneNumber != null && category != null && location != null) {
            item = new CategoryNumberItem(phoneNumber, category, location);
        }
        return item;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newItemArray(size);
    }

    public CategoryNumberItem[] newItemArray(int size) {
        return new CategoryNumberItem[size];
    }
}
