/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves: a rock-paper-scissors move. */
package com.netease.nim.uikit.business.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class GuessAttachment implements MsgAttachment {
    public enum Guess {
        Shitou("石头"), Jiandao("剪刀"), Bu("布");

        private final String desc;

        Guess(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    private final Guess value;

    public GuessAttachment(Guess value) {
        this.value = value;
    }

    public Guess getValue() {
        return value;
    }
}
