/*
 * A getter-only holder; status is text, so a success check compares it with the string "0", not a
 * number.
 */
package com.alleno.calibrary.model;

/**
 * A CA SDK result as JSON: status ("0" is success), message and, after drawing, the stamp image (Base64).
 */
public class CAResultBean {
    private String status;
    private String message;
    /**
     * Null unless the result came from drawing.
     */
    private String stampPic;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getStampPic() {
        return stampPic;
    }
}
