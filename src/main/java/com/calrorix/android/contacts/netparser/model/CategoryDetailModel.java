/*
 * Describes one category detail, made of a name, a code, a list of CategoryDetailService entries
 * and a list of CategoryDetailNumber entries, all flattened to and restored from a Parcel.
 */
package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.CategoryDetailCreator;

public class CategoryDetailModel extends BaseModel {
    private String name;
    private String code;
    private List<CategoryDetailService> services;
    private List<CategoryDetailNumber> numbers;

    public CategoryDetailModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(code);
        // The two lists are written one after the other, so services must also come before numbers
        // when reading.
        dest.writeTypedList(services);
        dest.writeTypedList(numbers);
    }

    /**
     * Each list is rebuilt through its element class's CREATOR; swapping the two reads would hand
     * the service data to the number creator.
     */
    public CategoryDetailModel(Parcel source) {
        name = source.readString();
        code = source.readString();
        services = source.createTypedArrayList(CategoryDetailService.CREATOR);
        numbers = source.createTypedArrayList(CategoryDetailNumber.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CategoryDetailModel> CREATOR = new CategoryDetailCreator();
}
