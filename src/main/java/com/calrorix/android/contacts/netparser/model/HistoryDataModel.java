/*
 * Wraps a list of history items for Parcel transport; the list-taking constructor keeps the
 * caller's list itself, so later changes to that list show up here.
 */
package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.HistoryDataModelCreator;

public class HistoryDataModel extends BaseModel {
    private List<HistoryItemModel> items;

    public HistoryDataModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Items go after the superclass fields, and each element is flattened by its own
        // writeToParcel.
        dest.writeTypedList(items);
    }

    public HistoryDataModel(List<HistoryItemModel> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<HistoryDataModel> CREATOR
            = new HistoryDataModelCreator();
}
