/*
 * Wraps a list of collection items that can be passed through a Parcel; the constructor stores the
 * list by reference and does not copy it.
 */
package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.CollectionDataModelCreator;

public class CollectionDataModel extends BaseModel {
    private List<CollectionItemModel> items;

    public CollectionDataModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null items list is written as a -1 length marker rather than causing a failure.
        dest.writeTypedList(items);
    }

    public CollectionDataModel(List<CollectionItemModel> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CollectionDataModel> CREATOR = new CollectionDataModelCreator();
}
