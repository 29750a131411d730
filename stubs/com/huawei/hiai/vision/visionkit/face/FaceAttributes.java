package com.huawei.hiai.vision.visionkit.face;

/**
 * Stand-in for the HiAI vision SDK's face attributes result.
 */
public class FaceAttributes {

    private String sex;

    public FaceAttributes(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }
}
