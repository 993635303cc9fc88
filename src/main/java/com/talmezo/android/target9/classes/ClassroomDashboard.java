/*
 * Shows a bare screen titled "Classroom Dashboard". The dbhelper field is static, so all instances
 * share it, and it is not assigned in this class.
 */
package com.talmezo.android.target9.classes;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.database.DBHelper;

public class ClassroomDashboard extends AppCompatActivity {
    public static DBHelper dbhelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bare_screen);
        ((TextView) findViewById(R.id.screen_title)).setText("Classroom Dashboard");
    }
}
