/*
 * A plain enum with no fields or behaviour; its two constants name the call routes.
 */
package com.alleno.prototype.module.common_video.helper;

/**
 * How a video call reaches the other side: through the app's own call (TYPE_APP) or a XiKang device (TYPE_XK).
 */
public enum CommonVideoCallType {
    TYPE_APP, TYPE_XK
}
