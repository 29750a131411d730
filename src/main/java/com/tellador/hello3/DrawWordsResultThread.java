/*
 * Types out the final caption from a worker thread: it turns on iswordresult, then reveals one
 * more character every 100 ms, from none to the full text, holds for one second and sends message
 * 6 to the handler.
 */
package com.tellador.hello3;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class DrawWordsResultThread extends Thread{
	private DrawView drawView = null;
	private Handler mainHandler;
	private Bitmap bitmap;
	
	public DrawWordsResultThread(DrawView drawView, Handler mainHandler){
		this.drawView = drawView;
		this.mainHandler = mainHandler;
		this.bitmap = drawView.getBitmap();
	}
	
	public void run(){
		
		// The text is read once here, so a setWords call after the thread starts does not change
		// what is revealed.
		String results = drawView.getWords();
		drawView.setIswordresult(true);
		int len = results.length();
		
		// The loop runs length plus one times: "hello" gives prefixes of 0 to 5 characters over
		// about 0.6 s.
		for(int i = 0;i<=len;i++){
			drawView.setWordslen(i);
			drawView.postInvalidate();
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				System.out.println(ex.toString());
			}
		}
		try {
			Thread.sleep(1000);
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
		
		Message m = new Message();
		m.obj = "Final Words done!";
		m.what = 6;
		mainHandler.sendMessage(m);
	}
	
	
}
