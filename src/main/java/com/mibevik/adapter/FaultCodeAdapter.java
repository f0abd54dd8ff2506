/*
 * Shows diagnostic trouble codes, each with a radio button, a description and a status, and gives
 * the button one of two behaviours chosen at construction. In one mode the buttons act as a
 * single-choice group, and the checked row is kept in the static states map, keyed by list
 * position. That map is shared by every instance until clearState empties it. In the other mode
 * the button opens FaultCodeSearchActivity with the car id and the code as the search text. In
 * both modes a stored "DiagType" of "1" makes the button unclickable.
 */
package com.mibevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.SptTroubleTest;
import com.mibevik.expedition.BluetoothChat.FaultCodeSearchActivity;
import com.mibevik.expedition.BluetoothOrder.ByteHexHelper;
import com.mibevik.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class FaultCodeAdapter extends BaseAdapter {
    
    private ArrayList<SptTroubleTest> list;
    private Context mContext;
    /**
     * True selects the single-choice mode; false selects the search launcher.
     */
    private boolean mIsExPorject = true;
    private LayoutInflater inflater;
    /**
     * Maps list position to checked state. Because it is static, its entries survive a new adapter
     * or a new list until clearState is called, and a position keeps its mark even when a
     * different record now sits there.
     */
    public static HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();

    public FaultCodeAdapter(ArrayList<SptTroubleTest> list, Context context, boolean isExPorject) {

        this.list = list;
        mContext = context;
        mIsExPorject = isExPorject;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return (list.size() > 0 ? list.size() : 0);
    }

    /**
     * Replaces the backing list and rebinds. The states map is not touched, so checked positions
     * carry over to the new list.
     */
    public void refresh(ArrayList<SptTroubleTest> list) {

        this.list = null;
        this.list = list;
        notifyDataSetChanged();
    }

    public static void clearState() {
 
        if (states != null) {
            states.clear();
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        Item item;
        if (null == convertView) {
            item = new Item();
            convertView = inflater.inflate(R.layout.fault_code_item, null);
            item.code_name = ((RadioButton)convertView.findViewById(R.id.radio_button_code_name));
            item.code_description = ((TextView)convertView.findViewById(R.id.code_description));
            item.code_status = ((TextView)convertView.findViewById(R.id.code_status));
            convertView.setTag(item);
        } else {
            item = (Item)convertView.getTag();
        }

        // Each text passes through ByteHexHelper.replaceBlank, and the code text is prefixed with
        // one space.
        item.code_name.setText(" " + ByteHexHelper.replaceBlank(list.get(position).getTroubleCodeContent()));
        item.code_description.setText(ByteHexHelper.replaceBlank(list.get(position).getTroubleDescribeContent()));
        item.code_status.setText(ByteHexHelper.replaceBlank(list.get(position).getTroubleStateContent()));

        if (mIsExPorject) {
            // This is the same view as item.code_name; it is fetched again into a final local so
            // the click listener can capture it.
            final RadioButton radioButton = (RadioButton)convertView.findViewById(R.id.radio_button_code_name);
            if (MySharedPreferences.getStringValue(mContext, "DiagType").equals("1")) {
                radioButton.setClickable( false);
            } else {
                radioButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // On click, every known key is set to false, then this position stores the
                        // button's checked state. notifyDataSetChanged then rebinds all rows from
                        // the map, so at most one row shows as checked. For example, with row 2
                        // checked, clicking row 5 leaves {2=false, 5=true}.
                        radioButton.toggle();
                        for (Integer key : states.keySet()) {
                            states.put(key, false);
                        }

                        states.put(position, radioButton.isChecked());
                        notifyDataSetChanged();
                    }

                });

                // A position not yet in the map is stored as false, so the map gains an entry for
                // each row bound in this mode.
                boolean res;
                if (states.get(position) == null || states.get(position) == false) {
                    res = false;
                    states.put(position, false);
                } else {
                    res = true;
                }
                item.code_name.setChecked(res);
            }
        } else {
            RadioButton radioButton = (RadioButton)convertView.findViewById(R.id.radio_button_code_name);
            if (MySharedPreferences.getStringValue(mContext, "DiagType").equals("1")) {
                radioButton.setClickable( false);
            } else {
                radioButton.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.fault_code_search));
                radioButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The search text is the saved package id, a space, and the row's code
                        // after replaceBlank. The id "DEMO" is replaced by "GM", so in demo mode a
                        // code X is searched as "GM X".
                        String carId = MySharedPreferences.getStringValue(mContext, "savesoftPackageId");
                        

                        if ("DEMO".equals(carId)) {
                            carId = "GM";
                        }
                     
                        Intent intent = new Intent(mContext, FaultCodeSearchActivity.class);
                        intent.putExtra("search_content", carId + " "
                            + ByteHexHelper.replaceBlank(list.get(position).getTroubleCodeContent()));
                        mContext.startActivity(intent);
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Behaves like refresh: it swaps the list and notifies, without touching the states map.
     */
    public void updataList(ArrayList<SptTroubleTest> list) {

        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * View holder kept in the row's tag.
     */
    class Item {

        RadioButton code_name;
        TextView code_description;
        TextView code_status;
    }
}
