/*
 * Shows the place as plain text taken from the launching intent's extras: the address on one line,
 * then latitude and longitude below it. A coordinate missing from the intent reads as 0.
 */
package com.alleno.prototype.module.session.location.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A place sent in a chat: its address and coordinates (extras "address", "latitude", "longitude").
 */
public class NavigationAmapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(getIntent().getStringExtra("address") + "\n" + getIntent().getDoubleExtra("latitude", 0)
                + ", " + getIntent().getDoubleExtra("longitude", 0));
        setContentView(text);
    }
}
