package com.huawei.hiai.vision.visionkit.image.detector;

/**
 * Stand-in for the HiAI vision SDK's scene result.
 */
public class Scene {

    private int type;

    public Scene(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
