package com.mibevik.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mibevik.entity.PushMessageDTO;
import com.renvenix.x431frame.R;

import java.util.List;

/**
 * The push messages of a followed product (ClientPushInfoListLayout): title, time and whether the
 * fault was dealt with; the button of an open one marks it resolved (handler message 1, arg1 the
 * message id, arg2 the row).
 */
public class PushInfoListAdapter extends BaseAdapter {
	private final List<PushMessageDTO> list;
	private final Handler handler;
	private final LayoutInflater inflater;

	public PushInfoListAdapter(Context context, List<PushMessageDTO> list, Handler handler) {
		this.list = list;
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.push_info_list_item, null);
			item = new Item();
			item.title = (TextView) convertView.findViewById(R.id.push_title);
			item.time = (TextView) convertView.findViewById(R.id.push_time);
			item.resolved = (Button) convertView.findViewById(R.id.resolvedFlag);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		final PushMessageDTO dto = list.get(position);
		item.title.setText(dto.getMessageTitle());
		item.time.setText(dto.getPushTime());
		// Only "0" counts as open. Null or any other value shows as treated.
		boolean open = "0".equals(dto.getResolvedFlag());
		item.resolved.setText(open ? R.string.untreated : R.string.treated);
		item.resolved.setBackgroundResource(open ? R.drawable.untreated : R.drawable.treated);
		// Non-focusable, so the row itself still receives the list's item clicks.
		item.resolved.setFocusable(false);
		item.resolved.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is checked again at click time, so a message marked resolved after
				// binding sends nothing.
				if ("0".equals(dto.getResolvedFlag())) {
					int messageId;
					try {
						// A message id that is not a number makes the click do nothing.
						messageId = Integer.parseInt(dto.getMessageId());
					} catch (NumberFormatException e) {
						return;
					}
					// arg2 is the row's position when bound; the handler uses it to find the row
					// to update.
					handler.obtainMessage(1, messageId, position).sendToTarget();
				}
			}
		});
		return convertView;
	}

	static class Item {
		TextView title;
		TextView time;
		Button resolved;
	}
}
