package com.renvenix.easydiag.mvp.ui.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageLoadUitls{

    /**
     * 图片加载
     * @param context
     * @param url
     * @param imageView
     * @param loadingId
     */
    public static void imageDefaultLoad(Context context, String url, ImageView imageView, int loadingId){
        // The same resource is used while loading, when url is null (fallback) and when loading
        // fails (error).
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(loadingId)
                .fallback(loadingId)
                .error(loadingId);
        Glide.with(context).load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 图片加载
     * @param context
     * @param url
     * @param imageView
     */
    public static void imageLoad(Context context, String url, ImageView imageView){
        // A resource id of 0 means no placeholder, fallback or error image is set.
        imageDefaultLoad(context, url, imageView, 0);
    }

    /* 针对较长高宽比例的图片 加载*/
    public static void imageLongLoad(Context context, String url, ImageView imageView){
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop();
            // Integer.MIN_VALUE is Glide's original-size marker, so the bitmap is not scaled to
            // the view. onResourceReady runs on the main thread, where the view may be set.
            Glide.with(context).asBitmap()
                    .load(url)
                    .apply(requestOptions)
                    .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            setBitmapToImg(bitmap, imageView);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the bitmap from 3000-pixel-high strips decoded from a PNG copy, then draws them
     * onto one ARGB_8888 bitmap. When its height is below 3000 the source bitmap is itself the single
     * strip; it belongs to Glide and is not recycled here.
     */
    private static void setBitmapToImg(Bitmap bitmap, ImageView imageView) {
        try {
            Rect rect = new Rect();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the strips match the source pixels; the quality value 100 has no
            // effect on PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            //以字节数组当作参数，初始化一个bitmapRegion
            BitmapRegionDecoder bitmapRegion = BitmapRegionDecoder.newInstance(new ByteArrayInputStream(baos.toByteArray()), true) ;
            int width = bitmapRegion.getWidth();
            int height = bitmapRegion.getHeight();
            BitmapFactory.Options options = new BitmapFactory.Options() ;
            //绘制的次数
            int num = height / 3000;
            //绘制的余数
            int surplu = height % 3000;
            List<Bitmap> bitmaps = new ArrayList<>();
            if(num == 0){
                bitmaps.add(bitmap);
            }else {
                //计算每次绘制的起始和结束位置，并绘制成bitmap
                for(int i = 0; i < num; i++){
                    rect.set(0, i * 3000,width,(i + 1)* 3000) ;
                    Bitmap bm = bitmapRegion.decodeRegion(rect, options);
                    bitmaps.add(bm);
                }
                //如果绘制结束的高度达不到图片的高度，
                // 则取最后的高度为开始位置，图片的高度为结束位置，绘制剩余部分
                if(surplu > 0){
                    rect.set(0 * width, num * 3000, width, height) ;
                    Bitmap bm = bitmapRegion.decodeRegion(rect, options) ;
                    bitmaps.add(bm);
                }
            }

            Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);
            Paint paint = new Paint();
            int drawHeight = 0;
            // Strips are stacked in list order, each starting where the previous one ended, so the
            // list order must follow the rect order.
            for(int i = 0; i < bitmaps.size(); i++){
                Bitmap b = bitmaps.get(i);
                canvas.drawBitmap(b, 0, drawHeight, paint);
                drawHeight += b.getHeight();
                // Each decoded strip is recycled once it has been drawn, since target already holds
                // its pixels; the source bitmap is Glide's and is left to it.
                if (b != bitmap) {
                    b.recycle();
                }

            }
            imageView.setImageBitmap(target);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载、展示图片, 并获取Bitmap对象
     * @param context - 上下文对象
     * @param url - 展示、加载的url地址
     */
    public static void getBitmap(Context context, String url, SimpleTarget<Bitmap> simpleTarget) {
        Glide.with(context).asBitmap().load(url).into(simpleTarget);
    }

    /**
     * 加载、展示图片, 并获取Bitmap对象
     * @param context - 上下文对象
     * @param url - 展示、加载的url地址
     * @return - Bitmap对象
     */
    public static Bitmap getBitmap(Context context, String url) {
        try {
            RequestOptions requestOptions = new RequestOptions().centerCrop();
            // Blocks the calling thread; returns null instead of throwing when loading fails.
            return Glide.with(context).asBitmap().load(url).apply(requestOptions).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void getBitmapTrans(Context context, String url, ImageView imageView, int loadingId){
        imageDefaultLoad(context, url, imageView, loadingId);
    }
}
