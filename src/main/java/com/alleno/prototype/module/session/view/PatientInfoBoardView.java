/*
 * The board starts hidden. show records the chat's id, makes the board visible and fills in the
 * text, and refreshPage can be called again later to redraw it. Every value comes from
 * MessageDataEx by that id.
 */
package com.alleno.prototype.module.session.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.utils.MessageDataEx;

/**
 * The board over a consultation chat of the sections that show one: the patient and the state of
 * the consultation (with the replies left when they are counted).
 */
public class PatientInfoBoardView extends LinearLayout {
    private final TextView text;
    private String sessionId;

    public PatientInfoBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setPadding(32, 16, 32, 16);
        addView(text);
        setVisibility(GONE);
    }

    public void show(String sessionId) {
        this.sessionId = sessionId;
        setVisibility(VISIBLE);
        refreshPage();
    }

    public void hide() {
        // The id is kept, so a later refreshPage still updates the hidden text.
        setVisibility(GONE);
    }

    public void refreshPage() {
        // Before the first show there is no id, so nothing is drawn.
        if (sessionId == null) return;
        String state = MessageDataEx.getConversationIsEnd(sessionId) ? "咨询已结束" : "咨询中";
        // The count appears only for an open consultation that MessageDataEx marks as counted;
        // e.g. an open chat with 3 replies left reads 咨询中，剩余3次回复.
        if (!MessageDataEx.getConversationIsEnd(sessionId) && MessageDataEx.getLeftMsgCountShow(sessionId)) {
            state += "，剩余" + MessageDataEx.getLeftMsgCount(sessionId) + "次回复";
        }
        text.setText("患者：" + MessageDataEx.getPatientName(sessionId) + "  " + state);
    }
}
