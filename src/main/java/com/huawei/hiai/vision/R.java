package com.huawei.hiai.vision;

/**
 * The hiai auto-generated resources container.
 *
 */
public final class R {
}
