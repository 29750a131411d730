package com.huawei.hiai.vision.visionkit.image.detector;

/**
 * Stand-in for the HiAI vision SDK's label content: one thing found in the picture.
 */
public class LabelContent {

    private int labelId;

    public LabelContent(int labelId) {
        this.labelId = labelId;
    }

    public int getLabelId() {
        return labelId;
    }
}
