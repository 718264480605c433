package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the yellow-page models. It has no fields of its own, so it writes nothing to a parcel.
 */
public abstract class BaseModel implements Parcelable {
    public BaseModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
