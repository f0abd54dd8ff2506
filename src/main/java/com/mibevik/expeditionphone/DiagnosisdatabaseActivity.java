package com.mibevik.expeditionphone;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expedition.BluetoothChat.FaultCodeSearchActivity;
import com.renvenix.x431frame.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Panel of the side menu item "database": the documents of the product folder
 * (LOCAL_SERIALNO_PATH + PRODUCT_PATH_TYPE: the manuals the guide copies there, the program
 * documents), opened in the PDF viewer, and the search of a fault code on the web
 * (FaultCodeSearchActivity).
 */
public class DiagnosisdatabaseActivity extends RelativeLayout {
	private final Context context;
	/**
	 * Runs parallel to the list's names: list position i opens documents.get(i).
	 */
	private final List<File> documents = new ArrayList<File>();

	public DiagnosisdatabaseActivity(Context context) {
		super(context);
		this.context = context;
		View baseView = ((Activity) context).getLayoutInflater().inflate(R.layout.diagnosis_database, this);
		final EditText searchText = (EditText) baseView.findViewById(R.id.fault_code_text);
		Button searchBtn = (Button) baseView.findViewById(R.id.fault_code_search);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = searchText.getText().toString().trim();
				// An empty code shows a message and starts no search.
				if (TextUtils.isEmpty(code)) {
					Toast.makeText(DiagnosisdatabaseActivity.this.context, R.string.input_fault_code,
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(DiagnosisdatabaseActivity.this.context, FaultCodeSearchActivity.class);
				intent.putExtra("search_content", code);
				DiagnosisdatabaseActivity.this.context.startActivity(intent);
			}
		});

		ListView listview = (ListView) baseView.findViewById(R.id.listview);
		listview.setEmptyView(baseView.findViewById(R.id.empty));
		List<String> names = new ArrayList<String>();
		// The folder is read only when the panel is built. Files added later appear when a new
		// panel is made.
		for (File f : findDocuments(new File(EasyDiagConstant.LOCAL_SERIALNO_PATH + EasyDiagConstant.PRODUCT_PATH_TYPE))) {
			documents.add(f);
			names.add(f.getName());
		}
		listview.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openPdf(documents.get(position));
			}
		});
	}

	/** The PDF files directly in the folder, by name. */
	static List<File> findDocuments(File dir) {
		List<File> list = new ArrayList<File>();
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder. The list is then empty and the
		// empty view shows.
		if (files != null) {
			// File order compares paths, which within one folder is name order.
			Arrays.sort(files);
			for (File f : files) {
				// The extension test ignores case, so "MANUAL.PDF" is listed. Locale.US keeps the
				// lowercasing independent of the device language.
				if (f.isFile() && f.getName().toLowerCase(Locale.US).endsWith(".pdf")) {
					list.add(f);
				}
			}
		}
		return list;
	}

	private void openPdf(File file) {
		// The file may have been removed since the list was built.
		if (!file.exists()) {
			Toast.makeText(context, R.string.main_file_null, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.main_tools_pdf, Toast.LENGTH_SHORT).show();
		}
	}
}
