/*
 * A layout holding a single TouchView sized to the full screen. When a bitmap is given, it is set
 * on the TouchView. If the image fills the screen width or height, the scale type becomes
 * FIT_CENTER. SetScale forwards zoom requests to the TouchView.
 */
package com.AlvaTor.picShow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ViewScroll extends AbsoluteLayout{
    private int screenW,screenH;
    private int imgW,imgH;
    private TouchView touchView;

    public ViewScroll(Context context, Bitmap bitmap){
        super(context);
        Activity activity = (Activity)context;
        screenW = activity.getWindowManager().getDefaultDisplay().getWidth(); //屏幕宽带
        screenH = activity.getWindowManager().getDefaultDisplay().getHeight();//屏幕高度

        touchView = new TouchView(context,screenW,screenH);
        if(bitmap!= null){
            touchView.setImageBitmap(bitmap);
            imgW = bitmap.getWidth();  //图片宽带
            imgH = bitmap.getHeight(); //图片高度
            // Each dimension is clamped to the screen. For example, a 2000x800 image on a
            // 1080x1920 screen gives w=1080, which equals screenW, so FIT_CENTER applies. A
            // 500x400 image keeps the default scale type.
            int w = (imgW > screenW) ? screenW : imgW;
            int h = (imgH > screenH) ? screenH : imgH;
            if (w == screenW || h == screenH){
                touchView.setScaleType(ImageView.ScaleType.FIT_CENTER);  //图片的宽或高超过屏幕的宽或高
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenW, screenH);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT); //父容器居中
            touchView.setLayoutParams(lp);
        }
        // The TouchView is added even when the bitmap is null, and in that case it shows nothing.
        addView(touchView);
    }
    public void SetScale(int type){
        // The zoom step is fixed at 0.04. The type from the caller is passed through unchanged.
        touchView.setScale(0.04f,type);
    }
}
