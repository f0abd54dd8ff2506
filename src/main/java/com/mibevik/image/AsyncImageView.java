package com.mibevik.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the program and brand icons in the lists and detail screens (declared in their
 * layouts; the screens set resource images and visibility on it).
 */
public class AsyncImageView extends ImageView {

	/**
	 * These constructors match ImageView's, so the view can be inflated from the layouts as well
	 * as created in code.
	 */
	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
