/*
 * Lets the user pick a gallery image or take a photo, decodes it into a Bitmap, and on request
 * hands it to an analysis thread that reports back through a main-thread Handler. The image
 * reaches the bitmap field through onActivityResult, sometimes after a permission request whose
 * result calls pickPhoto or useCamera again. mainHandler dispatches on message codes 1 to 9 from
 * worker threads: it starts the next drawing thread on drawView, starts detection, saves the
 * image, or shows an error. drawView is shared by every step, and its flags are cleared before
 * each new image or analysis run.
 */
package com.tellador.hello3;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.face.FaceAttributesDetector;
import com.huawei.hiai.vision.image.detector.LabelDetector;
import com.huawei.hiai.vision.image.detector.SceneDetector;

import java.io.File;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    private static final String LOG_TAG = "Scene_Dectector";

    private Button btn1, btn2, btn3;

    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    /**
     * Sent by pickPhoto and matched by the gallery branch of onActivityResult.
     */
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    private static final int RESULT_REQUEST_CODE = 3;
    /**
     * Sent with the storage permission request in pickPhoto; a grant under this code makes
     * onRequestPermissionsResult call pickPhoto again.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHOTO = 6;
    /**
     * Sent with the storage and camera request in useCamera; both grants under this code make
     * onRequestPermissionsResult call useCamera again.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 7;

    /**
     * Filesystem path of the last gallery image, read from the MediaStore DATA column because
     * decodeFile needs a path rather than a URI.
     */
    private String picPath;
    /**
     * File the camera app is told to write, chosen in useCamera and decoded when request 4
     * returns; onSaveInstanceState keeps it across recreation.
     */
    private String cameraPath;

    // 线程处理
    private Handler mainHandler;
    /**
     * Current image: case 2 of mainHandler passes it to the detection thread, and each successful
     * pick or photo replaces it.
     */
    private Bitmap bitmap = null;
    private Bitmap bitmap_camera = null;

    /**
     * Shared view whose flag setters are called before each run and which every drawing thread
     * receives.
     */
    private DrawView drawView;

    /**
     * HandlerLeak is suppressed for the anonymous Handler created in this method, which holds an
     * implicit reference to the activity.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState != null) {
            // Restores the camera output path so the camera branch of onActivityResult can still
            // decode the photo if the activity was recreated while the camera app was open.
            cameraPath = savedInstanceState.getString("cameraPath");
        }

        drawView = findViewById(R.id.dw);

        // 获取Android屏幕属性
        getAndroidScreenProperty();

        // 初始化华为AI识别
        VisionBase.init(this, new ConnectionCallback() {
            // Only logs; detection does not wait for this callback, because SceneDectectorThread
            // calls prepare itself and reports a failure as message 7.
            @Override
            public void onServiceConnect() {
                Log.i(LOG_TAG, "onServiceConnect ");

            }

            @Override
            public void onServiceDisconnect() {
                Log.i(LOG_TAG, "onServiceDisconnect");

            }
        });

        // 选择图片按钮
        btn1 = findViewById(R.id.bnt1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, "Pick from alum...");
                pickPhoto();
            }
        });

        // 立即分析按钮
        btn2 = findViewById(R.id.bnt2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, "Go button ...");
                // Analysis starts only from this button; picking or taking a photo just shows the
                // image.
                goDetect();
            }
        });

        // 相机按钮
        btn3 = findViewById(R.id.bnt3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, "Camera button ...");
                useCamera();
            }
        });

        // Handler 消息处理
        mainHandler = new Handler() {

            // The Handler is created in onCreate with no Looper argument, so it is bound to the
            // main thread. Worker threads post here and every case runs on the UI thread, which is
            // why toasts, the dialog and the detectors are created here.
            @Override
            public void handleMessage(Message msg) {

                // Codes 1 to 6 call msg.obj.toString(), so messages with those codes need a
                // non-null obj.
                switch (msg.what) {

                    case 1:// 接收到分析结果
                        Log.i("Receive Msg1 AI Result:", msg.obj.toString());

                        String res = msg.obj.toString();// 接收到的消息

                        // The detection thread joins the report and the suggested words with this
                        // separator. For example, "a\n--b#@!#w" splits into "a\n--b" and "w". The
                        // separator has no regex metacharacters, so split matches it literally.
                        String alyresult = res.split("#@!#")[0];
                        String words = res.split("#@!#")[1];
                        System.out.println("alyresult:" + alyresult);
                        System.out.println("words:" + words);

                        // 步骤1：把分析结果写到图片上
                        drawView.setAlyresult(alyresult);
                        drawView.setWords(words);
                        drawView.setIsanly(true);
                        // Each drawing thread is given mainHandler, so later steps arrive here as
                        // new message codes.
                        new DrawAlyBgThread(drawView, mainHandler).start();
                        break;

                    case 2:// 开始扫描图片....
                        Log.i("Receive Msg2:", msg.obj.toString());

                        // The three detectors are built here with the activity as context, then
                        // handed to the worker, which runs prepare and detect off the UI thread.
                        SceneDetector sceneDetector = new SceneDetector(MainActivity.this);
                        LabelDetector labelDetector = new LabelDetector(MainActivity.this);
                        FaceAttributesDetector faceAttributesDetector = new FaceAttributesDetector(
                                MainActivity.this);

                        // Reads the bitmap field at this moment; the application context is used
                        // only to build HashUtil in the thread's constructor.
                        SceneDectectorThread sceneDectector = new SceneDectectorThread(
                                MainActivity.this.getApplication(), sceneDetector, labelDetector,
                                faceAttributesDetector, mainHandler, bitmap);
                        sceneDectector.start();// 启动线程
                        break;

                    case 3:// 开始画 A）AI分析结果
                        Log.i("Receive Msg3:", msg.obj.toString());
                        // 步骤2：把文字渲染到图片上
                        new DrawAlyWordThread(drawView, mainHandler).start();
                        break;

                    case 4:// 画 A）渲染图片
                        Log.i("Receive Msg4:", msg.obj.toString());
                        // Clears the scan and analysis flags before the words background step
                        // starts.
                        drawView.setIsscan(false);
                        drawView.setIsanly(false);
                        drawView.setIsanlyword(false);
                        // 步骤3：把文字首背景画在图片上
                        new DrawWordsBgThread(drawView, mainHandler).start();
                        break;

                    case 5:// 画 B） 背景矩形结果
                        Log.i("Receive Msg5:", msg.obj.toString());
                        new DrawWordsResultThread(drawView, mainHandler).start();

                        break;

                    case 6:// 保存图片
                        Log.i("Receive Msg6:", msg.obj.toString());
                        if (drawView.saveImg()) {
                            Toast.makeText(MainActivity.this, "图片已保存至相册。", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MainActivity.this, "图片保存失败。", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case 7:// 弹出无HiAI的警告框
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("文人绿客");
                        builder.setMessage("抱歉！该应用只支持在具有华为HiAI引擎的手机上运行。");
                        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog offers only this button, and it ends the whole
                                // process.
                                System.exit(0);
                            }
                        });
                        builder.show();
                        break;

                    case 8:// Bitmap类型不是ARGB_8888。
                        Toast.makeText(MainActivity.this, "图片格式不符合，请重新选择图片。", Toast.LENGTH_LONG).show();
                        break;

                    // Sent by SceneDectectorThread when any exception escapes its detection,
                    // conversion or lookup steps.
                    case 9:// 常规错误弹框
                        Toast.makeText(MainActivity.this, "图片格式不符合或系统不支持，请重新选择。", Toast.LENGTH_LONG).show();
                        break;

                    default:
                        break;
                }
            }

        };

    }

    /**
     * 选择图片逻辑
     **/
    private void pickPhoto() {
        Log.i(LOG_TAG, "pick photo.........................");

        // Without storage permission the method only requests it and returns;
        // onRequestPermissionsResult calls it again once it is granted.
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    MY_PERMISSIONS_REQUEST_CALL_PHOTO);
        } else {
            // ACTION_PICK on the images collection returns a content URI to onActivityResult, and
            // the gallery branch there turns it into a file path.
            Intent getImg = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getImg.setType("image/*");

            startActivityForResult(getImg, SELECT_PIC_BY_PICK_PHOTO);
        }

    }

    /**
     * 拍照逻辑
     **/
    private void useCamera() {
        Log.i(LOG_TAG, "Use Camera.........................");
        // If either permission is missing, both are requested in this order, and
        // onRequestPermissionsResult reads grantResults[0] and [1] by that order.
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    MainActivity.this,
                    new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA },
                    MY_PERMISSIONS_REQUEST_CALL_CAMERA);

        } else {
            String state = Environment.getExternalStorageState();
            // The output file is on external storage, so the camera opens only when that storage
            // is mounted.
            if (state.equals(Environment.MEDIA_MOUNTED)) {

                Intent getImgByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name is a random int that may be negative; for example, nextInt() =
                // -1234 gives "<external dir>/-1234.jpg". Because the seed is the current time,
                // two calls in the same millisecond produce the same name.
                cameraPath = Environment.getExternalStorageDirectory() + "/"
                        + new Random(System.currentTimeMillis()).nextInt() + ".jpg";
                Uri imageUri = null;
                if (Build.VERSION.SDK_INT < 24) {
                    System.out.println("sdk version <24.");
                    imageUri = Uri.fromFile(new File(cameraPath));
                } else {
                    System.out.println("sdk version >=24.");
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, cameraPath);
                    imageUri = MainActivity.this.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }

                getImgByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The literal 4 is the request code matched by the camera branch of
                // onActivityResult. The camera writes straight to cameraPath, so the result intent
                // is not read.
                startActivityForResult(getImgByCamera, 4);

            } else {
                Toast.makeText(getApplicationContext(), "Storage Read failed.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 点击进行分析的逻辑
     **/
    private void goDetect() {
        Log.i(LOG_TAG, "go detect.........................");

        if (bitmap == null && bitmap_camera == null) {
            Toast.makeText(this, "暂无图片，请从相册选择或拍照。^_^", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "图片扫描分析中……", Toast.LENGTH_LONG).show();
            // All five drawView flags are cleared before DrawViewThread starts with mainHandler,
            // so each run begins from the same state.
            drawView.setIsscan(false);
            drawView.setIsanly(false);
            drawView.setIsanlyword(false);
            drawView.setIsword(false);
            drawView.setIswordresult(false);
            new DrawViewThread(drawView, mainHandler).start();
        }
    }

    /**
     * Activity Result逻辑
     **/
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent result) {

        super.onActivityResult(requestCode, resultCode, result);
        Log.i(LOG_TAG, "onActivityResult.........................");

        // A cancelled picker or camera returns early and leaves the current image in place.
        if (resultCode != RESULT_OK) {
            Log.e("TAG", "ActivityResult resultCode error");
            return;
        }

        final Uri originalUri;// 获取图片原始路径
        // Dispatches on the request code used at launch: SELECT_PIC_BY_PICK_PHOTO from pickPhoto
        // and 4 from useCamera.
        switch (requestCode) {

            case RESULT_REQUEST_CODE: {// 裁剪后获取图片
                Log.d("3333333333333333333", "-----------------");
            }
                break;

            case SELECT_PIC_BY_PICK_PHOTO://选择图片
                
                // The flags are cleared before loading starts, so they stay cleared even when a
                // later step returns early.
                drawView.setIsscan(false);
                drawView.setIsanly(false);
                drawView.setIsanlyword(false);
                drawView.setIsword(false);
                drawView.setIswordresult(false);
                originalUri = result.getData();// 获得图片的uri
                // Only a URI with an authority, such as a content URI, is resolved through the
                // content resolver. Any other URI is ignored and the current image stays.
                if (!TextUtils.isEmpty(originalUri.getAuthority())) {
                    Cursor cursor = getContentResolver().query(originalUri,
                            new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                    if (null == cursor) {return;}
                    try {
                        // An empty cursor leaves the current image in place.
                        if (!cursor.moveToFirst()) {return;}
                        // Uses the index of the DATA column, the only column requested, to read
                        // the image's file path.
                        picPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        Log.d("Picpath:::::", picPath);
                    } finally {
                        cursor.close();
                    }

                    // decodeFile returns null when the file cannot be decoded.
                    bitmap = BitmapFactory.decodeFile(picPath);
                    if (bitmap == null) {
                        Toast.makeText(this, "图片格式不符合，请重新选择图片。", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Log.d("Bitmap size_", "bp_heiight:" + bitmap.getHeight() + ", bp_width:" + bitmap.getWidth());
                    drawView.setStatus(bitmap, true, false, false, false);
                    // invalidate schedules a redraw on the UI thread so the newly set image
                    // appears.
                    drawView.invalidate();
                }
                break;

            case 4://拍照
                
                drawView.setIsscan(false);
                drawView.setIsanly(false);
                drawView.setIsanlyword(false);
                drawView.setIsword(false);
                drawView.setIswordresult(false);
                try {
                    System.out.println("fffffffffffffffff");
                    // cameraPath is the file useCamera told the camera app to write; after
                    // recreation its value comes from the saved instance state.
                    bitmap = BitmapFactory.decodeFile(cameraPath);
                    if (bitmap == null) {
                        Toast.makeText(this, "图片格式不符合，请重新选择图片。", Toast.LENGTH_LONG).show();
                        return;
                    }
                    System.out.println("gggggggggggg");
                    drawView.setStatus(bitmap, true, false, false, false);
                    System.out.println("hhhhhhhhhh");
                    drawView.invalidate();
                    System.out.println("iiiiiiiiiii");

                } catch (Exception e) {
                    // Any error while decoding or updating the view is only printed, and the log
                    // line below still runs.
                    e.printStackTrace();
                }
                Log.d("Use Camera", "Get Camera Done!");
                break;

            default:
                break;
        }

    }

    /**
     * 权限处理
     **/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, 
    		int[] grantResults) {

        // Concatenating the arrays prints their references, not their contents; the loops below
        // print each entry.
        System.out.println("permission args: " + permissions.length + "/" + grantResults.length
                + permissions + "/" + grantResults);

        for (int i = 0; i < permissions.length; i++) {
            System.out.println("p:" + permissions[i]);
        }

        for (int i = 0; i < grantResults.length; i++) {
            System.out.println("g:" + grantResults[i]);
        }

        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHOTO) {
            // Only the first result is checked because this request asks for a single permission.
            // An empty array, which is returned when the request is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhoto();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_CAMERA) {
            // Indexes follow the order of the request array in useCamera, where 0 is storage and 1
            // is camera. Fewer than two results count as denied.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 保存拍照路径：相机打开时Activity可能被重建
     **/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    /**
     * Only logs display metrics. Sizes in dp are pixels divided by density and truncated by the
     * int cast; for example, 1080 px at density 2.75 gives 392.7, logged as 392.
     */
    public void getAndroidScreenProperty() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;// 屏幕宽度（像素）
        int height = dm.heightPixels;// 屏幕高度 （像素）
        float density = dm.density; // 屏幕密度 （0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;// 屏幕密度dpi
                                        //（120 / 160/ 240）
        int screenW = (int) (width / density);// 屏幕宽度(dp)
        int screenH = (int) (height / density);// 屏幕高度(dp)
        Log.d("h_bl", "屏幕宽度（像素）：" + width);
        Log.d("h_bl", "屏幕高度（像素）：" + height);
        Log.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        Log.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
        Log.d("h_bl", "屏幕宽度（dp）：" + screenW);
        Log.d("h_bl", "屏幕高度（dp）：" + screenH);

    }

}
