package com.motorola.cn.notes.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.motorola.cn.notes.R;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.util.PermissionUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads what another app shares into a new note (ACTION_SEND): an image (its uri), plain text,
 * or a contact (a vCard, turned into labelled lines). A contact needs READ_CONTACTS.
 */
public class ContactPicker {

    private static final String TAG = "ContactPicker";
    private static final String VCARD_TYPE = "text/x-vcard";

    private final Activity activity;
    private final Intent intent;

    public ContactPicker(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    private boolean isContact() {
        String type = intent.getType();
        return type != null && (type.equals(VCARD_TYPE) || type.equals("text/vcard"));
    }

    public boolean isImage() {
        String type = intent.getType();
        return type != null && type.startsWith("image/");
    }

    /**
     * @return false when a contact is shared without READ_CONTACTS: the permission is then
     * requested under code 1, and the content is read in its result
     */
    public boolean checkPermission() {
        if (isContact()) {
            return !PermissionUtils.requestReadContactsPermission(activity);
        }
        return true;
    }

    /**
     * @return the image uri as a string, the shared text, or the contact as lines; null when
     * there is nothing to read
     */
    public String getContent() {
        if (isImage()) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            return uri == null ? null : uri.toString();
        }
        if (isContact()) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            return uri == null ? null : readContact(uri);
        }
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        return text == null ? null : text.toString();
    }

    private String readContact(Uri uri) {
        StringBuilder builder = new StringBuilder();
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).split(";")[0].toUpperCase();
                String value = line.substring(colon + 1).replace(';', ' ').trim();
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                int label = labelFor(key);
                if (label != 0) {
                    builder.append(activity.getString(label)).append(value).append('\n');
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "readContact error :: " + e);
            return null;
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    private static int labelFor(String key) {
        switch (key) {
            case "FN":
                return R.string.contact_name;
            case "TEL":
                return R.string.contact_phone;
            case "EMAIL":
                return R.string.contact_email;
            case "ADR":
                return R.string.contact_address;
            case "ORG":
                return R.string.contact_organization;
            case "NOTE":
                return R.string.contact_note;
            case "URL":
                return R.string.contact_website;
            default:
                return 0;
        }
    }
}
