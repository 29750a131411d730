package com.huawei.hiai.vision.visionkit.common;

import android.graphics.Bitmap;

/**
 * Stand-in for the HiAI vision SDK's frame: the picture handed to a detector.
 */
public class Frame {

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
