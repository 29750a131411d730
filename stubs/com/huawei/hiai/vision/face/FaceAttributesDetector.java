package com.huawei.hiai.vision.face;

import android.content.Context;

import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.face.FaceAttributes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the HiAI face attributes detector: the sex is "female" for a frame whose brightness
 * is 128 or more, else "male"; the result comes back at once, so the callback is not used.
 */
public class FaceAttributesDetector {

    public FaceAttributesDetector(Context context) {
    }

    public JSONObject detectFaceAttributes(Frame frame, IVisionCallback callback)
            throws JSONException {
        return new JSONObject().put("sex", VisionBase.brightness(frame) >= 128 ? "female" : "male");
    }

    public FaceAttributes convertResult(JSONObject result) throws JSONException {
        return new FaceAttributes(result.getString("sex"));
    }
}
