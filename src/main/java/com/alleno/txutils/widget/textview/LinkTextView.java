/*
 * Turns web addresses in the text into clickable links by setting the Linkify web-URL mask when
 * the view is constructed.
 */
package com.alleno.txutils.widget.textview;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose web addresses show as links.
 */
public class LinkTextView extends AppCompatTextView {

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only web URLs are linked; phone numbers and email addresses stay plain text.
        setAutoLinkMask(Linkify.WEB_URLS);
    }
}
