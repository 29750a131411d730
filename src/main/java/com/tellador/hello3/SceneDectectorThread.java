/*
 * Runs scene, label and optional face detection on one bitmap off the main thread and reports to a
 * main-thread Handler. The caller builds the detectors and passes them in. run checks the bitmap
 * format, prepares the scene service, then builds a multi-line report in alyresult, turning each
 * numeric result into text through HashUtil lookups. The report and suggested words go out as one
 * string with what 1, joined by a separator the receiver splits on. Format, service and runtime
 * failures send what 8, 7 and 9 instead and end the thread.
 */
package com.tellador.hello3;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.hiai.vision.face.FaceAttributesDetector;
import com.huawei.hiai.vision.image.detector.LabelDetector;
import com.huawei.hiai.vision.image.detector.SceneDetector;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionStatus;
import com.huawei.hiai.vision.visionkit.image.detector.Label;
import com.huawei.hiai.vision.visionkit.image.detector.LabelContent;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class SceneDectectorThread extends Thread {

    private static final String LOG_TAG = "Scene_Dectector";

    private Bitmap bitmap;
    private String picPath;
    /**
     * Report text: it starts with a status line and gains one "--" line per result during run.
     */
    private String alyresult;

    private Handler mainHandler;
    /**
     * Static, so each constructor call replaces the instance used by every running thread of this
     * class.
     */
    private static HashUtil hashUtil;

    private SceneDetector sceneDetector;
    private LabelDetector labelDetector;
    private FaceAttributesDetector faceAttributesDetector;

    public SceneDectectorThread(Context context, SceneDetector sceneDetector,
            LabelDetector labelDetector, FaceAttributesDetector faceAttributesDetector,
            Handler mainHandler, Bitmap bitmap) {

        this.sceneDetector = sceneDetector;
        this.labelDetector = labelDetector;
        this.faceAttributesDetector = faceAttributesDetector;

        this.mainHandler = mainHandler;
        this.bitmap = bitmap;
        alyresult = "正在智能分析中……\n";
        hashUtil = new HashUtil(context);

    }

    /**
     * Returns 1 when sceneDetector.prepare reports STATUS_OK and 0 otherwise; it calls prepare
     * itself, independently of run.
     */
    public int getPrepare() {
        int ret = sceneDetector.prepare();
        if (VisionStatus.STATUS_OK == ret) {
            return 1;
        }
        return 0;
    }

    @Override
    public void run() {

        Log.i("Thread", "AI started...");

        Frame frame;
        // Check input
        Bitmap.Config bp_conf = bitmap.getConfig();
        Log.d("ImageS:", String.valueOf(bp_conf));
        // Only ARGB_8888 bitmaps are passed to the engine; a null config counts as another format.
        if (!("ARGB_8888".equals(String.valueOf(bp_conf)))) {

            Message message = new Message();
            message.obj = "Pic format not support.";
            message.what = 8;
            mainHandler.sendMessage(message);
            return;
        }

        // Using AI Engine...
        frame = new Frame();
        // One Frame wrapping the bitmap is reused by all three detectors.
        frame.setBitmap(bitmap);

        // A failure here sends what 7 and ends the thread before any detection runs.
        int ret = sceneDetector.prepare();// Prepare service connection synchronously.
        if (VisionStatus.STATUS_OK != ret) {
            Message message = new Message();
            message.obj = "No Support HiAI";
            message.what = 7;
            mainHandler.sendMessage(message);
            return;
        }

        // AI Scan start ...
        try {
            // Scene
            JSONObject result = sceneDetector.detect(frame, null);

            // The scene type id is looked up for the report and reused below to choose the
            // suggested words.
            int changjingid = sceneDetector.convertResult(result).getType();
            System.out.println("changjing:" + changjingid);
            // Lookups take a table name and the id as a string; for example, id 7 becomes
            // getDesMap("changjing", "7").
            String changjing = hashUtil.getDesMap("changjing", String.valueOf(changjingid));
            alyresult += "--" + changjing + "\n";

            // Label
            JSONObject detectResult = labelDetector.detect(frame, null);
            Label label = labelDetector.convertResult(detectResult);

            int fenleiid = label.getCategory();
            System.out.println("fenleiid:" + fenleiid);
            String fenlei = hashUtil.getDesMap("fenlei", String.valueOf(fenleiid));
            alyresult += "--" + fenlei + "\n";

            List<LabelContent> labelcontents = label.getLabelContent();
            // A null list means no labels.
            System.out.println("labelcontent size:" + (labelcontents == null ? 0 : labelcontents.size()));
            // Label-label
            boolean isExistLabel = false;
            if (labelcontents != null) {
                for (int i = 0; i < labelcontents.size(); i++) {
                    LabelContent labelcontent = labelcontents.get(i);
                    int labelid = labelcontent.getLabelId();
                    // Any label with id 0 sets isExistLabel, which, together with category 0,
                    // decides whether face detection runs.
                    if (labelid == 0) {
                        isExistLabel = true;
                    }
                    System.out.println("labelid:" + labelid);
                    String shiwu = hashUtil.getDesMap("shiwu", String.valueOf(labelid));
                    alyresult += "--" + shiwu + "\n";
                }
            }

            // Face
            if (0 == fenleiid || isExistLabel) {
                JSONObject faceResult = faceAttributesDetector.detectFaceAttributes(frame, null);

                String singleSex = faceAttributesDetector.convertResult(faceResult).getSex();
                // 默认取颜值90以上的
                int yanzhi = 90 + new Random().nextInt(9);
                // Any value other than "male", including null, takes the second branch.
                if ("male".equals(singleSex)) {
                    System.out.println("this is a male.");
                    alyresult += "--可能是位帅哥，颜值指数" + String.valueOf(yanzhi) + "\n";
                } else {
                    System.out.println("this is a female.");
                    alyresult += "--可能是位美女，颜值指数" + String.valueOf(yanzhi) + "\n";
                }

            }

            // 美学指数
            int meixueysh = 90 + new Random().nextInt(9);// 默认取美学指数90以上的
            // The report's last line announces the words that follow the separator in the message.
            alyresult += "--整体美学指数" + String.valueOf(meixueysh) + "\n" + "分析完成！\n\n正在推荐配图文字……";

            String words;
            // Scene ids 0 and 1 share one general entry; every other id picks words by its own id,
            // so 5 reads getMjMap("changjing", "5").
            if (changjingid == 0 || changjingid == 1) {
                words = hashUtil.getMjMap("all", "999");
            } else {
                words = hashUtil.getMjMap("changjing", String.valueOf(changjingid));
            }

            // The separator must not appear inside either part, because MainActivity splits on it
            // and reads parts 0 and 1.
            String res = alyresult + "#@!#" + words;

            Log.i(LOG_TAG, "AI Result：————————————" + res);

            Message message = new Message();
            message.obj = res;
            message.what = 1;
            mainHandler.sendMessage(message);

        } catch (Exception e) {

            // Any exception from detection, conversion or lookup ends here as what 9, and the
            // partial report is not sent.
            Message message = new Message();
            message.obj = "unknow error...";
            message.what = 9;
            mainHandler.sendMessage(message);
            System.out.println("HiAI apply failed.");
            e.printStackTrace();
        }

    }
}
