package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.RelevantNumberCreator;

/**
 * A yellow-page number.
 */
public class NumItem {
    /**
     * A number related to another. Its fields are not known, so it carries none through a parcel.
     */
    public static class RelevantNumber implements Parcelable {
        public RelevantNumber(Parcel source) {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<RelevantNumber> CREATOR = new RelevantNumberCreator();
    }
}
