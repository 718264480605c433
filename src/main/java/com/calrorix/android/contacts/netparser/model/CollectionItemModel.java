package com.calrorix.android.contacts.netparser.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CollectionItemModelCreator;

/**
 * A saved contact. Written to a parcel in constructor order, as CollectionItemModelCreator reads it.
 */
public class CollectionItemModel extends BaseModel {
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String emailAddress;
    private String company;

    public CollectionItemModel(String firstName, String lastName, String phoneNumber, String emailAddress, String company) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        this.emailAddress = emailAddress;
        this.company = company;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phoneNumber);
        dest.writeString(emailAddress);
        dest.writeString(company);
    }

    public static final Parcelable.Creator<CollectionItemModel> CREATOR = new CollectionItemModelCreator();
}
