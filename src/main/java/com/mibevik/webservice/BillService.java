package com.mibevik.webservice;

import com.car.result.WSResult;
import com.mibevik.entity.NormalBillInfoDTO;
import com.mibevik.entity.NormalBillInfoResult;
import com.mibevik.entity.OrderBillPostInfoResult;
import com.mibevik.entity.PostAddressInfoDTO;
import com.mibevik.entity.PostAddressInfoResult;
import com.mibevik.entity.SetNormalBillInfo;
import com.mibevik.entity.ValueAddedTaxBillDTO;
import com.mibevik.entity.ValueAddedTaxBillInfoDTO;
import com.mibevik.entity.ValueAddedTaxBillInfoResult;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * The bill service: the PayPal payment check of an order and the invoices (normal or VAT) with their postal
 * addresses, kept per product (serial number) and linked to an order. The lists come newest first.
 * Codes: 0, -1, 401, 500, 653 (product not registered to the user), 770-791 payment check (787 payment not
 * complete, 788 amount differs, 789 no such order, 790 already paid, 791 currency differs), 792 (no invoice for the
 * order yet), 400 (missing input), 405 (no such invoice or address).
 */
public class BillService extends WebServiceBase {
	/**
	 * 超时单位毫秒 Time-out
	 */
	public static int timeout = 15 * 1000;

	/**
	 * BillService has its own static timeout. Changing BillService.timeout leaves the other
	 * service classes at 15 000 ms, and it applies to every BillService call.
	 */
	@Override
	protected int timeout() {
		return timeout;
	}

	/** 检查PayPal支付 Checks the PayPal payment of a pay key and marks its order paid when it is complete. */
	public WSResult checkMobilePaypalPayment(String payKey) throws SocketTimeoutException {
		String methodName = "checkMobilePaypalPayment";
		// The sign arguments repeat the request values in the same order. Keep the two lists in
		// step when a parameter is added or moved.
		return plain(call(methodName, request(methodName, "payKey", payKey), sign(payKey)));
	}

	/** 获取订单发票信息 Whether the order has an invoice (0) or not yet (792). */
	public OrderBillPostInfoResult getOrderBillPostInfo(String orderSn) throws SocketTimeoutException {
		String methodName = "getOrderBillPostInfo";
		OrderBillPostInfoResult result = new OrderBillPostInfoResult();
		// Only the code is kept: 0 means the order has an invoice and 792 means not yet. Nothing
		// else is read from the reply.
		result.setCode(call(methodName, request(methodName, "orderSn", orderSn), sign(orderSn)).code);
		return result;
	}

	/** 设置普通发票 Adds a normal invoice: type 0 personal / 1 company, its title and content. */
	public SetNormalBillInfo setNormalBillInfo(String serialNo, int billType, String invoiceTitle,
			String billContent) throws SocketTimeoutException {
		String methodName = "setNormalBillInfo";
		return state(call(methodName, request(methodName, "serialNo", serialNo, "billType", billType,
				"invoiceTitle", invoiceTitle, "billContent", billContent),
				sign(serialNo, billType, invoiceTitle, billContent)));
	}

	/** 设置增值税发票 Adds a VAT invoice. */
	public SetNormalBillInfo setValueAddedTaxBillInfo(String serialNo, ValueAddedTaxBillDTO bill)
			throws SocketTimeoutException {
		String methodName = "setValueAddedTaxBillInfo";
		// bill must not be null. The nine values go into the request and again, in the same order,
		// into the sign.
		SoapObject request = request(methodName, "serialNo", serialNo, "billType", bill.getBillType(),
				"invoiceTitle", bill.getInvoiceTtile(), "billContent", bill.getBillContent(), "taxCode",
				bill.getTaxCode(), "regAddress", bill.getRegAddress(), "regTelephone", bill.getRegTelephone(),
				"bankName", bill.getBankName(), "bankAccountNum", bill.getBankAccountNum());
		return state(call(methodName, request, sign(serialNo, bill.getBillType(), bill.getInvoiceTtile(),
				bill.getBillContent(), bill.getTaxCode(), bill.getRegAddress(), bill.getRegTelephone(),
				bill.getBankName(), bill.getBankAccountNum())));
	}

	/** 设置发票邮寄地址 Adds a postal address for invoices. */
	public SetNormalBillInfo setBillPostInfo(String serialNo, String address, String recipientsName,
			String postCode, String phoneNo) throws SocketTimeoutException {
		String methodName = "setBillPostInfo";
		return state(call(methodName, request(methodName, "serialNo", serialNo, "address", address,
				"recipientsName", recipientsName, "postCode", postCode, "phoneNo", phoneNo),
				sign(serialNo, address, recipientsName, postCode, phoneNo)));
	}

	/** 获取普通发票列表 The product's normal invoices, newest first. */
	public NormalBillInfoResult getNormalBillInfoList(String serialNo) throws SocketTimeoutException {
		String methodName = "getNormalBillInfoList";
		NormalBillInfoResult result = new NormalBillInfoResult();
		Reply reply = call(methodName, request(methodName, "serialNo", serialNo), sign(serialNo));
		result.setCode(reply.code);
		// The list is set whatever the code is, so an empty list alone does not mean the product
		// has no invoices; check the code first. Only billId is read from each item.
		List<NormalBillInfoDTO> list = new ArrayList<NormalBillInfoDTO>();
		for (SoapObject item : items(reply.response, "normalBillInfoDTO")) {
			NormalBillInfoDTO dto = new NormalBillInfoDTO();
			dto.setBillId(intValue(item, "billId"));
			list.add(dto);
		}
		result.setNormalBillInfoDTO(list);
		return result;
	}

	/** 获取增值税发票列表 The product's VAT invoices, newest first. */
	public ValueAddedTaxBillInfoResult getValueAddedTaxBillInfoList(String serialNo) throws SocketTimeoutException {
		String methodName = "getValueAddedTaxBillInfoList";
		ValueAddedTaxBillInfoResult result = new ValueAddedTaxBillInfoResult();
		Reply reply = call(methodName, request(methodName, "serialNo", serialNo), sign(serialNo));
		result.setCode(reply.code);
		// As for normal invoices, the list is set whatever the code is, and only billId is read.
		List<ValueAddedTaxBillInfoDTO> list = new ArrayList<ValueAddedTaxBillInfoDTO>();
		for (SoapObject item : items(reply.response, "valueAddedTaxBillInfoDTO")) {
			ValueAddedTaxBillInfoDTO dto = new ValueAddedTaxBillInfoDTO();
			dto.setBillId(intValue(item, "billId"));
			list.add(dto);
		}
		result.setValueAddedTaxBillInfoDTO(list);
		return result;
	}

	/** 获取邮寄地址列表 The product's postal addresses, newest first. */
	public PostAddressInfoResult getPostAddressInfoList(String serialNo) throws SocketTimeoutException {
		String methodName = "getPostAddressInfoList";
		PostAddressInfoResult result = new PostAddressInfoResult();
		Reply reply = call(methodName, request(methodName, "serialNo", serialNo), sign(serialNo));
		result.setCode(reply.code);
		// The list is set whatever the code is, and only addressId is read from each address.
		List<PostAddressInfoDTO> list = new ArrayList<PostAddressInfoDTO>();
		for (SoapObject item : items(reply.response, "postAddressInfoDTO")) {
			PostAddressInfoDTO dto = new PostAddressInfoDTO();
			dto.setAddressId(intValue(item, "addressId"));
			list.add(dto);
		}
		result.setPostAddressInfoDTO(list);
		return result;
	}

	/** 设置订单发票及邮寄地址 Links an invoice and a postal address of the product to one of its orders. */
	public SetNormalBillInfo setOraderBillPostInfo(String serialNo, String orderSn, int billId, int addressId)
			throws SocketTimeoutException {
		String methodName = "setOraderBillPostInfo";
		// billId and addressId are the ids from the list calls for the same serial; the class
		// codes give 405 when either is unknown.
		return state(call(methodName, request(methodName, "serialNo", serialNo, "orderSn", orderSn, "billId",
				billId, "addressId", addressId), sign(serialNo, orderSn, billId, addressId)));
	}

	/**
	 * All the set methods share this. Only the code is copied and the reply's message is dropped.
	 */
	private static SetNormalBillInfo state(Reply reply) {
		SetNormalBillInfo result = new SetNormalBillInfo();
		result.setCode(reply.code);
		return result;
	}
}
