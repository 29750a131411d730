package com.huawei.hiai.vision.image.detector;

import android.content.Context;

import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionStatus;
import com.huawei.hiai.vision.visionkit.image.detector.Scene;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the HiAI scene detector: the scene type is computed from the frame's mean colour
 * (see VisionBase.sceneType), and the result comes back at once, so the callback is not used.
 */
public class SceneDetector {

    private Context context;

    public SceneDetector(Context context) {
        this.context = context;
    }

    public int prepare() {
        return VisionBase.isEngineInstalled(context) ? VisionStatus.STATUS_OK
                : VisionStatus.STATUS_ENGINE_ABSENT;
    }

    public JSONObject detect(Frame frame, IVisionCallback callback) throws JSONException {
        return new JSONObject().put("type", VisionBase.sceneType(frame));
    }

    public Scene convertResult(JSONObject result) throws JSONException {
        return new Scene(result.getInt("type"));
    }
}
