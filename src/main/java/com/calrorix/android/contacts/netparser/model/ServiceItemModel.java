package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ServiceItemModelCreator;

/**
 * A service entry. Written to a parcel in constructor order, as ServiceItemModelCreator reads it.
 */
public class ServiceItemModel extends BaseModel {
    private String id;
    private String name;
    private String icon;
    private String url;

    public ServiceItemModel(String id, String name, String icon, String url) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<ServiceItemModel> CREATOR = new ServiceItemModelCreator();
}
