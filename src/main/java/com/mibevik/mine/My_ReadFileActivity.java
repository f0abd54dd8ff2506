/*
 * Shows one saved diagnostic report, either as UTF-8 text or as a decoded bitmap, and lets the
 * user share, rename or delete it. The report's database id and file path arrive as intent extras
 * and stay in fields that the rename dialog and the broadcast receiver both read and update.
 * Delete and share taps do not act directly: onClick broadcasts "report_delete" or "report_share",
 * and the receiver registered in init handles them, so registration must happen before any tap and
 * is undone in onDestroy. Rename and delete end by broadcasting "READFILE_DEL_OK_BACK" and
 * finishing. GetDataAsy fetches the user's email from the web service for share recipients.
 */
package com.mibevik.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.GetEndUserFullResult;
import com.renvenix.x431frame.R;
import com.mibevik.db.DBDao;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expeditionphone.BaseActivity;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.util.CustomerDialog;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.webservice.UserServiceClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

/**
 * 显示文件界面
 */
public class My_ReadFileActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView back;
	private LinearLayout share_lay,rename_lay,del_lay;
	Context context;
	/**
	 * Database id of the report, 0 when the intent carries no "id" extra; used by both the rename
	 * update and the delete.
	 */
	private int id_2;
	/**
	 * Current file path; replaced with the new path after a successful rename so later reads see
	 * the renamed file.
	 */
	private String path;
	private String name = null;
	/**
	 * Either ".txt" or ".jpg", set in init and appended to the user's new name when renaming.
	 */
	private String type = null;
	
	ProgressDialog progressDialogs;
	private String verLocal;
	/**
	 * Recipient address for sharing; only GetDataAsy sets it, so it stays null until that task
	 * succeeds with code 0.
	 */
	private String mail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_show_files);
		MyApplication.getInstance().addActivity(this);
		context = this;
		
		Intent intent = getIntent();
		if(intent != null){
			// The file's path is read here, but init uses it immediately, so it must not be null
			// or shorter than four characters.
			id_2 = intent.getIntExtra("id", 0);
			path = intent.getStringExtra("path");
		}
		init();
	}

	private void init() {
		// Registered first so the delete and share broadcasts sent from onClick reach this screen.
		registerBoradcastReceiver();
		// Takes the last four characters, e.g. "/x/report1.txt" gives ".txt".
		String suffix = path.substring(path.length()-4, path.length());
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(context.getResources().getString(R.string.diagreport_title));
		TextView text = (TextView) findViewById(R.id.texts);
		ImageView images = (ImageView) findViewById(R.id.images);
		if (suffix.equalsIgnoreCase(".txt")) {
			type = ".txt";
			String content = readFileSdcard(path);
			text.setText(content);
			text.setVisibility(View.VISIBLE);
			images.setVisibility(View.GONE);
		} else {
			MainActivity.mIsShowImage = false;
			type = ".jpg";
			// Kept in a field so onDestroy can recycle the bitmap's memory.
			bm = BitmapFactory.decodeFile(path);
			images.setImageBitmap(bm);
			text.setVisibility(View.GONE);
			images.setVisibility(View.VISIBLE);
		}
		
		back = (ImageView) findViewById(R.id.menu_img);
		share_lay = (LinearLayout) findViewById(R.id.share_lay);
		rename_lay = (LinearLayout) findViewById(R.id.rename_lay);
		del_lay = (LinearLayout) findViewById(R.id.del_lay);
		
		share_lay.setOnClickListener(this);
		rename_lay.setOnClickListener(this);
		del_lay.setOnClickListener(this);
		back.setOnClickListener(this);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			context.unregisterReceiver(mBroadcastReceiver);
		}
		// Recycling only once and nulling the field avoids touching a recycled bitmap.
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			bm = null;
		}
	}
	 private Bitmap bm;

	/**
	 * Reads the whole file into one buffer sized by available() and decodes it as UTF-8; any
	 * exception is printed and an empty string returned.
	 */
	public String readFileSdcard(String fileName){
        String res="";
        try{
        	FileInputStream fin = new FileInputStream(fileName);
        	int length = fin.available();    
        	 byte [] buffer = new byte[length];    
        	 fin.read(buffer);       
        	 res = EncodingUtils.getString(buffer, "UTF-8"); 
        	 fin.close();     
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        return res;
    }
	
	/**
	 * Deletes a file, or recursively deletes everything under a directory; the top directory
	 * itself is removed only when deleteThisPath is true and it ended up empty.
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath)  
	        throws IOException {  
	    if (!TextUtils.isEmpty(filePath)) {  
	        File file = new File(filePath);  
	        if (file.isDirectory()) {// 如果是目录。
	            File files[] = file.listFiles();  
	            for (int i = 0; i < files.length; i++) {  
	                this.deleteFolderFile(files[i].getAbsolutePath(), true);  
	            }  
	        } else {  
	            // A plain file is deleted here even when deleteThisPath is false, which is how the
	            // report file is removed by the delete handler.
	            file.delete();  
	        }// 如果是文件,删除。  
	        if (deleteThisPath) {  
	            if (!file.isDirectory()) {
	                file.delete();  
	            } else {// 目录。
	                if (file.listFiles().length == 0) {  
	                    file.delete();// 删除。
	                }  
	            }  
	  
	        }  
	    }  
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_img) {
	           finish();
	    }else if (v.getId() == R.id.del_lay) {
	    	// Handled by this activity's own receiver, which asks for confirmation before
	    	// deleting.
	    	Intent intent = new Intent("report_delete");
			sendBroadcast(intent);
	    }else if (v.getId() == R.id.rename_lay) {
	    	showEditDialog();
	    	// Rename is handled locally with a dialog instead of a broadcast.
	    	return;
	    }else if (v.getId() == R.id.share_lay) {
	    	Intent intent = new Intent("report_share");
			sendBroadcast(intent);
	    }
	}
	
	//重命名对话框
		private void showEditDialog() {
			// Reuses the diagnose layout with its title and text hidden, leaving only the EditText
			// for the new name.
			View view = ((Activity)context).getLayoutInflater().inflate(R.layout.diagnose, null);
			final TextView titles = (TextView) view.findViewById(R.id.title);
			titles.setVisibility(View.GONE);
			final TextView contents = (TextView) view.findViewById(R.id.context);
			contents.setVisibility(View.GONE);
			final EditText infos = (EditText)view.findViewById(R.id.info);
			CustomerDialog.Builder buidler = new CustomerDialog.Builder(context);
			buidler.setTitle(context.getResources().getText(R.string.edit).toString());
			buidler.setTitle(R.string.rename);
			buidler.setContentView(view);
			buidler.setCancelable(false);
			buidler.setPositiveButton(context.getResources().getText(R.string.sure)
					.toString(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clears the mShowing flag declared in the dialog's superclass, so the dialog
					// treats itself as closed and stays on screen while the name is checked; only
					// the success and rename-failure branches set it back to true.
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					File file = new File(path);
					name = infos.getText().toString();
					// For example, name "report1" with type ".txt" gives DST_FILE + "report1.txt";
					// the renamed file always lands in DST_FILE regardless of its old folder.
					String newPath = EasyDiagConstant. DST_FILE
							+ name + type;
					File files = new File(newPath);
					// Checked before any other rule, so an empty name is first tested as DST_FILE
					// + type.
					if (files.exists()) {
						Toast.makeText(
								context,
								R.string.renaem_error,
								0).show();
					} else {
						// Names of 20 characters or fewer pass; 21 or more show the length message
						// and keep the dialog open.
						if(name.length()<21){
							if (TextUtils.isEmpty(name)) {
								Toast.makeText(
										context,
										R.string.text_nonull,
										Toast.LENGTH_SHORT).show();
							} else if (!nameRule(name)) {
								Toast.makeText(
										context,
										R.string.can_not_contain_special,
										Toast.LENGTH_SHORT).show();
							} else {
								System.out.println(newPath.toString());
								boolean isRename = file
										.renameTo(new File(newPath));
								if (isRename) {
									// After a successful renameTo the old path no longer exists,
									// so this delete finds nothing to remove.
									file.delete();
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										// 将mShowing变量设为true，允许对话框关闭
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Stores the new file name and path under the same report id;
									// the screen closes only if at least one row was updated.
									int uf = DBDao.getInstance(context).UpdateReport(""+id_2,name+type,newPath,MainActivity.database);
									if (uf >0) {
										// Updated before finishing so any further use of path
										// points at the renamed file.
										path = newPath;
										Toast.makeText(context,R.string.log_succcess,Toast.LENGTH_SHORT).show();
										Intent intent = new Intent();
										intent.setAction("READFILE_DEL_OK_BACK");
										My_ReadFileActivity.this.sendBroadcast(intent);
										finish();
									}
								} else {
									Toast.makeText(
											context,
											R.string.change_failure,
											Toast.LENGTH_LONG)
											.show();
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										// 将mShowing变量设为true，允许对话框关闭
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}else{
							Toast.makeText(context, R.string.out_of_Length, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			buidler.setNegativeButton(context.getResources().getText(R.string.cancel)
					.toString(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// Restoring the flag lets the cancel button close the dialog normally.
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			buidler.create().show();
		}
	
	/* 名称只能包含字母、数字和汉字 */
	public boolean nameRule(String name) {
		Pattern p = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$");
		Matcher m = p.matcher(name);
		return m.matches();
	}
	
	//register BoradcastReceiver
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("report_delete");
		myIntentFilter.addAction("report_share");
		// Receives only the two actions sent from onClick; unregistered in onDestroy.
		context.registerReceiver(mBroadcastReceiver,myIntentFilter);
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("action:",action);
			if(action.equals("report_delete")){
            	new CustomerDialog.Builder(context).setTitle(R.string.kindly_reminder).
    			setMessage(R.string.is_del).setPositiveButton(
    					R.string.enter,new DialogInterface.OnClickListener() {  
    				@Override  
    				public void onClick(DialogInterface dialog, int which) {  
    				// The database row is removed first; the success toast appears only when a row
    				// was deleted, but the file is deleted either way.
    				int   del = DBDao.getInstance(getBaseContext()).deleteReport(id_2,MainActivity.database);
    				if (del >0) {
    					Toast.makeText(getBaseContext(),R.string.log_succcess,Toast.LENGTH_SHORT).show();
    				}
    				try {
						// With false, a plain file is deleted; if path were a directory its
						// contents would go but the directory would remain.
						deleteFolderFile(path, false);
						Intent infoBackIntent = new Intent();
						infoBackIntent.setAction("READFILE_DEL_OK_BACK");
						My_ReadFileActivity.this.sendBroadcast(infoBackIntent);
						// The dialog is dismissed and the screen finished only when no IOException
						// occurs.
						dialog.dismiss();
						finish();
					} catch (IOException e) {
						e.printStackTrace();
					}  
    				
    				
    				}
    				}).setNegativeButton(R.string.cancel, null).create().show();
            }
			if(action.equals("report_share")){
            	String packageName = context.getPackageName();
				try {
					PackageInfo info = context.getPackageManager().getPackageInfo(
							packageName,
					        0
					);
					// Used in the share text as "V" + versionName; stays null if the package
					// lookup fails.
					verLocal = info.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
		    	DateFormat df = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss",  
		                Locale.US);  
		        String date = df.format(new Date()); 
				File file = new File(path);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				// Lists every app that accepts a plain-text ACTION_SEND, then builds one intent
				// per app pinned to that app's package.
				List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
				if (!resInfo.isEmpty()){
				    List<Intent> targetedShareIntents = new ArrayList<Intent>();
				   String[] tos={mail};
				    for (ResolveInfo info : resInfo) {
				        Intent targeted = new Intent(Intent.ACTION_SEND);
				        targeted.setType("text/plain");
				        ActivityInfo activityInfo = info.activityInfo;
				        // Apps whose package name contains "bluetooth" get no targeted intent.
				        if (activityInfo.packageName.contains("bluetooth")) continue;
				        if(file.getName().endsWith(".jpg")){
							targeted.setType("image/*"); 
						}else if(file.getName().endsWith(".txt")){
							targeted.setType("text/plain"); 
						}else{
							targeted.setType("application/octet-stream"); 
						}
				        targeted.putExtra("subject",file.getName());
						targeted.putExtra(Intent.EXTRA_EMAIL, tos);
						targeted.putExtra(android.content.Intent.EXTRA_TEXT,"V"+verLocal+"  DATE:"+date);
						String SUBJECT=context.getResources().getString(R.string.diagreport_title);
						targeted.putExtra(Intent.EXTRA_SUBJECT, SUBJECT);
						targeted.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						targeted.setPackage(activityInfo.packageName);
				        targetedShareIntents.add(targeted);
				    }
				    // The first targeted intent becomes the chooser's base and the rest go in as
				    // initial intents; with apps A and C it makes a chooser for A with C added.
				    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),context.getString(R.string.file_common));
				    if (chooserIntent == null) {
				        return;
				    }
				    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,   targetedShareIntents.toArray(new Parcelable[] {}));
				    try {
				    	  startActivity(chooserIntent);
				        } catch (ActivityNotFoundException ex) {
				              ex.printStackTrace();
				    }
				}
			}
		}
	};
	
	/**
	 * 与服务器交互，在线程中进行请求处理数据，<br>
	 * 根据返回的Code码来操作具体的逻辑，<br>
	 * 交互中显示进度对话框，最后关闭。
	 * 
	 */
	class GetDataAsy extends AsyncTask<String, String, String> {
		GetEndUserFullResult getEndUserFullResult;

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			UserServiceClient client = new UserServiceClient();
			// The request uses the "CCKey" and "TokenKey" values saved in shared preferences.
			String cc = MySharedPreferences.getStringValue(context,
					"CCKey");
			String token = MySharedPreferences.getStringValue(context,
					"TokenKey");
			client.setCc(cc);
			client.setToken(token);
			try {
				getEndUserFullResult = client.getEndUserFull(cc);
			} catch (SocketTimeoutException es) {
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getEndUserFullResult != null) {
				if (getEndUserFullResult != null
						&& getEndUserFullResult.getCode() == -1) {
					progressDialogs.dismiss();
				} else if (getEndUserFullResult.getCode() == 0) {
					progressDialogs.dismiss();
					//存入邮箱账号
					if(!"".equals(getEndUserFullResult.getEmail()) && getEndUserFullResult.getEmail() != null){
						mail = getEndUserFullResult.getEmail().toString();
					}
				} else if (getEndUserFullResult.getCode() == 400) {
					Toast.makeText(context, context.getResources().getString(R.string.input_wrong),Toast.LENGTH_LONG).show();
					progressDialogs.dismiss();
				} else if (getEndUserFullResult.getCode() == 401) {
					Toast.makeText(context, context.getResources().getString(R.string.request_wrong),Toast.LENGTH_LONG).show();
					progressDialogs.dismiss();
				} else if (getEndUserFullResult.getCode() == 402) {
					Toast.makeText(context, context.getResources().getString(R.string.request_legal),Toast.LENGTH_LONG).show();
					progressDialogs.dismiss();
				} else if (getEndUserFullResult.getCode() == 405) {
					Toast.makeText(context,context.getResources().getString(R.string.request_result_null),Toast.LENGTH_LONG).show();
					progressDialogs.dismiss();
				} else if (getEndUserFullResult.getCode() == 500) {
					Toast.makeText(context, context.getResources().getString(R.string.notic_serv),Toast.LENGTH_LONG).show();
					progressDialogs.dismiss();
				} else if (getEndUserFullResult.getCode() == 501) {
					Toast.makeText(context, context.getResources().getString(R.string.network),Toast.LENGTH_LONG).show();
					progressDialogs.dismiss();
				}
			} else {
				progressDialogs.dismiss();
			}
		}
	}
}
