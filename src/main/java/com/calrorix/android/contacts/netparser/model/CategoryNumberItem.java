/*
 * Holds a name, a number and a region as three strings, built either empty or through the
 * three-argument constructor, and writes them to a Parcel as strings.
 */
package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CategoryNumberItemCreator;

public class CategoryNumberItem extends BaseModel {
    private String name;
    private String number;
    private String region;

    public CategoryNumberItem() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings follow the superclass fields in the order name, number, region;
        // writeString keeps null values distinct from empty ones.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(region);
    }

    public static final Parcelable.Creator<CategoryNumberItem> CREATOR = new CategoryNumberItemCreator();

    public CategoryNumberItem(String name, String number, String region) {
        this.name = name;
        this.number = number;
        this.region = region;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
