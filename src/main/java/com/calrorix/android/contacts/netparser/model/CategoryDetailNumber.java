/*
 * Groups a named set of CategoryNumberItem entries into a primary list and a secondary list, and
 * moves them through a Parcel in a fixed order.
 */
package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.CategoryDetailNumberCreator;

public class CategoryDetailNumber extends BaseModel {
    private String name;
    private List<CategoryNumberItem> primaryNumbers;
    private List<CategoryNumberItem> secondaryNumbers;

    public CategoryDetailNumber() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeTypedList(primaryNumbers);
        dest.writeTypedList(secondaryNumbers);
    }

    /**
     * Both lists use the same element CREATOR, so nothing in the data tells them apart; only the
     * read order assigns the first list to primaryNumbers and the second to secondaryNumbers.
     */
    public CategoryDetailNumber(Parcel source) {
        name = source.readString();
        primaryNumbers = source.createTypedArrayList(CategoryNumberItem.CREATOR);
        secondaryNumbers = source.createTypedArrayList(CategoryNumberItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CategoryDetailNumber> CREATOR = new CategoryDetailNumberCreator();
}
