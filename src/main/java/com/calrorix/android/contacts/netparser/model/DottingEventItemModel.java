package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DottingEventItemModelCreator;

/**
 * A yellow-page list item. Its fields are not known, so it carries none through a parcel.
 */
public class DottingEventItemModel extends BaseModel {
    public DottingEventItemModel(Parcel source) {
    }

    public static final Parcelable.Creator<DottingEventItemModel> CREATOR = new DottingEventItemModelCreator();
}
