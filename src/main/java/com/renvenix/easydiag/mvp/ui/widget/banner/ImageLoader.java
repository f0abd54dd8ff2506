/*
 * Leaves displayImage to subclasses and builds each slide view as a NiceImageView rounded to the
 * given radius.
 */
package com.renvenix.easydiag.mvp.ui.widget.banner;

import android.content.Context;
import android.widget.ImageView;

import com.renvenix.easydiag.R;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context, int imageRadius) {
        NiceImageView imageView = new NiceImageView(context);
        // The default drawable stays visible until the subclass's displayImage replaces it.
        imageView.setImageResource(R.drawable.ic_default_image);
        imageView.setCornerRadius(imageRadius);
        return imageView;
    }
}
