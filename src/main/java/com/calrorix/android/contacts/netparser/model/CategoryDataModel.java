/*
 * Carries a category name, code and list of category items. writeToParcel writes them to a Parcel
 * and the Parcel constructor reads them back, while CREATOR is a separate creator class.
 */
package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.CategoryDataModelCreator;

public class CategoryDataModel extends BaseModel {
    private String name;
    private String code;
    private List<CategoryItemModel> items;

    public CategoryDataModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeTypedList(items);
    }

    /**
     * Reads name, code, then items, the same order writeToParcel uses for these fields; a list
     * written as null comes back as null.
     */
    public CategoryDataModel(Parcel source) {
        name = source.readString();
        code = source.readString();
        items = source.createTypedArrayList(CategoryItemModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CategoryDataModel> CREATOR = new CategoryDataModelCreator();
}
