/*
 * Finds emails, phone numbers, URLs and dates in note text with LinkEngine and marks them with
 * clickable spans. requestLinks asks the engine to parse. A result returned directly or delivered
 * later through the callback goes to sendLinkResult, which sends the caller's Message with what
 * set to 1 and the ActionContext list in obj. applyLinkSpans takes such a list, finds each match
 * in a Spannable and attaches the matching span, and clearLinkSpans strips clickable spans again.
 * cancel sets a flag that stops any further sends.
 */
package com.motorola.cn.notes.richtext;

import sms.model.ActionContext;
import sms.model.LinkResult;
import sms.parser.LinkEngine;
import app.action.model.BaseAction;
import app.action.model.CalendarBubbleItem;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;

import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.span.DateSpan;
import com.motorola.cn.notes.span.EmailSpan;
import com.motorola.cn.notes.span.PhoneSpan;
import com.motorola.cn.notes.span.UrlSpan;

import java.util.List;

public class LinkManager {
    /**
     * Once set by cancel it is never cleared, so this instance sends no more results.
     */
    private boolean cancelled = false;
    private LinkEngine linkEngine;
    private Context appContext;

    public LinkManager(Context context) {
        appContext = context.getApplicationContext();
        linkEngine = LinkEngine.getInstance(appContext);
    }

    private int indexOf(String target, String input, int start) {
        return target.indexOf(input, start);

    }

    /**
     * Returns the end of the match. For example, "ab" in "xxab" gives 4, while indexOf gives 2.
     */
    private int endIndexOf(String target, String input, int start) {
        return target.indexOf(input, start) + input.length();
    }

    /**
     * Both the direct return value and the callback are routed to sendLinkResult.
     */
    public void requestLinks(String text, long linkId, final Message message) {
        LinkResult result = linkEngine.parse(linkId, text, "",
                System.currentTimeMillis(), new LinkEngine.LinkCallback() {
                    @Override
                    public void onResult(Long reqId, LinkResult result) {
                        sendLinkResult(result, message);
                    }
                });
        if (result != null) {
            sendLinkResult(result, message);
        }
    }

    private void sendLinkResult(LinkResult result, Message message) {
        if (result == null) {
            return;
        }
        List<ActionContext> results = result.getActionContexts(2);
        if (!cancelled && results != null) {
            // The receiver gets what 1 and the ActionContext list in obj.
            message.what = 1;
            message.obj = results;
            message.sendToTarget();
        }
    }

    public void cancel() {
        cancelled = true;
        linkEngine.cancel();
    }

    /**
     * Each link kind keeps its own search position, so repeated contexts of one kind map to
     * successive occurrences. For example, two phone contexts "123" in "123 x 123" get spans at 0
     * to 3 and 6 to 9. A context with null actions stops processing. Contexts with more than one
     * action, or with text not in the string, are skipped. An exception keeps the spans already
     * set.
     */
    public Spannable applyLinkSpans(Activity activity, Spannable spannable,
                                    List<ActionContext> actionContexts) {
        String text = spannable.toString();
        try {
            int lastIndexOfDate = 0;
            int lastIndexOfPhone = 0;
            int lastIndexOfUrl = 0;
            int lastIndexOfEmail = 0;
            for (ActionContext item : actionContexts) {
                List<BaseAction> l = item.getActions();
                if (l == null) {
                    return spannable;
                } else if (l.size() == 1) {
                    String matchWord = item.getText();
                    Logger.debug("LinkManager", "matchword " + matchWord);
                    if (!text.contains(matchWord)) {
                        continue;
                    }
                    BaseAction base = l.get(0);
                    // Action type 9 gets an EmailSpan, 21 a DateSpan (when the action is a
                    // CalendarBubbleItem), 22 a PhoneSpan and 3 a UrlSpan; other types get
                    // nothing.
                    if (base.actionType == 9) {
                        EmailSpan emailSpan = new EmailSpan(activity, matchWord);
                        int start = indexOf(text, matchWord, lastIndexOfEmail);
                        int end = endIndexOf(text, matchWord, lastIndexOfEmail);
                        lastIndexOfEmail = end;
                        spannable.setSpan(emailSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (base.actionType == 21) {
                        if (base instanceof CalendarBubbleItem) {
                            long startTime = ((CalendarBubbleItem) base).startTime;
                            long endTime = ((CalendarBubbleItem) base).endTime;
                            String input = matchWord;
                            // mark every occurrence of the date text
                            while (indexOf(text, input, lastIndexOfDate) != -1) {
                                DateSpan dateSpan = new DateSpan(activity, input, text, startTime, endTime);
                                int start = indexOf(text, input, lastIndexOfDate);
                                int end = endIndexOf(text, input, lastIndexOfDate);
                                lastIndexOfDate = end;
                                spannable.setSpan(dateSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                input = matchWord;
                            }
                        }
                    } else if (base.actionType == 22) {
                        PhoneSpan phoneSpan = new PhoneSpan(activity, matchWord);
                        int start = indexOf(text, matchWord, lastIndexOfPhone);
                        int end = endIndexOf(text, matchWord, lastIndexOfPhone);
                        lastIndexOfPhone = end;
                        spannable.setSpan(phoneSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (base.actionType == 3) {
                        UrlSpan urlSpan = new UrlSpan(activity, matchWord);
                        int start = indexOf(text, matchWord, lastIndexOfUrl);
                        int end = endIndexOf(text, matchWord, lastIndexOfUrl);
                        lastIndexOfUrl = end;
                        spannable.setSpan(urlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                } else {
                    Log.e("LinkManager", "spanText error :: size > 1");
                }
                // Resets the date position after every context, so the next date context searches
                // the text from the beginning.
                lastIndexOfDate = 0;
            }
        } catch (Exception e) {
            Logger.error("LinkManager", "spanText error :: " + e.toString());
        }
        return spannable;
    }

    /**
     * Removes every ClickableSpan over the whole text, whatever added it, not only the link spans
     * set here.
     */
    public void clearLinkSpans(Spannable spannable) {
        int length = spannable.length();
        ClickableSpan[] spansToRemove = spannable.getSpans(0, length, ClickableSpan.class);
        if (spansToRemove != null && spansToRemove.length >= 1) {
            int count = spansToRemove.length;

            for (int i = 0; i < count; ++i) {
                ClickableSpan span = spansToRemove[i];
                spannable.removeSpan(span);
            }
        }
    }
}
