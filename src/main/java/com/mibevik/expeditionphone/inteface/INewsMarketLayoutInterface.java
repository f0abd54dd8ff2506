package com.mibevik.expeditionphone.inteface;

import android.content.Context;

/**
 * The market news panel (NewsMarketLayout).
 */
public interface INewsMarketLayoutInterface {
	/** Builds the panel in the given screen and starts loading the first page. */
	void NewsMarketLayouts(Context context);

	/** Binds the list view of the panel. */
	void init();
}
