/*
 * Shows a chosen picture, or a default drawable when none is chosen, scaled to the screen width
 * and centered in a band 400 dp high, then layers animation overlays picked by boolean flags: a
 * scan line, a growing grey panel with typed-out analysis text, a caption bar that slides in, and
 * a caption revealed one character at a time. Callers set the flags and progress values through
 * the setters and then request a redraw, and onDraw reads them on each frame. saveImg renders the
 * same layers into an offscreen bitmap, writes it as a PNG to external storage and broadcasts a
 * media scan.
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

public class DrawView_bak extends View {
	private Paint		paint;
	private Canvas		saveCanvas;
	private int			mScreenWidth;
	/**
	 * Not the display height: the drawing band is 400 dp tall (1200 px at density 3), and every
	 * picture is centered vertically in it.
	 */
	private int			mScreenHeight;
	private Context		saveCxt;				// 保存 Context，用于发送媒体扫描广播

	private Bitmap		bitmap;					// 运行时选择的图片bitmap
	private boolean		ischoose	= false;	// 是否选择了图片了。方便onDraw的各种情况的显示

	private boolean		isscan		= false;	// 是否开始扫描？旗标位
	private boolean		isanly		= false;	// 是否开始图片分析？旗标位
	private boolean		isanlyword	= false;	// 是否开始图片分析的文字弹幕？旗标位

	private boolean		isword		= false;	// 是否开始文字弹幕？旗标位
	private boolean		iswordresult= false;	// 是否开始文字结果？旗标位
	
	private String		alyresult	= "";		// 分析界面要显示的字符串
	private int			scanpos		= 0;		// 需要被动态更新的扫描动画的纵坐标值
	private int			alybgpos	= 0;		// 需要被动态更新的分析动画的背景上高度
	/**
	 * Must stay between 0 and the length of alyresult, or the substring call in onDraw throws.
	 */
	private int			alywordlen	= 0;		// 需要被动态更新的文字显示的长度
	private String		words		= "";		// 最终要显示的字符串
	/**
	 * Right edge of the caption bar in pixels, growing from 0 to the picture width.
	 */
	private int			wordspos	= 0;		// 需要被动态更新的弹幕动画的宽度值
	/**
	 * Must stay between 0 and the length of words, or the substring call in onDraw throws.
	 */
	private int			wordslen	= 0;		// 需要被动态更新的文字显示长度
	
	private int			ondraw_cnt	= 0;		// onDraw 被调用的次数
	
	public DrawView_bak(Context context, AttributeSet attrs) {
		super(context, attrs);
		saveCxt = context;
		initialize();
	}

	private void initialize() {
		// 得到屏幕的宽高
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = (int) (400 * dm.density);
		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		/*
		 * 本函数是绘图的回调函数，负责刷新界面，按旗标位决定绘制内容。
		 * 1、每个canvas操作都与旗标位有关 2、所有canvas操作分为两个模块：不动的和动态更新式的
		 */
		super.onDraw(canvas);
		
		ondraw_cnt ++;
		Log.d("ondraw times:",ondraw_cnt+".");
		
		Log.d("status in ondraw","ischoose/isscan/isanly/isanlyword/isword/iswordresult:"+
				ischoose	+"/"+
				isscan		+"/"+
				isanly		+"/"+
				isanlyword	+"/"+
				isword		+"/"+
				iswordresult);
		
		/***** 本段依照各种情况，显示不同的图片。图片分为固定显示的和动态显示的。 *****/
		if (!ischoose) {
			Log.d("onDrawStatus","no choose.");
			// The default drawable is decoded and scaled again on every frame while no picture is
			// chosen.
			Bitmap old = BitmapFactory.decodeResource(getResources(), R.drawable.mm);
			Bitmap bitmap_old = resizeBitmap(old, mScreenWidth, mScreenHeight); // 尺寸适配
			canvas.drawBitmap(bitmap_old, 0, (mScreenHeight - bitmap_old.getHeight()) / 2, paint);	// 作用:载入默认的图片
		} else {
			Log.d("onDrawStatus","choose.");
			// The field is replaced by its scaled copy, so later frames rescale an image that is
			// already nWidth wide and getBitmap returns the scaled one; ischoose true needs a
			// non-null bitmap, since getHeight is called on the result.
			bitmap = resizeBitmap(bitmap, mScreenWidth, mScreenHeight);
			// The top offset centers the picture in the band: a 1080x720 result in a 1200 px band
			// starts at y 240, and every overlay below reuses this offset.
			canvas.drawBitmap(bitmap, 0, (mScreenHeight - bitmap.getHeight()) / 2, paint);						//作用:载入新选择的图片
			if (isscan) {
				Log.d("onDrawStatus","is scan.");
				Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.scanline);
				System.out.println("Start scan....");
				// scanpos is measured down from the picture's top edge.
				canvas.drawBitmap(b, 0, (mScreenHeight - bitmap.getHeight()) / 2 + scanpos, paint);				//作用:动态显示扫描线动画
			}
			if (isanly) { // 背景
				Log.d("onDrawStatus","draw anlysis.");
				Paint alybg = new Paint();
				// A semi-transparent panel inset 50 px on each side, growing downward from the
				// picture top by alybgpos pixels.
				alybg.setARGB(200, 64, 64, 64);
				// 长方形左上角的 x、y坐标，和右下角的 x、y坐标
				canvas.drawRect(50, (mScreenHeight - bitmap.getHeight()) / 2, bitmap.getWidth() - 50, (mScreenHeight - bitmap.getHeight()) / 2 + alybgpos, alybg);	//作用:动态显示分析界面的背景
			}
			if (isanlyword) { // 文字
				Log.d("onDrawStatus","draw anlysis word."+alyresult.substring(0, alywordlen));
				TextPaint alyword = new TextPaint();
				alyword.setTextSize(30);
				alyword.setARGB(255, 255, 255, 255);
				alyword.setAntiAlias(true);
				alyword.setFlags(Paint.ANTI_ALIAS_FLAG);
				// Wraps the revealed prefix to the picture width minus 200, which, with the 100 px
				// shift below, leaves 100 px margins; lines are spaced 1.4 times the text height.
				StaticLayout layout = new StaticLayout(alyresult.substring(0, alywordlen), alyword,
						bitmap.getWidth() - 200, Layout.Alignment.ALIGN_NORMAL, (float) 1.4, (float) 0.0, true);
				// translate moves the layout origin; save and restore keep that shift from
				// reaching the later overlays.
				canvas.save();
				canvas.translate(100, (mScreenHeight - bitmap.getHeight()) / 2 + 60);
				layout.draw(canvas);	// 作用:动态显示分析界面的文字
				canvas.restore();
			}
			if (isword) { // 弹幕
				Log.d("onDrawStatus","draw word background.");
				Paint alybg = new Paint();
				// The bar covers the bottom 100 px of the picture, from x 0 to wordspos.
				alybg.setARGB(150, 32, 32, 32);
				// 长方形左上角的 x、y坐标，和右下角的 x、y坐标
				canvas.drawRect(0, (mScreenHeight + bitmap.getHeight()) / 2 -100, wordspos, (mScreenHeight + bitmap.getHeight()) / 2, alybg);	//作用:动态显示弹幕的背景
			}
			if(iswordresult){	//结果显示
				Log.d("onDrawStatus","draw final words.");
				TextPaint alyword = new TextPaint();
				alyword.setTextSize(30);
				alyword.setARGB(255, 255, 255, 255);
				alyword.setTextAlign(Paint.Align.CENTER);
				alyword.setAntiAlias(true);
				alyword.setFlags(Paint.ANTI_ALIAS_FLAG);
				// Centered on the screen width with its baseline 25 px above the picture bottom,
				// so it sits inside the 100 px bar.
				canvas.drawText(words.substring(0, wordslen), mScreenWidth/2, (mScreenHeight + bitmap.getHeight()) / 2 -25, alyword);	//作用:动态显示最终文字
			}
		}
		// Only the last canvas drawn to is kept; saveImg replaces it before use.
		saveCanvas = canvas;
	}

	/**
	 * 图片保存；文件写不成时返回false，不发广播
	 */
	public boolean saveImg() {

		System.out.println("SaveImg will be started.");
		/*
		 * 保存整张画布的内容：
		 * 1、创建相应的bitmap，并把本View绘制到其画布上
		 * 2、以随机数命名文件，在SD卡路径处生成PNG图片
		 * 3、发送媒体扫描广播，让媒体库能找到这个文件
		 */
		Bitmap tempBitmap_bak = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		saveCanvas = new Canvas(tempBitmap_bak);
		// draw runs onDraw on this offscreen canvas, so the PNG shows the current flags and
		// progress values; the view must be laid out first, since createBitmap rejects a zero
		// width or height.
		draw(saveCanvas);
		FileOutputStream fos = null;
		if (saveCanvas != null) {
			saveCanvas.save(Canvas.ALL_SAVE_FLAG);
			saveCanvas.restore();
			// The name is a time-seeded random int, which can be negative; a repeated number
			// overwrites the earlier file.
			File file = new File(Environment.getExternalStorageDirectory().getPath() + "/"
					+ new Random(System.currentTimeMillis()).nextInt() + ".png");

			Log.i("CXC########", Environment.getExternalStorageDirectory().getPath());
			boolean saved;
			try {
				fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value 50 is ignored.
				saved = tempBitmap_bak.compress(Bitmap.CompressFormat.PNG, 50, fos);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// A failed close is only logged; the compress result alone decides the return value.
			try {
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!saved) {
				return false;
			}
			// The media scan lets the gallery index the new file.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(file));
			saveCxt.sendBroadcast(intent);
		}
		System.out.println("SaveImg finished.");
		return true;
	}

	/*
	 * set and get 一系列方法
	 */
	public void setStatus(Bitmap bitmap, boolean changed, boolean scaned, boolean analysed, boolean worded) {
		/* 描述:设置图片以及选择、扫描、分析、弹幕的旗标位
		 * 注意：changed是指是否选择了新的图片。*/
		this.bitmap		= bitmap;
		// isanlyword and iswordresult are left unchanged; they have their own setters.
		ischoose		= changed;
		isscan			= scaned;
		isanly			= analysed;
		isword			= worded;
	}
	public void setWords(String a_words) {
		words = a_words;
	}
	public void setIswordresult(boolean a_isres) {
		iswordresult = a_isres;
	}
	public String getWords() {
		return words;
	}
	public void setWordspos(int wordspos) {
		this.wordspos = wordspos;
	}
	public void setWordslen(int wordslen) {
		this.wordslen = wordslen;
	}

	public void setScanpos(int scanpos) {
		this.scanpos = scanpos;
	}

	public void setAlybgpos(int alybgpos) {
		this.alybgpos = alybgpos;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setIsscan(boolean isscan) {
		this.isscan = isscan;
	}

	public void setIsword(boolean isword) {
		this.isword = isword;
	}

	public void setAlyresult(String alyresult) {
		this.alyresult = alyresult;
	}

	public void setAlywordlen(int alywordlen) {
		this.alywordlen = alywordlen;
	}

	public String getAlyresult() {
		return alyresult;
	}

	public void setIsanly(boolean isanly) {
		this.isanly = isanly;
	}

	public void setIsanlyword(boolean isanlyword) {
		this.isanlyword = isanlyword;
	}

	/**
	 * Called from onDraw as (mScreenWidth, mScreenHeight). The output is always nWidth pixels
	 * wide. For a wide image, 2000px scaled to nWidth=1080 gives a scale of 0.54.
	 */
	public Bitmap resizeBitmap(Bitmap bitmap, int nWidth, int nHeight) {
		if (bitmap != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			float scale;
			// Landscape images only scale to width; a square image goes to the else branch.
			if (w > h) {
				Log.d("Image", "width>height");
				scale = (float) nWidth / (float) w;
			} else {
				float a = (float) nWidth / (float) nHeight, b = (float) w / (float) h;
				Log.d("a,b:", a + "," + b);
				// a is target width over height, b is image width over height. If a <= b, the
				// scaled height fits within nHeight.
				if (a <= b) {
					Log.d("Image", "width<height, but not too high.");
					scale = (float) nWidth / (float) w;
				} else {
					Log.d("Image", "width<height, and too high.");
					// 太高的图片截取中间部分
					int new_h = nHeight * w / nWidth;
					bitmap = Bitmap.createBitmap(bitmap, 0, (h - new_h) / 2, w, new_h, null, false);
					h = new_h;
					scale = (float) nWidth / (float) w;
				}
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			// h was updated after cropping, so this call stays within the cropped bitmap.
			return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true); // 得到新的图片
		} else {
			return null;
		}
	}

	/**
	 * Consumes every touch event without acting on it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
