package com.tellador.hello3;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Reveals DrawView's analysis text one character at a time. It turns on text drawing, raises the
 * visible length from 0 to the full string length at 100 ms per step, pauses one second, then
 * sends what=4 to the main handler.
 */
public class DrawAlyWordThread extends Thread{
    private DrawView drawView;
    private Handler mainHandler;
    private Bitmap bitmap;


    public DrawAlyWordThread(DrawView drawView, Handler mainHandler) {
        this.drawView = drawView;
        this.mainHandler = mainHandler;
        // The bitmap is stored but never read in run.
        this.bitmap =drawView.getBitmap();
    }


    @Override
    public void run() {
        // The string is read once at the start, so later changes to it do not change the loop
        // bound. It must not be null.
        String alystring=drawView.getAlyresult();
        drawView.setIsanlyword(true);
        int alylen= alystring.length();
        // The loop runs length+1 times and stops at the full length. That keeps every substring(0,
        // alywordlen) in onDraw within range, and an empty string gives a single step of 0.
        for(int i=0;i<=alylen;i++){
            drawView.setAlywordlen(i);
            drawView.postInvalidate();
            try{
                Thread.sleep(100);
            }catch (Exception ex) {
                System.out.println(ex.toString());
            }
        }
        // The one-second pause keeps the finished text on screen before the main handler is told.
        try{
            Thread.sleep(1000);
        }catch (Exception ex) {
            System.out.println(ex.toString());
        }

        Message msg=new Message();
        msg.obj="Analysis word done!";
        msg.what=4;
        mainHandler.sendMessage(msg);
    }
}
