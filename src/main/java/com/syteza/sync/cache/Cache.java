/*
 * Key-based cache lookup; NetworkDispatcher treats a null Entry as nothing being cached for the
 * key.
 */
package com.syteza.sync.cache;

public interface Cache {
    Entry get(String key);
    
    
    public class Entry {
        public String entryId;
        public long version = -1;
        public long ttl = 0;
        public byte[] data;
        public byte[] content;
    }
}
