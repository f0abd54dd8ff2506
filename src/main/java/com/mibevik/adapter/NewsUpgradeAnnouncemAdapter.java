package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.CntSynUpdateInfo;

import java.util.List;

/**
 * Rows (title and time) of the update-announcement and sales-message panels. The adapter keeps
 * the panel's list, so pages appended to it show after notifyDataSetChanged.
 */
public class NewsUpgradeAnnouncemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CntSynUpdateInfo> list;

	public NewsUpgradeAnnouncemAdapter(List<CntSynUpdateInfo> list, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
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
		CntSynUpdateInfo news = list.get(position);
		item.title.setText(news.getTitle());
		item.time.setText(news.getCreateTime());
		return convertView;
	}

	class Item {
		TextView title;
		TextView time;
	}
}
