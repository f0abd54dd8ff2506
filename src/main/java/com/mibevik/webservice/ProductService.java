package com.mibevik.webservice;

import android.content.Context;

import com.car.result.AlipayRSATradeDTOResult;
import com.car.result.ConfAllowSoftResult;
import com.car.result.DiagSoftOrderResult;
import com.car.result.DiagSoftPriceResult;
import com.car.result.OrderDetailInfoResult;
import com.car.result.ProductDTOResult;
import com.car.result.SoftPackageInfoResult;
import com.car.result.StateResult;
import com.car.result.SysDiscountResult;
import com.car.result.UserIntegralHistoryResult;
import com.car.result.UserOrderListResult;
import com.car.result.WSResult;
import com.mibevik.entity.CntSynUpdateInfo;
import com.mibevik.entity.CntSynUpdateInfoPageResult;
import com.mibevik.entity.CompletePay;
import com.mibevik.entity.DiagSoftDesc;
import com.mibevik.entity.DiagSoftOrder;
import com.mibevik.entity.DiagSoftOrderInfo;
import com.mibevik.entity.DiagSoftPrice;
import com.mibevik.entity.OrderDetail;
import com.mibevik.entity.PackageDetailDto;
import com.mibevik.entity.ProductDTO;
import com.mibevik.entity.QueryAlipayRSATrade;
import com.mibevik.entity.SoftPackageDto;
import com.mibevik.entity.UserIntegralHistory;
import com.mibevik.entity.UserOrder;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * The product service: prices, soft packages, orders and payment state, points, the products registered to the
 * user, product registration and configuration, discounts and the sales messages of a product.
 */
public class ProductService extends WebServiceBase {
	/**
	 * 超时单位毫秒 Time-out
	 */
	public static int timeout = 15 * 1000;

	/**
	 * ProductService has its own static timeout, separate from the other service classes.
	 */
	@Override
	protected int timeout() {
		return timeout;
	}

	/**
	 * 获取软件价格 The price of a soft for the product, in the currency the product buys in.
	 * Codes: 0, -1, 401, 500, 750 (no price).
	 */
	public DiagSoftPriceResult getSoftPrice(String serialNo, Integer softId, Integer lanId)
			throws SocketTimeoutException {
		String methodName = "getSoftPrice";
		DiagSoftPriceResult result = new DiagSoftPriceResult();
		SoapObject request = request(methodName, "serialNo", serialNo, "softId", softId, "lanId", lanId);
		// Both price calls share readPrices and send serial, soft and language in that order, in
		// both the request and the sign.
		readPrices(call(methodName, request, sign(serialNo, softId, lanId)), result);
		return result;
	}

	/**
	 * 获取软件升级价格 The price of renewing (upgrading) a soft the product has bought. Codes as getSoftPrice.
	 */
	public DiagSoftPriceResult getDiagUpgradeSoftPrice(String serialNo, int softId, int lanId)
			throws SocketTimeoutException {
		String methodName = "getDiagUpgradeSoftPrice";
		DiagSoftPriceResult result = new DiagSoftPriceResult();
		SoapObject request = request(methodName, "serialNo", serialNo, "softId", softId, "lanId", lanId);
		readPrices(call(methodName, request, sign(serialNo, softId, lanId)), result);
		return result;
	}

	/**
	 * Code and message are always copied. The price list is set only on code 0, so on 750 it is
	 * not set at all, not even empty.
	 */
	private static void readPrices(Reply reply, DiagSoftPriceResult result) {
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			List<DiagSoftPrice> prices = new ArrayList<DiagSoftPrice>();
			for (SoapObject item : items(reply.response, "diagSoftPriceList")) {
				DiagSoftPrice price = new DiagSoftPrice();
				price.setCurrencyId(intValue(item, "currencyId"));
				price.setPrice(doubleValue(item, "price"));
				prices.add(price);
			}
			result.setDiagSoftPriceList(prices);
		}
	}

	/**
	 * 查询软件捆绑包 The soft packages the product may buy. Codes: 0, -1, 401, 500, 658 (none), 793/794 (the
	 * product buys in another currency; the message names it).
	 */
	public SoftPackageInfoResult getSoftPackageInfo(int lanId, String serialNo) throws SocketTimeoutException {
		String methodName = "getSoftPackageInfo";
		SoftPackageInfoResult result = new SoftPackageInfoResult();
		SoapObject request = request(methodName, "lanId", lanId, "serialNo", serialNo);
		Reply reply = call(methodName, request, sign(lanId, serialNo));
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			List<SoftPackageDto> packages = new ArrayList<SoftPackageDto>();
			// Each package carries its own list of softs with price and currency. softPackageId
			// and diagSoftId are text while softId is an int.
			for (SoapObject item : items(reply.response, "softPackageList")) {
				SoftPackageDto dto = new SoftPackageDto();
				dto.setSoftPackageId(text(item, "softPackageId"));
				dto.setPackageFlag(intValue(item, "packageFlag"));
				dto.setAmount(intValue(item, "amount"));
				dto.setTotalPrice(doubleValue(item, "totalPrice"));
				List<PackageDetailDto> details = new ArrayList<PackageDetailDto>();
				for (SoapObject detailItem : items(item, "packageDetailList")) {
					PackageDetailDto detail = new PackageDetailDto();
					detail.setSoftId(intValue(detailItem, "softId"));
					detail.setDiagSoftId(text(detailItem, "diagSoftId"));
					detail.setSoftName(text(detailItem, "softName"));
					detail.setVersion(text(detailItem, "version"));
					detail.setPrice(doubleValue(detailItem, "price"));
					detail.setCurrencyId(intValue(detailItem, "currencyId"));
					details.add(detail);
				}
				dto.setPackageDetailList(details);
				packages.add(dto);
			}
			result.setSoftPackageList(packages);
		}
		return result;
	}

	/**
	 * 生成订单 Creates an order of the listed softs at the server's prices. Codes: 0 (orderSn), -1, 401, 500,
	 * 653 (product not registered to the user), 750 (a soft has no price), 793/794 (wrong currency for the product).
	 */
	public DiagSoftOrderResult createDiagSoftOrder(DiagSoftOrder order) throws SocketTimeoutException {
		// There is no extra parameter here, so the sign covers only the five order fields.
		return createOrder("createDiagSoftOrder", order, null, null);
	}

	/** 生成订单(按折扣) As createDiagSoftOrder, with the product's running discount applied. */
	public DiagSoftOrderResult createDiagSoftOrderByDiscount(DiagSoftOrder order) throws SocketTimeoutException {
		return createOrder("createDiagSoftOrderByDiscount", order, null, null);
	}

	/** 生成订单(积分抵扣) As createDiagSoftOrder, paying part of the total with points; 797 = not enough points. */
	public DiagSoftOrderResult createDiagSoftOrderWithIntegration(DiagSoftOrder order, int integral)
			throws SocketTimeoutException {
		// The points are sent as the extra parameter and are also the last sign value.
		return createOrder("createDiagSoftOrderWithIntegration", order, "integral", integral);
	}

	/** 生成套餐订单 An order of a soft package (order.packageId) with the chosen softs; 658 = no such package. */
	public DiagSoftOrderResult createDiagSoftOrders(DiagSoftOrder order, Context context)
			throws SocketTimeoutException {
		// packageId is both sent and signed. order must not be null.
		return createOrder("createDiagSoftOrders", order, "packageId", order.getPackageId());
	}

	private DiagSoftOrderResult createOrder(String methodName, DiagSoftOrder order, String extraName,
			Object extraValue) throws SocketTimeoutException {
		DiagSoftOrderResult result = new DiagSoftOrderResult();
		// The five order fields lead the request in this order, and the sign repeats them in the
		// same order.
		SoapObject request = request(methodName, "cc", order.getCc(), "serialNo", order.getSerialNo(),
				"currencyId", order.getCurrencyId(), "buyType", order.getBuyType(), "totalPrice",
				order.getTotalPrice());
		List<SoapObject> items = new ArrayList<SoapObject>();
		// A null soft list gives no items instead of a NullPointerException. Each soft becomes its
		// own diagSoftOrderInfo object.
		if (order.getSoftOrderList() != null) {
			for (DiagSoftOrderInfo info : order.getSoftOrderList()) {
				items.add(request("diagSoftOrderInfo", "softId", info.getSoftId(), "softName", info.getSoftName(),
						"version", info.getVersion(), "price", info.getPrice(), "currencyId", info.getCurrencyId(),
						"serialNo", info.getSerialNo(), "softPackageId", info.getSoftPackageId(), "buyType",
						info.getBuyType()));
			}
		}
		// The softs are not part of the sign; only the order fields and the extra value are.
		addList(request, "softOrderList", items);
		String sign;
		if (extraName != null) {
			// This is added after softOrderList, so the extra parameter always comes last in the
			// request, just as its value comes last in the sign.
			request.addProperty(extraName, extraValue);
			sign = sign(order.getCc(), order.getSerialNo(), order.getCurrencyId(), order.getBuyType(),
					order.getTotalPrice(), extraValue);
		} else {
			sign = sign(order.getCc(), order.getSerialNo(), order.getCurrencyId(), order.getBuyType(),
					order.getTotalPrice());
		}
		Reply reply = call(methodName, request, sign);
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			// orderSn is set only on code 0; on 653, 750, 793 or 794 it stays unset.
			result.setOrderSn(text(reply.response, "orderSn"));
		}
		return result;
	}

	/**
	 * 选择配置软件 Chooses the softs (ids separated by commas) a product may pick from its configuration.
	 * Codes: 0, -1, 383 (more softs than allowed), 401 (none or unknown soft), 500.
	 */
	public WSResult chooseSysConfsoft(String serialNo, String softIds) {
		String methodName = "chooseSysConfsoft";
		// This is built on callWithoutTimeout, so it declares no SocketTimeoutException, unlike
		// the methods built on call. softIds is one string with the ids separated by commas.
		return plain(callWithoutTimeout(methodName, request(methodName, "serialNo", serialNo, "softIds", softIds),
				sign(serialNo, softIds)));
	}

	/**
	 * 检查产品配置 How many softs the product may still choose, and the softs it may choose from.
	 */
	public ConfAllowSoftResult checkProductSysConf(String serialNo, String displayLan) {
		String methodName = "checkProductSysConf";
		ConfAllowSoftResult result = new ConfAllowSoftResult();
		Reply reply = callWithoutTimeout(methodName,
				request(methodName, "serialNo", serialNo, "displayLan", displayLan), sign(serialNo, displayLan));
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			// allowSelectSoftSize and the soft list are read only on code 0.
			result.setAllowSelectSoftSize(intValue(reply.response, "allowSelectSoftSize"));
			List<DiagSoftDesc> descs = new ArrayList<DiagSoftDesc>();
			for (SoapObject item : items(reply.response, "diagSoftDescList")) {
				DiagSoftDesc desc = new DiagSoftDesc();
				desc.setSoftId(intValue(item, "softId"));
				desc.setSoftName(text(item, "softName"));
				desc.setMaxVersionNo(text(item, "maxVersionNo"));
				desc.setMaxVersionDetailId(intValue(item, "maxVersionDetailId"));
				descs.add(desc);
			}
			result.setDiagSoftDescList(descs);
		}
		return result;
	}

	/** 获取用户已注册的产品(EasyDiag) The user's registered products of that product type. */
	public ProductDTOResult getRegisteredProductsForEzDig(String productType) throws SocketTimeoutException {
		return registeredProducts("getRegisteredProductsForEzDig", productType);
	}

	/** 获取用户已注册的产品(Pad) The user's registered products of that product type. */
	public ProductDTOResult getRegisteredProductsForPad(String productType) throws SocketTimeoutException {
		return registeredProducts("getRegisteredProductsForPad", productType);
	}

	/**
	 * The two registered-product calls differ only in the server method name. Only serialNo is
	 * read from each product.
	 */
	private ProductDTOResult registeredProducts(String methodName, String productType)
			throws SocketTimeoutException {
		ProductDTOResult result = new ProductDTOResult();
		Reply reply = call(methodName, request(methodName, "productType", productType), sign(productType));
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			List<ProductDTO> products = new ArrayList<ProductDTO>();
			for (SoapObject item : items(reply.response, "productDTOs")) {
				ProductDTO dto = new ProductDTO();
				dto.setSerialNo(text(item, "serialNo"));
				products.add(dto);
			}
			result.setProductDTOs(products);
		}
		return result;
	}

	/**
	 * 注册产品 Registers a product to the user with its registration password. Codes: 0, -1, 401, 405 (unknown
	 * serial), 500, 650 (not sold through a seller), 651 (already registered to you), 652 (voided), 655 (wrong
	 * password), 656, 658, 659 (registered by another user), 660.
	 */
	public StateResult registerProductForPad(String serialNo, String venderCode, String password)
			throws SocketTimeoutException {
		String methodName = "registerProductForPad";
		StateResult result = new StateResult();
		// The password goes into both the request and the sign. Only the code and the message come
		// back.
		Reply reply = call(methodName,
				request(methodName, "serialNo", serialNo, "venderCode", venderCode, "password", password),
				sign(serialNo, venderCode, password));
		result.setCode(reply.code);
		result.setMessage(reply.message);
		return result;
	}

	/**
	 * 获取折扣 The discount running for the product. Codes: 0, -1, 401, 653 (not registered to the user), 658
	 * (unknown serial), 771 (no discount), 772 (discount over), 796 (discount not started).
	 */
	public SysDiscountResult getDisCount(String serialNo) {
		String methodName = "getDisCount";
		SysDiscountResult result = new SysDiscountResult();
		// This uses callWithoutTimeout. discountRate and both dates are read only on code 0.
		Reply reply = callWithoutTimeout(methodName, request(methodName, "serialNo", serialNo), sign(serialNo));
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			result.setDiscountRate(doubleValue(reply.response, "discountRate"));
			result.setStartDate(date(text(reply.response, "startDate")));
			result.setEndDate(date(text(reply.response, "endDate")));
		}
		return result;
	}

	/**
	 * Null text gives null. Text that does not start with a full yyyy-MM-dd HH:mm:ss value, such
	 * as a date with no time, is logged and gives null, so start or end may be null even on code
	 * 0. The time is read in the device's default time zone. A new SimpleDateFormat is made on
	 * each call because that class is not thread-safe.
	 */
	private static Date date(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 谷歌支付校验 Checks a Google Play purchase (its JSON and signature) and marks the order of its payload paid.
	 * Codes: 0 (verified), 790 (already verified), -1, 401, 500, 789 (no such order), 795 (not a valid purchase).
	 */
	public WSResult googlePlayVerify(String originalJson, String signature) {
		String methodName = "googlePlayVerify";
		// The purchase JSON and its signature are sent unchanged and both are signed. 790 means
		// the purchase was verified before, not that this check failed.
		return plain(callWithoutTimeout(methodName,
				request(methodName, "originalJson", originalJson, "signature", signature),
				sign(originalJson, signature)));
	}

	/** 获取用户积分 The user's points (data). */
	public WSResult getUserIntegrals(String cc) {
		String methodName = "getUserIntegrals";
		// The points come back only in the data of the plain result; no typed result is built.
		return plain(callWithoutTimeout(methodName, request(methodName, "cc", cc), sign(cc)));
	}

	/** 获取用户积分历史 The user's points history. */
	public UserIntegralHistoryResult getUserIntegralHistory(String cc) {
		String methodName = "getUserIntegralHistory";
		UserIntegralHistoryResult result = new UserIntegralHistoryResult();
		Reply reply = callWithoutTimeout(methodName, request(methodName, "cc", cc), sign(cc));
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			ArrayList<UserIntegralHistory> list = new ArrayList<UserIntegralHistory>();
			// Each history entry keeps its action, typeId, orderSn, integral and createTime. The
			// list is set only on code 0.
			for (SoapObject item : items(reply.response, "list")) {
				UserIntegralHistory history = new UserIntegralHistory();
				history.setAction(text(item, "action"));
				history.setTypeId(intValue(item, "typeId"));
				history.setOrderSn(text(item, "orderSn"));
				history.setIntegral(intValue(item, "integral"));
				history.setCreateTime(text(item, "createTime"));
				list.add(history);
			}
			result.setList(list);
		}
		return result;
	}

	/** 获取积分兑换比例 The value of a point per currency, as JSON text in data (IntegralsTypeAndRateResult). */
	public WSResult getCurrentTypesAndRate() {
		String methodName = "getCurrentTypesAndRate";
		// There are no parameters: the request is empty and sign() is given no values.
		return plain(callWithoutTimeout(methodName, request(methodName), sign()));
	}

	/**
	 * 获取推送消息 One page of the messages pushed to the product of the given type (5: sales information); these
	 * are public, so no header is sent. Codes: 0, 401, 405 (none), 500.
	 */
	public CntSynUpdateInfoPageResult getPushMessageList(String serialNo, int type, int pageNo, int pageSize)
			throws SocketTimeoutException {
		String methodName = "getPushMessageList";
		CntSynUpdateInfoPageResult result = new CntSynUpdateInfoPageResult();
		// This call is unsigned (null), while RegisteredProduct.getPushMessageList signs the same
		// four values.
		Reply reply = call(methodName, request(methodName, "serialNo", serialNo, "type", type, "pageNo", pageNo,
				"pageSize", pageSize), null);
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			SoapObject paging = child(reply.response, "pagingHelper");
			List<CntSynUpdateInfo> list = new ArrayList<CntSynUpdateInfo>();
			for (SoapObject item : items(paging, "dataList")) {
				CntSynUpdateInfo info = new CntSynUpdateInfo();
				// Message fields are mapped onto the announcement type: messageId to id,
				// messageTitle to title and pushTime to createTime.
				info.setId(intValue(item, "messageId"));
				info.setTitle(text(item, "messageTitle"));
				info.setContent(text(item, "content"));
				info.setCreateTime(text(item, "pushTime"));
				list.add(info);
			}
			result.setPage(page(paging, list));
		}
		return result;
	}

	/**
	 * 获取普通购买状态 Whether the product may buy single softs (data "1") or must buy a package ("2").
	 * Codes: 0, -1, 400 (no serial), 401, 402 (unknown serial).
	 */
	public WSResult getNormalPurchaseState(String serialNo) {
		String methodName = "getNormalPurchaseState";
		// The answer is in data as text: "1" means single softs may be bought and "2" means a
		// package only.
		return plain(callWithoutTimeout(methodName, request(methodName, "serialNo", serialNo), sign(serialNo)));
	}

	/** 获取用户订单 The user's orders for the product. Codes: 0, -1, 401, 500, 659 (not the user's product). */
	public UserOrderListResult getUserOrderList(String cc, String serialNo) throws SocketTimeoutException {
		String methodName = "getUserOrderList";
		UserOrderListResult result = new UserOrderListResult();
		Reply reply = call(methodName, request(methodName, "cc", cc, "serialNo", serialNo), sign(cc, serialNo));
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			List<UserOrder> orders = new ArrayList<UserOrder>();
			// Orders come under "userOrder". Their number key is "orderSN", not "orderSn" as in
			// createOrder.
			for (SoapObject item : items(reply.response, "userOrder")) {
				UserOrder order = new UserOrder();
				order.setOrderId(intValue(item, "orderId"));
				order.setOrderSN(text(item, "orderSN"));
				order.setOrderName(text(item, "orderName"));
				order.setOrderTime(text(item, "orderTime"));
				order.setSerialNo(text(item, "serialNo"));
				order.setStatus(intValue(item, "status"));
				order.setCurrencyId(intValue(item, "currencyId"));
				order.setTotalPrice(doubleValue(item, "totalPrice"));
				order.setGooglePlayId(text(item, "googlePlayId"));
				orders.add(order);
			}
			result.setUserOrder(orders);
		}
		return result;
	}

	/** 取消订单 Cancels an unpaid order of the user. Codes: 0, -1, 401, 500, 789 (no such order), 790 (paid). */
	public WSResult cancelOrder(int orderId) throws SocketTimeoutException {
		String methodName = "cancelOrder";
		// orderId is the int orderId read in getUserOrderList, not the orderSn text.
		return plain(call(methodName, request(methodName, "orderId", orderId), sign(orderId)));
	}

	/** 获取订单明细 The softs of one order of the user. Codes: 0, -1, 401, 500, 789 (no such order). */
	public OrderDetailInfoResult getUserOrderDetailInfo(int orderId) throws SocketTimeoutException {
		String methodName = "getUserOrderDetailInfo";
		OrderDetailInfoResult result = new OrderDetailInfoResult();
		Reply reply = call(methodName, request(methodName, "orderId", orderId), sign(orderId));
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			List<OrderDetail> details = new ArrayList<OrderDetail>();
			for (SoapObject item : items(reply.response, "orderDetailList")) {
				OrderDetail detail = new OrderDetail();
				detail.setDiagSoftId(text(item, "diagSoftId"));
				detail.setSoftName(text(item, "softName"));
				detail.setVersion(text(item, "version"));
				detail.setPrice(doubleValue(item, "price"));
				details.add(detail);
			}
			result.setOrderDetailList(details);
		}
		return result;
	}

	/**
	 * 查询支付宝交易 The server-signed Alipay trade of an unpaid order of the user. Codes: 0, -1, 401, 500, 789 (no
	 * such order), 790 (already paid), 791 (the order is not in RMB).
	 */
	public AlipayRSATradeDTOResult queryAlipayRSATrade(QueryAlipayRSATrade query) throws SocketTimeoutException {
		String methodName = "queryAlipayRSATrade";
		AlipayRSATradeDTOResult result = new AlipayRSATradeDTOResult();
		// basePath and orderId go into both the request and the sign, in that order.
		Reply reply = call(methodName,
				request(methodName, "basePath", query.getBasePath(), "orderId", query.getOrderId()),
				sign(query.getBasePath(), query.getOrderId()));
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			// The three trade fields sit under the alipayRSATradeDTO child and are read only on
			// code 0.
			SoapObject trade = child(reply.response, "alipayRSATradeDTO");
			AlipayRSATradeDTOResult.AlipayRSATradeDTO dto = new AlipayRSATradeDTOResult.AlipayRSATradeDTO();
			dto.setSignData(text(trade, "signData"));
			dto.setSignType(text(trade, "signType"));
			dto.setSign(text(trade, "sign"));
			result.setAlipayRSATradeDTO(dto);
		}
		return result;
	}

	/**
	 * 完成支付 Completes an order that costs nothing (total 0). Codes: 0, -1, 401, 500, 788 (the order costs
	 * something: it must be paid), 789 (no such order), 790 (already paid).
	 */
	public CompletePay completePay(int orderId, int payType, Context context) throws SocketTimeoutException {
		String methodName = "completePay";
		CompletePay result = new CompletePay();
		// Only the code and the message come back; an order with a non-zero total gives 788.
		Reply reply = call(methodName, request(methodName, "orderId", orderId, "payType", payType),
				sign(orderId, payType));
		result.setCode(reply.code);
		result.setMessage(reply.message);
		return result;
	}
}
