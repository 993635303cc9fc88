package com.talmezo.android.target9.loadimages;

import android.content.Context;

import java.io.File;

/**
 * Keeps downloaded images in the app's cache folder "images".
 */
public class Loader {
    private final File cacheDir;

    public Loader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }
}
