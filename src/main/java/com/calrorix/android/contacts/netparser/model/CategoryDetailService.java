/*
 * Pairs a service group name with its list of CategoryServiceItem entries, and supports writing
 * them to and reading them from a Parcel.
 */
package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.CategoryDetailServiceCreator;

public class CategoryDetailService extends BaseModel {
    private String name;
    private List<CategoryServiceItem> items;

    public CategoryDetailService() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeTypedList(items);
    }

    /**
     * Reads name before items, matching writeToParcel; an empty list round-trips as an empty list
     * and a null one as null.
     */
    public CategoryDetailService(Parcel source) {
        name = source.readString();
        items = source.createTypedArrayList(CategoryServiceItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CategoryDetailService> CREATOR = new CategoryDetailServiceCreator();
}
