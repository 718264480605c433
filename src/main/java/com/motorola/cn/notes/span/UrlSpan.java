/*
 * Turns a web address in note text into a link whose tap opens a two-item menu: view it in a
 * browser or copy it. A toast appears when no app can view the URI.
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

public class UrlSpan extends ClickableSpan {
    private Activity activity;
    private String url;

    public UrlSpan(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    private void showUrlDialog(Activity activity, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Indexes follow the order of R.array.menu_url. An index other than 0 or 1 does nothing.
        builder.setItems(R.array.menu_url, (dialog, which) -> {
            switch (which) {
                case 0: {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (url.startsWith("http")) {
                            intent.setData(Uri.parse(url));
                        } else {
                            intent.setData(Uri.parse("http://" + url));
                        }
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.error("UrlSpan", e.getMessage());
                        Toast.makeText(activity, R.string.error_no_supported_view, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
                case 1: {
                    // The copy keeps the original text, without any prefix added for viewing.
                    NotesUtils.copyToClipboard(activity, url);
                    break;
                }
            }
        }).setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onClick(View view) {
        showUrlDialog(activity, url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Underline and other defaults come from the superclass; only the colour is changed to the
        // link colour.
        super.updateDrawState(ds);
        ds.setColor(activity.getColor(R.color.link));
    }
}
