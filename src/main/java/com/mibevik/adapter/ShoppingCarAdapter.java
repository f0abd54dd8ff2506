/*
 * Lists shopping-cart entries, each row showing name, version, price with a currency label, date,
 * serial, a selection checkbox and either a drawable icon or a text badge. Selection state lives
 * in the static isSelected map keyed by row position; it is shared by every instance and reset to
 * false when the constructor runs or a row is deleted. Tapping a row's delete button animates the
 * row out with push_out, and when the animation ends the entry is removed from the database and
 * from the list before the view refreshes.
 */
package com.mibevik.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.db.DBDao;
import com.mibevik.dbentity.ShoppingCar;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.expeditionphone.SoftShoppCarActivity;
import com.mibevik.image.AsyncImageView;
import com.mibevik.util.MySharedPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ShoppingCarAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ShoppingCar> lists;
	/**
	 * Language code of the device locale at construction time, used to choose between icon and
	 * text badge.
	 */
	private String mLanguage;
	/**
	 * One Animation object is shared by all rows, and each delete installs a new listener on it.
	 */
	private Animation mAnimation;
	private Button mDeleteBtn;
	private View mView;
	/**
	 * Entries handed to deleteShoppingCar; items are appended on each delete and never removed, so
	 * each call passes every entry this adapter has deleted so far.
	 */
	List<ShoppingCar> mDeleteLists = new ArrayList<ShoppingCar>();
	/**
	 * Keyed by position rather than by entry, so it has to be rebuilt whenever positions shift.
	 */
	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public ShoppingCarAdapter(Context context, List<ShoppingCar> data) {
		this.context = context;
		this.lists = data;
		Configuration config = context.getResources().getConfiguration();
		Locale locale = config.locale;
		mLanguage = locale.getLanguage();
		mAnimation = AnimationUtils.loadAnimation(context, R.anim.push_out);
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < data.size(); i++) {
			isSelected.put(i, false);
		}

	}

	@Override
	public int getCount() {
		return lists.size() > 0 ? lists.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Item item;
		final String icon = lists.get(position).getIcon();
		final String carName = lists.get(position).getSoftPackageId();
		// The holder caches the row's views in its tag, so reused rows skip findViewById.
		if (convertView == null) {
			item = new Item();
			if("myOrderPage".equals(SoftShoppCarActivity.fromWhere)){
				convertView = inflater.inflate(R.layout.shoppingcenter_item_whitebg, null);
			}else{
				convertView = inflater
						.inflate(R.layout.shoppingcenter_item_whitebg, null);
			}
			item.softName = (TextView) convertView.findViewById(R.id.softName);
			item.version = (TextView) convertView.findViewById(R.id.version);
			item.price = (TextView) convertView.findViewById(R.id.price);
			item.serialNo = (TextView) convertView.findViewById(R.id.serialNo);
			item.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			item.date = (TextView) convertView.findViewById(R.id.date);
			item.iconImage = (AsyncImageView) convertView.findViewById(R.id.icon_image);
			item.carnameIcon = (TextView) convertView.findViewById(R.id.carname_icon);
			item.deleteBtn =  (Button) convertView.findViewById(R.id.delete_btn);
			convertView.setTag(item);

		} else {
			item = (Item) convertView.getTag();
		}
		item.softName.setText(lists.get(position).getSoftName());
		item.version.setText(lists.get(position).getVersion());
		// The currency id arrives as text, and a non-numeric value makes parseInt throw; ids other
		// than 4, 11, 13 and 14 keep the empty flag, so only the price shows.
		int type = Integer.parseInt(lists.get(position).getCurrencyId());
		String currencyFlag = "";
		if (type == 4) {
			currencyFlag = (String) context.getResources()
					.getText(R.string.RMB);
		} else if (type == 11) {
			currencyFlag = (String) context.getResources()
					.getText(R.string.USD);
		} else if (type == 13) {
			currencyFlag = (String) context.getResources()
					.getText(R.string.HKD);
		} else if (type == 14) {
			currencyFlag = (String) context.getResources().getText(
					R.string.EUR);
		}
		item.price.setText(lists.get(position).getPrice() + currencyFlag);
		item.date.setText(lists.get(position).getDate());
		item.serialNo.setText(lists.get(position).getSerialNo());
		// Checkbox state is read from the shared map rather than kept in the view, so recycled
		// rows show the state for their current position.
		item.checkbox.setChecked(isSelected.get(position));
		
		// A Chinese locale on a non-EasyDiag product shows a bundled drawable; every other case
		// shows the package id as text.
		if (mLanguage.equals("zh") && !"EasyDiag".equals(MySharedPreferences.getStringValue(context, "SOFT_PRODUCT_TYPE"))) {
			try {
				// Look up the drawable resource whose field name matches the icon name
				Class<R.drawable> cls = R.drawable.class;
				// getDeclaredField throws when no drawable has that name; the catch only logs it,
				// leaving the row's earlier image and badge visibility unchanged.
				Field field = cls.getDeclaredField(icon);
				int index = field.getInt(null);
				item.iconImage.setImageResource(index);
				item.carnameIcon.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				item.iconImage.setVisibility(View.GONE);
				// Upper-cases the package id and shortens EOBD2 to EOBD, e.g. "eobd2" shows EOBD
				// and "benz" shows BENZ.
				item.carnameIcon.setText(carName.toUpperCase().equals("EOBD2")?"EOBD":carName.toUpperCase());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A previous tap hides the button on this row view, so a recycled row must make it visible
		// again.
		item.deleteBtn.setVisibility(View.VISIBLE);
		// convertView is reassigned above, so a final copy is needed for the click listener to
		// capture it.
		final View rowView = convertView;
		item.deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Remember the tapped row's button and view, then animate that row out.
				mDeleteBtn = item.deleteBtn;
				mView = rowView;
				if (mDeleteBtn != null) {
					mDeleteBtn.setVisibility(View.GONE);
					deleteItem(mView,position);
				}
			}

			private void deleteItem(final View view, final int position) {
				view.startAnimation(mAnimation);
				mAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Removal from the database happens only once the animation has finished,
						// and the in-memory list and selections are updated after it.
						DBDao dBdao = DBDao.getInstance(context);
						mDeleteLists.add(lists.get(position));
						dBdao.deleteShoppingCar(mDeleteLists,
								MainActivity.database);
						String softName = MySharedPreferences.getStringValue(context, "softwareNameKey");
						// Raises the flag when the software stored under softwareNameKey is the
						// one just removed from the cart.
						if(softName.equals(lists.get(position).getSoftName())){
							EasyDiagConstant.ifDeletedCarfromCart = true;
						}
						// Removing shifts later rows up, so every selection is reset for the new
						// size and notifyDataSetChanged rebinds rows, which captures their new
						// positions.
						lists.remove(position);
						for (int i = 0; i < lists.size(); i++) {
							isSelected.put(i, false);
						}
						notifyDataSetChanged();
					}
				});
			}
		});
		return convertView;
	}

	public class Item {
		TextView softName;
		TextView version;
		TextView price;
		TextView serialNo;
		TextView date;
		public CheckBox checkbox;
		AsyncImageView iconImage;
		TextView carnameIcon;
		Button deleteBtn;
	}
}
