package com.mibevik.adapter;

import android.content.Context;

import com.mibevik.entity.ConcernedProductDTO;

import java.util.List;

/**
 * The followed products as the entry to their push messages (ClientPushInfoLayout): the rows of
 * CustomerInfoAdapter (customer name and serial number).
 */
public class PushInfoAdapter extends CustomerInfoAdapter {

	public PushInfoAdapter(Context context, List<ConcernedProductDTO> list) {
		// The rows, the name fallback and the null handling are those of CustomerInfoAdapter.
		super(context, list);
	}
}
