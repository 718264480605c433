/*
 * Holds a count, a title and a list of index items, and flattens them to a Parcel. The count is
 * stored as given and is not derived from the list size.
 */
package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.IndexListModelCreator;

public class IndexListModel extends BaseModel {
    private int count;
    private String title;
    private List<IndexItemModel> items;

    public IndexListModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Write order is superclass fields, count as an int, title, then items; a reader must
        // follow it exactly.
        dest.writeInt(count);
        dest.writeString(title);
        dest.writeTypedList(items);
    }

    public IndexListModel(int count, String title, List<IndexItemModel> items) {
        this.count = count;
        this.title = title;
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IndexListModel> CREATOR = new IndexListModelCreator();
}
