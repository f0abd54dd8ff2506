package com.mibevik.expedition.BluetoothChat;

import com.mibevik.entity.SptDataStreamIdEx;
import com.mibevik.entity.SptExDataStreamIdItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据流 (extended items): the data streams the engine sends as SptDataStreamIdEx (extra
 * SPT_DATASTREAM_ID_EX), shown like DataStreamActivity's.
 */
public class DataStreamItemActivity extends DataStreamActivity {

	@Override
	protected String listKey() {
		return "SPT_DATASTREAM_ID_EX";
	}

	@Override
	protected ArrayList<SptExDataStreamIdItem> toItems(Serializable extra) {
		ArrayList<SptExDataStreamIdItem> items = new ArrayList<SptExDataStreamIdItem>();
		// A null or non-list extra gives an empty list, not an error.
		if (!(extra instanceof List)) {
			return items;
		}
		for (Object row : (List<?>) extra) {
			// Rows of any other type are skipped, so the result can be shorter than the extra.
			if (row instanceof SptDataStreamIdEx) {
				SptDataStreamIdEx ex = (SptDataStreamIdEx) row;
				SptExDataStreamIdItem item = new SptExDataStreamIdItem();
				item.setStreamTextIdContent(ex.getStreamTextIdContent());
				item.setStreamStr(ex.getStreamStr());
				// The engine's unit is stored in the item's stream state.
				item.setStreamState(ex.getStreamUnit());
				items.add(item);
			}
		}
		return items;
	}
}
