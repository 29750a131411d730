package com.huawei.hiai.vision.visionkit.image.detector;

import java.util.List;

/**
 * Stand-in for the HiAI vision SDK's label result: the picture's category and what is in it.
 */
public class Label {

    private int category;
    private List<LabelContent> labelContent;

    public Label(int category, List<LabelContent> labelContent) {
        this.category = category;
        this.labelContent = labelContent;
    }

    public int getCategory() {
        return category;
    }

    public List<LabelContent> getLabelContent() {
        return labelContent;
    }
}
