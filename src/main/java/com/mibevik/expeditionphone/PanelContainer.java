package com.mibevik.expeditionphone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.renvenix.x431frame.R;

/**
 * The panel area of the main screen (MainActivity.panel): it lies over the vehicle list and shows
 * one panel view at a time (user centre, news, customers, ...). The side menu opens a panel with
 * removePanelContainer, fillPanelContainer and openAllPanel; a panel goes on to the next one with
 * openthreePanelContainer, which slides the new panel in; closePanelContainer goes back to the
 * vehicle list.
 */
public class PanelContainer extends FrameLayout {

	public PanelContainer(Context context) {
		super(context);
	}

	public PanelContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PanelContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Takes the panel shown out of the area. */
	public void removePanelContainer() {
		removeAllViews();
	}

	/** Puts a panel view into the area, filling it. */
	public void fillPanelContainer(View view) {
		// A null view is ignored, and the area keeps what it holds.
		if (view == null) {
			return;
		}
		// A view can have only one parent, and addView throws if it still has one. It is detached
		// from its old parent first.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Shows the area over the whole main screen (a panel opened from the side menu). */
	public void openAllPanel() {
		setVisibility(View.VISIBLE);
		// Raises the area above its siblings, which puts it over the vehicle list.
		bringToFront();
	}

	/** Shows the area with the panel just filled in sliding in (the next panel of a panel). */
	public void openthreePanelContainer() {
		openAllPanel();
		// The last child is the panel just filled in. With no child, nothing is animated.
		if (getChildCount() > 0) {
			getChildAt(getChildCount() - 1).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.right_in));
		}
	}

	/** Empties and hides the area: the vehicle list of the main screen shows again. */
	public void closePanelContainer() {
		// Closing also drops the panel views, so the next opening must fill the area again.
		removeAllViews();
		setVisibility(View.GONE);
	}

	/** True while a panel is shown. */
	public boolean isPanelOpen() {
		// A visible but empty area counts as closed.
		return getVisibility() == View.VISIBLE && getChildCount() > 0;
	}
}
