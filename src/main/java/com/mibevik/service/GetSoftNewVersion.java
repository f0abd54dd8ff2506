/*
 * Checks the server for newer diagnostic software and tells the UI by broadcast. doInBackground
 * prepares the local database, asks the web service for the latest versions for the stored serial
 * number, and keeps the reply in mX431Result. onPostExecute starts a thread that waits three
 * seconds, then compares each server version with the highest local one. It marks matching entries
 * in the four caller-supplied brand lists and broadcasts "Show_new_action" with show_new set to
 * whether anything newer was found.
 */
package com.mibevik.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;

import com.car.result.X431PadSoftListResult;
import com.mibevik.db.DBDao;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.webservice.X431PadDiagSoftService;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GetSoftNewVersion extends AsyncTask<String, String, String>{
	private ArrayList<X431PadSoftDTO> mNewVerSoftList = new ArrayList<X431PadSoftDTO>();
	private Context mContext;
	/**
	 * Read from preferences once, in the four-list constructor; the no-arg constructor leaves
	 * these and mContext null.
	 */
	private String cc, token, serialNo;
	private List<HashMap<String, Object>> mChinaList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> mAsiaList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> mEuroList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> mAmericaLists=new ArrayList<HashMap<String, Object>>();
	private X431PadSoftListResult mX431Result = null;
	
	public GetSoftNewVersion(){}
	
	/**
	 * The lists are kept by reference, so NewFlag changes made later are seen by the caller's own
	 * maps.
	 */
	public GetSoftNewVersion(Context context, List<HashMap<String, Object>> mChinaList, List<HashMap<String, Object>> mAsiaList,
			List<HashMap<String, Object>> mEuroList, List<HashMap<String, Object>> mAmericaLists) {
		super();
		this.mContext = context;
		this.mChinaList = mChinaList;
		this.mAsiaList = mAsiaList;
		this.mEuroList = mEuroList;
		this.mAmericaLists = mAmericaLists;
		
		cc = MySharedPreferences.getStringValue(mContext, "CCKey");
		token = MySharedPreferences.getStringValue(mContext, "TokenKey");
		serialNo = MySharedPreferences.getStringValue(mContext, "serialNoKey");
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		// When isExistSoftId reports false, updateUpgrade runs on the shared MainActivity database
		// before any version lookup.
		boolean isExist = DBDao.getInstance( mContext ).isExistSoftId(MainActivity.database) ;
		if (!isExist) {
            DBDao.getInstance( mContext ).updateUpgrade(MainActivity.database) ;
		}
		
		X431PadDiagSoftService service = new X431PadDiagSoftService();
		int lanId = AndroidToLan.getLanId(AndroidToLan.getLanguage(mContext));
		int countryId = 1001;
		
		// Fills MainActivity.country from the device locale's country code (for example "US") when
		// it is empty.
		if( MainActivity.country == null || MainActivity.country.length() <= 0 ){
			Configuration configurationlocal = mContext.getResources().getConfiguration();
			@SuppressWarnings("deprecation")
			Locale locale = configurationlocal.locale ;
			MainActivity.country =  locale.getCountry();
		}
		
		try {
			// Serial numbers starting with "96859" pass "android" as the last argument; all others
			// pass an empty string.
			if( serialNo.startsWith("96859") ){
				mX431Result = service.queryLatestDiagSoftsForEzDiag( cc, token, serialNo, lanId , countryId, "android") ;
			}else {
				mX431Result = service.queryLatestDiagSoftsForEzDiag( cc, token, serialNo, lanId , countryId, "") ;
			}
		}catch (SocketTimeoutException e){
			e.printStackTrace();
		}catch (NullPointerException e){
			e.printStackTrace();
		}
		// The return value is not used; the outcome is passed on through mX431Result.
		return null;
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The comparison and database queries run on a new thread off the UI thread, so the
		// broadcast arrives at least 3000 ms after the task ends.
		new Thread(){
			@Override
			public void run() {	
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				//升级list
				mNewVerSoftList = new ArrayList<X431PadSoftDTO>();
				mNewVerSoftList.clear() ;
				if( mX431Result != null ) {
					if (mX431Result.getCode() == 0) {
						//车型版本列表
                        if(mX431Result != null && mX431Result.getDtoList().size() > 0 ){
                            // Called with the current device language before the loop's
                            // getIdToLanName lookups.
                            AndroidToLan.toLan(AndroidToLan.getLanguage(mContext));
                            for(X431PadSoftDTO dto : mX431Result.getDtoList()){
                                //服务器端语言id对应的语言名
                                String lan = AndroidToLan.getIdToLanName(Integer.parseInt(dto.getLanId() ));
                                //本地数据库中最大的版本号
                                String maxOldVersion =  DBDao.getInstance( mContext ).queryMaxVersion(serialNo, dto.getSoftId(),  lan, MainActivity.database) ;
                                double maxOld = 0 ;
                                if (maxOldVersion != null){
                                    // "V10.25".split("V") gives ["", "10.25"], so index 1 parses
                                    // to 10.25. With no local version, maxOld stays 0 and any
                                    // server version counts as newer.
                                    maxOld =  Double.parseDouble(maxOldVersion.split( "V" )[1]);
                                }
                                double version = Double.parseDouble(dto.getVersionNo().split( "V" )[1]);
                                // Only a strictly higher number qualifies, so "V10.3" (10.3) beats
                                // "V10.25" (10.25) but equal versions are skipped. The DTO keeps
                                // the previous local version string, which is null when none
                                // existed.
                                if( maxOld < version ) {
                                    dto.setMaxOldVersion( maxOldVersion );
                                    mNewVerSoftList.add( dto );
                                }
                            }

                            if(mNewVerSoftList.size()>0){
                                //装有最新车型版本
                                //将各品牌list的NewFlag设为false
                                for (X431PadSoftDTO newDto : mNewVerSoftList) {
                                    String softPackageId = newDto.getSoftPackageID();
                                    for (int i = 0; i < mChinaList.size(); i++) {   //国内品牌

                                        if (mChinaList.get(i).containsValue(softPackageId)) {
                                            if (Integer.parseInt( mChinaList.get(i).get( "flag" ).toString() ) > 0 ) {
                                                mChinaList.get( i ).put( "NewFlag", false );
                                            }
                                        }
                                    }

                                    for (int i = 0; i < mAsiaList.size(); i++) {   //亚洲品牌
                                        if (mAsiaList.get(i).containsValue(softPackageId)) {
                                            if (Integer.parseInt( mAsiaList.get(i).get( "flag" ).toString() ) > 0 ) {
                                                mAsiaList.get( i ).put( "NewFlag", false );
                                            }
                                        }
                                    }

                                    for (int i = 0; i < mEuroList.size(); i++) {   //欧洲品牌
                                        if (mEuroList.get(i).containsValue(softPackageId)) {
                                            if (Integer.parseInt( mEuroList.get(i).get( "flag" ).toString() ) > 0 ) {
                                                mEuroList.get( i ).put( "NewFlag", false );
                                            }
                                        }
                                    }
                                    for (int i = 0; i < mAmericaLists.size(); i++) {   //美洲品牌
                                        if (mAmericaLists.get(i).containsValue(softPackageId)) {
                                            if (Integer.parseInt( mAmericaLists.get(i).get( "flag" ).toString() ) > 0 ) {
                                                mAmericaLists.get( i ).put( "NewFlag", false );
                                            }
                                        }
                                    }
                                }

                                // show_new is true when at least one package has a newer version.
                                Intent intents = new Intent("Show_new_action");
                                intents.putExtra("show_new", true);
                                mContext.sendBroadcast(intents);
							}else{
                                Intent intents = new Intent("Show_new_action");
                                intents.putExtra("show_new", false);
                                mContext.sendBroadcast(intents);
							}
						}
					}else {
                        // A non-zero server code is reported as no new versions.
                        Intent intents = new Intent("Show_new_action");
                        intents.putExtra("show_new", false);
                        mContext.sendBroadcast(intents);
					}
				}else {
                    // Reached when the request timed out or hit a NullPointerException in
                    // doInBackground.
                    Intent intents = new Intent("Show_new_action");
                    intents.putExtra("show_new", false);
                    mContext.sendBroadcast(intents);
				}

			}
		}.start();
		
	}
	
}
