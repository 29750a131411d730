/*
 * Animates the analysis backdrop over the image in DrawView: on its own thread it grows the dark
 * rectangle's height in 21 steps 50 ms apart, calling postInvalidate after each, then sends a
 * message with what=3 to the main handler.
 */
package com.tellador.hello3;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class DrawAlyBgThread extends Thread{
    private DrawView drawView;
    private Handler mainHandler;
    private Bitmap bitmap;

    public DrawAlyBgThread(DrawView drawView, Handler mainHandler) {
        this.drawView = drawView;
        this.mainHandler = mainHandler;
        // The bitmap is read once here, so the sweep length is the height of whatever bitmap the
        // view holds at construction, which is the scaled copy once onDraw has run.
        this.bitmap =drawView.getBitmap();
    }


    @Override
    public void run() {
        int scanLen=bitmap.getHeight();
        // Steps i=0..20 reach the full height on the last step, e.g. scanLen=1080 and i=7 gives
        // 7560/20=378.
        for(int i=0;i<=20;i++){
            drawView.setAlybgpos(i*scanLen/20);
            drawView.postInvalidate();
            try{
                Thread.sleep(50);
            }catch (Exception ex) {
                System.out.println(ex.toString());
            }
        }

        Message msg=new Message();
        msg.obj="Analysis bg done!";
        msg.what=3;
        mainHandler.sendMessage(msg);
    }
}
