package com.motorola.cn.notes.data.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * One note, as stored in a notes_v2 row (see NoteInfoColumns for the columns). id is -1 until the
 * row is inserted. modifiedTimeText is a display value and is not stored.
 */
public class NoteInfo implements Parcelable {

    public int id;
    public long createdTime;
    public long modifiedTime;
    public long alertedTime;
    public String title;
    public String summary;
    public String plain;
    /** The note content as the JSON array written by SpanToJsonConverter. */
    public String data;
    public String firstImg;
    public String imgFolder;
    public long folderId;
    public long isUpload;
    public String uuid;
    public String imgFiles;
    public String modifiedTimeText;

    /**
     * A new note gets a uuid, the current time as created and modified time, and its own image
     * folder name. Otherwise the fields are left for the caller to fill.
     */
    public NoteInfo(boolean isNew) {
        id = -1;
        if (isNew) {
            uuid = UUID.randomUUID().toString();
            createdTime = System.currentTimeMillis();
            modifiedTime = createdTime;
            imgFolder = createImageFolderName();
        }
    }

    public static String createImageFolderName() {
        return UUID.randomUUID().toString();
    }

    protected NoteInfo(Parcel in) {
        id = in.readInt();
        createdTime = in.readLong();
        modifiedTime = in.readLong();
        alertedTime = in.readLong();
        title = in.readString();
        summary = in.readString();
        plain = in.readString();
        data = in.readString();
        firstImg = in.readString();
        imgFolder = in.readString();
        folderId = in.readLong();
        isUpload = in.readLong();
        uuid = in.readString();
        imgFiles = in.readString();
        modifiedTimeText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(createdTime);
        dest.writeLong(modifiedTime);
        dest.writeLong(alertedTime);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(plain);
        dest.writeString(data);
        dest.writeString(firstImg);
        dest.writeString(imgFolder);
        dest.writeLong(folderId);
        dest.writeLong(isUpload);
        dest.writeString(uuid);
        dest.writeString(imgFiles);
        dest.writeString(modifiedTimeText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoteInfo> CREATOR = new Creator<NoteInfo>() {
        @Override
        public NoteInfo createFromParcel(Parcel in) {
            return new NoteInfo(in);
        }

        @Override
        public NoteInfo[] newArray(int size) {
            return new NoteInfo[size];
        }
    };
}
