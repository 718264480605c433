/*
 * Rebuilds CategoryServiceItem objects from a Parcel by reading five strings in a fixed order: id,
 * type, title, title colour, blurb. The writing side must use the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.CategoryServiceItem;

public final class CategoryServiceItemCreator implements Parcelable.Creator<CategoryServiceItem> {
    @Override
    public CategoryServiceItem createFromParcel(Parcel source) {
        String id = source.readString();
        String type = source.readString();
        String title = source.readString();
        String titleColor = source.readString();
        String blurb = source.readString();
        // If any of the five strings is null, the whole item is dropped and null is returned
        // rather than a partly filled item.
        return id != null && type != null && title != null && titleColor != null && blurb != null ?
                new CategoryServiceItem(id, type, title, titleColor, blurb) : null;
    }

    @Override
    public CategoryServiceItem[] newArray(int size) {
        return new CategoryServiceItem[size];
    }
}
