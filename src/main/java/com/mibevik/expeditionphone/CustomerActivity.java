package com.mibevik.expeditionphone;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.CustomerVIPListAdapter;
import com.mibevik.entity.VIPUser;
import com.mibevik.http.HttpInfoProvider;
import com.mibevik.util.CharacterParser;
import com.mibevik.util.MyCustomerWarnSharedPreferences;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.PinyinComparator;
import com.mibevik.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class CustomerActivity extends RelativeLayout {

	Class<R.drawable> cls = R.drawable.class;
	private View customerView;
	private TextView customer_vip_textview;
	private ListView customer_listview;
	private CustomerVIPListAdapter myCustomerVIPListAdapter;
	private SideBar sideBar;
    private TextView dialog;
    private List<VIPUser> SourceDateList = null;
    private CharacterParser characterParser;
	private ArrayList<VIPUser> vip_list = new ArrayList<>();
	private LayoutInflater inflater = null;
	private String vip_users,match_users;
	private EditText customer_list_search_edittext;
	private PinyinComparator pinyinComparator;
	private List<VIPUser> searchList = new ArrayList<VIPUser>();
	private Drawable mIconSearchLeft;
	private Drawable mIconSearchClear;
	public Button menuBtn;
	VIPUser vip_user;
	ProgressDialog progressDialogs;
    private Context context;
    public static IntentFilter myIntentFilter;
    public nBroadcastReceiver receiver;
    public static String DOWNLOAD_BIN_BASE_VERSION = "00.00";
    String cc,pub_id;
    int ss;
	HttpClient client = new DefaultHttpClient();

	public CustomerActivity(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		registerBoradcastReceiver();
		progressDialogs = new ProgressDialog(context);
		progressDialogs.setMessage(this.getResources().getString(R.string.find_wait));
		progressDialogs.setCancelable(false);
		progressDialogs.show();
		new GetVIPList().start();
		creatView();		
	}
	
	private void creatView(){
		customerView = inflater.inflate(R.layout.my_customer, null);
		addView(customerView, new RelativeLayout.LayoutParams(-1, -1));
		cc = MySharedPreferences.getStringValue(context, "CCKey");
    	 BaseActivity.setHeadName(getResources().getString(R.string.myclient));
		initial();
	}
	private TextWatcher tbxSearch_TextChanged = new TextWatcher(){
		private boolean isnull = true;
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s)) {
				if (!isnull) {
					customer_list_search_edittext.setCompoundDrawablesWithIntrinsicBounds(mIconSearchLeft, null, null, null);
					isnull = true;			
					if (searchList.size() != 0) {
						searchList.clear();
					}
					myCustomerVIPListAdapter.refresh(SourceDateList);
					ss = SourceDateList != null ? SourceDateList.size() : 0;
					customer_vip_textview.setText(vip_users + "（"+ss+"）");
				}
			} else {
				if (isnull)
				{
					customer_list_search_edittext.setCompoundDrawablesWithIntrinsicBounds(mIconSearchLeft, null, mIconSearchClear, null);
					isnull = false;
				}
				if (searchList.size() != 0) {// 清空搜索数据源
					searchList.clear();
				}
				if (SourceDateList != null) {
					for (int i = 0; i < SourceDateList.size(); i++) {
						if (SourceDateList.get(i).getName().length() == 0 || SourceDateList.get(i).getName() == null) {
							if (SourceDateList.get(i).getSerNo().contains(s)
									|| SourceDateList
									.get(i).getCarType()
									.contains(s)) {
								searchList.add(SourceDateList.get(i));
							}
						} else {
							if (SourceDateList.get(i).getName().contains(s)
									|| SourceDateList
									.get(i).getCarType()
									.contains(s)) {
								searchList.add(SourceDateList.get(i));
							}
						}
						
						
					}
				}
				myCustomerVIPListAdapter.refresh(searchList);
				customer_vip_textview.setText(match_users + "（"+searchList.size()+"）");
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count,  int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};
	/**
	 * Clears the search text when the clear icon at the right edge is tapped.
	 */
	private OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				int curX = (int) event.getX();
				if (curX > (v.getWidth() - 38))
				{
					if (!TextUtils.isEmpty(customer_list_search_edittext.getText())){
						customer_list_search_edittext.setText("");
						int cacheInputType = customer_list_search_edittext.getInputType();   
						customer_list_search_edittext.setInputType(InputType.TYPE_NULL);     
						customer_list_search_edittext.onTouchEvent(event);      
						customer_list_search_edittext.setInputType(cacheInputType); 
						ret = true;
					}
				}
				break;
			}
			return ret;
		}
	};
	private void initial() {
		if (searchList.size() != 0) {
			searchList.clear();
		}
		sideBar = (SideBar) this.findViewById(R.id.sidrbar);
		dialog = (TextView) this.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				int position = myCustomerVIPListAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					customer_listview.setSelection(position);
				}

			}
		});
		mIconSearchClear = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
		mIconSearchLeft = getResources().getDrawable(R.drawable.search_bar_icon_normal);
		vip_users = getResources().getString(R.string.my_customer_vip_user);
		match_users = getResources().getString(R.string.my_customer_match_user);
		customer_vip_textview = (TextView) customerView.findViewById(R.id.customer_vip_textview);
		customer_vip_textview.setText(vip_users +"（"+ vip_list.size()+"）");
		customer_list_search_edittext = (EditText) customerView.findViewById(R.id.customer_list_search_edittext);
		customer_list_search_edittext.addTextChangedListener(tbxSearch_TextChanged);
		customer_list_search_edittext.setOnTouchListener(txtSearch_OnTouch);
		customer_listview = (ListView) customerView
				.findViewById(R.id.customer_listview);

		myCustomerVIPListAdapter = new CustomerVIPListAdapter(context,SourceDateList,sideBar);
		customer_listview.setAdapter(myCustomerVIPListAdapter);
		customer_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				if (searchList.size() != 0) {
					vip_user = searchList.get(arg2);
				}else {
					vip_user = SourceDateList.get(arg2);
				}
				MyCustomerWarnSharedPreferences.setInt(context,vip_user.getSerNo(), 0, cc);
				checkUnreadTol();
				if (vip_user.getIf_pass().equals("1")) {
					
					Intent intent = new Intent(context,CustomerVIPUserInfoActivity.class);
					intent.putExtra("vip_user_item", vip_user);
					intent.putExtra("pub_id", pub_id);
					context.startActivity(intent);
					
				}else if (vip_user.getIf_pass().equals("0")) {
					
					Toast.makeText(context, getResources().getString(R.string.my_customer_not_active),
							Toast.LENGTH_SHORT).show();
				}
				
			}
		});

	}
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 555:
				characterParser = CharacterParser.getInstance();
				pinyinComparator = new PinyinComparator();
				SourceDateList = filledData();
				Collections.sort(SourceDateList, pinyinComparator);
				
				if (myCustomerVIPListAdapter != null) {
					myCustomerVIPListAdapter.refresh(SourceDateList);
				}else {
					myCustomerVIPListAdapter = new CustomerVIPListAdapter(context,SourceDateList,sideBar);
					myCustomerVIPListAdapter.refresh(SourceDateList);
				}
				ss = SourceDateList != null ? SourceDateList.size() : 0;
				customer_vip_textview.setText(vip_users + "（"+ss+"）");
				progressDialogs.dismiss();
				if (ss  == 0) {
					Toast.makeText(context,context.getResources().getString(R.string.customer_viplist_not_found),
							Toast.LENGTH_SHORT).show();
				}
				checkUnreadTol();
				break;
			case 556:
		    	  pub_id = (String) msg.obj;
		    	  break;
			}

		}

	};
	/**
	 * Assigns each user with a name a sort key from the first pinyin letter, or "#".
	 */
	private List<VIPUser> filledData() {
		List<VIPUser> mSortList = new ArrayList<VIPUser>();
		for (VIPUser c : vip_list)
		{	if (c.getName() != null ) {
			
				String pinyin = characterParser.getSelling(c.getName());
				if (pinyin != null && !"".equals(pinyin)) {
					String sortString = pinyin.substring(0, 1).toUpperCase();
					if (sortString.matches("[A-Z]")) {
						c.setSortKey(sortString);
					}
					else {
						c.setSortKey("#");
					}
					mSortList.add(c);
				}else{
					c.setSortKey("#");
					mSortList.add(c);
				}
			}
			
			
			
		}
		return mSortList;
	}
	class GetVIPList extends Thread {
		public void run() {
			try {
				vip_list = HttpInfoProvider.getInstance().getVIPList(mHandler);
				Intent customerlist = new Intent();
				customerlist.setAction("GOLO_VIPLIST_MYCUSTOMER");
				Bundle bundle = new Bundle();
				bundle.putSerializable("VIP_LIST", vip_list);
				customerlist.putExtras(bundle);
				context.sendBroadcast(customerlist);
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				mHandler.sendEmptyMessage(555);
			}
		}
	};
 
		 public void checkUnreadTol(){
			 int unread_warn_tol = 0;
			 for (int i = 0; i < SourceDateList.size(); i++) {
				 
				unread_warn_tol += MyCustomerWarnSharedPreferences.getIntValue(context,SourceDateList.get(i).getSerNo(), cc);
				MyCustomerWarnSharedPreferences.setInt(context,"GOLO_NEW_WARN"+cc, unread_warn_tol, cc);
			}
			Intent customerWarnIntent = new Intent();
			customerWarnIntent.setAction("GOLO_WARN_MYCUSTOMER");
			context.sendBroadcast(customerWarnIntent);
		 }
	 
	 public void registerBoradcastReceiver(){
			receiver = new nBroadcastReceiver();
			myIntentFilter = new IntentFilter();  
			myIntentFilter.addAction("GOLO_NEW_WARN");  
			myIntentFilter.addAction("VIP_INFO_BACK");  
			context.registerReceiver(receiver, myIntentFilter);
			
		}

	 @Override
	 protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			if (receiver == null) {
				registerBoradcastReceiver();
			}
		}

	 @Override
	 protected void onDetachedFromWindow() {
			if (receiver != null) {
				context.unregisterReceiver(receiver);
				receiver = null;
			}
			super.onDetachedFromWindow();
		}

	 private class nBroadcastReceiver extends BroadcastReceiver {
	    	@Override
	    	public void onReceive(Context context, Intent intents) {
	    		
	    		if (intents.getAction().equals("GOLO_NEW_WARN")) {
	    			if (searchList.size() != 0) {
						if (myCustomerVIPListAdapter != null) {
							myCustomerVIPListAdapter.refresh(searchList);
						}else {
							myCustomerVIPListAdapter = new CustomerVIPListAdapter(context,SourceDateList,sideBar);
							myCustomerVIPListAdapter.refresh(searchList);
						}
						
					}else {
						if (myCustomerVIPListAdapter != null) {
							myCustomerVIPListAdapter.refresh(SourceDateList);
						}else {
							myCustomerVIPListAdapter = new CustomerVIPListAdapter(context,SourceDateList,sideBar);
							myCustomerVIPListAdapter.refresh(SourceDateList);
						}
					}
	    		}else if (intents.getAction().equals("VIP_INFO_BACK")) {
	    			customer_list_search_edittext.setText("");
					if (myCustomerVIPListAdapter != null) {
						myCustomerVIPListAdapter.refresh(SourceDateList);
					}else {
						myCustomerVIPListAdapter = new CustomerVIPListAdapter(context,SourceDateList,sideBar);
						myCustomerVIPListAdapter.refresh(SourceDateList);
					}
				}
	    	}
	    }
	

}
