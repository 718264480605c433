package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CategoryServiceItemCreator;

/**
 * A service of a category. Written to a parcel in constructor order, as CategoryServiceItemCreator reads it.
 */
public class CategoryServiceItem extends BaseModel {
    private String id;
    private String type;
    private String title;
    private String titleColor;
    private String blurb;

    public CategoryServiceItem(String id, String type, String title, String titleColor, String blurb) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.titleColor = titleColor;
        this.blurb = blurb;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(titleColor);
        dest.writeString(blurb);
    }

    public static final Parcelable.Creator<CategoryServiceItem> CREATOR = new CategoryServiceItemCreator();
}
