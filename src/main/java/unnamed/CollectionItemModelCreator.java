/*
 * Rebuilds a CollectionItemModel from a Parcel by reading five strings in a fixed order: first
 * name, last name, phone number, email address and company.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.CollectionItemModel;

public final class CollectionItemModelCreator implements Parcelable.Creator<CollectionItemModel> {
    @Override // android.os.Parcelable.Creator
    public CollectionItemModel createFromParcel(Parcel source) {
        String firstName = source.readString();
        String lastName = source.readString();
        String phoneNumber = source.readString();
        String emailAddress = source.readString();
        String company = source.readString();
        // The read order must match how the model was written; if any of the five strings is null,
        // no object is built and null is returned.
        if (firstName == null || lastName == null || phoneNumber == null || emailAddress == null || company == null) {
            return null;
        }
        return new CollectionItemModel(firstName, lastName, phoneNumber, emailAddress, company);
    }

    @Override // android.os.Parcelable.Creator
    public CollectionItemModel[] newArray(int size) {
        return new CollectionItemModel[size];
    }
}
