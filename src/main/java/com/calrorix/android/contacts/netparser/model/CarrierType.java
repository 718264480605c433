/*
 * Three carrier type constants with no fields or behaviour of their own.
 */
package com.calrorix.android.contacts.netparser.model;

public enum CarrierType {
    CM, CU, CE
}
