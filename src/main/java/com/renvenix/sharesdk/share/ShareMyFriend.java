/*
 * Shows the user's friends as a list sorted by the first pinyin letter of each nickname, with a
 * letter sidebar to jump and a search box to filter, and shares with the friends the user checks.
 * onCreate starts a thread that downloads the friend list into the local database and then
 * broadcasts UPDATE_ADAPTER. The receiver and onResume both reload the database rows into cList
 * and post UPDATE_LIST, and its handler rebuilds SourceDateList and the adapter on the main
 * thread. mShownList follows the list last handed to the adapter, so the Sure button can read the
 * checked rows by position.
 */
package com.renvenix.sharesdk.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.ContactAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.mine.ClearEditText;
import com.mibevik.mine.Contact;
import com.mibevik.mine.DecodeException;
import com.mibevik.mine.HttpInfoProvider;
import com.mibevik.mine.SideBar;
import com.mibevik.util.CharacterParser;
import com.mibevik.util.MySharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ShareMyFriend extends Activity {
	private ClearEditText mClearEditText;
	private TextView titleName;
	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private List<Contact> SourceDateList;
	/**
	 * The list the adapter is showing, either the full sorted list or the latest filter result;
	 * the Sure button reads checked rows from it by position.
	 */
	private List<Contact> mShownList;
	private CharacterParser characterParser;
	private ContactAdapter adapter;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * Raw contacts read from the database; filledData builds the sorted list from it, and
	 * getFriendList replaces it on each reload.
	 */
	private List<Contact> cList = new ArrayList<Contact>();
	
	private Button mSure;
	private Button mCancleShare;
    private Context mContext;
    private String shareType;
	private static final int UPDATE_LIST = 1;
    private String mReportPath;//報告路徑
    private String mReportType;
    public static final int PUBLIC_SHARE = 0;
	public static final int SHOW_TOAST = 3;
	public static final int SHOWFile_TOAST = 4;
	private static final int SEND_IMAGE_SHARE = 416;
	private static final int SEND_TEXT_SHARE = 417;
    private Bitmap bitmap;
    public int UPDATE_ADAPTER=12;
	
    public IntentFilter myIntentFilter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list_layout);
		
		mContext = this;

		characterParser = CharacterParser.getInstance();
		Intent intent = getIntent();
	    if(intent != null) {
	    	shareType = intent.getStringExtra("shareType");
	    }
	    
	    // When shareType is not "1", the suffix of this path decides whether the report is shared
	    // as text or as an image.
	    mReportPath = MySharedPreferences.getStringValue(mContext, "ImagePath");
	    
	    mCancleShare = (Button) findViewById(R.id.cancle_button);
	    mSure = (Button) findViewById(R.id.sure_button);
	    
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection returns -1 when no row has that letter, and then the list
				// does not scroll.
				int position = adapter.getPositionForSection(s.charAt(0));
				
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		sortListView = (ListView) findViewById(R.id.friends_list);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke filters the full sorted list again, not the previous result.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mCancleShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		mSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listItems is cleared first so a second tap does not add the same contacts twice.
				listItems.clear();
				Contact clickedContact = null;
				// Before the first UPDATE_LIST is handled, mShownList is still null and nothing
				// can be picked.
				if (mShownList != null ) {
					for (int i = 0; i < mShownList.size(); i++) {
						clickedContact = mShownList.get(i);
						// Index i is assumed to line up between mShownList and
						// adapter.mChecked, so both must hold the same list in the same order.
						if (adapter.mChecked.get(i)) {
                            listItems.add(clickedContact);
						}
					}
				} else {
                    Toast.makeText(mContext,R.string.choice_one_share_friend,Toast.LENGTH_SHORT).show();
				}
				if (listItems != null && listItems.size() > 0) {
					// A shareType of "1" hands the picked friends to ShareMyFriendPopWindow; any
					// other value, including a missing extra, shares the saved report at once.
					if("1".equals(shareType)){
						Intent mIntent = new Intent(mContext,ShareMyFriendPopWindow.class);
						mIntent.putExtra("listItems",(Serializable)listItems);
						mContext.startActivity(mIntent);
						finish();
					}else{
						/*按报告文件后缀判断分享类型（文本或图片）*/
			    		if((mReportPath.substring(mReportPath.length()-4, mReportPath.length())).equalsIgnoreCase(".txt")){
							mReportType="0";//报告路径，类型非图片
							ShareHandle.sendEmptyMessage(SEND_TEXT_SHARE);
			    		}else{
							mReportType="1";//报告路径，图片
							ShareHandle.sendEmptyMessage(SEND_IMAGE_SHARE);
			    		}
						// finish() runs before the queued share message is handled; the Handler
						// still delivers it because it is bound to the main thread's looper, not
						// to the activity.
						finish();
					}
				} else {
                    Toast.makeText(mContext,R.string.choice_one_share_friend,Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// 注册广播接收者
        myIntentFilter = new IntentFilter();
        // The download thread below broadcasts this same action, which is how it tells the UI that
        // the database has new rows.
        myIntentFilter.addAction("UPDATE_ADAPTER");
		registerReceiver(recevicer, myIntentFilter);
		// 同步好友列表: the logged-in user's friends fill the contact table, then UPDATE_ADAPTER shows them
		new Thread() {
			@Override
			public void run() {
				String cc = MySharedPreferences.getStringValue(mContext, "CCKey");
				try {
					// Without a stored CCKey nothing is downloaded and no broadcast is sent, so
					// the list shows only what the database already holds.
					if (!TextUtils.isEmpty(cc)) {
						DBDao.getInstance(mContext).saveContacts(HttpInfoProvider.getInstance().getFriendList(cc,
								"2013122400000003", MySharedPreferences.getStringValue(mContext, "TokenKey")));
						sendBroadcast(new Intent("UPDATE_ADAPTER"));
					}
				} catch (DecodeException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On the first resume SourceDateList is still null; the rows arrive when the UPDATE_LIST
		// posted by getFriendList is handled.
		adapter = new ContactAdapter(mContext, SourceDateList, sideBar);
		mShownList = SourceDateList;
		sortListView.setAdapter(adapter);
		getFriendList();
	}
	class UpdateBroadCastRecevicer extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("ljh", "update contact list ");
			if (intent.getAction().equals("UPDATE_ADAPTER")) {
				getFriendList();
				// 1 is the value of UPDATE_LIST, so this queues a second rebuild after the one
				// getFriendList posts.
				ShareHandle.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		mContext.unregisterReceiver(recevicer);
	}

	/**
	 * Created at construction, so it exists before onCreate registers it.
	 */
	private UpdateBroadCastRecevicer recevicer = new UpdateBroadCastRecevicer();
	
	Handler ShareHandle = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 switch (msg.what)
			{	
				
				case UPDATE_LIST:
					// filledData writes each contact's sort key, and the sort on the next line
					// depends on those keys.
					SourceDateList = filledData();
					Collections.sort(SourceDateList, BY_SORT_KEY);
					adapter.updateAdapter(SourceDateList);
					// Resetting mShownList drops any filter result, so the Sure button indexes the
					// full list again.
					mShownList = SourceDateList;
					sortListView.invalidate();
					break;
				case SHOW_TOAST:
                    Toast.makeText(mContext, R.string.share_completed,
							Toast.LENGTH_SHORT).show();
					
					break;
				case SHOWFile_TOAST:
                    Toast.makeText(mContext, R.string.share_failed,
							Toast.LENGTH_SHORT).show();
					
					break;
				case SEND_TEXT_SHARE:
                    // Both share cases send the same broadcast action; only SHARE_TTYPE differs,
                    // set from the report suffix in the Sure handler.
                    Intent sharIntentext = new Intent("X431_SOFT_SHARE_TEXT");
                    sharIntentext.putExtra("listItems_Name", (Serializable) listItems);//选中的联系人列表
                    sharIntentext.putExtra("SOFT_CONTENT", R.string.see_report);//分享内容文字资源
                    sharIntentext.putExtra("SHARE_TTYPE", mReportType);//0文本，1图片
                    sharIntentext.putExtra("REPOR_SHARE_PATH", mReportPath);//报告路径
                    sendBroadcast(sharIntentext);
					finish();
					ShareHandle.sendEmptyMessage(SHOW_TOAST);
					break;
				case SEND_IMAGE_SHARE:
                    Intent sharIntent = new Intent("X431_SOFT_SHARE_TEXT");
					sharIntent.putExtra("listItems_Name", (Serializable) listItems);//选中的联系人列表
                    sharIntent.putExtra("SOFT_CONTENT", R.string.see_report);//分享内容文字资源
                    sharIntent.putExtra("SHARE_TTYPE", mReportType);//0文本，1图片
                    sharIntent.putExtra("REPOR_SHARE_PATH", mReportPath);//报告路径
                    sendBroadcast(sharIntent);
					finish();
					ShareHandle.sendEmptyMessage(SHOW_TOAST);
					break;
				
			}
		}
	};
	private List<Contact> listItems = new ArrayList<Contact>();

	/**
	 * Only rank 1 keys are compared as text, so a null key, which ranks 0, never reaches
	 * compareTo.
	 */
	private static int sortRank(String key) {
		if (key == null || key.equals("@")) {
			return 0;
		}
		return key.equals("#") ? 2 : 1;
	}

	/**
	 * "@" keys go first and "#" keys go last; a null key also goes first. Other keys sort
	 * alphabetically, for example "A" before "B".
	 */
	private static final Comparator<Contact> BY_SORT_KEY = new Comparator<Contact>() {
		public int compare(Contact o1, Contact o2) {
			// For example, keys "#", "B", "@", "A" sort to "@", "A", "B", "#".
			int r1 = sortRank(o1.getSortKey()), r2 = sortRank(o2.getSortKey());
			if (r1 != r2) {
				return r1 < r2 ? -1 : 1;
			}
			// Keys inside the "@" or "#" group count as equal; Collections.sort is stable, so
			// those contacts keep their incoming order.
			if (r1 != 1) {
				return 0;
			}
			return o1.getSortKey().compareTo(o2.getSortKey());
		}
	};

	/**
	 * 获取好友列表
	 */
	private List<Contact> getFriendList() {
		try {
			// cList is emptied before the reload, so if getContactsList throws, cList stays empty,
			// no UPDATE_LIST is posted here, and the exception is only logged.
			cList.clear();
			cList = DBDao.getInstance(mContext).getContactsList();
			ShareHandle.sendEmptyMessage(UPDATE_LIST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cList;
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @return
	 */
	private List<Contact> filledData() {
		List<Contact> mSortList = new ArrayList<Contact>();

		// A contact with no nickname, or whose nickname gives no pinyin, is left out of the list.
		for (Contact c : cList) {
			if (c.getNickName() == null || "".equals(c.getNickName())) {
				continue;
			}
			String pinyin = characterParser.getSelling(c.getNickName());
			if(pinyin == null || "".equals(pinyin)) {
				continue;
			}
			// The key is the first pinyin letter in upper case: a pinyin of "wang" gives "W",
			// while one starting with a digit, such as "3d", gives "#" and is placed at the end.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				c.setSortKey(sortString.toUpperCase());
			} else {
				c.setSortKey("#");
			}
			mSortList.add(c);
		}
		return mSortList;

	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<Contact> filterDateList = new ArrayList<Contact>();
		// An empty box restores the full list; if that list is still null, the adapter is left
		// alone.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else if (SourceDateList != null) {
			filterDateList.clear();
			// Every contact here has passed filledData, so its nickname is non-empty. Matching is
			// case-sensitive: the nickname contains the text, or its pinyin starts with it, so
			// "li" matches a name whose pinyin begins with "li".
			for (Contact sortModel : SourceDateList) {
				String name = sortModel.getNickName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		if (filterDateList != null) {
			// The result is sorted into the same letter order as the full list, and mShownList
			// takes it so the Sure button indexes the filtered rows.
			Collections.sort(filterDateList, BY_SORT_KEY);
			adapter.updateListView(filterDateList);
			mShownList = filterDateList;
		}

	}
}
