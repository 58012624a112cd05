/* Stand-in for the Tencent TUIRoom definitions (com.tencent.liteav.tuiroom.model), which no registry serves. */
package com.tencent.liteav.tuiroom.model;

public class TUIRoomCoreDef {
    public enum SpeechMode { FREE_SPEECH }
}
