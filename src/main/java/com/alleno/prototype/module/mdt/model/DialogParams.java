/*
 * Read-only dialog text and styling: the title, the message and its alignment, a single button
 * with its color, and ok and cancel buttons with their colors. Every value is a string, including
 * the colors and the alignment.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * An alert or confirm dialog a page asks for.
 */
public class DialogParams {
    private String title;
    private String message;
    private String align;
    private String button;
    private String buttonColor;
    private String okButton;
    private String cancelButton;
    private String okColor;
    private String cancelColor;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getAlign() {
        return align;
    }

    public String getButton() {
        return button;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getOkButton() {
        return okButton;
    }

    public String getCancelButton() {
        return cancelButton;
    }

    public String getOkColor() {
        return okColor;
    }

    public String getCancelColor() {
        return cancelColor;
    }
}
