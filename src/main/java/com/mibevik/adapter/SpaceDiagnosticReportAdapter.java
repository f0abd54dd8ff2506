/*
 * Builds diagnostic-report list rows from a list of Report objects, inflating the
 * my_diagnostic_report_item layout. The report name alone decides the label text: names containing
 * "_local" are trimmed and tagged with a file type, names containing "REMOTEDIAG" get fixed
 * strings, and any other name leaves both labels empty. Views are recycled through the Item holder
 * set as the tag.
 */
package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.Report;

import java.util.List;

public class SpaceDiagnosticReportAdapter extends BaseAdapter {
	
	public SpaceDiagnosticReportAdapter(List<Report> lists ,Context context){
		this.context = context;
		this.lists = lists;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	private LayoutInflater inflater;//载入器
	private List<Report> lists;//数据集
	private Context context;
	@Override
	public int getCount() {
		return (lists.size()>0 ? lists.size() : 0);
	}
	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item baseItem;
		// New rows are inflated only when the framework has no recycled view; otherwise the cached
		// holder is taken back from the tag.
		if(convertView==null){
			baseItem = new Item();
			convertView = inflater.inflate(R.layout.my_diagnostic_report_item, null);
			baseItem.images_name = (TextView)convertView.findViewById(R.id.item_name_textView);
			baseItem.serialNo = (TextView)convertView.findViewById(R.id.item_time_textView);
			baseItem.time = (TextView)convertView.findViewById(R.id.item_number_textView);
			convertView.setTag(baseItem);
		}else{
			baseItem = (Item) convertView.getTag();
		}
		// Clearing both labels keeps a recycled row from showing the previous report when the name
		// matches no branch below.
		baseItem.serialNo.setText("");
		baseItem.images_name.setText("");
		if(lists.get(position).getReportName().contains("_local")) {
			String name ;
			if(lists.get(position).getReportName().contains(".x431")) {
				// Report names with .x431 lose their last 25 characters, so such names must be at
				// least that long or substring throws.
				name = lists.get(position).getReportName().substring(0, (lists.get(position).getReportName().length()-25));
				baseItem.serialNo.setText(context.getResources().getString(R.string.file_x431));
			}else {
				// Non-.x431 local names lose 24 characters; the type label is set only for .txt or
				// .jpg.
				name = lists.get(position).getReportName().substring(0, (lists.get(position).getReportName().length()-24));
				
				if(lists.get(position).getReportName().contains(".txt")) {
					baseItem.serialNo.setText(context.getResources().getString(R.string.file_txt));
				}else if(lists.get(position).getReportName().contains(".jpg")) {
					baseItem.serialNo.setText(context.getResources().getString(R.string.file_jpg));
				}
			}
			
			baseItem.images_name.setText(name+"-"+context.getResources().getString(R.string.bgtext));
		}else if(lists.get(position).getReportName().contains("REMOTEDIAG")) {
			baseItem.serialNo.setText(context.getResources().getString(R.string.file_txt));
			baseItem.images_name.setText(context.getResources().getString(R.string.remotediag_report));
		}
		
		// The creation time is shown for every report, including names that matched neither
		// branch.
		baseItem.time.setText(lists.get(position).getCreationTime());
		return convertView;
	}
	
	public class Item{
		TextView images_name;
		TextView time;
		TextView serialNo;
	}
	


}
