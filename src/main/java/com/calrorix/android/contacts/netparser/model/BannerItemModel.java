package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BannerItemCreator;

/**
 * A yellow-page list item. Its fields are not known, so it carries none through a parcel.
 */
public class BannerItemModel extends BaseModel {
    public BannerItemModel(Parcel source) {
    }

    public static final Parcelable.Creator<BannerItemModel> CREATOR = new BannerItemCreator();
}
