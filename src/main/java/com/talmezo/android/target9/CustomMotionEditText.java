/*
 * Turns a release over an EditText's right-hand compound drawable into a listener callback.
 * onEditTextDrawableClick stores the listener, context and field, then getDrawValue installs a
 * touch listener that reads the stored field and listener. Those fields must be set before
 * getDrawValue is called.
 */
package com.talmezo.android.target9;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class CustomMotionEditText {

    EditText editComment;
    EditTextMotionListener editTextMotionListener;
    Context context;

    public void onEditTextDrawableClick(EditTextMotionListener editTextMotionListener, Context context, EditText editComment) {
        this.editTextMotionListener = editTextMotionListener;
        this.context = context;
        this.editComment = editComment;
        getDrawValue();
    }

    public void getDrawValue() {
        editComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                // Fire the listener when the touch is released over the right compound drawable
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getCompoundDrawables orders drawables left, top, right, bottom, so index 2
                    // is the right one. With a 400px-wide field and a 48px-wide drawable, a
                    // release at x ≥ 352 fires the callback and returns true to consume the event.
                    if (event.getX() >= (editComment.getWidth() - editComment.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        editTextMotionListener.editMotionResponse();
                        return true;
                    }
                }
                // Returning false leaves every other touch to the EditText's normal handling.
                return false;
            }
        });
    }

    interface EditTextMotionListener {
        void editMotionResponse();
    }

}
