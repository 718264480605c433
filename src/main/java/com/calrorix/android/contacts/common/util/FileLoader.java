package com.calrorix.android.contacts.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileLoader {
    /**
     * Opens filesDir/name when present, else the asset of that name; null when neither exists.
     */
    public static InputStream open(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        try {
            if (file.isFile())
                return new FileInputStream(file);
            return context.getAssets().open(name);
        } catch (IOException e) {
            return null;
        }
    }
}
