package com.motorola.cn.notes.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.motorola.cn.notes.R;
import com.motorola.cn.notes.data.dao.NoteInfoDao;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.util.NotesUtils;

/**
 * Sends a note's text to other apps: to WeChat Moments, to any app through the chooser, or by
 * e-mail.
 */
public class ShareUtils {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void shareToMoments(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(WECHAT_PACKAGE);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            NotesUtils.showToastById(context, R.string.not_support_timeline);
        }
    }

    public static void shareTextWithTitle(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(context, intent, R.string.share_dialog_title);
    }

    public static void shareByMail(Context context, int noteId) {
        NoteInfo note = NoteInfoDao.getInstance().getNoteById(noteId);
        if (note == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, note.title);
        intent.putExtra(Intent.EXTRA_TEXT, note.plain.substring(note.title.length()));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            NotesUtils.showToastById(context, R.string.not_found_mail_app);
            return;
        }
        startChooser(context, intent, R.string.share_by_email_chooser);
    }

    private static void startChooser(Context context, Intent intent, int titleId) {
        Intent chooser = Intent.createChooser(intent, context.getString(titleId));
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            NotesUtils.showToastById(context, R.string.no_application_response);
        }
    }
}
