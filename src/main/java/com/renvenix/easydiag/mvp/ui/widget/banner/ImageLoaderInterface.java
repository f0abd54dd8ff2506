package com.renvenix.easydiag.mvp.ui.widget.banner;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * The Serializable interface lets a loader be kept with state that is serialized.
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {

    /**
     * 展示图片
     * @param context
     * @param path
     * @param imageView
     */
    void displayImage(Context context, Object path, T imageView);

    /**
     * 创建imageView
     * @param context
     * @param imageRadius
     * @return
     */
    T createImageView(Context context, int imageRadius);
}
