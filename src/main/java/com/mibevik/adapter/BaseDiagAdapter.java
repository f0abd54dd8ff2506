/*
 * Binds a list of row maps to grid cells, each showing a name, an optional drawable icon, a
 * purchase marker and a "new" badge. getView builds or reuses a cell, clears its badge images,
 * then fills the cell in one of two ways chosen by language. For "zh" the name comes from name_zh
 * and the icon is shown as a background. Otherwise the upper-cased name is shown as text and the
 * icon stays hidden. A last step, shared by both paths, either swaps in the buy-package label or
 * sets the icon image, and refresh swaps in a new list and redraws.
 */
package com.mibevik.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.expeditionphone.inteface.IBaseDiagAdapterInterface;
import com.mibevik.image.AsyncImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter for diagnostic entries. Each row map is read by key: "name" or "name_zh" are ids of
 * R.string, "icon" a field name in R.drawable, "flag" must parse as an int, "softPackageId" and
 * "NewFlag" must be present.
 */
public class BaseDiagAdapter extends BaseAdapter implements IBaseDiagAdapterInterface {
  
	private Context context;//Context
	
	private List<HashMap<String, Object>> listImage;//List Image
	
	private LayoutInflater inflater;
	
	/**
	 * Loaded once from the impact.ttf asset in the constructor and applied only to carNameText of
	 * newly inflated cells.
	 */
	private Typeface mTypeface;
	/**
	 * Compared with "zh" on every getView call, so it must not be null.
	 */
	private String language;
	/**
	 * Positions whose cells were inflated here. Each new inflation removes the first entry before
	 * adding its own, so the list holds at most one position: the last one inflated.
	 */
	List<Integer> lstPosition = new ArrayList<Integer>();
	/**
	 * Kept in step with lstPosition, index for index, holding the inflated cell for the stored
	 * position.
	 */
	List<View> gridView = new ArrayList<View>();
	/**
	 * Keeps a reference to the given list, so rows added to it later appear after
	 * notifyDataSetChanged or refresh.
	 */
	public BaseDiagAdapter(Context context,List<HashMap<String, Object>> listImage,String language){
		this.context=context;
		this.listImage=listImage;
		this.language = language;
		inflater = LayoutInflater.from(this.context);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "impact.ttf");
	}
	
	
	
	
	@Override
	public int getCount() {

		return listImage.size()>0?listImage.size():0;
	}

	/**
	 * Replaces the list reference without copying rows, then asks the grid to rebind every visible
	 * cell.
	 */
	public void refresh(List<HashMap<String, Object>> carList) {
		listImage = carList;
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
	
		return listImage.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		// Ids are positions, so an id changes when rows are reordered or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 		
		BaseDiagItem baseItem ;
		// A recycled cell is kept only for the one stored position. For example, after position 3
		// was the last inflated, a convertView for position 3 is reused, while any other position
		// inflates a fresh cell.
		if(convertView != null && lstPosition.contains(position)){
			baseItem = (BaseDiagItem)convertView.getTag();
			// Clears badge images left by the previous binding; upnew gets its image again in
			// either language branch.
			resetViewCache(baseItem);
		}
		else{
			baseItem = new BaseDiagItem();
			// Drops the tracked position so the new one replaces it.
			if(lstPosition.size() > 0){
				lstPosition.remove(0);
				gridView.remove(0);
			}
			convertView=inflater.inflate(R.layout.base_item, null);
	    	baseItem.itemImage=(AsyncImageView)convertView.findViewById(R.id.ItemImage);
	    	baseItem.carName=(TextView)convertView.findViewById(R.id.car_name);
	    	baseItem.carNameText=(TextView)convertView.findViewById(R.id.CarNameText);
	    	baseItem.sigl=(AsyncImageView)convertView.findViewById(R.id.sigl);
	    	baseItem.upnew=(ImageView)convertView.findViewById(R.id.user_news);
	    	baseItem.free = (ImageView)convertView.findViewById(R.id.free);
	    	baseItem.carNameText.setTypeface(mTypeface);
	    	baseItem.carName.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.car_type_normal_textSize));
	    	baseItem.carNameText.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.car_type_normal_textSize));
	    	convertView.setTag(baseItem);

	    	lstPosition.add(position);
	    	gridView.add(convertView);
		}

    	// Hidden by default; only the zh branch shows it again, after its background is set.
    	baseItem.itemImage.setVisibility(View.GONE);
				
		// drawable resources are looked up by field name
		if(language.equals("zh")){
			if (listImage.size() > 0) {
				Class<R.string> str=R.string.class;
				try {
					// Reflection turns the stored icon name into a resource id. A missing field
					// or null key throws, and the catch below skips the rest of this branch.
					int nameId=(Integer) listImage.get(position).get("name_zh");
					baseItem.carName.setText(context.getResources().getText(nameId));
					baseItem.upnew.setImageResource(R.drawable.new_cn);
					Class<R.drawable> img=R.drawable.class;
					// The field name taken from "icon" is resolved on R.drawable, and getInt(null)
					// reads that static id.
					int imgId = img.getDeclaredField(listImage.get(position).get("icon").toString()).getInt(null);
					baseItem.itemImage.setBackgroundResource(imgId);
					baseItem.itemImage.setVisibility(View.VISIBLE);
					baseItem.carNameText.setVisibility(View.GONE);
					baseItem.carName.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.car_type_normal_textSize));
			    	baseItem.carNameText.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.car_type_normal_textSize));
			    	// Example: a flag of "2", or softPackageId "BUYSOFTPACKAGE", enters this
			    	// block, which hides sigl and shows upnew only when NewFlag is "true" in any
			    	// case. With flag "0" and another package id, sigl and upnew keep whatever
			    	// visibility they had.
			    	if (Integer.parseInt(listImage.get(position).get("flag")
							.toString())>0||listImage.get(position).get("softPackageId").equals("BUYSOFTPACKAGE")) {
						if(Integer.parseInt(listImage.get(position).get("flag").toString())<=0&&!listImage.get(position).get("softPackageId").equals("BUYSOFTPACKAGE")) {
							baseItem.sigl.setVisibility(View.VISIBLE);
						}else{
							baseItem.sigl.setVisibility(View.INVISIBLE);
							if (Boolean.valueOf(listImage.get(position)
									.get("NewFlag").toString())) {
								baseItem.upnew.setVisibility(View.VISIBLE);
							} else {
								baseItem.upnew.setVisibility(View.INVISIBLE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			if(listImage.size()>0){
				
				Class<R.string> str=R.string.class;
				try {
					int nameId=(Integer) listImage.get(position).get("name");
					// The name is upper-cased with the default locale and written to both text
					// views; carNameText is the one made visible in this branch.
					baseItem.carName.setText(context.getResources().getText(nameId).toString().toUpperCase());
					
					baseItem.carNameText.setText(context.getResources().getText(nameId).toString().toUpperCase());

					baseItem.upnew.setImageResource(R.drawable.new_en);
					baseItem.carNameText.setVisibility(View.VISIBLE);
					baseItem.itemImage.setVisibility(View.GONE);
					baseItem.carNameText.setText(context.getResources().getText(nameId).toString().toUpperCase());
					baseItem.carName.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.car_type_normal_textSize));
			    	baseItem.carNameText.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.car_type_normal_textSize));
					// Example: flag "0" with softPackageId "ABC" shows sigl, while flag "1", or
					// the buy package, hides it and lets NewFlag decide upnew.
					if (Integer.parseInt(listImage.get(position).get("flag")
							.toString())<=0&&!listImage.get(position).get("softPackageId").equals("BUYSOFTPACKAGE")) {
						baseItem.sigl.setVisibility(View.VISIBLE);
					}else{
						baseItem.sigl.setVisibility(View.INVISIBLE);
						if (Boolean.valueOf(listImage.get(position).get("NewFlag").toString())) {
							baseItem.upnew.setVisibility(View.VISIBLE);
						} else {
							baseItem.upnew.setVisibility(View.INVISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (listImage.size() > 0) {
			// This runs outside any catch, so a row without softPackageId makes getView throw. The
			// buy-package row shows the buysoftpackage label instead of an icon.
			if (listImage.get(position).get("softPackageId").equals("BUYSOFTPACKAGE")) {
				baseItem.carNameText.setVisibility(View.VISIBLE);
				baseItem.itemImage.setVisibility(View.GONE);
				baseItem.carNameText.setText(R.string.buysoftpackage);
				baseItem.carNameText.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.car_type_normal_textSize));
			}else {
				Class<R.drawable> img=R.drawable.class;
				try {
					// itemImage stays visible only if the zh branch reached its setVisibility
					// call. In every other case this image is set on a GONE view.
					int imgId = img.getDeclaredField(listImage.get(position).get("icon").toString()).getInt(null);
					baseItem.itemImage.setImageResource(imgId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		
		return convertView;
	}
	
	/**
	 * Stored as the cell's tag so that a reused cell gets its views back without findViewById.
	 */
	class BaseDiagItem{
		AsyncImageView itemImage;//icon
		TextView carName;
		TextView carNameText;
		
		AsyncImageView sigl;//buy icon 
		
		ImageView upnew;
		ImageView free;
		
	}
	
	private void resetViewCache(BaseDiagItem baseItem){
		baseItem.free.setImageDrawable(null);
		baseItem.upnew.setImageDrawable(null);
	}
	
	/**
	 * Adds half a pixel, scales by display density, then adds half again. For pxValue 10 at
	 * density 1.5 that is 10.5 × 1.5 + 0.5 = 16.25.
	 */
	public static float px2pxByHVGA(Context context,float pxValue){
		float scale = context.getResources().getDisplayMetrics().density;
		return (pxValue+0.5f)*scale + 0.5f;
	}
}
