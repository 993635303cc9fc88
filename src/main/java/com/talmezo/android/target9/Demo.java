/*
 * Demo activity that wires CustomMotionEditText to its comment field, passing itself as both
 * listener and context, and logs each tap on the field's right drawable.
 */
package com.talmezo.android.target9;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.talmezo.android.target9.utils.CommonUtilities;

public class Demo extends AppCompatActivity implements CustomMotionEditText.EditTextMotionListener {

    EditText editComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);

        editComment=findViewById(R.id.editComment);

        // The helper object is not kept, because the touch listener it installs holds the
        // references it needs.
        new CustomMotionEditText().onEditTextDrawableClick(this,this,editComment);


    }

    @Override
    public void editMotionResponse() {
        CommonUtilities._Log(CommonUtilities.logs.e, "Demo ", "editComment.setOnTouchListener");

    }
}
