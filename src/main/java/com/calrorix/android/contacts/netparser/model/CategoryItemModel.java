package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of a category list. Its fields are not known, so it carries none through a parcel.
 */
public class CategoryItemModel extends BaseModel {
    public static final Parcelable.Creator<CategoryItemModel> CREATOR = new Parcelable.Creator<CategoryItemModel>() {
        @Override
        public CategoryItemModel createFromParcel(Parcel source) {
            return new CategoryItemModel();
        }

        @Override
        public CategoryItemModel[] newArray(int size) {
            return new CategoryItemModel[size];
        }
    };
}
