package com.mibevik.expedition.BluetoothChat;

import com.mibevik.entity.SptExDataStreamIdItem;
import com.mibevik.entity.SptVwDataStreamIdItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * VW数据流: the group data streams of VW-type vehicles (extra SPT_VW_DATASTREAM_ID), shown like
 * DataStreamActivity's. The engine sends the rows either as SptVwDataStreamIdItem (name, value,
 * unit) or already as SptExDataStreamIdItem.
 */
public class VWDataStreamActivity extends DataStreamActivity {

	@Override
	protected String listKey() {
		return "SPT_VW_DATASTREAM_ID";
	}

	@Override
	protected ArrayList<SptExDataStreamIdItem> toItems(Serializable extra) {
		ArrayList<SptExDataStreamIdItem> items = new ArrayList<SptExDataStreamIdItem>();
		// A null or non-list extra gives an empty list.
		if (!(extra instanceof List)) {
			return items;
		}
		for (Object row : (List<?>) extra) {
			// Rows that already have the target type are kept as the same objects.
			if (row instanceof SptExDataStreamIdItem) {
				items.add((SptExDataStreamIdItem) row);
			} else if (row instanceof SptVwDataStreamIdItem) {
				SptVwDataStreamIdItem vw = (SptVwDataStreamIdItem) row;
				SptExDataStreamIdItem item = new SptExDataStreamIdItem();
				item.setStreamTextId(vw.getStreamTextId());
				item.setStreamTextIdContent(vw.getStreamTextIdContent());
				item.setStreamStr(vw.getStreamStr());
				// The unit text goes into the stream state, as in DataStreamItemActivity. Rows of
				// other types are skipped.
				item.setStreamState(vw.getStreamUnitIdContent());
				items.add(item);
			}
		}
		return items;
	}
}
