// Stand-in for SlidingMenu (com.slidingmenu.lib.SlidingMenu, jfeinstein10) in the variant this app was built with:
// its constructor takes the skin's drawable id and attachToActivity(Activity, slideStyle, bgID) puts that drawable
// behind the content it takes over (the stock library takes the window background instead). A FrameLayout with the
// menu behind and the content above: opening slides the content aside and the menu in, closing slides both back;
// a drag on the content (as the touch mode allows) or a tap on the uncovered content while the menu is open moves it
// too. Written from this project's callers (BaseActivity).
package com.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** attachToActivity: the menu slides the whole window content (action bar included). */
	public static final int SLIDING_WINDOW = 0;
	/** attachToActivity: the menu slides only the content view. */
	public static final int SLIDING_CONTENT = 1;

	/** setTouchModeAbove: a drag opens the menu only when it starts at the content's edge. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** setTouchModeAbove: a drag anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** setTouchModeAbove: dragging the content does not move the menu. */
	public static final int TOUCHMODE_NONE = 2;

	/** setMode: the menu lies at the left. */
	public static final int LEFT = 0;
	/** setMode: the menu lies at the right. */
	public static final int RIGHT = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private static final int MARGIN_DP = 48;
	private static final int MAX_ANIMATION_MS = 300;
	private static final int MIN_FLING_DP_PER_S = 400;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindWidth = -1;
	private int behindOffset = -1;
	private Drawable shadow;
	private int shadowWidth;
	private OnOpenListener openListener;
	private OnCloseListener closeListener;

	/** How far the menu is open: 0 closed, 1 open. */
	private float openFraction;
	private boolean menuShowing;
	private ValueAnimator animator;

	private final int touchSlop;
	private final int margin;
	private final int minFling;
	private float downX;
	private float downY;
	private float downFraction;
	private boolean mayDrag;
	private boolean tapOnContent;
	private boolean dragging;
	private VelocityTracker velocityTracker;

	public SlidingMenu(Context context, int bgID) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (bgID != 0) {
			// The skin shows behind the menu.
			setBackgroundResource(bgID);
		}
		behind.setVisibility(View.INVISIBLE);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		margin = (int) (MARGIN_DP * density + 0.5f);
		minFling = (int) (MIN_FLING_DP_PER_S * density + 0.5f);
	}

	/**
	 * Puts this menu into the activity: it takes the place of the window's content (SLIDING_WINDOW) or of the content
	 * view (SLIDING_CONTENT) and holds that content above the menu. The moved content gets the drawable bgID (when
	 * not 0; else the theme's window background) so that the menu does not show through it.
	 */
	public void attachToActivity(Activity activity, int slideStyle, int bgID) {
		if (slideStyle != SLIDING_WINDOW && slideStyle != SLIDING_CONTENT) {
			throw new IllegalArgumentException("slideStyle must be SLIDING_WINDOW or SLIDING_CONTENT");
		}
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu is already attached");
		}
		ViewGroup parent;
		if (slideStyle == SLIDING_WINDOW) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		View content = parent.getChildAt(0);
		if (content != null) {
			parent.removeView(content);
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (content != null) {
			if (bgID != 0) {
				content.setBackgroundResource(bgID);
			} else if (content.getBackground() == null) {
				TypedArray a = activity.getTheme().obtainStyledAttributes(
						new int[] { android.R.attr.windowBackground });
				int background = a.getResourceId(0, 0);
				a.recycle();
				if (background != 0) {
					content.setBackgroundResource(background);
				}
			}
			above.removeAllViews();
			above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		// Only LEFT and RIGHT pass here; the library also accepts LEFT_RIGHT (a menu on each
		// side), which this stub does not have.
		if (mode != LEFT && mode != RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
		}
		this.mode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		if (touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_FULLSCREEN && touchMode != TOUCHMODE_NONE) {
			throw new IllegalStateException(
					"TouchMode must be TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE");
		}
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
		invalidate();
	}

	/** How much of the content stays visible while the menu is open; the menu takes the rest of the width. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behindWidth = -1;
		requestLayout();
	}

	/** The menu's width in pixels (replaces an earlier behind offset). */
	public void setBehindWidth(int width) {
		behindWidth = width;
		behindOffset = -1;
		requestLayout();
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	/** Opens the menu, sliding it in when animate is true. */
	public void showMenu(boolean animate) {
		setMenuShowing(true);
		moveTo(1f, animate);
	}

	/** Opens the menu when it is closed, closes it when it is open. */
	public void toggle(boolean animate) {
		if (menuShowing) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	/**
	 * This is private here, but public in the library, so outside callers can close the menu only
	 * through toggle.
	 */
	private void showContent(boolean animate) {
		setMenuShowing(false);
		moveTo(0f, animate);
	}

	private void setMenuShowing(boolean showing) {
		if (showing == menuShowing) {
			return;
		}
		menuShowing = showing;
		if (showing) {
			if (openListener != null) {
				openListener.onOpen();
			}
		} else if (closeListener != null) {
			closeListener.onClose();
		}
	}

	private void moveTo(float target, boolean animate) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		if (!animate || behind.getWidth() == 0 || openFraction == target) {
			setOpenFraction(target);
			return;
		}
		ValueAnimator a = ValueAnimator.ofFloat(openFraction, target);
		a.setDuration((long) (MAX_ANIMATION_MS * Math.abs(target - openFraction)));
		a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOpenFraction((Float) animation.getAnimatedValue());
			}
		});
		final float end = target;
		a.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (animator == animation) {
					animator = null;
					setOpenFraction(end);
				}
			}
		});
		animator = a;
		a.start();
	}

	private void setOpenFraction(float fraction) {
		openFraction = Math.max(0f, Math.min(1f, fraction));
		int menuWidth = behind.getWidth();
		float sign = mode == LEFT ? 1f : -1f;
		above.setTranslationX(sign * openFraction * menuWidth);
		behind.setTranslationX(-sign * (1f - openFraction) * menuWidth);
		behind.setVisibility(openFraction > 0f ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	private int menuWidth(int width) {
		if (behindWidth >= 0) {
			return Math.min(behindWidth, width);
		}
		if (behindOffset >= 0) {
			return Math.max(0, width - behindOffset);
		}
		return width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		behind.measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = behind.getMeasuredWidth();
		int left = mode == LEFT ? 0 : width - menuWidth;
		behind.layout(left, 0, left + menuWidth, height);
		above.layout(0, 0, width, height);
		setOpenFraction(openFraction);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && shadowWidth > 0 && openFraction > 0f) {
			// The shadow lies along the content's edge that faces the menu.
			int edge = (int) (above.getLeft() + above.getTranslationX());
			if (mode == LEFT) {
				shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			} else {
				edge += above.getWidth();
				shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
			}
			shadow.draw(canvas);
		}
	}

	/** Whether x (in this view) lies on the part of the content that the open menu leaves uncovered. */
	private boolean onUncoveredContent(float x) {
		float contentLeft = above.getLeft() + above.getTranslationX();
		return x >= contentLeft && x < contentLeft + above.getWidth();
	}

	private boolean dragMayStart(float x) {
		if (menuShowing) {
			return onUncoveredContent(x);
		}
		switch (touchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return mode == LEFT ? x <= margin : x >= getWidth() - margin;
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			// While the menu is open, touches on the uncovered content belong to the menu (tap closes it).
			return tapOnContent;
		case MotionEvent.ACTION_MOVE:
			return checkDragStart(ev);
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			return mayDrag || tapOnContent;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			if (checkDragStart(ev)) {
				float sign = mode == LEFT ? 1f : -1f;
				int menuWidth = Math.max(1, behind.getWidth());
				setOpenFraction(downFraction + sign * (ev.getX() - downX) / menuWidth);
			}
			return true;
		case MotionEvent.ACTION_UP:
			trackVelocity(ev);
			if (dragging) {
				settleAfterDrag();
			} else if (tapOnContent) {
				showContent(true);
			}
			endGesture();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				settleAfterDrag();
			}
			endGesture();
			return true;
		default:
			return true;
		}
	}

	private void startGesture(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		downFraction = openFraction;
		dragging = false;
		mayDrag = dragMayStart(downX);
		tapOnContent = menuShowing && onUncoveredContent(downX);
		if (velocityTracker != null) {
			velocityTracker.recycle();
		}
		velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker != null) {
			velocityTracker.addMovement(ev);
		}
	}

	private boolean checkDragStart(MotionEvent ev) {
		if (!dragging && mayDrag) {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				dragging = true;
				if (animator != null) {
					animator.cancel();
					animator = null;
				}
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		return dragging;
	}

	private void settleAfterDrag() {
		float velocity = 0f;
		if (velocityTracker != null) {
			velocityTracker.computeCurrentVelocity(1000);
			velocity = velocityTracker.getXVelocity() * (mode == LEFT ? 1f : -1f);
		}
		boolean open;
		if (Math.abs(velocity) >= minFling) {
			open = velocity > 0;
		} else {
			open = openFraction >= 0.5f;
		}
		if (open) {
			showMenu(true);
		} else {
			showContent(true);
		}
	}

	private void endGesture() {
		dragging = false;
		mayDrag = false;
		tapOnContent = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
