package com.huawei.hiai.vision.visionkit.common;

/**
 * Stand-in for the HiAI vision SDK's status codes.
 */
public class VisionStatus {

    public static final int STATUS_OK = 0;

    /** The engine is not installed on the device. */
    public static final int STATUS_ENGINE_ABSENT = 1;
}
