/*
 * A Universal Image Loader displayer that sizes an ImageView to the loaded bitmap's aspect ratio.
 * The view keeps its width, and its height becomes width divided by the bitmap's width/height
 * ratio. If the view has no width yet, the resize waits for the next layout pass. The bitmap is
 * then set with FIT_XY, which fills the box without distortion because the box already has the
 * bitmap's ratio.
 */
package com.nordetix.moreapp.util;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class BoundDisplayer implements BitmapDisplayer {
    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {

        // A width of 0 means the view has not been measured yet, which picks the deferred path.
        final int imageViewWidth = imageAware.getWidth();
        final ImageView iv = (ImageView) imageAware.getWrappedView();
        // The float cast keeps the fraction: an 800x400 bitmap gives 2.0, so a width of 360 yields
        // a height of 180.
        final float bitmapRatio = (float) bitmap.getWidth() / bitmap.getHeight();//w/h

        if(imageViewWidth == 0){
            iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the resize runs on only one layout
                    // pass.
                    iv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int imageViewWidth = iv.getMeasuredWidth();
                    int imageViewHeight = (int) (imageViewWidth / bitmapRatio);
                    ViewGroup.LayoutParams params = iv.getLayoutParams();
                    params.width = imageViewWidth;
                    params.height = imageViewHeight;
                    // setLayoutParams requests a new layout so the changed height takes effect
                    // after the earlier pass.
                    iv.setLayoutParams(params);
                }
            });
        }else{
            int imageViewHeight = (int) (imageViewWidth / bitmapRatio);
            // Here the existing params object is changed in place, before the bitmap is set in the
            // same call.
            iv.getLayoutParams().width = imageViewWidth;
            iv.getLayoutParams().height = imageViewHeight;
        }
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        imageAware.setImageBitmap(bitmap);
    }
}
