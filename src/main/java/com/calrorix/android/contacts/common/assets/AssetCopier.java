package com.calrorix.android.contacts.common.assets;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {
    /**
     * Copies the asset to destDir/asset, overwriting; false when the asset is absent or the copy
     * fails.
     */
    public static boolean copyAsset(Context context, String asset, String destDir) {
        File dest = new File(destDir, asset);
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs())
            return false;
        try (InputStream in = context.getAssets().open(asset);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
