package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431frame.R;

import java.util.List;

/**
 * Rows (title and time) of the news-area lists. The adapter keeps the panel's list, so pages
 * appended to it show after notifyDataSetChanged.
 */
abstract class NewsRowAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	private List<T> list;

	NewsRowAdapter(List<T> list, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/** The row's title. */
	protected abstract String title(T row);

	/** The row's time. */
	protected abstract String time(T row);

	@Override
	public int getCount() {
		// A null list gives no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_item, null);
			item = new Item();
			item.title = (TextView) convertView.findViewById(R.id.news_title);
			item.time = (TextView) convertView.findViewById(R.id.news_time);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Subclasses supply the title and time; either may be null, which shows as an empty text.
		T row = list.get(position);
		item.title.setText(title(row));
		item.time.setText(time(row));
		return convertView;
	}

	static class Item {
		TextView title;
		TextView time;
	}
}
