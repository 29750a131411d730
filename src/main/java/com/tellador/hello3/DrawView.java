/*
 * A custom view that draws either a bundled default image or a chosen bitmap, scaled to the screen
 * width and centred in an area 400 dp tall. When a bitmap is chosen it layers optional overlays on
 * top: a scan line, a dark analysis rectangle, word-wrapped analysis text, a bottom word panel and
 * a centred final word. The worker threads set positions and lengths through the setters and call
 * postInvalidate, so each frame shows the latest values. saveImg renders the same drawing into a
 * PNG file.
 */
package com.tellador.hello3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class DrawView extends View {
    private Bitmap bitmap;
    private Paint paint;
    /**
     * Holds the last canvas that onDraw drew into, or the offscreen canvas built in saveImg.
     */
    private Canvas saveCanvas;

    private int mScreenWidth;
    private int mScreenHeight;

    private Context saveCxt;

    /**
     * The flags below each switch one overlay on in onDraw. The overlays apply only when ischoose
     * is true.
     */
    private boolean ischoose=false;
    private boolean isscan=false;
    private boolean isanly=false;
    private boolean isanlyword=false;
    private boolean isword=false;
    private boolean iswordresult=false;



    private String alyresult="";
    private int scanpos=0;
    private int alybgpos=0;
    private int alywordlen=0;

    private String words="";
    private int wordspos=0;
    private int wordslen=0;


    /**
     * Counts draws, used only for logging.
     */
    private int ondraw_cnt=0;




    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        saveCxt = context;
        initialize();

    }

    private void initialize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        // The drawing area is 400 dp converted to pixels, e.g. 1200 px at density 3, while the
        // width is the full screen width.
        mScreenHeight = (int) (400* dm.density);
        paint = new Paint();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ondraw_cnt++;
        Log.d("ondraw times:",ondraw_cnt+".");
        Log.d("status in ondraw","ischoose/isscan/isanly/isanlyword/isword/iswordresult:"+ischoose+"/"+isscan+"/"+isanly+"/"+isanlyword+"/"+isword+"/"+iswordresult);
        if(!ischoose){
            Log.d("onDrawStatus","no choose.");
            // The default drawable is decoded and scaled again on every draw.
            Bitmap curBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.mm);
            curBitmap=resizeBitmap(curBitmap,mScreenWidth,mScreenHeight);
            // The top offset (mScreenHeight - imageHeight)/2 centres the image vertically, e.g.
            // (1200-1080)/2=60. Every overlay below measures from this same offset.
            canvas.drawBitmap(curBitmap, 0, (mScreenHeight-curBitmap.getHeight())/2, paint);
        }else {
            Log.d("onDrawStatus","choose.");
            // The field is replaced by the scaled copy, so getBitmap returns the displayed size
            // from the first draw onward, and later draws rescale that copy.
            bitmap=resizeBitmap(bitmap,mScreenWidth,mScreenHeight);
            canvas.drawBitmap(bitmap, 0, (mScreenHeight-bitmap.getHeight())/2, paint);

            if(isscan){
                Log.d("onDrawStatus","is scan.");
                Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.scanline);
                System.out.println("Start scan....");
                // The scan line is drawn scanpos pixels below the image's top edge.
                canvas.drawBitmap(bg, 0, (mScreenHeight-bitmap.getHeight())/2+scanpos, paint);
            }
            if(isanly){
                Log.d("onDrawStatus","draw anlysis.");
                Paint paint1=new Paint();
                paint1.setARGB(200,64,64,64);
                // The rectangle is inset 50 px from each side and grows down from the image's top
                // by alybgpos pixels.
                canvas.drawRect(50,(mScreenHeight-bitmap.getHeight())/2,bitmap.getWidth()-50,(mScreenHeight-bitmap.getHeight())/2+alybgpos,paint1);
            }
            if(isanlyword){
                // alywordlen must not exceed alyresult's length, or substring throws here.
                Log.d("onDrawStatus","draw anlysis word."+alyresult.substring(0,alywordlen));
                TextPaint tp = new TextPaint();
                tp.setTextSize(30);
                tp.setARGB(255,255,255,255);
                tp.setAntiAlias(true);
                tp.setFlags(Paint.ANTI_ALIAS_FLAG);

                // The text wraps to the image width minus 200 px, matching the 100 px left shift
                // below, with line spacing 1.4.
                StaticLayout layout=new StaticLayout(alyresult.substring(0,alywordlen),tp,bitmap.getWidth()-200,Layout.Alignment.ALIGN_NORMAL, 1.4F, 0.0f, true);

                // save and restore bracket the translate, so later overlays draw in untranslated
                // coordinates.
                canvas.save();//保存

                // The text starts 100 px in and 60 px below the image's top edge.
                canvas.translate(100, (mScreenHeight-bitmap.getHeight())/2+60);
                layout.draw(canvas);
                canvas.restore();
            }

            if(isword){//draw the word knowledge panel
                Log.d("onDrawStatus","draw word background.");
                Paint paint1=new Paint();
                paint1.setARGB(150,32,32,32);
                // The panel is the bottom 100 px strip of the image, running from x=0 to wordspos,
                // so a growing wordspos slides it in from the left.
                canvas.drawRect(0,(mScreenHeight+bitmap.getHeight())/2-100,wordspos,(mScreenHeight+bitmap.getHeight())/2, paint1);
            }
            if(iswordresult){//draw the final knowledge word
                Log.d("onDrawStatus","draw final words.");
                TextPaint tp = new TextPaint();
                tp.setTextSize(30);
                tp.setARGB(255,255,255,255);
                tp.setTextAlign(Paint.Align.CENTER);
                tp.setAntiAlias(true);
                tp.setFlags(Paint.ANTI_ALIAS_FLAG);

                // With CENTER alignment, x is the text centre. The baseline sits 25 px above the
                // image's bottom edge, inside the panel, and wordslen must not exceed the length
                // of words.
                canvas.drawText(words.substring(0,wordslen),mScreenWidth/2,(mScreenHeight+bitmap.getHeight())/2-25,tp);
            }


        }
        saveCanvas = canvas;
    }

    /**
     * Renders the whole view into an offscreen ARGB_8888 bitmap of the view's size. It writes that
     * bitmap as a PNG named by a random int in external storage, then broadcasts a media scan so
     * the gallery lists the file. Returns false, with no broadcast, when the file cannot be written.
     */
    public boolean saveImg() {

        System.out.println("SaveImg will be started.");
        Bitmap shortPicBitmap = Bitmap.createBitmap(this.getWidth(),
                this.getHeight(), Bitmap.Config.ARGB_8888);
        saveCanvas = new Canvas(shortPicBitmap);
        // draw runs the full onDraw, overlays included, into the offscreen bitmap. onDraw
        // reassigns saveCanvas to this same canvas.
        draw(saveCanvas);
        if (saveCanvas != null) {
            saveCanvas.save(Canvas.ALL_SAVE_FLAG);
            saveCanvas.restore();
            // The file name is a random int, so it can carry a minus sign, e.g. "-12345.png". Two
            // saves can only collide if they draw the same number.
            Random random = new Random(System.currentTimeMillis());
            File newFile = new File(Environment
                    .getExternalStorageDirectory().getPath()
                    + "/"
                    + random.nextInt()
                    + ".png");
            Log.i("CXC########", Environment
                    .getExternalStorageDirectory().getPath());
            FileOutputStream fos = null;
            boolean saved;
            try {
                fos = new FileOutputStream(newFile);
                // PNG is lossless, so the quality value 50 has no effect on the output.
                saved = shortPicBitmap
                        .compress(Bitmap.CompressFormat.PNG, 50, fos);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // A failure to close is only logged and does not change the returned result.
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!saved) {
                return false;
            }

            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(newFile));
            saveCxt.sendBroadcast(intent); // 发送刷新相册广播
        }

        System.out.println("SaveImg finished.");
        return true;
    }

    /**
     * Replaces the bitmap and four flags together. isanlyword and iswordresult are left as they
     * were.
     */
    public void setStatus(Bitmap bitmap_,boolean ischoose_, boolean isscan_, boolean isanly_, boolean isword_){
        bitmap=bitmap_;
        ischoose = ischoose_;
        isscan = isscan_;
        isanly = isanly_;
        isword = isword_;
    }

    public void setWords(String words_){
        words = words_;
    }

    public void setIswordresult(boolean iswordresult_) {
        iswordresult = iswordresult_;
    }

    public String getWords() { return words; }

    public void setWordspos(int wordspos_){
        wordspos=wordspos_;
    }
    public void setWordslen(int wordslen_){
        wordslen=wordslen_;
    }

    public void setScanpos(int scanpos_){
        scanpos=scanpos_;

    }
    public void setAlybgpos(int alybgpos_){
        alybgpos=alybgpos_;
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setIsscan(boolean isscan_) {
        isscan = isscan_;
    }
    public void setIsword(boolean isword_) {
        isword = isword_;
    }


    public void setAlyresult(String alyresult_) {
        alyresult = alyresult_;
    }

    public void setAlywordlen(int alywordlen_) {
        alywordlen=alywordlen_;
    }

    public String getAlyresult() {
        return alyresult;
    }

    public void setIsanly(boolean isanly_) {
        isanly = isanly_;
    }

    public void setIsanlyword(boolean isanlyword_) {
        isanlyword = isanlyword_;
    }

    /**
     * Scales a bitmap to the width intw and returns the result. A null input returns null.
     */
    public Bitmap resizeBitmap(Bitmap bitmap,int intw,int inth) {
        float scale = 1;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap bitmapCalled=bitmap;
            Matrix matrix = new Matrix();
            // Landscape images are only scaled to width, so their height stays below intw after
            // scaling.
            if (width > height) {
                Log.d("Image","width>height");
                scale = ((float) intw / width);
                matrix.postScale(scale, scale);
                return Bitmap.createBitmap(bitmapCalled, 0, 0, width, height, matrix, true);
            } else {

                // Compares aspect ratios. If the target ratio a is greater than the image ratio b,
                // the image is too tall for the area.
                float a = ((float) intw / inth);
                float b = ((float) width / height);
                Log.d("a,b:", a+","+b);

                if (!(a <= b)) {
                    Log.d("Image","width<height, and too high.");
                    // Example: target 1080x1200 (a=0.9) and image 3000x4000 (b=0.75). The kept
                    // height is 1200*3000/1080=3333, cropped from row (4000-3333)/2=333 and then
                    // scaled by 0.36 to about 1080x1200.
                    height = (inth * width) / intw;
                    // crop the middle part vertically
                    int beginnum = (bitmap.getHeight() - height) / 2;
                    bitmapCalled = Bitmap.createBitmap(bitmap, 0, beginnum, width, height, null, false);
                    scale = ((float) intw / width);
                    matrix.postScale(scale, scale);
                } else{
                    // Example: a 3000x3000 image has b=1 ≥ 0.9, so it is scaled to 1080x1080 with
                    // nothing cropped.
                    Log.d("Image","width<height, but not too high.");
                    scale = ((float) intw / width);
                    matrix.postScale(scale, scale);
                }
                return Bitmap.createBitmap(bitmapCalled, 0, 0, width, height, matrix, true);
            }
        }
        return null;
    }

    /**
     * Claims every touch event without acting on it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
