package com.mibevik.service;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.car.result.ProductDTOResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.SerialNumberForSetListAdapter;
import com.mibevik.db.PortThread;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.ProductDTO;
import com.mibevik.util.MyCustomerWarnSharedPreferences;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.ProductService;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取账号下的序列号: loads the serial numbers registered to the logged-in account (the EzDiag query
 * for "EasyDiag For Android", else the Pad query with the product type in SERIA_NO_PRODUCT_TYPE),
 * shows them in serialListView, keeps them as the account's serials (EasyDiagConstant and
 * SERIAL_LIST_KEY) and stores them locally. Tapping one makes it the serial in use.
 */
public class PortNumberAsyncTask extends AsyncTask<String, String, ProductDTOResult> {
	private ProgressBar progressBar;
	private ListView serialListView;
	private ListView localListView;
	private Context context;
	/** 0: the settings screen. */
	private int type;
	/**
	 * This is set only on a socket timeout, so a null result shows the timeout toast only in that
	 * case.
	 */
	private boolean timeout;

	public PortNumberAsyncTask(ProgressBar progressBar, ListView serialListView,
			ListView localListView, Context context, int type) {
		this.progressBar = progressBar;
		this.serialListView = serialListView;
		this.localListView = localListView;
		this.context = context;
		this.type = type;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected ProductDTOResult doInBackground(String... params) {
		String cc = MySharedPreferences.getStringValue(context, "CCKey");
		String token = MySharedPreferences.getStringValue(context, "TokenKey");
		// With no cc stored, nothing is requested and no toast is shown.
		if (cc == null || cc.length() == 0) {
			return null;
		}
		String productType = MySharedPreferences.getStringValue(context, "SERIA_NO_PRODUCT_TYPE");
		if (productType == null || productType.length() == 0) {
			// This default is used when no product type has been stored.
			productType = "X431 Auto Diag For Android";
		}
		ProductService productClient = new ProductService();
		productClient.setCc(cc);
		productClient.setToken(token);
		try {
			// This is an exact match; the EzDiag query always asks for "EasyDiagV2.0".
			if ("EasyDiag For Android".equals(productType)) {
				return productClient.getRegisteredProductsForEzDig("EasyDiagV2.0");
			}
			return productClient.getRegisteredProductsForPad(productType);
		} catch (SocketTimeoutException e) {
			// Only a timeout is caught here; it leaves the result null.
			timeout = true;
		}
		return null;
	}

	@Override
	protected void onPostExecute(ProductDTOResult result) {
		super.onPostExecute(result);
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (result == null) {
			if (timeout) {
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// -1 means the login has expired, as with the other services, and opens the login dialog.
		if (result.getCode() == -1) {
			SimpleDialog.validTokenDialog(context);
			return;
		}
		// Any other nonzero code is silent and leaves the shared list and the stored serials as
		// they were.
		if (result.getCode() != 0) {
			return;
		}
		String cc = MySharedPreferences.getStringValue(context, "CCKey");
		final List<String> serials = new ArrayList<String>();
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		if (result.getProductDTOs() != null) {
			for (ProductDTO dto : result.getProductDTOs()) {
				serials.add(dto.getSerialNo());
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cc", cc);
				map.put("serialNo", dto.getSerialNo());
				rows.add(map);
			}
		}
		// The shared list is replaced as a whole, so a code-0 reply with no products empties it.
		EasyDiagConstant.mSerialNumberList.clear();
		EasyDiagConstant.mSerialNumberList.addAll(serials);
		// The list is stored per cc, so each account keeps its own serials.
		MyCustomerWarnSharedPreferences.setArrayList(context, "SERIAL_LIST_KEY",
				EasyDiagConstant.mSerialNumberList, cc);
		// PortThread starts only when there is at least one row to store.
		if (!rows.isEmpty()) {
			new PortThread(context, rows).start();
		}
		final SerialNumberForSetListAdapter adapter = new SerialNumberForSetListAdapter(serials, context);
		serialListView.setAdapter(adapter);
		serialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes serials, the same list the adapter shows.
				MySharedPreferences.setString(context, "serialNoKey", serials.get(position));
				EasyDiagConstant.mSerialNo = serials.get(position);
				// The list is redrawn so the adapter marks the new choice.
				adapter.notifyDataSetChanged();
				refreshLocalList();
			}
		});
		// The empty-list toast is shown only on the settings screen.
		if (type == 0 && serials.isEmpty()) {
			Toast.makeText(context, R.string.SNKeyNumberNull, Toast.LENGTH_SHORT).show();
		}
	}

	/** The local list marks the serial in use too. */
	private void refreshLocalList() {
		if (localListView != null) {
			ListAdapter adapter = localListView.getAdapter();
			// Only a BaseAdapter can be told to redraw; any other adapter is left as is.
			if (adapter instanceof BaseAdapter) {
				((BaseAdapter) adapter).notifyDataSetChanged();
			}
		}
	}
}
