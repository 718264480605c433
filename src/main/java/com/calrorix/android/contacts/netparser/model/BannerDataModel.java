/*
 * Holds a banner's title, link and list of banner items, and flattens them into a Parcel after the
 * fields written by BaseModel. Rebuilding an instance is handed to the separate
 * BannerDataModelCreator.
 */
package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.BannerDataModelCreator;

public class BannerDataModel extends BaseModel {
    private String title;
    private String link;
    private List<BannerItemModel> items;

    public BannerDataModel() {

    }

    public BannerDataModel(String title, String link, List<BannerItemModel> items) {
        this.title = title;
        this.link = link;
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, then title, link and items; whatever reads this Parcel must
        // consume them in that same order.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(link);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BannerDataModel> CREATOR = new BannerDataModelCreator();
}
