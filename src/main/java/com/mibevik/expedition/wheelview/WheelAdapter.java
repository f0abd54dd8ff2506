package com.mibevik.expedition.wheelview;

/**
 * The items of a WheelView.
 */
public interface WheelAdapter {
	/** Number of items. */
	int getItemsCount();

	/** The text of item index, null when there is none. */
	String getItem(int index);

	/** The longest item text length, used to size the wheel. */
	int getMaximumLength();
}
