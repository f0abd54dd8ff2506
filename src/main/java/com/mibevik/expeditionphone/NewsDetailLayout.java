package com.mibevik.expeditionphone;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.car.result.CntNewsPageResult;
import com.mibevik.entity.CntNewsCondition;
import com.mibevik.entity.CntSynNews;
import com.mibevik.entity.PagingHelper;
import com.mibevik.util.AndroidToLan;
import com.mibevik.webservice.InforServiceClient;

import java.net.SocketTimeoutException;
import java.util.Locale;

/**
 * 新闻内容: one news item of type 1 (company), 2 (market) or 3 (product), found by its id in the
 * pages of that type (same language rule as the lists: 1002 for Chinese, else 1001). The back
 * button returns to the list panel of the same type.
 */
public class NewsDetailLayout extends NewsItemDetailLayout<CntSynNews> {
	private String id;
	private int type;

	public NewsDetailLayout(Context context, String id, int type) {
		// type 2 is the market tab (0), 3 the product tab (1), 1 the company tab (3)
		super(context, type == 2 ? 0 : (type == 3 ? 1 : 3));
		this.id = id;
		this.type = type;
		// Called after id and type are set, because page and isItem read them on the task's
		// thread.
		load();
	}

	@Override
	protected View listPanel() {
		if (type == 1) {
			return new NewsCompanyLayout(context);
		} else if (type == 3) {
			return new NewsProductLayout(context);
		}
		// Every type other than 1 and 3 returns to the market list.
		return new NewsMarketLayout(context);
	}

	@Override
	protected PagingHelper<CntSynNews> page(int pageNo) throws SocketTimeoutException {
		// Runs on the task's thread. It fills the shared country when empty, the same way
		// MainActivity.onCreate does.
		if (MainActivity.country == null || MainActivity.country.length() <= 0) {
			Configuration config = getResources().getConfiguration();
			Locale locale = config.locale;
			MainActivity.country = locale.getCountry();
		}
		CntNewsCondition condition = new CntNewsCondition();
		// Any language id other than 1002 asks for 1001.
		condition.setLanId(AndroidToLan.getLanId(MainActivity.country) == 1002 ? 1002 : 1001);
		condition.setNewType(type);
		CntNewsPageResult result = new InforServiceClient().queryCntSynNews(pageNo, PAGE_SIZE, condition);
		// A null reply ends the search with the failure message.
		return result == null ? null : result.getPage();
	}

	@Override
	protected boolean isItem(CntSynNews row) {
		// Compares as text, so a numeric row id can match the string id. A null id becomes "null".
		return String.valueOf(row.getId()).equals(id);
	}

	@Override
	protected String[] texts(CntSynNews item) {
		return new String[] { item.getTitle(), item.getCreateTime(), item.getContent() };
	}
}
