package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mibevik.entity.PagingHelper;
import com.mibevik.util.Common;
import com.mibevik.util.SimpleDialog;
import com.renvenix.x431frame.R;

import java.net.SocketTimeoutException;
import java.util.List;

/**
 * One item of a paged list of the news area (news, update announcements, sales messages) in the news_detail panel:
 * it is found by its id in the list's pages and shown with its title, time and content. The back button returns to
 * the list panel.
 */
abstract class NewsItemDetailLayout<T> extends NewsManagermentLayout {
	/**
	 * Rows asked for per page. Together with getSize it also tells when the last page has been
	 * read.
	 */
	protected static final int PAGE_SIZE = 10;
	protected final Context context;
	private final TextView title;
	private final TextView time;
	private final TextView content;
	private ProgressDialog progressDialogs;
	private boolean timeout;
	/** Code of the last page reply; -1 means the login expired. */
	protected int code;

	NewsItemDetailLayout(Context context, int tab) {
		super(context);
		this.context = context;
		// context must be an Activity, for its inflater.
		View baseView = ((Activity) context).getLayoutInflater().inflate(R.layout.news_detail, this);
		initTopView(baseView);
		setTopView(context, tab);
		title = (TextView) baseView.findViewById(R.id.news_detail_title);
		time = (TextView) baseView.findViewById(R.id.news_detail_time);
		content = (TextView) baseView.findViewById(R.id.news_detail_content);
		baseView.findViewById(R.id.news_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.panel.removePanelContainer();
				MainActivity.panel.fillPanelContainer(listPanel());
				MainActivity.panel.openAllPanel();
			}
		});
	}

	/** Starts looking for the item (the subclass calls it once its fields are set). */
	protected void load() {
		if (Common.isNetworkAvailable(context)) {
			new LoadNewsTask().execute();
		} else {
			Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
		}
	}

	/** The list panel that the back button shows. */
	protected abstract View listPanel();

	/** One page of the list (from 1), or null when the server gave none. */
	protected abstract PagingHelper<T> page(int pageNo) throws SocketTimeoutException;

	/** Whether the row is the item looked for. */
	protected abstract boolean isItem(T row);

	/** The item's title, time and content. */
	protected abstract String[] texts(T item);

	/** Pages through the list until the item turns up or every page has been read. */
	class LoadNewsTask extends AsyncTask<String, String, T> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected T doInBackground(String... params) {
			try {
				// No fixed bound. The loop ends on a null page, on the item, on an empty page, or
				// once the pages cover getSize(). Example with getSize() 25: after page 2, 20 <
				// 25, so it goes on; after page 3, 30 ≥ 25, so it stops.
				for (int pageNo = 1;; pageNo++) {
					PagingHelper<T> page = page(pageNo);
					if (page == null || page.getDataList() == null) {
						return null;
					}
					List<T> list = page.getDataList();
					for (T row : list) {
						if (isItem(row)) {
							return row;
						}
					}
					// The empty-page check ends the search even when getSize() claims more rows.
					if (list.isEmpty() || pageNo * PAGE_SIZE >= page.getSize()) {
						return null;
					}
				}
			} catch (SocketTimeoutException e) {
				// Lets onPostExecute show the timeout message instead of the generic failure.
				timeout = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(T news) {
			super.onPostExecute(news);
			if (progressDialogs != null && progressDialogs.isShowing()) {
				progressDialogs.dismiss();
			}
			if (news != null) {
				String[] texts = texts(news);
				title.setText(texts[0]);
				time.setText(texts[1]);
				// The content is HTML. A null content shows as empty.
				content.setText(texts[2] == null ? "" : Html.fromHtml(texts[2]));
			} else if (code == -1) {
				SimpleDialog.validTokenDialog(context);
			} else if (timeout) {
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
