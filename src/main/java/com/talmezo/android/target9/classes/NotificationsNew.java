/*
 * Shows the bare_screen layout with the title "Notifications", and reads no extras and handles no
 * input.
 */
package com.talmezo.android.target9.classes;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talmezo.android.target9.R;

public class NotificationsNew extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bare_screen);
        ((TextView) findViewById(R.id.screen_title)).setText("Notifications");
    }
}
