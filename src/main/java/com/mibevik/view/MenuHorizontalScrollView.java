package com.mibevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller that holds a left menu and the content beside it (layouts of the user
 * panels, id scrollView); the user scrolls between the two.
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {

	public MenuHorizontalScrollView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this constructor. All three constructors only pass through to
	 * HorizontalScrollView.
	 */
	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
