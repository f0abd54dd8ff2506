package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.db.DBDao;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.expeditionphone.SoftwareOptionsActivity;
import com.mibevik.util.AndroidToLan;

import java.util.List;

/**
 * Software offered for download on SoftwareOptionsActivity: name, the server's version, the version
 * already stored for the serial (if any) and the size. The box shows
 * SoftwareOptionsActivity.isSelected, which the screen toggles through ViewHolder.checkbox.
 */
public class SoftwareOptionsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<X431PadSoftDTO> list;
	private String serialNo;
	private String lanName;

	public SoftwareOptionsAdapter(List<X431PadSoftDTO> list, String serialNo, Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.serialNo = serialNo;
		// The language is resolved once here. A later language change is only seen by a new
		// adapter.
		this.lanName = AndroidToLan.toLan(AndroidToLan.getLanguage(context));
	}

	@Override
	public int getCount() {
		// The list must be non-null.
		return list.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.software_options_item, null);
			holder = new ViewHolder();
			holder.softName = (TextView) convertView.findViewById(R.id.softName);
			holder.version = (TextView) convertView.findViewById(R.id.softVersion);
			holder.localVersion = (TextView) convertView.findViewById(R.id.localVersion);
			holder.fileSize = (TextView) convertView.findViewById(R.id.fileSize);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		X431PadSoftDTO dto = list.get(position);
		holder.softName.setText(dto.getSoftName());
		holder.version.setText(dto.getVersionNo());
		// 本地已有的最高版本 of this soft for the serial, in the app's language.
		String local = DBDao.getInstance(context).queryMaxVersion(serialNo, dto.getSoftId(), lanName,
				MainActivity.database);
		// A null or empty local version hides the line. GONE, not just empty text, so a recycled
		// row does not keep another soft's version. The database is queried on every bind,
		// including while scrolling.
		if (local != null && local.length() > 0) {
			// The label is followed directly by the version; no separator is added here.
			holder.localVersion.setText(context.getResources().getString(R.string.local_version) + local);
			holder.localVersion.setVisibility(View.VISIBLE);
		} else {
			holder.localVersion.setVisibility(View.GONE);
		}
		holder.fileSize.setText(dto.getFileSize());
		// The screen's map is keyed by list position. A position with no entry shows unchecked.
		Boolean selected = SoftwareOptionsActivity.isSelected.get(Integer.valueOf(position));
		holder.checkbox.setChecked(selected != null && selected.booleanValue());
		return convertView;
	}

	/**
	 * Fields are public so the screen can toggle checkbox through the row's tag.
	 */
	public class ViewHolder {
		public TextView softName;
		public TextView version;
		public TextView localVersion;
		public TextView fileSize;
		public CheckBox checkbox;
	}
}
