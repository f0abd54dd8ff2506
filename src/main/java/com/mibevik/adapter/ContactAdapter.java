/*
 * Binds contacts to list rows with a sort-key header, display name, signature, avatar and check
 * box, and shows or hides a side bar on horizontal swipes over a row. Each position gets one row
 * view, inflated on first use and kept in map. updateAdapter replaces the list and resets the
 * parallel mChecked flags, which the check boxes write and getView reads back. Avatars are decoded
 * from file paths through an LRU cache sized from the memory class, and an evicted bitmap is
 * recycled unless a cached row still shows it.
 */
package com.mibevik.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.mine.Contact;
import com.mibevik.mine.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

	
	/**
	 * Reassigned on every getView call, so it only holds the holder of the last row bound.
	 */
	private ViewHolderShare baseItem;
	
	
	public class ViewHolderShare{
		public TextView letter;
		public TextView nickName;
		private ImageView head;
		public CheckBox selected;
		public TextView signature;
	}
	private List<Contact> list = null;
	private Context mContext;
	private BitmapCache cache;
	/**
	 * Row view per position. It fills on first use and updateAdapter does not clear it, so after a
	 * list change a position keeps its old view and only its content is rebound. The convertView
	 * passed to getView is not used.
	 */
	private HashMap<Integer, View> map = new HashMap<Integer, View>();
	private SideBar mBar;
	
	/**
	 * mChecked needs one entry per list position. Only updateAdapter fills it, and it clears it
	 * first, so every call starts with all rows unchecked.
	 */
	public List<Boolean> mChecked;
	
	private LayoutInflater inflate;
	
	/**
	 * Shared by all row listeners: the x of the last press and of the last release, compared to
	 * detect swipes.
	 */
	private float DownX, UpX;
	private boolean isVisible = false;
	private int index = -1;
	private String targetID;
	public ContactAdapter(Context mContext, List<Contact> list,SideBar siderBar) {
		this.mContext = mContext;
		this.list = list;
		cache = new BitmapCache(mContext);
		mBar = siderBar;
		mChecked = new ArrayList<Boolean>();
		inflate = LayoutInflater.from(mContext);
	}

	
	/**
	 * Delegates to updateAdapter, so it also resets every check mark.
	 */
	public void updateListView(List<Contact> list){
		updateAdapter(list);
	}
	
	@Override
	public int getCount() {
		return this.list != null ? this.list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Contact ids must be decimal strings, since Long.parseLong throws on anything else.
		return list != null ? Long.parseLong(list.get(position).getId()) : position;
	}
	
	public void updateAdapter(List<Contact> mlist){
		list = mlist;
		mChecked.clear();
		// One false flag per contact keeps mChecked the same length as list.
		for (int i = 0; i < list.size(); i++) {
			mChecked.add(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		View contentView1 = null;
		baseItem = new ViewHolderShare();
		Contact mContent = list.get(position);
		if (map.get(position) == null) {
			contentView1 = inflate.inflate(R.layout.share_contact_item, null);
			baseItem.nickName = (TextView) contentView1.findViewById(R.id.name);
			baseItem.signature = (TextView) contentView1.findViewById(R.id.item_sign);
			baseItem.head = (ImageView) contentView1.findViewById(R.id.rightarrow);
			baseItem.letter = (TextView) contentView1.findViewById(R.id.sort_key);
			baseItem.selected = (CheckBox) contentView1.findViewById(R.id.sharecheck);
			contentView1.setTag(baseItem);
			// The listener writes the flag for the position this row was created for, which holds
			// because map keys rows by that same position.
			final int p = position;
			map.put(position, contentView1);
			baseItem.selected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox)v;
					mChecked.set(p, cb.isChecked());
				}
			});
		}else{
			contentView1 = map.get(position);
			baseItem = (ViewHolderShare) contentView1.getTag();
		}
		
		// The header shows only on the first row whose key starts with this row's first character,
		// and it shows the whole sort key. Example: with keys "Ann", "Amy", "Bob", rows 0 and 2
		// show a header and row 1 hides it.
		int section = getSectionForPosition(position);
		if(position == getPositionForSection(section))
		{ 
			baseItem.letter.setVisibility(View.VISIBLE);
			baseItem.letter.setText(mContent.getSortKey());
			
		}else{
			baseItem.letter.setVisibility(View.GONE);
		}
		
		String remarkName = list.get(position).getRemark();
		String signature = list.get(position).getSignature();
		// The shown name falls back from remark to nickname to name, and an empty string counts as
		// missing.
		if (remarkName != null && !remarkName.equals("")) {
			baseItem.nickName.setText(remarkName);
		} else {
			String nickname = list.get(position).getNickName();
			if (nickname != null && !nickname.equals("")) {
				baseItem.nickName.setText(list.get(position).getNickName());
			} else {
				baseItem.nickName.setText(list.get(position).getName());
			}
		}
		if (signature != null && !signature.equals("")) {
			baseItem.signature.setVisibility(View.VISIBLE);
			baseItem.signature.setText(signature);
		} else {
			baseItem.signature.setVisibility(View.GONE);
		}
		// A path that cannot be decoded yields null, and the default head is then decoded again on
		// every bind.
		Bitmap bitmap = getBitmap(list.get(position).getPurikuraUrl());
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_head);
		}
		baseItem.head.setImageBitmap(bitmap);
		contentView1.setOnTouchListener(new ItemTouchLitener(position));
		// Needs an mChecked entry for this position. That entry exists only after updateAdapter
		// has run on the current list, because the constructor leaves mChecked empty.
		baseItem.selected.setChecked(mChecked.get(position));
		return contentView1;
	}

	public int getSectionForPosition(int position) {
		// Returns the character code of the key's first character without upper-casing it; an
		// empty key throws.
		return list.get(position).getSortKey().charAt(0);
	}

	public int getPositionForSection(int section) {
		// Compares the upper-cased first character, so a section from getSectionForPosition
		// matches only a key that already begins in upper case. It returns -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortKey();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;

	}

	private String getAlpha(String str) {
		// Example: " amy" gives "A", and "3d" or a non-Latin first letter gives "#". A blank
		// string throws from substring.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
	
	public Bitmap getBitmap(String path) {
		// On a miss the file is decoded and stored. A failed decode returns null, which putBitmap
		// skips, so that path is decoded again on the next call.
		Bitmap bitmap = cache.getBitmap(path);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
			cache.putBitmap(path, bitmap);
		}
		return bitmap;
	}

	class BitmapCache {

		private BitmapPool pool;

		public BitmapCache(Context context) {
			// cache size is an eighth of the app's memory class
			int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();
			// memoryClass is in megabytes. For 64 this is 67,108,864 bytes, and the pool gets
			// 8,388,608 of them.
			int maxSize = 1024 * 1024 * memoryClass;
			pool = new BitmapPool(maxSize / 8);
		}

		public void putBitmap(String key, Bitmap bitmap) {
			if (key != null && bitmap != null) {
				pool.put(key, bitmap);
			}
		}

		public Bitmap getBitmap(String key) {
			return (key != null ? pool.get(key) : null);
		}

		public void clear() {
			pool.evictAll();
		}

		class BitmapPool extends LruCache<String, Bitmap> {

			public BitmapPool(int maxSize) {
				super(maxSize);
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
				// Called on eviction, replacement and removal. A bitmap still shown by a cached
				// row is left alone, since drawing a recycled bitmap fails.
				if (oldValue != null && !oldValue.isRecycled() && !isOnRow(oldValue)) {
					oldValue.recycle();
				}
			}

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts four bytes per pixel. A 100×100 avatar costs 40,000, so an 8,388,608-byte
				// pool holds about 209 of them.
				return value.getWidth() * value.getHeight() * 4;
			}
		}
	}

	

	private boolean isOnRow(Bitmap bitmap) {
		// Scans every cached row and compares, by identity, the bitmap its avatar view shows.
		for (View v : map.values()) {
			Drawable d = ((ViewHolderShare) v.getTag()).head.getDrawable();
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == bitmap) {
				return true;
			}
		}
		return false;
	}

	private class ItemTouchLitener implements View.OnTouchListener {

		/**
		 * Position of the row this listener belongs to; a new listener is attached on each bind.
		 */
		private int selected = 0;

		public ItemTouchLitener(int position) {
			super();
			selected = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				DownX = event.getX();
				break;

			case MotionEvent.ACTION_UP:
				// Records which contact the release happened on, by position and by id.
				index = selected;
				targetID = list.get(index).getId();
				Log.e("ljh", "------Move---index : " + index + "----targetID : " + targetID);
				UpX = event.getX();

				// Example: a press at 200 and a release at 170 give -30, a left swipe that hides
				// the side bar. A release at 235 gives 35, which shows it. A move between -20 and
				// 30 changes nothing.
				if (UpX - DownX < -20) {
					isVisible = true;
					mBar.setVisibility(View.GONE);
				} else if (UpX - DownX > 30) {
					mBar.setVisibility(View.VISIBLE);
					isVisible = false;
				}
				notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Returning true consumes every event, so the row's own touch and click handling never
			// receives them.
			return true;
		}
	}

	
}
