package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.NearDataModelCreator;

/**
 * Nearby places and further pages. Written to a parcel as title, description, items, more pages,
 * as NearDataModelCreator reads it.
 */
public class NearDataModel extends BaseModel {
    private String title;
    private String description;
    private List<NearItemModel> items;
    private List<NearMoreModel> morePages;

    public NearDataModel(String title, String description, List<NearItemModel> items, List<NearMoreModel> morePages) {
        this.title = title;
        this.description = description;
        this.items = items;
        this.morePages = morePages;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeTypedList(items);
        dest.writeTypedList(morePages);
    }

    public static final Parcelable.Creator<NearDataModel> CREATOR = new NearDataModelCreator();
}
