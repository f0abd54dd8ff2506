package com.mibevik.expeditionphone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431frame.R;

/**
 * Base of the customer-management panels (side menu "customer management"). Each panel's layout
 * has the tab bar of the four functions; initTopView binds it and setTopView marks the panel's tab.
 * A tab opens its panel in MainActivity.panel: 0 follow a customer's product
 * (ClientAddCustomerLayout), 1 the followed products and their customers (ClientCustomerInfoLayout),
 * 2 push a message to customers (ClientAddPush), 3 the push messages (ClientPushInfoLayout).
 */
public class CustomerManagermentLayout extends RelativeLayout {
	public static final int TAB_ADD_CUSTOMER = 0;
	public static final int TAB_CUSTOMER_INFO = 1;
	public static final int TAB_ADD_PUSH = 2;
	public static final int TAB_PUSH_INFO = 3;

	/**
	 * The order must match the TAB_ constants: position i is tab i.
	 */
	private static final int[] TAB_IDS = { R.id.tab_add_customer, R.id.tab_customer_info, R.id.tab_add_push,
			R.id.tab_push_info };

	private final TextView[] tabs = new TextView[TAB_IDS.length];
	/**
	 * -1 until setTopView, so every tab opens a panel before then.
	 */
	private int currentTab = -1;
	/** Opens the panel of the tab tapped (not this panel's own). */
	private final View.OnClickListener tabListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < TAB_IDS.length; i++) {
				// Tapping the panel's own tab does nothing.
				if (v.getId() == TAB_IDS[i] && i != currentTab) {
					openTab(i);
					return;
				}
			}
		}
	};

	public CustomerManagermentLayout(Context context) {
		super(context);
	}

	public CustomerManagermentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Binds the tab bar of the panel's inflated layout. */
	public void initTopView(View baseView) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			tabs[i] = (TextView) baseView.findViewById(TAB_IDS[i]);
			// A layout without some tab leaves null there, and every loop skips it.
			if (tabs[i] != null) {
				tabs[i].setOnClickListener(tabListener);
			}
		}
	}

	/** Marks tab as the panel's own (selected background) and sets the main screen's title. */
	public void setTopView(Context context, int tab) {
		currentTab = tab;
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] != null) {
				tabs[i].setSelected(i == tab);
				tabs[i].setBackgroundResource(i == tab ? R.drawable.space_paid_selected : R.drawable.space_paid);
			}
		}
		// The title is set only while the main screen's head exists.
		if (MainActivity.main_head != null) {
			BaseActivity.setHeadName(context.getString(R.string.customer_management));
		}
	}

	/** Replaces this panel with the panel of a tab. */
	private void openTab(int tab) {
		Context context = getContext();
		View view;
		switch (tab) {
		case TAB_ADD_CUSTOMER:
			view = new ClientAddCustomerLayout(context);
			break;
		case TAB_CUSTOMER_INFO:
			view = new ClientCustomerInfoLayout(context);
			break;
		case TAB_ADD_PUSH:
			view = new ClientAddPush(context);
			break;
		// Covers TAB_PUSH_INFO and any other value.
		default:
			view = new ClientPushInfoLayout(context);
			break;
		}
		// The old panel is removed before the new one is filled in and opened.
		MainActivity.panel.removePanelContainer();
		MainActivity.panel.fillPanelContainer(view);
		MainActivity.panel.openthreePanelContainer();
	}
}
