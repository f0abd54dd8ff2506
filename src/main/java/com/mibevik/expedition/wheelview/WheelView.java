package com.mibevik.expedition.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器: shows the items of its adapter as a vertical wheel of VISIBLE_ITEMS rows, the current
 * one in the middle (with the label beside it). Dragging or flinging turns the wheel; it stops on
 * a whole item, which becomes the current one, and the changing listeners are told. A cyclic wheel
 * goes round past its ends.
 */
public class WheelView extends View {
	/**
	 * Five rows are shown. The middle row, index 0 from the centre, is the current item.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/** Text size of the items, in sp. */
	public int TEXT_SIZE = 18;
	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/** Offset of the wheel from the current item, in pixels (positive: dragged down). */
	private int scrollingOffset;
	private float lastY;
	private Scroller scroller;
	private int lastScrollerY;
	private VelocityTracker velocityTracker;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setFakeBoldText(true);
		linePaint.setColor(Color.LTGRAY);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** Sets the items; the current item is kept inside the new range. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// setCurrentItem notifies the changing listeners if this moves the item. With an empty
		// adapter it returns at once, so currentItem stays as it was.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			// On a non-cyclic wheel an out-of-range index is ignored, not clamped.
			if (!isCyclic) {
				return;
			}
			// Java's % keeps the sign of the dividend, so count is added before the second %. For
			// example, -1 with 10 items gives (-1 + 10) % 10 = 9.
			index = ((index % count) + count) % count;
		}
		// Listeners hear only real changes, but the view is redrawn either way.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	private float textSizePx() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE, getResources().getDisplayMetrics());
	}

	private int itemHeight() {
		// Row height is twice the text size. At 18 sp on a density-2 screen that is 36 px text in
		// 72 px rows, so five rows need 360 px.
		return (int) (textSizePx() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemPaint.setTextSize(textSizePx());
		// The width fits at least two digits, or four with no adapter. The label's width and 20 px
		// of slack are added on top.
		int chars = adapter == null ? 4 : Math.max(2, adapter.getMaximumLength());
		int labelWidth = label == null ? 0 : (int) itemPaint.measureText(label);
		int width = (int) (itemPaint.measureText("0") * chars) + labelWidth + getPaddingLeft() + getPaddingRight()
				+ 20;
		int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		itemPaint.setTextSize(textSizePx());
		currentPaint.setTextSize(textSizePx());
		int itemHeight = itemHeight();
		int centerY = getHeight() / 2;
		// Items are centred in the width left of the label.
		float textX = (getWidth() - (label == null ? 0 : itemPaint.measureText(label))) / 2f;
		// half is 3, one row more than the five visible on each side, so rows sliding in during a
		// drag are already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = itemText(currentItem + i);
			if (text == null) {
				continue;
			}
			// Adding a third of the text size lowers the baseline so the text sits about centred
			// on its row.
			float y = centerY + i * itemHeight + scrollingOffset + textSizePx() / 3;
			// The bold current-item paint is used only when the wheel is at rest.
			canvas.drawText(text, textX, y, i == 0 && scrollingOffset == 0 ? currentPaint : itemPaint);
		}
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		if (label != null) {
			// The label goes three digit widths right of the item centre, level with the current
			// row.
			canvas.drawText(label, textX + itemPaint.measureText("0") * 3, centerY + textSizePx() / 3, currentPaint);
		}
	}

	/** The text of an item; wraps round on a cyclic wheel, null past the ends otherwise. */
	private String itemText(int index) {
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			// Same wrap as in setCurrentItem: -2 with 12 items shows item 10.
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			// Stops a parent, such as a scrolling list, from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			doScroll((int) (event.getY() - lastY));
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second. Above 300 px/s the wheel flings, otherwise it
			// snaps to the nearest item.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// The fling starts at y 0, so computeScroll's deltas are measured from this zero.
			lastScrollerY = 0;
			if (Math.abs(velocity) > 300) {
				// A fling can travel at most 50 items either way.
				scroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight() * 50, itemHeight() * 50);
			} else {
				justify();
			}
			invalidate();
			break;
		}
		return true;
	}

	/** Turns the wheel by delta pixels, moving the current item for each whole item passed. */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = itemHeight();
		// Integer division truncates toward zero. With itemHeight 48 and offset 100, count is 2:
		// the current item moves back two and 4 px of offset remain. A positive offset (dragged
		// down) moves to earlier items.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		if (!isCyclic) {
			// On a non-cyclic wheel the drag stops at the first item. After the subtraction below,
			// at most half an item of offset is left past the end.
			if (pos < 0) {
				count = currentItem;
				pos = 0;
				scrollingOffset = Math.min(scrollingOffset, count * itemHeight + itemHeight / 2);
			} else if (pos >= adapter.getItemsCount()) {
				count = currentItem - adapter.getItemsCount() + 1;
				pos = adapter.getItemsCount() - 1;
				// Mirror of the first-item case: the offset stays at least minus half an item at
				// the last item.
				scrollingOffset = Math.max(scrollingOffset, count * itemHeight - itemHeight / 2);
			}
		}
		// The current item changes, and listeners are told, only after a whole item has been
		// passed.
		if (count != 0) {
			scrollingOffset -= count * itemHeight;
			setCurrentItem(pos);
		}
		invalidate();
	}

	/** Brings the nearest whole item to the middle. */
	private void justify() {
		int itemHeight = itemHeight();
		// Past half an item, the wheel scrolls the rest of the way to the neighbour. For example,
		// itemHeight 48 and offset 30 scroll 18 more, reach 48, and step back one item. A smaller
		// offset is simply dropped.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
		}
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called while drawing. It feeds the scroller's movement into doScroll step by step and
		// snaps once the fling ends.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidate();
			}
		}
	}
}
