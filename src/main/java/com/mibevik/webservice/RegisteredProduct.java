package com.mibevik.webservice;

import com.car.result.WSResult;
import com.mibevik.entity.ConcernProductResult;
import com.mibevik.entity.ConcernedProductDTO;
import com.mibevik.entity.ConcernedProductInfoResult;
import com.mibevik.entity.ConcernedProductListResult;
import com.mibevik.entity.CustomerDTO;
import com.mibevik.entity.DrivingInfoResult;
import com.mibevik.entity.PushMessageContentResult;
import com.mibevik.entity.PushMessageDTO;
import com.mibevik.entity.PushMessageListResult;
import com.mibevik.entity.RCUDataDTO;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * The registered-product (customer) service of a technician: the customers' products the user follows
 * ("concerns"), their customer data and mileage, the messages pushed to them and their current driving data.
 * Codes: 0, -1, 401, 405 (no data), 500, 653 (product not registered), 655 (wrong product password), 658 (no such
 * serial), 681 (followed by another user), 682 (already followed by you), 683 (you do not follow it), 741 (no such
 * message).
 */
public class RegisteredProduct extends WebServiceBase {
	/**
	 * 超时单位毫秒 Time-out
	 */
	public static int timeout = 15 * 1000;

	/**
	 * RegisteredProduct has its own static timeout, separate from the other service classes.
	 */
	@Override
	protected int timeout() {
		return timeout;
	}

	/** 获取关注的产品列表 The products the user follows, with their customers' names. */
	public ConcernedProductListResult getConcernedProductList(String cc) throws SocketTimeoutException {
		String methodName = "getConcernedProductList";
		ConcernedProductListResult result = new ConcernedProductListResult();
		// Only serialNo and customerName are read from each followed product. No method of this
		// class copies the reply's message.
		Reply reply = call(methodName, request(methodName, "cc", cc), sign(cc));
		result.setCode(reply.code);
		if (reply.ok()) {
			List<ConcernedProductDTO> list = new ArrayList<ConcernedProductDTO>();
			for (SoapObject item : items(reply.response, "list")) {
				ConcernedProductDTO dto = new ConcernedProductDTO();
				dto.setSerialNo(text(item, "serialNo"));
				dto.setCustomerName(text(item, "customerName"));
				list.add(dto);
			}
			result.setList(list);
		}
		return result;
	}

	/** 获取关注产品的详细信息 The customer data of a followed product, its soft names in lan ("CN"/"EN"). */
	public ConcernedProductInfoResult getConcernedProductSNInfo(String cc, String serialNo, String lan)
			throws SocketTimeoutException {
		String methodName = "getConcernedProductSNInfo";
		ConcernedProductInfoResult result = new ConcernedProductInfoResult();
		// lan is a text code such as "CN" or "EN", not the numeric lanId the other services take.
		Reply reply = call(methodName, request(methodName, "cc", cc, "serialNo", serialNo, "lan", lan),
				sign(cc, serialNo, lan));
		result.setCode(reply.code);
		if (reply.ok()) {
			SoapObject info = reply.response;
			// All customer fields, the mileages included, are kept as text, so a caller doing
			// arithmetic must parse them.
			result.setIsConfigured(text(info, "isConfigured"));
			result.setCustomerName(text(info, "customerName"));
			result.setCustomerMobile(text(info, "customerMobile"));
			result.setCarBrandName(text(info, "carBrandName"));
			result.setCurrentMileage(text(info, "currentMileage"));
			result.setConcernBeginTime(text(info, "concernBeginTime"));
			result.setNextMaintanceMileage(text(info, "nextMaintanceMileage"));
			List<Map<String, String>> funs = new ArrayList<Map<String, String>>();
			// Each downloadFunMap entry becomes a map with exactly two keys, "key" and "value",
			// kept in the order the reply lists them.
			for (SoapObject item : items(info, "downloadFunMap")) {
				Map<String, String> fun = new HashMap<String, String>();
				fun.put("key", text(item, "key"));
				fun.put("value", text(item, "value"));
				funs.add(fun);
			}
			result.setDownloadFunMap(funs);
		}
		return result;
	}

	/** 修改下次保养里程 Sets the mileage of the next maintenance of a followed product. */
	public WSResult updateMaintanceMillage(String cc, String serialNo, String nextMaintanceMileage)
			throws SocketTimeoutException {
		String methodName = "updateMaintanceMillage";
		// The mileage is sent as text and signed after cc and serialNo.
		return plain(call(methodName, request(methodName, "cc", cc, "serialNo", serialNo, "nextMaintanceMileage",
				nextMaintanceMileage), sign(cc, serialNo, nextMaintanceMileage)));
	}

	/** 修改客户信息 Sets the customer's name and mobile of a followed product. */
	public WSResult updateCustomerInfo(String cc, String serialNo, CustomerDTO customer)
			throws SocketTimeoutException {
		String methodName = "updateCustomerInfo";
		// customer must not be null. Its name and mobile go into both the request and the sign, in
		// that order.
		SoapObject request = request(methodName, "cc", cc, "serialNo", serialNo, "customerName",
				customer.getCustomerName(), "customerMobile", customer.getCustomerMobile());
		return plain(call(methodName, request,
				sign(cc, serialNo, customer.getCustomerName(), customer.getCustomerMobile())));
	}

	/**
	 * 推送消息给选定用户 Pushes a message of the given type to the followed products (serial numbers separated by
	 * commas).
	 */
	public WSResult pushMessageForSelectedUser(String serialNos, int type, String title, String content) {
		String methodName = "pushMessageForSelectedUser";
		// This uses callWithoutTimeout, so it declares no SocketTimeoutException.
		return plain(callWithoutTimeout(methodName, request(methodName, "serialNos", serialNos, "type", type,
				"title", title, "content", content), sign(serialNos, type, title, content)));
	}

	/**
	 * 关注产品 Follows a customer's product: its serial number and product password, the customer's mobile and
	 * name and the mileage of the next maintenance. The code is text.
	 */
	public ConcernProductResult concernProduct(String cc, String serialNo, String serialNoPassword, String mobile,
			String customerName, String nextMaintanceMileage) throws SocketTimeoutException {
		String methodName = "concernProduct";
		ConcernProductResult result = new ConcernProductResult();
		// The mobile is sent under "customerMobile". The request and the sign carry the same six
		// values in the same order.
		Reply reply = call(methodName, request(methodName, "cc", cc, "serialNo", serialNo, "serialNoPassword",
				serialNoPassword, "customerMobile", mobile, "customerName", customerName, "nextMaintanceMileage",
				nextMaintanceMileage), sign(cc, serialNo, serialNoPassword, mobile, customerName,
				nextMaintanceMileage));
		// The code is turned into text, so 682 becomes "682"; compare it as a string, not as an
		// int.
		result.setCode(String.valueOf(reply.code));
		return result;
	}

	/** 获取推送消息列表 One page of the messages of a type (2: fault messages) pushed to a followed product. */
	public PushMessageListResult getPushMessageList(String serialNo, int type, int pageNo, int pageSize)
			throws SocketTimeoutException {
		String methodName = "getPushMessageList";
		PushMessageListResult result = new PushMessageListResult();
		// This call is signed with the same four values that are sent, unlike
		// ProductService.getPushMessageList.
		Reply reply = call(methodName, request(methodName, "serialNo", serialNo, "type", type, "pageNo", pageNo,
				"pageSize", pageSize), sign(serialNo, type, pageNo, pageSize));
		result.setCode(reply.code);
		if (reply.ok()) {
			SoapObject paging = child(reply.response, "pagingHelper");
			List<PushMessageDTO> list = new ArrayList<PushMessageDTO>();
			for (SoapObject item : items(paging, "dataList")) {
				PushMessageDTO dto = new PushMessageDTO();
				// messageId is kept as text here, while setFaultResolvedFlag and
				// getPushMessageDetailContent take an int, so callers must parse it.
				dto.setMessageId(text(item, "messageId"));
				dto.setConcernedSN(text(item, "concernedSN"));
				dto.setResolvedFlag(text(item, "resolvedFlag"));
				dto.setVehicleType(text(item, "vehicleType"));
				dto.setVersions(text(item, "versions"));
				dto.setLanguage(text(item, "language"));
				dto.setPushTime(text(item, "pushTime"));
				dto.setMessageTitle(text(item, "messageTitle"));
				list.add(dto);
			}
			result.setPagingHelper(page(paging, list));
		}
		return result;
	}

	/** 设置故障已解决标志 Marks a pushed fault message resolved (flag 1) or not (0). */
	public WSResult setFaultResolvedFlag(int messageId, int flag) throws SocketTimeoutException {
		String methodName = "setFaultResolvedFlag";
		// A flag of 1 marks the message resolved and 0 marks it not resolved. messageId and flag
		// are signed in that order.
		return plain(call(methodName, request(methodName, "messageId", messageId, "flag", flag),
				sign(messageId, flag)));
	}

	/** 获取推送消息详细内容 The full text of a pushed message. */
	public PushMessageContentResult getPushMessageDetailContent(int messageId) throws SocketTimeoutException {
		String methodName = "getPushMessageDetailContent";
		PushMessageContentResult result = new PushMessageContentResult();
		Reply reply = call(methodName, request(methodName, "messageId", messageId), sign(messageId));
		result.setCode(reply.code);
		if (reply.ok()) {
			result.setDetailContent(text(reply.response, "detailContent"));
		}
		return result;
	}

	/** 获取当前行车数据 The data stream last sent by a followed product while driving. */
	public DrivingInfoResult getCurrentDrivingInfo(String serialNo) throws SocketTimeoutException {
		String methodName = "getCurrentDrivingInfo";
		DrivingInfoResult result = new DrivingInfoResult();
		Reply reply = call(methodName, request(methodName, "serialNo", serialNo), sign(serialNo));
		result.setCode(reply.code);
		if (reply.ok()) {
			List<RCUDataDTO> list = new ArrayList<RCUDataDTO>();
			// Each data-stream item is kept as name, value and unit text. The list is set only on
			// code 0.
			for (SoapObject item : items(reply.response, "dataList")) {
				RCUDataDTO dto = new RCUDataDTO();
				dto.setName(text(item, "name"));
				dto.setValue(text(item, "value"));
				dto.setUnit(text(item, "unit"));
				list.add(dto);
			}
			result.setDataList(list);
		}
		return result;
	}
}
