/*
 * Collects the sign-in fields. When login is tapped, it writes them to shared preferences, starts
 * SplashScreen and finishes, so back does not return to this screen.
 */
package com.talmezo.android.target9.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.SplashScreen;
import com.talmezo.android.target9.utils.SharedPrefManager;

/**
 * Saves the user name and password that SplashScreen signs in with, and the centre's referral
 * code it checks when one is given, then hands back to it.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText user_name, password, referral_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        user_name = (EditText) findViewById(R.id.user_name);
        password = (EditText) findViewById(R.id.password);
        referral_code = (EditText) findViewById(R.id.referral_code);
        findViewById(R.id.login).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The user name is trimmed, but the password is stored exactly as typed, so leading or
        // trailing spaces stay part of it.
        SharedPrefManager.setPrefVal(this, "user_name", user_name.getText().toString().trim());
        SharedPrefManager.setPrefVal(this, "password", password.getText().toString());
        String code = referral_code.getText().toString().trim();
        // An empty or blank code is not written, so any earlier "id" value stays in place instead
        // of being cleared.
        if (!code.isEmpty())
            SharedPrefManager.setPrefVal(this, "id", code);
        // SplashScreen is started only after all three values are written, so it reads the new
        // credentials.
        startActivity(new Intent(this, SplashScreen.class));
        finish();
    }
}
