/*
 * Animates the scan line down the image in DrawView. Over 49 steps 50 ms apart it sets the line's
 * offset, keeps scanning on and requests a redraw, then turns scanning off and sends what=2 to the
 * main handler.
 */
package com.tellador.hello3;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class DrawViewThread extends Thread {
    private DrawView drawView;
    private Handler mainHandler;
    private Bitmap bitmap;

    public DrawViewThread(DrawView drawView, Handler mainHandler){
        this.drawView = drawView;
        this.mainHandler = mainHandler;
        // The sweep length comes from the bitmap held at construction.
        this.bitmap =drawView.getBitmap();
    }


    @Override
    public void run() {
        int scanLen=bitmap.getHeight();
        // i runs 0..48, so the line stops short of the bottom, e.g. scanLen=1080 ends at
        // 48*1080/50=1036.
        for(int i=0;i<49;i++){
            drawView.setScanpos(i*scanLen/50);
            drawView.setIsscan(true);
            drawView.postInvalidate();
            try{
                Thread.sleep(50);
            }catch (Exception ex) {
                System.out.println(ex.toString());
            }
        }
        // Scanning is switched off without a postInvalidate here, so the line stays visible until
        // the view next redraws.
        drawView.setIsscan(false);

        Message msg=new Message();
        msg.obj="Scan Done!";
        msg.what=2;
        mainHandler.sendMessage(msg);
    }
}
