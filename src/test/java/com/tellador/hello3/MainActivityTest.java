/*
 * Drives MainActivity under Robolectric through picking a picture, taking a photo and analysing a
 * picture, then checks what the activity shows, toasts, logs and broadcasts. A Gallery provider,
 * registered for the MediaStore authority before each test, stands in for the media store. It
 * numbers its rows from 0 and answers queries by that id. The helpers build on one another.
 * startWithPicked grants storage, writes and lists a picture, and feeds it back as the pick
 * result. analyse adds the engine package, starts analysis and idles the main looper until the
 * save toast appears.
 */
package com.tellador.hello3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Button;

import com.huawei.hiai.vision.face.FaceAttributesDetector;
import com.huawei.hiai.vision.image.detector.LabelDetector;
import com.huawei.hiai.vision.image.detector.SceneDetector;
import com.huawei.hiai.vision.visionkit.image.detector.Label;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The device's gallery: a MediaStore provider that keeps the _data path of each row. */
    public static class Gallery extends ContentProvider {
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String order) {
            // The row holds only the _data path, so this works for a one-column projection. Any
            // other column count makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The id is the index into paths. An id past the end, such as 99, gives an empty
            // cursor, which the pick test uses as a row that is gone.
            int id = (int) ContentUris.parseId(uri);
            if (id < paths.size()) {
                cursor.addRow(new Object[] { paths.get(id) });
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // Ids follow insertion order from 0, so the first path inserted, whether by a test or
            // by the activity, is paths.get(0).
            return ContentUris.withAppendedId(uri, paths.size() - 1);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * JUnit builds a new instance for each test, so every test starts with an empty gallery.
     */
    private final Gallery gallery = new Gallery();

    @Before
    public void installGallery() {
        // Registered before any activity is built, so resolver calls to the MediaStore authority
        // reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
    }

    private MainActivity start() {
        // setup takes the activity through create, start, resume and visible, so its views are
        // attached before tests click them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void installEngine() {
        PackageInfo engine = new PackageInfo();
        // VisionBase counts the engine as present once this package is known to the package
        // manager. Without it, SceneDetector.prepare reports the engine absent.
        engine.packageName = "com.huawei.hiai";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(engine);
    }

    /** A picture of one colour, written to external storage as the gallery or camera would. */
    private static File writePicture(String path, int colour) throws Exception {
        // 60x40, so (30, 20) is the centre pixel the tests sample. A single colour also fixes the
        // mean colour the detectors work from.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so pixels read back keep the exact colour the assertions compare.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static DrawView drawView(Activity activity) {
        return activity.findViewById(R.id.dw);
    }

    /** Lists a file in the gallery, as the device's media scanner would, and returns its Uri. */
    private Uri addToGallery(File file) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        // Inserts straight into the provider, not through a resolver. The Uri returned ends in the
        // new row's index.
        return gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Picks a picture of the given colour through the gallery, with storage permission granted. */
    private MainActivity startWithPicked(int colour) throws Exception {
        // Granted before start, so the pick button goes straight to the picker rather than asking
        // for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        Uri uri = addToGallery(
                writePicture(Environment.getExternalStorageDirectory() + "/picked.png", colour));

        activity.findViewById(R.id.bnt1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the picker's request with the gallery Uri, as a picker returning the chosen
        // picture would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return activity;
    }

    /**
     * Analyses a picked picture of the given colour with the engine installed, idling the main
     * looper while the worker threads run, until the toast tells how saving the picture went.
     * With storageLost, external storage is gone once the picture is picked.
     */
    private DrawView analyse(int colour, boolean storageLost) throws Exception {
        installEngine();
        MainActivity activity = startWithPicked(colour);
        if (storageLost) {
            File storage = Environment.getExternalStorageDirectory();
            // Removes the picked file and then the storage folder, so saving the annotated picture
            // fails. The test still expects an analysis result from the picture the pick already
            // gave the activity.
            for (File file : storage.listFiles()) {
                file.delete();
            }
            storage.delete();
        }
        activity.findViewById(R.id.bnt2).performClick();
        // Up to 1200 rounds of 50 ms, about a minute. Both the saved and the failed toasts contain
        // 保存. String.valueOf turns a missing toast into "null", so the early rounds do not throw.
        for (int i = 0; i < 1200
                && !String.valueOf(ShadowToast.getTextOfLatestToast()).contains("保存"); i++) {
            // Idling runs what the worker threads posted to the main looper, and the sleep gives
            // them time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return drawView(activity);
    }

    /** The caption texts of one label in a raw resource, read as the app reads them. */
    static List<?> captions(int raw, String label) {
        Map<?, ?> map = new HashMap<>();
        HashUtil hashUtil = new HashUtil(RuntimeEnvironment.getApplication());
        hashUtil.readMeiju(RuntimeEnvironment.getApplication().getResources().openRawResource(raw), map);
        // Gives null when the resource has no entry for the label.
        return (List<?>) map.get(label);
    }

    @Test
    public void startShowsDefaultPictureAndButtons() {
        installEngine();
        MainActivity activity = start();
        assertEquals("选择图片", ((Button) activity.findViewById(R.id.bnt1)).getText().toString());
        assertEquals("立即分析", ((Button) activity.findViewById(R.id.bnt2)).getText().toString());
        assertEquals("拍照", ((Button) activity.findViewById(R.id.bnt3)).getText().toString());
        DrawView view = drawView(activity);
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // Legacy graphics describes what is drawn: the 240x180 default picture, centred in 400dp.
        String drawn = shadowOf(shot).getDescription();
        assertTrue(drawn, drawn.contains("drawable/mm") && drawn.endsWith("at (0,80)"));
        assertTrue(ShadowLog.getLogsForTag("Scene_Dectector").stream()
                .anyMatch(log -> log.msg.startsWith("onServiceConnect")));
    }

    @Test
    public void pickAsksForStorageThenShowsThePickedPicture() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.bnt1).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A cancelled request gives no results.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        // An explicit denial gives the same toast as the cancelled request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());

        MainActivity picked = startWithPicked(Color.BLUE);
        Bitmap shown = drawView(picked).getBitmap();
        // The view keeps the decoded 60x40 picture at its own size, not scaled to the view.
        assertEquals(60, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(30, 20));

        // A row that is gone, then a file that is no picture: the picture stays.
        picked.onActivityResult(MainActivity.SELECT_PIC_BY_PICK_PHOTO, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99)));
        // Without this, the shadow decoder returns a bitmap even for bytes that are no image, and
        // the format toast would never show.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device
        File text = new File(Environment.getExternalStorageDirectory(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no picture".getBytes());
        }
        picked.onActivityResult(MainActivity.SELECT_PIC_BY_PICK_PHOTO, Activity.RESULT_OK,
                new Intent().setData(addToGallery(text)));
        // The toast comes from the undecodable text file. Neither result replaces the blue
        // picture.
        assertEquals("图片格式不符合，请重新选择图片。", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.BLUE, drawView(picked).getBitmap().getPixel(30, 20));
    }

    @Test
    public void cameraWritesItsPhotoWhereTheAppRegisteredIt() throws Exception {
        // The controller is kept so the activity can be recreated while the camera is open.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.bnt3).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A cancelled request gives no results.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(R.id.bnt3).performClick();
        // External storage has not been reported mounted yet, so the camera button stops at this
        // toast even with both permissions.
        assertEquals("Storage Read failed.", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.bnt3).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The activity answers result code 4 as the camera's, so the later onActivityResult uses
        // the same code.
        assertEquals(4, capture.requestCode);
        // The activity listed the photo's target in the gallery before starting the camera, so it
        // is row 0. Writing a green picture there plays the camera's part.
        writePicture(gallery.paths.get(0), Color.GREEN);
        // The activity is recreated, as on rotation, while the camera is open.
        activity = controller.recreate().get();
        // A null Intent, as a camera gives when writing to a supplied output. The new instance
        // shows green only if the photo's location outlived the old instance.
        activity.onActivityResult(4, Activity.RESULT_OK, null);
        assertEquals(Color.GREEN, drawView(activity).getBitmap().getPixel(30, 20));
    }

    @Test
    public void analyseAsksForAPictureFirst() {
        // No picture has been picked, so analysis stops at a toast.
        start().findViewById(R.id.bnt2).performClick();
        assertEquals("暂无图片，请从相册选择或拍照。^_^", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analyseWithoutTheEngineShowsTheExitDialog() throws Exception {
        startWithPicked(Color.BLUE).findViewById(R.id.bnt2).performClick();
        // No engine is installed. This waits up to 200 rounds of 50 ms, about ten seconds, for the
        // worker to report and the dialog to show.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void analyseDrawsTheResultAndSavesTheAnnotatedPicture() throws Exception {
        DrawView view = analyse(Color.rgb(200, 60, 40), false);
        assertEquals("图片已保存至相册。", ShadowToast.getTextOfLatestToast());

        List<String> stages = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            if (log.tag.startsWith("Receive Msg")) {
                // Tags start with "Receive Msg", which is 11 characters, so substring(11, 12) is
                // the single character after it, the message number.
                stages.add(log.tag.substring(11, 12));
            }
        }
        assertEquals(List.of("2", "1", "3", "4", "5", "6"), stages);
        String analysis = view.getAlyresult();
        assertTrue(analysis, analysis.contains("最美不过夕阳红") && analysis.contains("颜值爆棚")
                && analysis.contains("人像") && analysis.contains("日出日落")
                && analysis.contains("可能是位帅哥"));
        assertTrue(captions(R.raw.meiju_changjing, "4").contains(view.getWords()));

        // The first broadcast asks the media scanner to list the saved file. Its data path is
        // where the annotated picture went.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        Bitmap saved = BitmapFactory.decodeFile(scan.getData().getPath());
        // The saved size is the view's, not the 60x40 source's.
        assertEquals(view.getWidth(), saved.getWidth());
        assertEquals(view.getHeight(), saved.getHeight());
    }

    @Test
    public void analysisOfABluePictureNamesSkyAndSeaWithoutAFaceAndTellsTheSaveFailed()
            throws Exception {
        DrawView view = analyse(Color.rgb(40, 90, 210), true);
        assertEquals("图片保存失败。", ShadowToast.getTextOfLatestToast());
        // Storage was gone before analysis, so nothing was saved and no scan request was
        // broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        String analysis = view.getAlyresult();
        assertTrue(analysis, analysis.contains("蓝天") && analysis.contains("风景很美")
                && analysis.contains("天空") && analysis.contains("大海")
                && !analysis.contains("颜值指数"));
        assertTrue(captions(R.raw.meiju_changjing, "3").contains(view.getWords()));
    }

    @Test
    public void analysisGivesItsResultWhenALabelHasNoContents() {
        installEngine();
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Context context = RuntimeEnvironment.getApplication();
        LabelDetector noContents = new LabelDetector(context) {
            @Override
            public Label convertResult(JSONObject result) {
                // Category 2 with null contents, a label the thread must handle without contents
                // to iterate.
                return new Label(2, null);
            }
        };
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The copy is kept because the looper recycles the original message once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        // run is called on the test thread rather than started, so messages queue on the main
        // looper until idle delivers them.
        new SceneDectectorThread(context, new SceneDetector(context), noContents,
                new FaceAttributesDetector(context), handler, picture).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Message 1 carries the analysis text. A blue picture still earns its scenery phrase
        // without label contents.
        assertEquals(1, messages.get(0).what);
        assertTrue(messages.get(0).obj.toString().contains("风景很美"));
    }
}
