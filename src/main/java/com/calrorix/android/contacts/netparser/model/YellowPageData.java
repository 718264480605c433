/*
 * A Parcelable with one private title field, whose describeContents of 0 means the object carries
 * no file descriptors.
 */
package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YellowPageData implements Parcelable {

    private String title = "";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
