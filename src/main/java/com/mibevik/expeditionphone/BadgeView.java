package com.mibevik.expeditionphone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标: a small counter drawn over a corner of a target view (the target is put into a frame in its
 * parent, with the badge above it). Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom
 * right, 5 centre. Hidden until show().
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;
	private static final int DEFAULT_MARGIN_DIP = 5;
	private int badgePosition = POSITION_TOP_RIGHT;
	private View target;
	private boolean isShown;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextColor(Color.WHITE);
		int pad = dipToPixels(4);
		setPadding(pad, 0, pad, 0);
		setBackgroundColor(Color.RED);
		// The badge stays hidden until show().
		setVisibility(View.GONE);
		if (target != null) {
			applyTo(target);
		}
	}

	/** Puts the target into a frame in the target's place and adds this badge to the frame. */
	private void applyTo(View target) {
		// The target's layout params and index are taken before removal, so the frame takes over
		// exactly the target's place.
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewParent parent = target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		// A target not yet in a ViewGroup still gets the frame, but the frame is not attached
		// anywhere.
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			group.removeView(target);
			group.addView(container, index, lp);
		}
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// The badge is added last so it draws above the target.
		container.addView(this);
	}

	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
	}

	public int getBadgePosition() {
		return badgePosition;
	}

	public View getTarget() {
		return target;
	}

	/**
	 * This reports the show()/hide() state, not View's test of whether the view and its ancestors
	 * are visible.
	 */
	@Override
	public boolean isShown() {
		return isShown;
	}

	public void show() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = dipToPixels(DEFAULT_MARGIN_DIP);
		// Any value other than 1, 3, 4 or 5 falls to top right. The centre position has no margin.
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(margin, margin, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(margin, 0, 0, margin);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, margin, margin);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, margin, margin, 0);
			break;
		}
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
		isShown = true;
	}

	public void hide() {
		setVisibility(View.GONE);
		isShown = false;
	}

	private int dipToPixels(int dip) {
		// Adding 0.5 rounds to the nearest pixel: 5 dip at density 1.5 is 7.5, which becomes 8.
		return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
	}
}
