/*
 * Wraps a native dictionary: open gets a handle from a file path, resolve queries through that
 * handle, and refresh releases it. The inherited enabled flag gates these calls, so resolve
 * returns an empty string before open or after refresh. Runtime exceptions from the native calls
 * surface as IOException.
 */
package com.calrorix.sdk.dic;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import unnamed.BaseSource;

public class TedDic extends BaseSource {
    private final static String TAG = BaseSource.class.getSimpleName();
    private long dicHandle;

    // 获取字典句柄
    private native long initDic(String filename);
    // 查询字典
    private native String queryDic(long dicHandle, String ced);
    // 释放句柄
    private native void releaseDic(long dicHandle);

    public void open(Context ctx, String filePath) throws IOException {
        System.currentTimeMillis();
        // When the dictionary is already open, return without obtaining a second handle.
        if (enabled) return;

        try {
            dicHandle = initDic(filePath);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new IOException(e);
        }

        // Set only after initDic succeeds, so a failed open leaves the source disabled.
        enabled = true;
    }

    /**
     * 释放字典句柄
     */
    @Override
    public void refresh() throws IOException {
        try {
            releaseDic(dicHandle);
            enabled = false;
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * 查询字典,未初始化或输入为空时返回空串
     */
    @Override
    public String resolve(String ced) throws IOException {
        System.currentTimeMillis();
        if (!enabled || TextUtils.isEmpty(ced)) return "";

        try {
            return queryDic(dicHandle, ced);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    static {
        // Runs when the class is initialised, so the native methods are bound before any of them
        // can be called.
        System.loadLibrary("triedic");
    }
}
