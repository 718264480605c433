package com.motorola.cn.notes.share;

import android.app.Activity;

import com.motorola.cn.notes.share.target.ShareTarget;

/**
 * The share target of each channel: WeChat serves Moments and chats, then Weibo and QQ; ALL
 * leaves the choice to the user.
 */
public class ShareTargetFactory {

    public static ShareTarget create(Activity activity, ShareTarget.ShareChannel channel) {
        switch (channel) {
            case MOMENTS:
            case WECHAT:
                return new ShareTarget(activity, "com.tencent.mm");
            case WEIBO:
                return new ShareTarget(activity, "com.sina.weibo");
            case QQ:
                return new ShareTarget(activity, "com.tencent.mobileqq");
            default:
                return new ShareTarget(activity, null);
        }
    }
}
