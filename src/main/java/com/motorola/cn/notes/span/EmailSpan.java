/*
 * Turns an email address in note text into a link whose tap opens a three-item menu: compose a
 * message to it, add it to a new contact, or copy it. Each launch catches a missing handler app
 * and shows a toast instead of crashing. The stored activity both hosts the dialog and supplies
 * the link colour.
 */
package com.motorola.cn.notes.span;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.motorola.cn.notes.R;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.util.NotesUtils;

public class EmailSpan extends ClickableSpan {
    private Activity activity;
    private String email;

    public EmailSpan(Activity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    private void showEmailDialog(Activity activity, String email) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Indexes follow the order of R.array.menu_email. An index outside 0 to 2 does nothing.
        builder.setItems(R.array.menu_email, (dialog, which) -> {
            switch (which) {
                case 0: {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        // The address is appended without encoding to a mailto URI, so only the
                        // address given is used as the recipient.
                        intent.setData(Uri.parse("mailto:" + email));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, R.string.add_email_unavailable, Toast.LENGTH_SHORT)
                                .show();
                        Logger.error("EmailSpan", e.toString());
                    }
                    break;
                }
                case 1: {
                    try {
                        // The contact insert targets the contacts provider's contacts path and
                        // carries the address in the email extra.
                        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
                        intent.setType("vnd.android.cursor.dir/person");
                        intent.putExtra("email", email);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.error("EmailSpan", e.getMessage());
                        Toast.makeText(activity, R.string.add_contact_unavailable, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
                case 2: {
                    // Copying uses the raw stored address, with no mailto prefix.
                    NotesUtils.copyToClipboard(activity, email);
                    break;
                }
            }
        }).setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onClick(View view) {
        showEmailDialog(activity, email);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass draw state is kept, and only the colour is replaced with the link colour.
        super.updateDrawState(ds);
        ds.setColor(activity.getColor(R.color.link));
    }
}
