/*
 * Turns a phone number in note text into a link whose tap opens a four-item menu: place a call,
 * add it to a contact, start a message to it, or copy it. Calling first goes through the phone
 * permission helper. Each launch catches a missing handler app and shows a toast. addContact is
 * public and can also be used directly with any Context.
 */
package com.motorola.cn.notes.span;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.motorola.cn.notes.R;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.util.NotesUtils;
import com.motorola.cn.notes.util.PermissionUtils;

public class PhoneSpan extends ClickableSpan {
    private Activity activity;
    private String phone;

    public PhoneSpan(Activity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    private void showPhoneDialog(Activity activity, String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Indexes follow the order of R.array.menu_phone. An index outside 0 to 3 does nothing.
        builder.setItems(R.array.menu_phone, (dialog, which) -> {
            switch (which) {
                case 0: {
                    try {
                        // When the helper returns true, the listener returns at once and no call
                        // is placed on this tap.
                        if (PermissionUtils.requestCallPhonePermission(PhoneSpan.this.activity)) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        // The number goes into a tel URI without encoding, and ACTION_CALL dials
                        // directly rather than opening a dialler.
                        intent.setData(Uri.parse("tel:" + phone));
                        activity.startActivity(intent);
                        Logger.debug("PhoneSpan", "begin call phone");
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, R.string.add_phone_unavailable, Toast.LENGTH_SHORT)
                                .show();
                        Logger.error("PhoneSpan", "showPhoneNumberDialog :: " + e.getMessage());
                    }
                    break;
                }
                case 1: {
                    addContact(activity, phone);
                    break;
                }
                case 2: {
                    try {
                        // A smsto URI opens a message composer addressed to the number.
                        Intent intent = new Intent(Intent.ACTION_SENDTO,
                                Uri.parse("smsto:" + phone));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, R.string.send_sms_unavailable, Toast.LENGTH_SHORT)
                                .show();
                        Logger.error("PhoneSpan", e.toString());
                    }
                    break;
                }
                case 3: {
                    NotesUtils.copyToClipboard(activity, phone);
                    break;
                }
            }
        }).setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onClick(View view) {
        showPhoneDialog(activity, phone);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(activity.getColor(R.color.link));
    }

    /**
     * Insert-or-edit lets the user either pick an existing contact or create a new one, with the
     * number carried in the phone extra.
     */
    public void addContact(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/contact");
        intent.putExtra("phone", phone);

        startSafely(context, intent);
    }

    /**
     * Only a missing handler is caught. The toast reuses the contact-unavailable text, which
     * matches its one caller, addContact.
     */
    private void startSafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("PhoneSpan", e.getMessage());
            Toast.makeText(context, R.string.add_contact_unavailable, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
