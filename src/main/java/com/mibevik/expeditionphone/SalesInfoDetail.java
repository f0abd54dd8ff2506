package com.mibevik.expeditionphone;

import android.content.Context;
import android.view.View;

import com.mibevik.entity.CntSynUpdateInfo;
import com.mibevik.entity.CntSynUpdateInfoPageResult;
import com.mibevik.entity.PagingHelper;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.webservice.ProductService;

import java.net.SocketTimeoutException;

/**
 * 促销信息内容: one sales (push) message of the current serial, found by its id in the pages of
 * push messages of type 5. The back button returns to the sales message list.
 */
public class SalesInfoDetail extends NewsItemDetailLayout<CntSynUpdateInfo> {
	private int id;

	public SalesInfoDetail(int id, Context context) {
		super(context, 4);
		this.id = id;
		// id must be set before load(), because isItem compares each row with it.
		load();
	}

	@Override
	protected View listPanel() {
		return new SalesInfoLayout(context);
	}

	@Override
	protected PagingHelper<CntSynUpdateInfo> page(int pageNo) throws SocketTimeoutException {
		ProductService service = new ProductService();
		service.setCc(MySharedPreferences.getStringValue(context, "CCKey"));
		service.setToken(MySharedPreferences.getStringValue(context, "TokenKey"));
		// Type 5 selects the sales messages. The serial, cc and token come from the stored
		// settings at request time.
		CntSynUpdateInfoPageResult result = service.getPushMessageList(
				MySharedPreferences.getStringValue(context, "serialNoKey"), 5, pageNo, PAGE_SIZE);
		if (result == null) {
			return null;
		}
		// The answer's code is kept in the inherited field code. A null result returns null and
		// leaves that field unchanged.
		code = result.getCode();
		return result.getPage();
	}

	@Override
	protected boolean isItem(CntSynUpdateInfo row) {
		return row.getId() == id;
	}

	@Override
	protected String[] texts(CntSynUpdateInfo item) {
		return new String[] { item.getTitle(), item.getCreateTime(), item.getContent() };
	}
}
