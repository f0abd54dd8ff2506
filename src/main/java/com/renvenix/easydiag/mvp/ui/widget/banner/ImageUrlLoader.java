/*
 * Shows each banner path as a URL via Glide, with the default image as placeholder, fallback and
 * error.
 */
package com.renvenix.easydiag.mvp.ui.widget.banner;

import android.content.Context;
import android.widget.ImageView;

import com.renvenix.easydiag.R;

public class ImageUrlLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // A null path throws here because toString is called on it.
        ImageLoadUitls.getBitmapTrans(context, path.toString(), imageView, R.drawable.ic_default_image);
    }
}
