package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.SecurityQuestionDTO;

import java.util.List;

/**
 * Security questions offered for one of the three slots of ModiQuestionActivity. The adapter keeps
 * the caller's list, so refilling that list and calling notifyDataSetChanged shows the new rows.
 */
public class QuestionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SecurityQuestionDTO> list;

	public QuestionAdapter(Context context, List<SecurityQuestionDTO> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as no rows, so the list may be filled later.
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
		TextView question;
		// The tag holds the TextView itself, not a holder, so a recycled row skips findViewById.
		if (convertView == null) {
			// Inflated without a parent, so the root layout parameters of question_item are not
			// applied.
			convertView = inflater.inflate(R.layout.question_item, null);
			question = (TextView) convertView.findViewById(R.id.question_text);
			convertView.setTag(question);
		} else {
			question = (TextView) convertView.getTag();
		}
		question.setText(list.get(position).getQuestionDesc());
		return convertView;
	}
}
