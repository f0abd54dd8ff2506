package com.mibevik.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mibevik.entity.Drafts;
import com.renvenix.x431frame.R;

import java.util.List;

/**
 * The saved "follow a product" drafts (ClientDraftActivity): serial, customer, mobile and service
 * mileage, with a button that sends the draft (handler message 1 with the Drafts).
 */
public class ClientDraftAdapter extends BaseAdapter {
	/**
	 * refresh replaces it whole. Null is allowed and shows no rows.
	 */
	private List<Drafts> list;
	private final Handler handler;
	private final LayoutInflater inflater;

	public ClientDraftAdapter(Context context, List<Drafts> list, Handler handler) {
		this.list = list;
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
	}

	/** Shows another list of drafts. */
	public void refresh(List<Drafts> drafts) {
		this.list = drafts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are not reached.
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
			convertView = inflater.inflate(R.layout.client_draft_item, null);
			item = new Item();
			item.serialNo = (TextView) convertView.findViewById(R.id.draft_serialNo);
			item.name = (TextView) convertView.findViewById(R.id.draft_name);
			item.phone = (TextView) convertView.findViewById(R.id.draft_phone);
			item.mileage = (TextView) convertView.findViewById(R.id.draft_mileage);
			item.submit = (Button) convertView.findViewById(R.id.draft_submit);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		final Drafts drafts = list.get(position);
		item.serialNo.setText(drafts.getSerialNo());
		item.name.setText(drafts.getName());
		item.phone.setText(drafts.getPhoneNum());
		item.mileage.setText(drafts.getServiceCycle());
		// An unfocusable button leaves the rest of the row to the list's item click; a focusable
		// button in a row would take it.
		item.submit.setFocusable(false);
		// A new listener on each bind, so a recycled row sends the draft it shows now, not the one
		// it was made for.
		item.submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler gets what 1 ends up meaning; the Drafts rides along as obj.
				handler.obtainMessage(1, drafts).sendToTarget();
			}
		});
		return convertView;
	}

	static class Item {
		TextView serialNo;
		TextView name;
		TextView phone;
		TextView mileage;
		Button submit;
	}
}
