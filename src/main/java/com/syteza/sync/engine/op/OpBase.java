package com.syteza.sync.engine.op;

import android.content.Context;

import com.syteza.sync.engine.SyncNode;

public class OpBase {
    /**
     * Codes 0 to 5 are text ops and 6 to 11 are file ops; each group runs upload create, update,
     * delete, then download create, update, delete.
     */
    public static final int UPLOAD_CREATE_TEXT_OP = 0;
    public static final int UPLOAD_UPDATE_TEXT_OP = 1;
    public static final int UPLOAD_DELETE_TEXT_OP = 2;
    public static final int DOWNLOAD_CREATE_TEXT_OP = 3;
    public static final int DOWNLOAD_UPDATE_TEXT_OP = 4;
    public static final int DOWNLOAD_DELETE_TEXT_OP = 5;
    public static final int UPLOAD_CREATE_FILE_OP = 6;
    public static final int UPLOAD_UPDATE_FILE_OP = 7;
    public static final int UPLOAD_DELETE_FILE_OP = 8;
    public static final int DOWNLOAD_CREATE_FILE_OP = 9;
    public static final int DOWNLOAD_UPDATE_FILE_OP = 10;
    public static final int DOWNLOAD_DELETE_FILE_OP = 11;	
    /**
     * createOp has no branch for this code, so a node carrying it, or any other unlisted code,
     * yields null.
     */
    public static final int INVALID_OP = -1;
    public Context mContext = null;
    public SyncNode mNode;

    public OpBase( Context context, SyncNode node ) {
        mContext = context;
        mNode = node;
    }

    /**
     * Example: a node with opType 10 yields a DownloadUpdateFileOp, while opType 12 falls through
     * every branch and returns null.
     */
    public static OpBase createOp( Context context, SyncNode node ) {
        if( UPLOAD_CREATE_TEXT_OP == node.opType ) {
            return new UploadCreateTextOp(context, node);
        } else if( UPLOAD_UPDATE_TEXT_OP == node.opType ) {
            return new UploadUpdateTextOp(context, node);
        } else if( UPLOAD_DELETE_TEXT_OP == node.opType ) {
            return new UploadDeleteTextOp(context, node);
        } else if( DOWNLOAD_CREATE_TEXT_OP == node.opType ) {
            return new DownloadCreateTextOp(context, node);
        } else if( DOWNLOAD_UPDATE_TEXT_OP == node.opType ) {
            return new DownloadUpdateTextOp(context, node);
        } else if( DOWNLOAD_DELETE_TEXT_OP == node.opType ) {
            return new DownloadDeleteTextOp(context, node);
        } else if( UPLOAD_CREATE_FILE_OP == node.opType ) {
            return new UploadCreateFileOp(context, node);
        } else if( UPLOAD_UPDATE_FILE_OP == node.opType ) {
            return new UploadUpdateFileOp(context, node);
        } else if( UPLOAD_DELETE_FILE_OP == node.opType ) {
            return new UploadDeleteFileOp(context, node);
        } else if( DOWNLOAD_CREATE_FILE_OP == node.opType ) {
            return new DownloadCreateFileOp(context, node);
        } else if( DOWNLOAD_UPDATE_FILE_OP == node.opType ) {
            return new DownloadUpdateFileOp(context, node);
        } else if( DOWNLOAD_DELETE_FILE_OP == node.opType ) {
            return new DownloadDeleteFileOp(context, node);
        }
        return null;
    }

    /**
     * Default does nothing, so an op that doesn't override it never calls the listener.
     */
    public void toDo( OpListener listener ) {

    }	

    public void cancel() {

    }		
}
