/*
 * Slides the caption bar in from a worker thread: it turns on isword, then steps wordspos from 0
 * to the full picture width in 21 steps 50 ms apart, asking for a redraw each time, and finally
 * sends message 5 to the handler.
 */
package com.tellador.hello3;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class DrawWordsBgThread extends Thread{
	private DrawView drawView = null;
	private Handler mainHandler;
	private Bitmap bitmap;
	
	public DrawWordsBgThread(DrawView drawView, Handler mainHandler){
		this.drawView = drawView;
		this.mainHandler = mainHandler;
		// The picture is read here, so it must be set before construction; a null one makes run
		// throw.
		this.bitmap = drawView.getBitmap();
	}
	
	public void run(){
		
		int w = bitmap.getWidth();
		drawView.setIsword(true);
		
		for(int i = 0;i<=20;i++){
			// For a width of 1080, step 7 puts the bar edge at 378.
			drawView.setWordspos(w*i/20);
			drawView.postInvalidate();
			try {
				Thread.sleep(50);
			} catch (Exception ex) {
				System.out.println(ex.toString());
			}
		}
		Message m = new Message();
		m.obj = "words bg done!";
		m.what = 5;
		mainHandler.sendMessage(m);
	}
	
	
}
