package com.mibevik.webservice;

import com.car.result.CntNewsPageResult;
import com.mibevik.entity.CntNewsCondition;
import com.mibevik.entity.CntSynNews;
import com.mibevik.entity.CntSynUpdateInfo;
import com.mibevik.entity.CntSynUpdateInfoPageResult;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * The information service (no login): pages of news (newType 1 company, 2 product, 3 market) and of upgrade
 * announcements, in a language (lanId 1002 Chinese, 1001 English). Codes: 0, 401, 405 (no data), 500.
 */
public class InforServiceClient extends WebServiceBase {
	/**
	 * 超时单位毫秒 Time-out
	 */
	public static int timeout = 15 * 1000;

	/**
	 * InforServiceClient has its own static timeout, separate from the other service classes.
	 */
	@Override
	protected int timeout() {
		return timeout;
	}

	/** 查询新闻 One page (from 1) of the news of a type in a language. */
	public CntNewsPageResult queryCntSynNews(int pageNo, int pageSize, CntNewsCondition condition)
			throws SocketTimeoutException {
		String methodName = "queryCntSynNews";
		CntNewsPageResult result = new CntNewsPageResult();
		// A null sign is passed, matching the no-login rule of this service. condition must not be
		// null, and only its lanId and newType are sent.
		Reply reply = call(methodName, request(methodName, "pageNo", pageNo, "pageSize", pageSize, "lanId",
				condition.getLanId(), "newType", condition.getNewType()), null);
		result.setCode(reply.code);
		// The message is copied here but not in queryCntSynUpdateInfo.
		result.setMessage(reply.message);
		if (reply.ok()) {
			// Items sit under the "page" child. page(paging, list) builds the result page from
			// that same child and the parsed items.
			SoapObject paging = child(reply.response, "page");
			List<CntSynNews> list = new ArrayList<CntSynNews>();
			for (SoapObject item : items(paging, "dataList")) {
				CntSynNews news = new CntSynNews();
				news.setId(intValue(item, "id"));
				news.setTitle(text(item, "title"));
				news.setContent(text(item, "content"));
				news.setCreateTime(text(item, "createTime"));
				list.add(news);
			}
			result.setPage(page(paging, list));
		}
		return result;
	}

	/** 查询升级公告 One page (from 1) of the upgrade announcements in a language. */
	public CntSynUpdateInfoPageResult queryCntSynUpdateInfo(int pageNo, int pageSize, int lanId)
			throws SocketTimeoutException {
		String methodName = "queryCntSynUpdateInfo";
		CntSynUpdateInfoPageResult result = new CntSynUpdateInfoPageResult();
		// This call is also unsigned. pageNo counts from 1, as in queryCntSynNews.
		Reply reply = call(methodName, request(methodName, "pageNo", pageNo, "pageSize", pageSize, "lanId", lanId),
				null);
		result.setCode(reply.code);
		if (reply.ok()) {
			SoapObject paging = child(reply.response, "page");
			List<CntSynUpdateInfo> list = new ArrayList<CntSynUpdateInfo>();
			for (SoapObject item : items(paging, "dataList")) {
				CntSynUpdateInfo info = new CntSynUpdateInfo();
				info.setId(intValue(item, "id"));
				info.setTitle(text(item, "title"));
				info.setContent(text(item, "content"));
				info.setCreateTime(text(item, "createTime"));
				list.add(info);
			}
			result.setPage(page(paging, list));
		}
		return result;
	}
}
