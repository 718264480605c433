/*
 * Holds the content URI and column names shared by MappingDao and SyncDataBase. The URI path
 * "sync" is only matched against, while the SQL table itself is named mapping.
 */
package com.syteza.sync.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class SyncContract implements BaseColumns {

    public static final String CONTENT_AUTHORITY = "xuisyncsdk";
    public static final String TABLE_NAME = "sync";

    /**
     * SyncDataBase's UriMatcher maps exactly this authority and path to code 1.
     */
    public static final Uri contentUri = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

    protected interface Impl {
        public static final String LUID = "luid";
        public static final String GUID = "guid";
        public static final String CID = "cid";
        public static final String USERID = "user_id";
        public static final String TYPE = "res_type";
        public static final String MD5 = "md5";
        public static final String PATH = "path";
        public static final String REFERENCEID = "refid";
        public static final String ISDELETED = "is_deleted";
        public static final String TIMESTAMP = "time_stamp";
    }

}
