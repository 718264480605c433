package com.syteza.opendeviceidlibrary;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the device-id (OAID) library (it can't be had): the id is a random UUID made
 * once per install and kept in this stand-in's own preferences. a(Context, L) calls back at once
 * and returns 0.
 */
public class a {

    /** The callback: status and the id supplier. */
    public interface L {
        void a(boolean supported, Supplier idSupplier);
    }

    public interface Supplier {
        String a();
    }

    public a() {
    }

    public int a(Context context, L listener) {
        SharedPreferences prefs = context.getSharedPreferences("open_device_id", Context.MODE_PRIVATE);
        String id = prefs.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", id).apply();
        }
        final String oaid = id;
        listener.a(true, () -> oaid);
        return 0;
    }
}
