/*
 * Shows a paged list of update announcements fetched through InforServiceClient and opens a detail
 * view when a row is tapped. The constructor inflates the layout, works out a language id from the
 * country code and starts UpgradeTask, which loads the first page behind a progress dialog. Later
 * pages load on a plain thread when the list asks for more, and the handler appends them to
 * dataList and refreshes the adapter. The task, the thread and the handler share pageNo, size,
 * res, adapter and dataList; pageNo advances only after a non-empty page.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.NewsUpgradeAnnouncemAdapter;
import com.mibevik.entity.CntSynUpdateInfo;
import com.mibevik.entity.CntSynUpdateInfoPageResult;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.view.PublicListView;
import com.mibevik.webservice.InforServiceClient;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewsUpgradeAnnouncementLayout extends NewsManagermentLayout {
    Context context;
    private PublicListView listview;
    /**
     * Next page to request; it starts at 1 and goes up by one after each page that returns rows.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private View baseView;
    private NewsUpgradeAnnouncemAdapter adapter;
    /**
     * Holds getPage().getSize() from the first page; the load-more listener compares it with
     * adapter.getCount() to decide whether to fetch again.
     */
    private int size;
    List<CntSynUpdateInfo> dataList = new ArrayList<CntSynUpdateInfo>();
    ProgressDialog progressDialogs;
    /**
     * Last query result, written by both UpgradeTask and the load-more thread.
     */
    CntSynUpdateInfoPageResult res;
    private int lanId;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds this
     * layout. what 0 reports a timeout and what 1 carries a page's list, which may be empty.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // On a first-page timeout the dialog is still showing, so it is closed here
                    // before the toast.
                    if (progressDialogs != null && progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                    Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT)
                            .show();
                    listview.onAddMoreRefreshComplete();
                    break;
                case 1:
                    List<CntSynUpdateInfo> list = (List<CntSynUpdateInfo>) msg.obj;
                    // After the first load, dataList is the same list the adapter was built on, so
                    // appending to it and notifying shows the new rows.
                    if (list.size() > 0) {
                        dataList.addAll(list);
                    }
                    if (adapter == null) {
                        adapter = new NewsUpgradeAnnouncemAdapter(dataList,
                                context);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Runs even for an empty list, so the list's load-more state always ends.
                    listview.onAddMoreRefreshComplete();
                    break;
            }
        }
    };

    public NewsUpgradeAnnouncementLayout(final Context context) {
        super(context);
        this.context = context;
        baseView = ((Activity) context).getLayoutInflater().inflate(
                R.layout.news_list, this);
        initTopView(baseView);
        setTopView(context, 2);

        init();
        // Falls back to the country of the current configuration locale when no country has been
        // set yet.
        if (MainActivity.country == null || MainActivity.country.length() <= 0) {
            Configuration config = getResources().getConfiguration();
            Locale locale = config.locale;
            MainActivity.country = locale.getCountry();
        }
        lanId = AndroidToLan.getLanId(MainActivity.country);
        if (Common.isNetworkAvailable(context)) {
            new UpgradeTask().execute();
        } else {
            Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT)
                    .show();
        }
        listview.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
            @Override
            public void onAddMoreRefresh() {
                // Fetches only once an adapter exists and its count differs from size. For
                // example, with size 25 and 20 rows loaded it fetches; with 25 loaded it shows the
                // final-page toast instead.
                if (adapter != null && adapter.getCount() != size) {
                    if (Common.isNetworkAvailable(context)) {
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    InforServiceClient inforServiceClient = new InforServiceClient();
                                    // Only 1002 is passed through; every other id queries with
                                    // 1001.
                                    if (lanId == 1002) {
                                        res = inforServiceClient
                                                .queryCntSynUpdateInfo(pageNo,
                                                        pageSize, lanId);
                                    } else {
                                        res = inforServiceClient
                                                .queryCntSynUpdateInfo(pageNo,
                                                        pageSize, 1001);
                                    }
                                    if (res != null && res.getPage() != null
                                            && res.getPage().getDataList() != null
                                            && res.getPage().getDataList().size() > 0) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 1;
                                        msg.obj = res.getPage().getDataList();
                                        handler.sendMessage(msg);
                                        // pageNo goes up only after a page that has rows, so an
                                        // empty or failed result asks for the same page again next
                                        // time.
                                        pageNo++;
                                    } else {
                                        // An empty list is still sent as what 1 so the handler can
                                        // end the refresh.
                                        handler.obtainMessage(1,
                                                new ArrayList<CntSynUpdateInfo>()).sendToTarget();
                                    }
                                } catch (SocketTimeoutException e) {
                                    // A timeout becomes what 0, which shows the timeout toast and
                                    // completes the refresh.
                                    handler.obtainMessage(0).sendToTarget();
                                } catch (NullPointerException e) {
                                }
                            }
                        }).start();
                    } else {
                        Toast.makeText(context, R.string.network,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, R.string.final_page,
                            Toast.LENGTH_SHORT).show();
                    listview.onAddMoreRefreshComplete();
                }
            }
        });
    }

    private void init() {
        listview = (PublicListView) baseView.findViewById(R.id.listView);
        // Opens the detail layout for the tapped item's id in place of the current panel content.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CntSynUpdateInfo cntSynUpdateInfo = (CntSynUpdateInfo) parent
                        .getItemAtPosition(position);
                if (cntSynUpdateInfo != null) {
                    // The old content is removed before the new view is added and the panel
                    // opened.
                    MainActivity.panel.removePanelContainer();
                    View v = new NewsUpgradeAnnouncementInfoLayout(
                            cntSynUpdateInfo.getId(), context);
                    MainActivity.panel.fillPanelContainer(v);
                    MainActivity.panel.openthreePanelContainer();
                }
            }
        });
    }

    /**
     * Loads the first page; the later pages are handled by the load-more listener in the
     * constructor.
     */
    class UpgradeTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogs = new ProgressDialog(context);
            progressDialogs.setMessage(getResources().getString(
                    R.string.toast_loading));
            // The dialog cannot be cancelled, so it stays up until onPostExecute or the timeout
            // message dismisses it.
            progressDialogs.setCancelable(false);
            progressDialogs.show();

        }

        @Override
        protected String doInBackground(String... params) {
            InforServiceClient inforServiceClient = new InforServiceClient();
            try {
                if (lanId == 1002) {
                    res = inforServiceClient.queryCntSynUpdateInfo(pageNo,
                            pageSize, lanId);
                } else {
                    res = inforServiceClient.queryCntSynUpdateInfo(pageNo,
                            pageSize, 1001);
                }
            } catch (SocketTimeoutException e) {
                // After a timeout res keeps its previous value, which is null on the first call,
                // so onPostExecute only dismisses the dialog.
                handler.obtainMessage(0).sendToTarget();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed on both branches, whether or not a result arrived.
            if (res != null) {
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
                if (res.getPage() != null && res.getPage().getDataList() != null
                        && res.getPage().getDataList().size() > 0) {
                    size = res.getPage().getSize();
                    // Replaces dataList with the returned list, and the new adapter wraps that
                    // same list, so later appends in the handler reach it.
                    dataList = res.getPage().getDataList();
                    adapter = new NewsUpgradeAnnouncemAdapter(dataList, context);
                    listview.setAdapter(adapter);
                    // Moves to page 2 so the first load-more request does not fetch the first page
                    // again.
                    pageNo++;
                }
            } else {
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
            }
        }
    }
}
