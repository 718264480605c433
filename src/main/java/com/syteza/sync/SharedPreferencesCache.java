/*
 * Reads Cache entries from a SharedPreferences store, where each entry is spread over the base key
 * plus keys with the suffixes _id, _ttl, _ver and _content.
 */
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
        
        // Only the bare key decides whether an entry exists; a missing suffixed key falls back to
        // its default, so an absent key+"_ver" gives version -1 and an absent key+"_ttl" gives ttl
        // 0.
        if (this.prefs.contains(key)) {
            entry = new Entry();
            
            String prefKey = key + "_id";
            entry.entryId = this.prefs.getString(prefKey, "");
            
            prefKey = key + "_ttl";
            entry.ttl = this.prefs.getLong(prefKey, 0);
            
            
            prefKey = key + "_ver";
            entry.version = this.prefs.getLong(prefKey, -1);
            
            // getBytes with no argument encodes the stored strings using the platform default
            // charset.
            entry.data = this.prefs.getString(key, "").getBytes();
            
            
            prefKey = key + "_content";
            entry.content = this.prefs.getString(prefKey, "").getBytes();
        }
        
        return entry;
    }

}
