package com.huawei.hiai.vision.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hiai.vision.visionkit.common.Frame;

/**
 * Stand-in for the HiAI vision engine, a device service that can't be had here. The engine counts
 * as present when the package com.huawei.hiai is installed on the device; the stand-in detectors
 * compute their results from the mean colour of the frame's pixels.
 */
public class VisionBase {

    private static final String ENGINE_PACKAGE = "com.huawei.hiai";

    /** Connects to the engine, which here is at once, when the device has it. */
    public static void init(Context context, ConnectionCallback callback) {
        if (isEngineInstalled(context)) {
            callback.onServiceConnect();
        }
    }

    public static boolean isEngineInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ENGINE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The mean R, G and B of the frame's pixels. */
    public static double[] meanRgb(Frame frame) {
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        double[] mean = new double[3];
        for (int pixel : pixels) {
            mean[0] += Color.red(pixel);
            mean[1] += Color.green(pixel);
            mean[2] += Color.blue(pixel);
        }
        for (int i = 0; i < 3; i++) {
            mean[i] /= pixels.length;
        }
        return mean;
    }

    public static double brightness(Frame frame) {
        double[] mean = meanRgb(frame);
        return (mean[0] + mean[1] + mean[2]) / 3;
    }

    /**
     * The scene type: 9 (night) when the brightness is under 64, 0 (unknown) when the largest
     * channel exceeds the smallest by less than 32, else by the largest channel: red 4, green 7,
     * blue 3.
     */
    public static int sceneType(Frame frame) {
        double[] mean = meanRgb(frame);
        double max = Math.max(mean[0], Math.max(mean[1], mean[2]));
        double min = Math.min(mean[0], Math.min(mean[1], mean[2]));
        if ((mean[0] + mean[1] + mean[2]) / 3 < 64) {
            return 9;
        } else if (max - min < 32) {
            return 0;
        } else if (max == mean[0]) {
            return 4;
        } else if (max == mean[1]) {
            return 7;
        }
        return 3;
    }
}
