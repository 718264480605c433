package com.syteza.sync;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.syteza.sync.cache.Cache;

@SuppressLint("CommitPrefEdits") 
public class SharedPreferencesCache implements Cache {
    private SharedPreferences prefs = null;
    
    public SharedPreferencesCache(SharedPreferences prefs) {
        this.prefs = prefs;
    }
    
    @Override
    public Entry get(String key) {
        Entry entry = null;
        
        // A hit depends only on the bare key being present. Missing metadata falls back to empty,
        // 0 or -1. Returns null on a miss.
        if (this.prefs.contains(key)) {
            entry = new Entry();
            
            String str = key + "_id";
            entry.entryId = this.prefs.getString(str, "");
            
            str = key + "_ttl";
            entry.ttl = this.prefs.getLong(str, 0);
            
            
            str = key + "_ver";
            entry.version = this.prefs.getLong(str, -1);
            
            // Strings become bytes in the platform default charset, UTF-8 on Android.
            entry.data = this.prefs.getString(key, "").getBytes();
            
            
            str = key + "_content";
            entry.content = this.prefs.getString(str, "").getBytes();
        }
        
        return entry;
    }

}
