/*
 * Holds a service group's name, code and list of ServiceItemModel entries, which are set through
 * the three-argument constructor and written to a Parcel in that order.
 */
package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.ServiceDataModelCreator;

public class ServiceDataModel extends BaseModel {
    private String name;
    private String code;
    private List<ServiceItemModel> items;

    public ServiceDataModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeTypedList(items);
    }

    /**
     * Stores the given list by reference; passing null leaves items null, which writeToParcel then
     * writes as a null list.
     */
    public ServiceDataModel(String name, String code, List<ServiceItemModel> items) {
        this.name = name;
        this.code = code;
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ServiceDataModel> CREATOR = new ServiceDataModelCreator();
}
