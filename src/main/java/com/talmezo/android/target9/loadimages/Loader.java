package com.talmezo.android.target9.loadimages;

import android.content.Context;

/**
 * Image loader that the app constructs; it holds no state of its own.
 */
public class Loader {

    public Loader(Context context) {
    }
}
