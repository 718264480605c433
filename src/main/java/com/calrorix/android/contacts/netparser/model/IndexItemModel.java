package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.IndexItemCreator;

/**
 * An index entry. Written to a parcel as token, offset, size, accessCount, as IndexItemCreator
 * reads it.
 */
public class IndexItemModel extends BaseModel {
    private String token;
    private int offset;
    private int size;
    private int accessCount;

    public IndexItemModel(String token, int offset, int size, int accessCount) {
        this.token = token;
        this.offset = offset;
        this.size = size;
        this.accessCount = accessCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(token);
        dest.writeInt(offset);
        dest.writeInt(size);
        dest.writeInt(accessCount);
    }

    public static final Parcelable.Creator<IndexItemModel> CREATOR = new IndexItemCreator();
}
