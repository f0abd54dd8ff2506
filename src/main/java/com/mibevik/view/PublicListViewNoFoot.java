package com.mibevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431frame.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A list without a footer whose contents are reloaded from outside (the order lists); after each
 * reload onRefreshComplete() shows the time of the last update in its header.
 */
public class PublicListViewNoFoot extends ListView {
	private TextView header;

	public PublicListViewNoFoot(Context context) {
		super(context);
		init(context);
	}

	public PublicListViewNoFoot(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PublicListViewNoFoot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		header.setPadding(pad, pad, pad, pad);
		// The header stays hidden until the first reload.
		header.setVisibility(View.GONE);
		// Item click positions count this header as position 0, so rows start at 1.
		addHeaderView(header, null, false);
	}

	/** The list was reloaded: the header shows when ("Last update: 14:05"). */
	public void onRefreshComplete() {
		// The time uses 24-hour "HH:mm". The string is joined to it directly, so it must carry its
		// own separator.
		String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
		header.setText(getContext().getString(R.string.last_update) + time);
		header.setVisibility(View.VISIBLE);
	}
}
