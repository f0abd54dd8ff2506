package com.mibevik.expeditionphone;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431frame.R;

/**
 * Base of the "my space" panels (我的空间). A panel inflates a layout that holds the space tab bar,
 * then calls initTopView with that view and setTopView with its own tab: 1 diagnostic reports
 * (SpaceDiagnosticReportLayout), 2 orders (SpaceOrderLayout). A tap on the other tab replaces the
 * panel in MainActivity.panel.
 */
public class MySpaceManagermentLayout extends RelativeLayout {
	private TextView reportTab;
	private TextView orderTab;
	/**
	 * Read inside the click listeners, so a tap on the current tab does nothing.
	 */
	private int currentTab;

	public MySpaceManagermentLayout(Context context) {
		super(context);
	}

	/**
	 * Finds the tab bar in the panel's inflated layout.
	 */
	public void initTopView(View baseView) {
		// Either may be null when the layout lacks that tab; setTopView then skips it.
		reportTab = (TextView) baseView.findViewById(R.id.space_tab_report);
		orderTab = (TextView) baseView.findViewById(R.id.space_tab_order);
	}

	/**
	 * Marks tab (1 reports, 2 orders) as the current one and lets the other one open its panel.
	 */
	public void setTopView(final Context context, int tab) {
		currentTab = tab;
		if (reportTab != null) {
			reportTab.setSelected(tab == 1);
			// Set on every call, replacing the earlier listener.
			reportTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentTab != 1) {
						openPanel(new SpaceDiagnosticReportLayout(context));
					}
				}
			});
		}
		if (orderTab != null) {
			orderTab.setSelected(tab == 2);
			orderTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentTab != 2) {
						openPanel(new SpaceOrderLayout(context));
					}
				}
			});
		}
	}

	private void openPanel(View view) {
		// The old panel is removed before the new one is filled in, so the container holds only
		// the new view.
		MainActivity.panel.removePanelContainer();
		MainActivity.panel.fillPanelContainer(view);
		MainActivity.panel.openAllPanel();
	}
}
