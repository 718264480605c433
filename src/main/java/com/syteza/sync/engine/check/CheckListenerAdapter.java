/*
 * Forwards check-message results to whatever callback the requester holds at that moment, passing
 * the response's sessionId, realm and fssId as the three response arguments.
 */
package com.syteza.sync.engine.check;

import com.syteza.sync.msg.checkmsg.CheckMsgInfo;
import com.syteza.sync.msg.checkmsg.CheckMsgListener;

class CheckListenerAdapter implements CheckMsgListener {
    final CheckRequester requester;

    CheckListenerAdapter(CheckRequester checkRequester) {
        requester = checkRequester;
    }

    @Override
    public void onError(int i, String s) {
        requester.callback.onError(i, s);
    }

    @Override
    public void onResponse(CheckMsgInfo info) {
        requester.callback.onResponse(info.sessionId, info.realm, info.fssId);
    }
}
