package com.huawei.hiai.vision.common;

/**
 * Stand-in for the HiAI vision SDK's connection callback: told when the engine service connects
 * or disconnects.
 */
public interface ConnectionCallback {

    void onServiceConnect();

    void onServiceDisconnect();
}
