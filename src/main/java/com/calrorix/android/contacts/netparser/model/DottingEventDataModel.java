/*
 * Carries a list of DottingEventItemModel entries through a Parcel; writeToParcel writes the list
 * and the Parcel constructor reads it back.
 */
package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.DottingEventDataModelCreator;

public class DottingEventDataModel extends BaseModel {
    private List<DottingEventItemModel> events;

    public DottingEventDataModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(events);
    }

    public DottingEventDataModel(Parcel source) {
        // Each element is rebuilt with DottingEventItemModel.CREATOR into a new ArrayList, keeping
        // the order in which the elements were written.
        events = source.createTypedArrayList(DottingEventItemModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DottingEventDataModel> CREATOR = new DottingEventDataModelCreator();
}
