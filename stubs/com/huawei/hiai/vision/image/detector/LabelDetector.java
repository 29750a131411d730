package com.huawei.hiai.vision.image.detector;

import android.content.Context;

import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.detector.Label;
import com.huawei.hiai.vision.visionkit.image.detector.LabelContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HiAI label detector: the category and label ids follow the scene type computed
 * from the frame's mean colour, and the result comes back at once, so the callback is not used.
 */
public class LabelDetector {

    public LabelDetector(Context context) {
    }

    public JSONObject detect(Frame frame, IVisionCallback callback) throws JSONException {
        int category;
        int[] ids;
        switch (VisionBase.sceneType(frame)) {
            case 9: // night
                category = 2;
                ids = new int[] { 47 };
                break;
            case 4: // red
                category = 0;
                ids = new int[] { 0, 41 };
                break;
            case 7: // green
                category = 2;
                ids = new int[] { 45, 49 };
                break;
            case 3: // blue
                category = 2;
                ids = new int[] { 44, 42 };
                break;
            default: // unknown
                category = -2;
                ids = new int[] { -2 };
        }
        JSONArray labels = new JSONArray();
        for (int id : ids) {
            labels.put(id);
        }
        return new JSONObject().put("category", category).put("labels", labels);
    }

    public Label convertResult(JSONObject result) throws JSONException {
        JSONArray labels = result.getJSONArray("labels");
        List<LabelContent> contents = new ArrayList<>();
        for (int i = 0; i < labels.length(); i++) {
            contents.add(new LabelContent(labels.getInt(i)));
        }
        return new Label(result.getInt("category"), contents);
    }
}
