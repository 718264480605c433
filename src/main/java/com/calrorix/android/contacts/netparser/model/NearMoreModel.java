/*
 * Bundles a name, an integer distance and a list of service items, and writes them to a Parcel
 * after the BaseModel fields.
 */
package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.NearMoreModelCreator;

public class NearMoreModel extends BaseModel {
    private String name;
    private int distance;
    private List<ServiceItemModel> services;

    public NearMoreModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        // distance is written with writeInt between the other two fields, so a reader must take a
        // string, then an int, then the list.
        dest.writeInt(distance);
        dest.writeTypedList(services);
    }

    public NearMoreModel(String name, int distance, List<ServiceItemModel> services) {
        this.name = name;
        this.distance = distance;
        this.services = services;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NearMoreModel> CREATOR = new NearMoreModelCreator();
}
