package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.NearItemModelCreator;

/**
 * A nearby place. Written to a parcel in constructor order, as NearItemModelCreator reads it.
 */
public class NearItemModel extends BaseModel {
    private String id;
    private String parent;
    private String title;
    private String url;

    public NearItemModel(String id, String parent, String title, String url) {
        this.id = id;
        this.parent = parent;
        this.title = title;
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(parent);
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<NearItemModel> CREATOR = new NearItemModelCreator();
}
