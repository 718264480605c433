package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.HistoryItemModelCreator;

/**
 * A yellow-page list item. Its fields are not known, so it carries none through a parcel.
 */
public class HistoryItemModel extends BaseModel {
    public HistoryItemModel(Parcel source) {
    }

    public static final Parcelable.Creator<HistoryItemModel> CREATOR = new HistoryItemModelCreator();
}
