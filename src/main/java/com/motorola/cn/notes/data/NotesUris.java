/*
 * Collection URIs for notes_v2, the old notes table and files. Single items are reached by
 * appending a numeric id.
 */
package com.motorola.cn.notes.data;

import android.net.Uri;

public class NotesUris {
    public static final Uri noteUri = Uri.parse("content://com.motorola.cn.notes.provider/note");
    public static final Uri noteOldUri = Uri.parse("content://com.motorola.cn.notes.provider/note_old");
    public static final Uri fileUri = Uri.parse("content://com.motorola.cn.notes.provider/file");
}
