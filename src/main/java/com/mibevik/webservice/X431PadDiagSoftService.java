package com.mibevik.webservice;

import com.car.result.DiagSoftIdListResult;
import com.car.result.X431PadSoftListResult;
import com.mibevik.entity.DiagSoftIdDTO;
import com.mibevik.entity.DiagSoftLanDTO;
import com.mibevik.entity.DiagSoftLanListResult;
import com.mibevik.entity.X431PadSoftDTO;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * The diagnostic soft service: the softs of a product with their newest versions (in the asked language, else in
 * the default language defaultLanId), one soft's information, the languages of a version and the soft ids of a
 * product type. Codes (X431PadDiagSoftServiceCodes): 0, -1 token invalid, 401 illegal call, 405 no data, 500, 606
 * the product is not registered to the user, 607 no such soft.
 */
public class X431PadDiagSoftService extends WebServiceBase {
	/**
	 * 超时单位毫秒 Time-out
	 */
	public static int timeout = 30 * 1000;

	@Override
	protected int timeout() {
		// 30 * 1000 is 30 seconds, twice the other clients. Static, so it is shared by all
		// instances.
		return timeout;
	}

	/** 根据软件ID获取软件信息 One soft of the product: its newest version, price and whether it is bought. */
	public X431PadSoftListResult getDiagSoftInfoBySoftId(String serialNo, int softId, int lanId, int defaultLanId,
			String cc, String token) throws SocketTimeoutException {
		return bySoftId("getDiagSoftInfoBySoftId", serialNo, softId, lanId, defaultLanId, cc, token);
	}

	/** 根据软件ID获取软件信息(EasyDiag) As getDiagSoftInfoBySoftId, for EasyDiag products. */
	public X431PadSoftListResult getDiagSoftInfoBySoftIdForEzDiag(String serialNo, int softId, int lanId,
			int defaultLanId, String cc, String token) throws SocketTimeoutException {
		return bySoftId("getDiagSoftInfoBySoftIdForEzDiag", serialNo, softId, lanId, defaultLanId, cc, token);
	}

	/** 根据软件ID获取软件最新版本信息 The newest version of one soft for the product. */
	public X431PadSoftListResult getDiagSoftLatestInfoBySoftId(String serialNo, int softId, int lanId,
			int defaultLanId, String cc, String token) throws SocketTimeoutException {
		return bySoftId("getDiagSoftLatestInfoBySoftId", serialNo, softId, lanId, defaultLanId, cc, token);
	}

	/** 根据软件ID获取软件最新版本信息(EasyDiag) As getDiagSoftLatestInfoBySoftId, for EasyDiag products. */
	public X431PadSoftListResult getDiagSoftLatestInfoBySoftIdForEzDiag(String serialNo, int softId, int lanId,
			int defaultLanId, String cc, String token) throws SocketTimeoutException {
		return bySoftId("getDiagSoftLatestInfoBySoftIdForEzDiag", serialNo, softId, lanId, defaultLanId, cc, token);
	}

	private X431PadSoftListResult bySoftId(String methodName, String serialNo, int softId, int lanId,
			int defaultLanId, String cc, String token) throws SocketTimeoutException {
		// The cc and token given per call replace this client's. They stay for the calls that do
		// not set them.
		this.cc = cc;
		this.token = token;
		SoapObject request = request(methodName, "serialNo", serialNo, "softId", softId, "lanId", lanId,
				"defaultLanId", defaultLanId);
		// The sign takes the values in the request's order, with ints as decimal text.
		return softList(call(methodName, request, sign(serialNo, softId, lanId, defaultLanId)));
	}

	/** 查询最新公共软件 The newest versions of the public softs (the softs every product may use). */
	public X431PadSoftListResult queryLatestPublicSofts(String cc, String token, String serialNo, int lanId,
			int defaultLanId) throws SocketTimeoutException {
		return latestPublic("queryLatestPublicSofts", cc, token, serialNo, lanId, defaultLanId);
	}

	/** 查询最新公共软件(EasyDiag) As queryLatestPublicSofts, for EasyDiag products. */
	public X431PadSoftListResult queryLatestPublicSoftsForEzDiag(String cc, String token, String serialNo,
			int lanId, int defaultLanId) throws SocketTimeoutException {
		return latestPublic("queryLatestPublicSoftsForEzDiag", cc, token, serialNo, lanId, defaultLanId);
	}

	private X431PadSoftListResult latestPublic(String methodName, String cc, String token, String serialNo,
			int lanId, int defaultLanId) throws SocketTimeoutException {
		this.cc = cc;
		this.token = token;
		SoapObject request = request(methodName, "serialNo", serialNo, "lanId", lanId, "defaultLanId",
				defaultLanId);
		return softList(call(methodName, request, sign(serialNo, lanId, defaultLanId)));
	}

	/**
	 * 查询产品最新诊断软件 The newest versions of the softs the product has, for its platform ("android" for the
	 * EasyDiag connectors, "" otherwise).
	 */
	public X431PadSoftListResult queryLatestDiagSoftsForEzDiag(String cc, String token, String serialNo, int lanId,
			int defaultLanId, String platform) throws SocketTimeoutException {
		String methodName = "queryLatestDiagSoftsForEzDiag";
		this.cc = cc;
		this.token = token;
		// A null platform is left out of the request but signed as "null".
		SoapObject request = request(methodName, "serialNo", serialNo, "lanId", lanId, "defaultLanId",
				defaultLanId, "platform", platform);
		return softList(call(methodName, request, sign(serialNo, lanId, defaultLanId, platform)));
	}

	/** 获取指定软件最新版本 The newest version of the soft with that package id (e.g. "AUDI"). */
	public X431PadSoftListResult getSpecifiedDiagSoftLatestInfo(String serialNo, String softPackageId, int lanId,
			int defaultLanId) throws SocketTimeoutException {
		return specified("getSpecifiedDiagSoftLatestInfo", serialNo, softPackageId, lanId, defaultLanId);
	}

	/** 获取指定软件最新版本(EasyDiag) As getSpecifiedDiagSoftLatestInfo, for EasyDiag products. */
	public X431PadSoftListResult getSpecifiedDiagSoftLatestInfoForEzDiag(String serialNo, String softPackageId,
			int lanId, int defaultLanId) throws SocketTimeoutException {
		return specified("getSpecifiedDiagSoftLatestInfoForEzDiag", serialNo, softPackageId, lanId, defaultLanId);
	}

	private X431PadSoftListResult specified(String methodName, String serialNo, String softPackageId, int lanId,
			int defaultLanId) throws SocketTimeoutException {
		// This path sets no cc or token. The header uses those last set on this client, by setCc,
		// setToken or an earlier call.
		SoapObject request = request(methodName, "serialNo", serialNo, "softPackageId", softPackageId, "lanId",
				lanId, "defaultLanId", defaultLanId);
		return softList(call(methodName, request, sign(serialNo, softPackageId, lanId, defaultLanId)));
	}

	/** 获取远程诊断软件 The softs of a remote-diagnosis catalog that the product has. */
	public X431PadSoftListResult getRemoteDiagSoftInfo(String serialNo, int lanId, int catalogId)
			throws SocketTimeoutException {
		String methodName = "getRemoteDiagSoftInfo";
		SoapObject request = request(methodName, "serialNo", serialNo, "lanId", lanId, "catalogId", catalogId);
		// The header's cc and token are those last set on this client.
		return softList(call(methodName, request, sign(serialNo, lanId, catalogId)));
	}

	/** 获取软件版本语言 The languages a soft version is published in. */
	public DiagSoftLanListResult getDiagSoftLanList(int versionDetailId) throws SocketTimeoutException {
		String methodName = "getDiagSoftLanList";
		DiagSoftLanListResult result = new DiagSoftLanListResult();
		Reply reply = call(methodName, request(methodName, "versionDetailId", versionDetailId),
				sign(versionDetailId));
		result.setCode(reply.code);
		if (reply.ok()) {
			List<DiagSoftLanDTO> lanList = new ArrayList<DiagSoftLanDTO>();
			// An absent lanList gives an empty list on code 0.
			for (SoapObject item : items(reply.response, "lanList")) {
				DiagSoftLanDTO dto = new DiagSoftLanDTO();
				dto.setLanCode(text(item, "lanCode"));
				lanList.add(dto);
			}
			result.setLanList(lanList);
		}
		return result;
	}

	/** 获取软件ID列表 The soft package ids of a product type with their soft ids. */
	public DiagSoftIdListResult getDiagSoftIdList(String productType) throws SocketTimeoutException {
		String methodName = "getDiagSoftIdList";
		DiagSoftIdListResult result = new DiagSoftIdListResult();
		Reply reply = call(methodName, request(methodName, "productType", productType), sign(productType));
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			List<DiagSoftIdDTO> list = new ArrayList<DiagSoftIdDTO>();
			for (SoapObject item : items(reply.response, "diagSoftIdList")) {
				DiagSoftIdDTO dto = new DiagSoftIdDTO();
				dto.setSoftPackageId(text(item, "softPackageId"));
				// softId is read as an int here, with 0 when absent, while softDTO keeps softId as
				// text.
				dto.setSoftId(intValue(item, "softId"));
				list.add(dto);
			}
			result.setDiagSoftIdList(list);
		}
		return result;
	}

	private static X431PadSoftListResult softList(Reply reply) {
		X431PadSoftListResult result = new X431PadSoftListResult();
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			List<X431PadSoftDTO> dtoList = new ArrayList<X431PadSoftDTO>();
			// Each dtoList item becomes one soft. An absent list gives an empty list, never null.
			for (SoapObject item : items(reply.response, "dtoList")) {
				dtoList.add(softDTO(item));
			}
			result.setDtoList(dtoList);
		}
		return result;
	}

	static X431PadSoftDTO softDTO(SoapObject item) {
		X431PadSoftDTO dto = new X431PadSoftDTO();
		// Text fields stay as sent, or null when absent.
		dto.setSoftId(text(item, "softId"));
		dto.setSoftName(text(item, "softName"));
		dto.setSoftPackageID(text(item, "softPackageID"));
		dto.setVersionNo(text(item, "versionNo"));
		dto.setVersionDetailId(text(item, "versionDetailId"));
		dto.setLanId(text(item, "lanId"));
		dto.setDiagVehicleType(text(item, "diagVehicleType"));
		dto.setFileSize(text(item, "fileSize"));
		dto.setSoftApplicableArea(text(item, "softApplicableArea"));
		dto.setSoftUpdateTime(text(item, "softUpdateTime"));
		// Absent purchased and price give 0 and 0.0. An absent currencyId gives null.
		dto.setPurchased(intValue(item, "purchased"));
		dto.setPrice(doubleValue(item, "price"));
		dto.setCurrencyId(integer(item, "currencyId"));
		// Only the exact text "true" counts. An absent value or any other text gives false.
		dto.setCommon("true".equals(text(item, "common")));
		dto.setExpire("true".equals(text(item, "expire")));
		dto.setNeedRenew("true".equals(text(item, "needRenew")));
		return dto;
	}
}
