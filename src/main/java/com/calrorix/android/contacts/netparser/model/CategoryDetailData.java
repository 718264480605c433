/*
 * Wraps one list of category detail models for passing through a Parcel, with a constructor that
 * rebuilds the list from a Parcel.
 */
package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.CategoryDetailDataCreator;

public class CategoryDetailData extends BaseModel {
    private List<CategoryDetailModel> items;

    public CategoryDetailData() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(items);
    }

    /**
     * createTypedArrayList rebuilds each element through CategoryDetailModel.CREATOR, so the
     * written element order is kept.
     */
    public CategoryDetailData(Parcel source) {
        items = source.createTypedArrayList(CategoryDetailModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CategoryDetailData> CREATOR = new CategoryDetailDataCreator();
}
