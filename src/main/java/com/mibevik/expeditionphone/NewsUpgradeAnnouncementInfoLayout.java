package com.mibevik.expeditionphone;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.mibevik.entity.CntSynUpdateInfo;
import com.mibevik.entity.CntSynUpdateInfoPageResult;
import com.mibevik.entity.PagingHelper;
import com.mibevik.util.AndroidToLan;
import com.mibevik.webservice.InforServiceClient;

import java.net.SocketTimeoutException;
import java.util.Locale;

/**
 * 升级公告内容: one update announcement, found by its id in the announcement pages (same language
 * rule as the list: 1002 for Chinese, else 1001). The back button returns to the announcement list.
 */
public class NewsUpgradeAnnouncementInfoLayout extends NewsItemDetailLayout<CntSynUpdateInfo> {
	private int id;

	public NewsUpgradeAnnouncementInfoLayout(int id, Context context) {
		super(context, 2);
		this.id = id;
		// id must be set before load(), because isItem compares each row with it.
		load();
	}

	@Override
	protected View listPanel() {
		return new NewsUpgradeAnnouncementLayout(context);
	}

	@Override
	protected PagingHelper<CntSynUpdateInfo> page(int pageNo) throws SocketTimeoutException {
		// The device country is used only when none is known yet, and it is kept in
		// MainActivity.country for later calls.
		if (MainActivity.country == null || MainActivity.country.length() <= 0) {
			Configuration config = getResources().getConfiguration();
			Locale locale = config.locale;
			MainActivity.country = locale.getCountry();
		}
		// Every language id other than 1002 falls back to 1001.
		int lanId = AndroidToLan.getLanId(MainActivity.country) == 1002 ? 1002 : 1001;
		CntSynUpdateInfoPageResult result = new InforServiceClient().queryCntSynUpdateInfo(pageNo, PAGE_SIZE, lanId);
		return result == null ? null : result.getPage();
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
