/*
 * Collects fault codes and data-stream readings during a diagnostic session and renders them as
 * JSON for a report. Each reading is grouped under a key made of the diagnostic software version
 * plus the menu path the user has navigated. appendPath keeps that path as a stack of menu
 * selections, so getPath must reflect the current screen before addFaultCodeInfo or
 * addDataStreamInfo is called. A shared instance is reached through getInstall. Reports that could
 * not be sent are queued as a JSON array in shared preferences by saveLocalFile and resent by
 * upLoadLocalFile, which queues a report again if its upload fails.
 */
package com.mibevik.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mibevik.md5.MD5;
import com.zenmeno.customobjects.DataStreamReportInfo;
import com.zenmeno.customobjects.FaultCodeReportInfo;
import com.zenmeno.customobjects.OnUpLoadingListener;
import com.zenmeno.customobjects.UpLoadInfo;
import com.zenmeno.thread.UpLoadRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportProduceTool {
	
	/**
	 * Shared instance created on the first getInstall call and cleared by resetInstall; because it
	 * is public, a direct read can see null.
	 */
	public static ReportProduceTool install = null;
	/**
	 * Fault codes per key "<diagSoftVer> <path>", e.g. version V1 and path Engine-Read codes- give
	 * the key "V1 Engine-Read codes-". getFaultCodeNum is the only reader that checks it for null
	 * after setList(null) or resetInstall.
	 */
	private HashMap<String, ArrayList<FaultCodeReportInfo>> list = null;
	private HashMap<String, ArrayList<DataStreamReportInfo>> dsList = null;
	private   String diagSoftVer = "";
	private String carName = "";
	private String sysName = "";
	private String vinCode = "";
	private ArrayList<String> messageBoxList =  new ArrayList<String>();
	/**
	 * Stack of menu selections, root first; getPath joins their selectedValue fields.
	 */
	private ArrayList<PathNode> path = new ArrayList<PathNode>();
	
	/**
	 * One level of the menu path: md5Key identifies the menu by the MD5 of its concatenated items,
	 * selectedValue is the item chosen there.
	 */
	public class PathNode {
		public String md5Key;
		public String selectedValue;
	}

	public ReportProduceTool() {
		list = new HashMap<String, ArrayList<FaultCodeReportInfo>>();
		dsList = new HashMap<String,  ArrayList<DataStreamReportInfo>>();
	}
	public HashMap<String, ArrayList<FaultCodeReportInfo>> getList() {
		return list;
	}
	
	public void setList(HashMap<String, ArrayList<FaultCodeReportInfo>> list) {
		this.list = list;
	}
	
	public HashMap<String, ArrayList<DataStreamReportInfo>> getDSList() {
		return dsList;
	}
	
	public void setDSList(HashMap<String, ArrayList<DataStreamReportInfo>> dsList) {
		this.dsList = dsList;
	}
	/**
	 * Creates the instance on the first call; later calls return the same object until
	 * resetInstall runs.
	 */
	public static ReportProduceTool getInstall() {
		if (install == null) {
			install = new ReportProduceTool();
		}
		return install;
	}
	
	/**
	 * Must only be called after getInstall has created an instance, because install is
	 * dereferenced without a null check; the next getInstall then starts with empty maps and an
	 * empty path.
	 */
	public static void resetInstall() {
		install.setList(null);
		install = null;
	}

	/**
	 * Appends fcri to the list for the current version-and-path key unless an equal entry, by
	 * FaultCodeReportInfo.equals, is already there; a duplicate is dropped and the first copy
	 * kept.
	 */
	public void addFaultCodeInfo(FaultCodeReportInfo fcri) {
		boolean isOK = true;
		// The key changes with every appendPath call, so the same code read under two different
		// menu paths is stored twice.
		String key = getDiagSoftVer() + " " + getPath();
		ArrayList<FaultCodeReportInfo> tempList = list.get(key);
		if (tempList == null) {
			tempList = new ArrayList<FaultCodeReportInfo>();
		}
		for(FaultCodeReportInfo temp: tempList) {
			if (temp.equals(fcri)) {//相同route的故障码出现两次以上，不保存
				isOK = false;
			}
		}
		if (isOK) {
			Log.d("Sanda", "faultcode 新面孔"+fcri.toString());
			tempList.add(fcri);
		} else {
			Log.e("Sanda", "faultcode 老面孔");
		}
		// The put is needed because a newly created list is not yet in the map; for an existing
		// list it stores the same reference again.
		list.put(key, tempList);
	}
	
	/**
	 * Unlike fault codes, a repeated reading replaces the stored one, but only when the new value
	 * and unit are both non-blank after trimming; otherwise the older entry stays.
	 */
	public void addDataStreamInfo(DataStreamReportInfo dsri) {
		boolean isOK = true;
		String key = getDiagSoftVer() + " " + getPath(); 
		DataStreamReportInfo existedDSRI = null;
		ArrayList<DataStreamReportInfo> tempDSList = dsList.get(key);
		if (tempDSList == null) {
			tempDSList = new ArrayList<DataStreamReportInfo>();
		}
		for(DataStreamReportInfo temp: tempDSList) {
			if (temp.equals(dsri)) {
				isOK = false;
				// If several stored entries equal dsri, the last one found is the one replaced.
				existedDSRI = temp;
			}
		}
		
		if (isOK) {
			Log.d("Sanda", "datastream 新面孔"+dsri.getId()+","+dsri.getName()+","+dsri.getUnit());
			tempDSList.add(dsri);
		} else {
			// getValue and getUnit must not return null, since trim is called on them directly.
			// Removing and re-adding moves the reading to the end of its list, which changes its
			// position in getDataStreamJson.
			if (!dsri.getValue().trim().equals("") && !dsri.getUnit().trim().equals("") && existedDSRI != null) {
				tempDSList.remove(existedDSRI);
				tempDSList.add(dsri);
			}
			Log.e("Sanda", "data stream 老面孔"+dsri.getId()+","+dsri.getName()+","+dsri.getUnit());
		}
		dsList.put(key, tempDSList);
	}

	/**
	 * Lists each fault as [index:id<>code<>clean_status<>status]; the index restarts at 0 for
	 * every key and the key itself is not printed.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, ArrayList<FaultCodeReportInfo>>> iter = list
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ArrayList<FaultCodeReportInfo>> entry = (Map.Entry<String, ArrayList<FaultCodeReportInfo>>) iter
					.next();
			String key = (String) entry.getKey();
			ArrayList<FaultCodeReportInfo> tempList = (ArrayList<FaultCodeReportInfo>) entry.getValue();
			for(int i=0; i<tempList.size();i++) {
				sb.append("[" + i + ":");
				sb.append(tempList.get(i).getId() + "<>");
				sb.append(tempList.get(i).getCode() + "<>");
				sb.append(tempList.get(i).getClean_status() + "<>");
				sb.append(tempList.get(i).getStatus() + "]");
				sb.append("\n");
			}
		}
		return sb.toString();
	}
	/**
	 * One line per fault as code:description-status, across all keys in HashMap iteration order,
	 * which is unspecified.
	 */
	public String getFaultCodeContent() {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, ArrayList<FaultCodeReportInfo>>> iter = list
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ArrayList<FaultCodeReportInfo>> entry = (Map.Entry<String, ArrayList<FaultCodeReportInfo>>) iter
					.next();
			String key = (String) entry.getKey();
			ArrayList<FaultCodeReportInfo> tempList = (ArrayList<FaultCodeReportInfo>) entry.getValue();
			for(int i=0; i<tempList.size();i++) {
				sb.append(tempList.get(i).getCode() + ":");
				sb.append(tempList.get(i).getDescription() + "-");
				sb.append(tempList.get(i).getStatus());
				sb.append("\n");
			}
		}
		return sb.toString();
		
	}
	
	/**
	 * Sums the list sizes over all keys, so one code stored under two paths counts twice; returns
	 * 0 when the map has been set to null.
	 */
	public int getFaultCodeNum() {
		if (list == null) {
			return 0;
		}
		int num = 0;
		Iterator<Map.Entry<String, ArrayList<FaultCodeReportInfo>>> iter = list
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ArrayList<FaultCodeReportInfo>> entry = (Map.Entry<String, ArrayList<FaultCodeReportInfo>>) iter
					.next();
			String key = (String) entry.getKey();
			ArrayList<FaultCodeReportInfo> tempList = (ArrayList<FaultCodeReportInfo>) entry.getValue();
			num += tempList.size();
		}
		return num;
	}
	
	public static ArrayList<String> tempMenuList = new ArrayList<String>();

	
	/**
	 * Builds
	 * {"syss":[{"sys":key,"faults":[{id,code,clean_status,status,fault_description},...]},...]}.
	 * On a JSONException it prints the trace and returns "" rather than partial JSON, since result
	 * is only assigned at the end.
	 */
	public String getFaultCodeJson() {
		String result = "";
		try {
			JSONObject jsonBase = new JSONObject();
			JSONArray jsonArrayBase = new JSONArray();
			Iterator<Map.Entry<String, ArrayList<FaultCodeReportInfo>>> iter = list
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ArrayList<FaultCodeReportInfo>> entry = (Map.Entry<String, ArrayList<FaultCodeReportInfo>>) iter
						.next();
				String key = (String) entry.getKey();
				ArrayList<FaultCodeReportInfo> tempList = (ArrayList<FaultCodeReportInfo>) entry.getValue();
				JSONArray jsonArray=new JSONArray();
				for(int i=0; i<tempList.size();i++) {
					JSONObject json=new JSONObject();
					json.put("id", tempList.get(i).getId());
					json.put("code", tempList.get(i).getCode());
					json.put("clean_status", tempList.get(i).getClean_status());
					json.put("status", tempList.get(i).getStatus());
					json.put("fault_description", tempList.get(i).getDescription());
					jsonArray.put(json);
				}
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("sys", key);
				jsonObject.put("faults", jsonArray);
				jsonArrayBase.put(jsonObject);
			}
			jsonBase.put("syss", jsonArrayBase);
			result = jsonBase.toString();
		}catch(JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Same shape as getFaultCodeJson, but each group's array is named "dataflows" and holds id,
	 * name, value and unit.
	 */
	public String getDataStreamJson() {
		String result = "";
		try {
			JSONObject jsonBase = new JSONObject();
			JSONArray jsonArrayBase = new JSONArray();
			Iterator<Map.Entry<String, ArrayList<DataStreamReportInfo>>> iter = dsList
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ArrayList<DataStreamReportInfo>> entry = (Map.Entry<String, ArrayList<DataStreamReportInfo>>) iter
						.next();
				String key = (String) entry.getKey();
				ArrayList<DataStreamReportInfo> tempList = (ArrayList<DataStreamReportInfo>) entry.getValue();
				JSONArray jsonArray=new JSONArray();
				for(int i=0; i<tempList.size();i++) {
					JSONObject json=new JSONObject();
					json.put("id", tempList.get(i).getId());
					json.put("name", tempList.get(i).getName());
					json.put("value", tempList.get(i).getValue());
					json.put("unit", tempList.get(i).getUnit());
					jsonArray.put(json);
				}
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("sys", key);
				jsonObject.put("dataflows", jsonArray);
				jsonArrayBase.put(jsonObject);
			}
			jsonBase.put("syss", jsonArrayBase);
			result = jsonBase.toString();
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String theme) {
		this.carName = theme;
	}
	public String getDiagSoftVer() {
		return diagSoftVer;
	}
	public void setDiagSoftVer(String diagVer) {
		this.diagSoftVer = diagVer;
	}
	public String getVinCode() {
		return vinCode;
	}
	public void setVinCode(String vin_code) {
		vinCode = vin_code;
	}
	
	/**
	 * Appends one report object to the JSON array stored under up_load_report, starting a new
	 * array when nothing is stored. synchronized serialises calls on one instance, so two appends
	 * cannot read the same old array and lose an entry.
	 */
	public synchronized void saveLocalFile(UpLoadInfo ui, String useID, Context c) throws JSONException {
		String oldData = MySharedPreferences.getStringValue(c, "up_load_report");//获得以前未上传报告
		JSONArray jsonBaseArray;
		if(TextUtils.isEmpty(oldData)){
			jsonBaseArray =new JSONArray();
		}else{
			// A malformed stored string makes this constructor throw JSONException to the caller.
			jsonBaseArray =new JSONArray(oldData);
		}
		JSONObject json = new JSONObject();
		json.put("faultcode", ui.getFault_codes());
		json.put("datastream", ui.getData_flow());
		json.put("useID", useID);
		json.put("conclusion", ui.getConclusion());
		json.put("diagnosis_time", ui.getDiagnosis_time());
		json.put("diagnosis_time_long", ui.getDiagnosis_time_long());
		json.put("serial_no", ui.getSerial_no());
		json.put("pro_serial_no", ui.getPro_serial_no());
		json.put("goloId", ui.getGoloId());
		json.put("type", ui.getType());
		json.put("theme", ui.getTheme());
		json.put("lan", ui.getLanguage());
		json.put("cars", ui.getCars());
		json.put("vin_code", ui.getVin_code());
		json.put("car_lon", ui.getCar_lon());
		json.put("car_lat", ui.getCar_lat());
		json.put("gCar_lon", ui.getgCar_lon());
		json.put("gCar_lat", ui.getgCar_lat());
		json.put("messagelist", ui.getMessage_list());
		json.put("auto_code", ui.getAuto_code());
		jsonBaseArray.put(json);
		MySharedPreferences.setString(c, "up_load_report", jsonBaseArray.toString());
	}

	/**
	 * Returns true only when a serial list is flagged as stored for useID and holds an element
	 * equal to sn; an absent or empty list gives false.
	 */
	public static boolean ifExistSN(Context c,String sn,String useID){
		ArrayList<String> list=new ArrayList<String>();
		if(MyCustomerWarnSharedPreferences.getKeyFlag(c, "SERIAL_LIST_KEY",useID)){//如果序列号列表已经存在
			List<String> serialNumberList = MyCustomerWarnSharedPreferences.getArrayList(c, "SERIAL_LIST_KEY",useID);
			if(serialNumberList!=null&&serialNumberList.size()>0){
				for(int i=0;i<serialNumberList.size();i++){
					if(serialNumberList.get(i).equals(sn)){
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * 上传本地数据
	 * @throws JSONException 
	 */
	public static void upLoadLocalFile(final String useID, final Context c,Handler h) throws JSONException{
		// Splits the queue into reports to send now, meaning those whose serial_no is in the
		// stored list for useID, and reports to keep. It then rewrites the queue with only the
		// kept ones and uploads each selected report on its own thread.
		String oldData = MySharedPreferences.getStringValue(c, "up_load_report");//获得以前未上传报告
		if(!TextUtils.isEmpty(oldData)){//如果存在未上传数据，就上传包含上传
			Log.d("Sanda","当前需要上传的报告内容："+ oldData);
			JSONArray  jsonBaseArray = new JSONArray (oldData);
			final ArrayList<UpLoadInfo> infoList=new ArrayList<UpLoadInfo>();
			for(int i=0;i<jsonBaseArray.length();i++){//遍历需要上传的报告
				JSONObject json=jsonBaseArray.getJSONObject(i);
				Log.d("Sanda","当前需要上传的报告["+i+"]="+ json);
				if(!TextUtils.isEmpty(json.toString())){
					if(json.has("serial_no")){
						if(ifExistSN(c,json.getString("serial_no"),useID)){
							UpLoadInfo info=new UpLoadInfo();
							info.setFault_codes(json.optString("faultcode"));
							info.setData_flow(json.optString("datastream"));
							info.setConclusion(json.optString("conclusion"));
							info.setDiagnosis_time(json.optString("diagnosis_time"));
							info.setDiagnosis_time_long(json.optString("diagnosis_time_long"));
							info.setSerial_no(json.optString("serial_no"));
							info.setPro_serial_no(json.optString("pro_serial_no"));
							info.setGoloId(json.optString("goloId"));
							info.setType(json.optString("type"));
							info.setCars(json.optString("cars"));
							info.setVin_code(json.optString("vin_code"));
							info.setCar_lon(json.optString("car_lon"));
							info.setCar_lat(json.optString("car_lat"));
							info.setTheme(json.optString("theme"));
							info.setLanguage(json.optString("lan"));
							info.setMessage_list(json.optString("messagelist"));
							info.setAuto_code(json.optString("auto_code"));
							info.setgCar_lat(json.optString("gCar_lat"));
							info.setgCar_lon(json.optString("gCar_lon"));
							infoList.add(info);
						}
					}
				}
			}
			// This pass applies the opposite test to the first loop, so while the serial list is
			// unchanged between the passes, each entry goes either into infoList or into the
			// rewritten queue.
			JSONArray tempArray=new JSONArray();
			for(int i=0;i<jsonBaseArray.length();i++){//保存不需要上传的报告，
				JSONObject json=jsonBaseArray.getJSONObject(i);
				if(TextUtils.isEmpty(json.toString())){
					continue;
				}
				// An entry without "serial_no" is skipped by the first loop, so it is kept here.
				if(!json.has("serial_no") || !ifExistSN(c,json.getString("serial_no"),useID)){
					tempArray.put(jsonBaseArray.get(i));
				}
			}
			// The queue is overwritten before any upload starts; a report whose upload later fails
			// is added back by the callback below.
			MySharedPreferences.setString(c, "up_load_report", tempArray.toString());//覆盖以前存储的未上传报告
			for(int j=0;j<infoList.size();j++){
				final UpLoadInfo info=infoList.get(j);
				// Each report gets its own thread; info, useID and c are final so the anonymous
				// listener can capture them.
				Thread uploadingThread = new Thread(new UpLoadRunnable(new OnUpLoadingListener(){
					@Override
					public void onStartUpLoad() 
					{
					}

					@Override
					public void onFinishUpLoad(int code, String keyId, String url) 
					{
						// Code 0 is treated as success and builds the sent-report record from the
						// returned keyId and url; any other code puts the report back in the local
						// queue through the shared instance.
						if (code ==0) 
						{
							try {
								ReportProduceTool.createJson(info, useID, keyId, url);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							try {
								ReportProduceTool.getInstall().saveLocalFile(info, useID,c);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				
				}, info, c));
				uploadingThread.start();
			}
		}
	}

	public String getSys() {
		return sysName;
	}
	public void setSys(String sys) {
		this.sysName = sys;
	}
	
	/**
	 * Identifies the current menu by the MD5 of its items joined without a separator. If that menu
	 * is already on the path, the path is cut back to just before it and the new selection is
	 * pushed. Example: with path [A:Engine, B:Read codes], re-entering menu A and choosing
	 * Transmission removes both nodes and leaves [A:Transmission]. A null or empty menuList is
	 * hashed like any other, so all such menus share one key.
	 */
	public void appendPath(ArrayList<String> menuList, String selectedMenu) {
		String menuListStr = "";
		for(int i=0;menuList!=null&&i<menuList.size();i++) {
			menuListStr += menuList.get(i);
		}
		String md5 = MD5.getMD5Str(menuListStr);
		for(int i=0; i< path.size(); i++) {
			if(true == path.get(i).md5Key.equals(md5)) {
				// Removes from the end down to index i inclusive, so the indexes still to be
				// removed stay valid during the loop.
				for(int j=path.size()-1; j> i-1; j--) {
					path.remove(j);
				}
				break;
			}
		}
		PathNode value = new PathNode();
		value.md5Key = md5;
		value.selectedValue = selectedMenu;
		path.add(value);
		for(int i=0; i< path.size(); i++) {
			Log.i("Sanda", "path["+ i + "],md5 ="+path.get(i).md5Key+", selectedMenu ="+path.get(i).selectedValue);
		}
		
	}
	/**
	 * Joins the selections, each followed by '-', e.g. [Engine, Read codes] gives "Engine-Read
	 * codes-"; an empty path gives "".
	 */
	public String getPath() {
		String operatePath = "";
		for(int i=0; path!=null&&i< path.size(); i++) {
			operatePath += path.get(i).selectedValue + "-";
		}
		return operatePath;
	}
	public void addMessage(String message) {
		messageBoxList.add(message);
	}
	
	/**
	 * Serialises the messages as [{"item":message},...]; returns "" on a JSONException.
	 */
	public String getMessageBoxList() {
		String result = "";
		try {
			JSONArray jsonArray=new JSONArray();
			for(int i=0; i<messageBoxList.size();i++) {
				JSONObject json=new JSONObject();
				json.put("item", messageBoxList.get(i));
				jsonArray.put(json);
			}
			result = jsonArray.toString();
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 生成发送报告数据结构
	 */
	public static JSONObject createJson(UpLoadInfo info,String useID, String keyID, String url) 
	throws JSONException 
    {
		// Holds the same fields saveLocalFile writes except messagelist, plus the keyID and url
		// returned by a successful upload.
		JSONObject json = new JSONObject();
		json.put("faultcode", info.getFault_codes());
		json.put("datastream", info.getData_flow());
		json.put("useID", useID);
		json.put("conclusion", info.getConclusion());
		json.put("diagnosis_time", info.getDiagnosis_time());
		json.put("diagnosis_time_long", info.getDiagnosis_time_long());
		json.put("serial_no", info.getSerial_no());
		json.put("pro_serial_no", info.getPro_serial_no());
		json.put("goloId", info.getGoloId());
		json.put("type", info.getType());
		json.put("theme", info.getTheme());
		json.put("lan", info.getLanguage());
		json.put("cars", info.getCars());
		json.put("vin_code",info.getVin_code());
		json.put("car_lon", info.getCar_lon());
		json.put("car_lat", info.getCar_lat());
		json.put("keyID", keyID);
		json.put("url", url);
		json.put("auto_code", info.getAuto_code());
		json.put("gCar_lon", info.getgCar_lon());
		json.put("gCar_lat", info.getgCar_lat());
		return json;
	}

}
