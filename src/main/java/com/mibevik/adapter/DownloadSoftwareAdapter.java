package com.mibevik.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mibevik.dbentity.DownloadStatus;
import com.mibevik.entity.X431PadSoftDTO;
import com.renvenix.x431frame.R;

import java.util.List;
import java.util.Map;

/**
 * The rows of a batch download (DownloadAllSoftwareActivity): program name and version, the state
 * and progress of its download (the status map, by soft id) and, after a failure, a button that
 * asks for the download again (handler message 7 with the soft id).
 */
public class DownloadSoftwareAdapter extends BaseAdapter {
	private final List<X431PadSoftDTO> list;
	private final Map<String, DownloadStatus> downloads;
	private final Handler handler;
	private final LayoutInflater inflater;

	public DownloadSoftwareAdapter(List<X431PadSoftDTO> list, Map<String, DownloadStatus> downloads, Context context,
			Handler handler) {
		this.list = list;
		this.downloads = downloads;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.download_software_item, null);
			item = new Item();
			item.name = (TextView) convertView.findViewById(R.id.download_name);
			item.version = (TextView) convertView.findViewById(R.id.download_version);
			item.status = (TextView) convertView.findViewById(R.id.download_status);
			item.progress = (ProgressBar) convertView.findViewById(R.id.download_progress);
			item.redownload = (Button) convertView.findViewById(R.id.redownload);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		final X431PadSoftDTO dto = list.get(position);
		item.name.setText(dto.getSoftName());
		item.version.setText(dto.getVersionNo());
		// The status map is keyed by soft id. A program with no entry shows a blank state, empty
		// progress and no redownload button.
		DownloadStatus status = downloads.get(dto.getSoftId());
		if (status != null) {
			item.status.setText(status.getStatus());
			// The max is at least 1, so an unknown or zero file size still gives a valid bar. For
			// example, a size of 0 gives a max of 1.
			int size = Math.max(1, status.getFileSize());
			item.progress.setMax(size);
			// Progress is clamped to the max. With a file size of 500 and 620 bytes downloaded,
			// the bar shows 500, full.
			item.progress.setProgress(Math.min(size, status.getDownloadSize()));
			item.redownload.setVisibility(status.isStatusRedownload() ? View.VISIBLE : View.GONE);
		} else {
			item.status.setText("");
			item.progress.setProgress(0);
			item.redownload.setVisibility(View.GONE);
		}
		// A focusable button inside a row would take the list's item clicks, so it is made
		// non-focusable.
		item.redownload.setFocusable(false);
		item.redownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message 7 carries the soft id as obj; the listener is set again on each bind, so
				// it always uses this row's program.
				handler.obtainMessage(7, dto.getSoftId()).sendToTarget();
			}
		});
		return convertView;
	}

	static class Item {
		TextView name;
		TextView version;
		TextView status;
		ProgressBar progress;
		Button redownload;
	}
}
