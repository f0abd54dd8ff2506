package com.mibevik.expeditionphone;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431frame.R;

/**
 * Base of the news panels (资讯). Each panel inflates a layout that holds the news tab bar, then calls
 * initTopView with that view and setTopView with its own tab: 0 market news, 1 product news,
 * 2 update announcements, 3 company news, 4 sales messages. A tap on another tab replaces the panel
 * in MainActivity.panel with that tab's panel.
 */
public class NewsManagermentLayout extends RelativeLayout {
	private TextView[] tabs;
	/**
	 * -1 means no tab is current until setTopView runs. The click listeners read this field when
	 * tapped, not when they were set.
	 */
	private int currentTab = -1;

	public NewsManagermentLayout(Context context) {
		super(context);
	}

	/**
	 * Finds the tab bar in the panel's inflated layout.
	 */
	public void initTopView(View baseView) {
		tabs = new TextView[] { (TextView) baseView.findViewById(R.id.news_tab_market),
				(TextView) baseView.findViewById(R.id.news_tab_product),
				(TextView) baseView.findViewById(R.id.news_tab_upgrade),
				(TextView) baseView.findViewById(R.id.news_tab_company),
				(TextView) baseView.findViewById(R.id.news_tab_sales) };
	}

	/**
	 * Marks tab as the current one and lets the other tabs open their panels.
	 */
	public void setTopView(final Context context, int tab) {
		currentTab = tab;
		// Before initTopView has run, only the current tab is recorded; no listener is set.
		if (tabs == null) {
			return;
		}
		for (int i = 0; i < tabs.length; i++) {
			// A tab missing from the inflated layout is skipped, and the other tabs still work.
			if (tabs[i] == null) {
				continue;
			}
			final int index = i;
			tabs[i].setSelected(i == tab);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the current tab does nothing, so the shown panel is not rebuilt.
					if (index != currentTab) {
						openTab(context, index);
					}
				}
			});
		}
	}

	/**
	 * 打开某个资讯页: the panel of tab index in place of this one.
	 */
	private void openTab(Context context, int index) {
		View view;
		switch (index) {
		case 0:
			view = new NewsMarketLayout(context);
			break;
		case 1:
			view = new NewsProductLayout(context);
			break;
		case 2:
			view = new NewsUpgradeAnnouncementLayout(context);
			break;
		case 3:
			view = new NewsCompanyLayout(context);
			break;
		// Any index other than 0 to 3 opens the sales panel; the tab bar only yields 4 here.
		default:
			view = new SalesInfoLayout(context);
			break;
		}
		// The old panel is removed first so that the area holds just the new one.
		MainActivity.panel.removePanelContainer();
		MainActivity.panel.fillPanelContainer(view);
		MainActivity.panel.openAllPanel();
	}
}
