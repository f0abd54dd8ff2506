/*
 * Shows and edits the signed-in user's profile. init wires each row to a pop-up editor activity
 * and starts a worker thread that fetches the profile over HTTP. That thread stores the response
 * in the shared result field and posts ME_INFO_BACK, and the main-thread handler then fills the
 * views and derives fields such as flag, work_unit and car_info. Editors report changes through
 * broadcasts caught by mBroadcastReceiver, which updates views and fields, and some of those
 * broadcasts trigger a refetch. The professional rows and the submit button work only after a
 * successful fetch has set flag.
 */
package com.mibevik.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expeditionphone.ChildBaseActivity;
import com.mibevik.headpick.PicMenuDialog;
import com.mibevik.http.HttpInfoProvider;
import com.mibevik.mine.model.ExpertInfo;
import com.mibevik.mine.model.ExpertSkill;
import com.mibevik.mine.model.GetTechInfoResult;
import com.mibevik.mine.model.Professional;
import com.mibevik.mine.model.TechInfoData;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

public class MineInfo extends ChildBaseActivity {
	private View mHeadLayout;
	private ImageView mHeadView;
	/**
	 * Message codes for mHandler. ME_INFO_BACK follows a successful fetch. REQUEST_FAILURE covers
	 * a null result, a non-zero code or an exception.
	 */
	private static final int ME_INFO_BACK = 100;
	private static final int REQUEST_FAILURE = 104;

	private ProgressDialog progressDialog;
	/**
	 * Latest profile data. GetMeInfoThread writes it before posting ME_INFO_BACK, and only
	 * mHandler reads it, so it is set whenever that case runs.
	 */
	private TechInfoData result;
	private RelativeLayout re_mine_gerenqianming, re_mine31, re_mine_sex,
			re_mine34, re_mine41, re_mine42, re_mine43, re_mine_diqu, re_mine61,
			re_mine62, re_mine63;

	private Context context;

	private TextView tvqianming, tvname, tvtel, tvemail, tvsex, tvusername,
			tvdiqu, tv_mine_danwei, tv_mine_zyjn, tv_mine_dengji;
	private Button btn_submit;
	private String username;
	/**
	 * Region text built by the handler. It is null until the first successful fetch, and then
	 * String.valueOf passes "null" to the QR-code screen.
	 */
	private StringBuilder address;
	private String user_id;
	private String facePath;
	/**
	 * car_info holds the JSON of the user's skilled car models, built by getCarInfo or received
	 * from SystemProfessional. car_info_text is its display form.
	 */
	private String car_info, car_info_text;
	private String maintenance_leve;
	private String work_unit;
	private String is_bind_mobile;// 是否绑定手机号
	private String is_bind_email;// 是否绑定邮箱
	/**
	 * Account-type code from the server. isPassModify and the handler's button setup both read it.
	 */
	private String flag;
	private String introduce;
	private ImageView img_flag;
	/**
	 * Server code for the maintenance level. maintenance_leve holds its display text, taken from
	 * Tools.getMaintenanceLeve.
	 */
	private String maintenance_leve_Code;
private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_info);
		MyApplication.getInstance().addActivity(this);
		context = MineInfo.this;
		// Must follow the context assignment above, since registration goes through context.
		registerBoradcastReceiver();
		init();
	}

	private void init() {
		setTitle(R.string.personalinformation);
		btn_right.setVisibility(View.GONE);
		progressDialog = new ProgressDialog(context);
		// The CCKey value serves as the user id for both the QR code and the profile request. It
		// is read once here.
		user_id = MySharedPreferences
				.getStringValue(context, "CCKey");
		tvqianming = (TextView) findViewById(R.id.tv_mine_grqm);
		tvname = (TextView) findViewById(R.id.tv_mine_name);
		tvtel = (TextView) findViewById(R.id.tv_mine_tel);
		tvemail = (TextView) findViewById(R.id.tv_mine_email);
		tvsex = (TextView) findViewById(R.id.tv_mine_sex);
		tvusername = (TextView) findViewById(R.id.tv_mine_username);
		tvdiqu = (TextView) findViewById(R.id.tv_mine_diqu);
		tv_mine_danwei = (TextView) findViewById(R.id.tv_mine_danwei);
		tv_mine_dengji = (TextView) findViewById(R.id.tv_mine_dengji);
		tv_mine_zyjn = (TextView) findViewById(R.id.tv_mine_zyjn);
		img_flag = (ImageView) findViewById(R.id.img_flag);
	// Head images show default_head while loading, on an empty URI or on failure, load after a
	// one-second delay, and are drawn with rounded corners of 50.
	options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_head)
		.showImageForEmptyUri(R.drawable.default_head)
		.showImageOnFail(R.drawable.default_head).delayBeforeLoading(1000)
		.displayer(new RoundedBitmapDisplayer(50)).build();
		// 编辑个人签名
		re_mine_gerenqianming = (RelativeLayout) this.findViewById(R.id.re_mine2);
		re_mine_gerenqianming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("target", "signature");
				String sign = String.valueOf(((TextView) findViewById(R.id.tv_mine_grqm)).getText());
				b.putString("text", sign); 			
				Intent intent = new Intent(context, SystemTanchuQianming.class);
				intent.putExtras(b);
				((Activity) context).startActivityForResult(intent, 6);
			}
		});

		// 二维码
		ImageView dimensionalCard = (ImageView) findViewById(R.id.iv_mine_2wm);
		// The QR code encodes the user id read above.
		Bitmap bitmap = Tools.Create2DCode(user_id);
		dimensionalCard.setImageBitmap(bitmap);

		// 修改名字
		re_mine31 = (RelativeLayout) this.findViewById(R.id.re_mine31);
		re_mine31.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SystemTanchuName.class);
				Bundle b = new Bundle();
				b.putString("text", String.valueOf(tvname.getText()));
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});

		// 二维码
		re_mine34 = (RelativeLayout) this.findViewById(R.id.re_mine34);
		re_mine34.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SystemTanchuErweima.class);
				intent.putExtra("path", facePath);
				intent.putExtra("address", String.valueOf(address));
				intent.putExtra("name", username);
				context.startActivity(intent);
			}
		});

		re_mine41 = (RelativeLayout) this.findViewById(R.id.re_mine41);
		re_mine41.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 绑定手机号
				Intent intent = new Intent(context, SystemTanchuTel.class);
				intent.putExtra("text", String.valueOf(tvtel.getText()));
				intent.putExtra("is_bind_mobile", is_bind_mobile);
				context.startActivity(intent);
			}
		});

		re_mine42 = (RelativeLayout) this.findViewById(R.id.re_mine42);
		re_mine42.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 绑定邮箱
				Intent intent = new Intent(context, SystemTanchuEmail.class);
				intent.putExtra("text", tvemail.getText().toString());
				String temp_isbindemail = "";
				// A null or empty binding state is sent as an empty string, so the email editor
				// always receives a non-null extra.
				if (is_bind_email != null && !"".equals(is_bind_email)) {
					temp_isbindemail = is_bind_email;
				}
				intent.putExtra("is_bind_email", temp_isbindemail);
				context.startActivity(intent);
			}
		});

		re_mine43 = (RelativeLayout) this.findViewById(R.id.re_mine43);
		re_mine43.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SystemTanchuOthetTxfs.class);
				context.startActivity(intent);
			}
		});

		re_mine61 = (RelativeLayout) this.findViewById(R.id.re_mine61);
		re_mine61.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The professional rows open only when isPassModify passes. Each editor is handed
				// the current values of the other professional fields.
				if (isPassModify()) {
					Intent intent = new Intent(context,
							SystemProfessional.class);
					intent.putExtra("sendFlag", true);
					intent.putExtra("introduce", introduce);
					intent.putExtra("work_unit", work_unit);
					intent.putExtra("maintenance_leve_Code",
							maintenance_leve_Code);
					context.startActivity(intent);
				}

			}
		});

		re_mine62 = (RelativeLayout) this.findViewById(R.id.re_mine62);
		re_mine62.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPassModify()) {
					Intent intent = new Intent(context,
							SystemTanchuWxjsdj.class);
					intent.putExtra("maintenance_leve_Code",
							maintenance_leve_Code);
					intent.putExtra("work_unit", work_unit);
					intent.putExtra("introduce", introduce);
					intent.putExtra("car_info", car_info);
					context.startActivity(intent);
				}

			}
		});

		re_mine63 = (RelativeLayout) this.findViewById(R.id.re_mine63);
		re_mine63.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPassModify()) {
					Intent intent = new Intent(context,
							SystemTanchuWorkdanwei.class);
					intent.putExtra("maintenance_leve_Code",
							maintenance_leve_Code);
					intent.putExtra("work_unit", work_unit);
					intent.putExtra("introduce", introduce);
					intent.putExtra("car_info", car_info);
					context.startActivity(intent);
				}

			}
		});

		// 编辑性别
		re_mine_sex = (RelativeLayout) this.findViewById(R.id.re_mine33);
		re_mine_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SystemTanchuSex.class);
				String sexValue = tvsex.getText().toString();
				// The sex text is mapped back to a code. The data_sex1 text gives "1", and
				// anything else, including an empty text before loading, gives "0".
				if (context.getString(R.string.data_sex1).equals(sexValue)) {
					intent.putExtra("sex", "1");
				} else {
					intent.putExtra("sex", "0");
				}
				context.startActivity(intent);
			}
		});

		re_mine_diqu = (RelativeLayout) this.findViewById(R.id.re_mine5);
		re_mine_diqu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SystemTanChuDiquCountry.class);
				context.startActivity(intent);
			}
		});

		// 修改头像
		mHeadLayout = findViewById(R.id.re_mine1);
		mHeadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PicMenuDialog.class);
				((Activity) context).startActivity(intent);
			}
		});
		mHeadView = (ImageView) findViewById(R.id.iv_mine_tx);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Submitting needs a passing flag first. Then the six shown fields plus car_info,
				// work_unit and the level code must all be non-empty; only then does it open the
				// introduction editor with the professional data.
				if (isPassModify()) {
					String qianming = tvqianming.getText().toString();
					String mingzi = tvname.getText().toString();
					String sex = tvsex.getText().toString();
					String email = tvemail.getText().toString();
					String tel = tvtel.getText().toString();
					String diqu = tvdiqu.getText().toString();
					if (TextUtils.isEmpty(qianming) || TextUtils.isEmpty(mingzi)
							|| TextUtils.isEmpty(sex)
							|| TextUtils.isEmpty(email)
							|| TextUtils.isEmpty(tel)
							|| TextUtils.isEmpty(diqu)
							|| TextUtils.isEmpty(car_info)
							|| TextUtils.isEmpty(work_unit)
							|| TextUtils.isEmpty(maintenance_leve_Code)) {

						Toast.makeText(context, R.string.mine_notnull,
								Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(context,
								SystemTanchuIntroduce.class);
						intent.putExtra("introduce", introduce);
						intent.putExtra("work_unit", work_unit);
						intent.putExtra("maintenance_leve_Code",
								maintenance_leve_Code);
						intent.putExtra("car_info", car_info);
						context.startActivity(intent);

					}
				}

			}
		});

		// The fetch runs only when the network is reachable. Otherwise a toast appears and the
		// views stay unfilled.
		if (Utils.isNetworkAccessiable(context)) {
			showProgressDialog();
			new GetMeInfoThread().start();
		} else {
			Toast.makeText(context, R.string.no_network_tips,
					Toast.LENGTH_LONG).show();
		}

	}

	public void showProgressDialog() {
		progressDialog.show();
		// Called after show() so that the custom loading layout replaces the content the dialog
		// sets up when it is first shown.
		progressDialog.setContentView(R.layout.layout_loading_dialog);
	}

	public void registerBoradcastReceiver() {
		// These action names must match the ones broadcast by the editor screens. Each one is
		// handled in mBroadcastReceiver.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("changeqianming");
		myIntentFilter.addAction("changename");
		myIntentFilter.addAction("changetel");
		myIntentFilter.addAction("changeemail");
		myIntentFilter.addAction("unbindTel");
		myIntentFilter.addAction("unbindEmail");
		myIntentFilter.addAction("changesex");
		myIntentFilter.addAction("touxiang");
		myIntentFilter.addAction("SystemProfessional");
		myIntentFilter.addAction("SystemTanchuWxjsdj");
		myIntentFilter.addAction("SystemTanchuWorkdanwei");
		myIntentFilter.addAction("intent_no_china");
		myIntentFilter.addAction("intent_yes_china");
		myIntentFilter.addAction("SystemTanchuIntroduce");
		// 注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(mBroadcastReceiver, myIntentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below Android 13 a signature permission of this app keeps other apps' broadcasts out.
			context.registerReceiver(mBroadcastReceiver, myIntentFilter, EasyDiagConstant.RECEIVER_PERMISSION, null);
		}
	}

	// 动态注册的广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// 重写onReceive方法
		@Override
		public void onReceive(Context context, Intent intent) {
			// Filter matching ensures that a delivered intent carries one of the registered
			// actions, so the action is non-null here.
			String action = intent.getAction();
			if (action.equals("changeqianming")) {
				// 接收Intent中的签名字符串
				String str = intent.getExtras().getString("qianming");
				tvqianming.setText(str);
			} else if (action.equals("changename")) {
				String str = intent.getExtras().getString("name");
				tvname.setText(str);
			} else if (action.equals("changetel")) {
				String str = intent.getExtras().getString("tel");
				tvtel.setText(str);
			} else if (action.equals("changeemail")) {
				String str = intent.getExtras().getString("email");
				tvemail.setText(str);
				// A changed email triggers a full refetch, so binding state and the other fields
				// are reloaded from the server.
				if (Utils.isNetworkAccessiable(context)) {
					showProgressDialog();
					new GetMeInfoThread().start();
				} else {
					Toast.makeText(context, R.string.no_network_tips,
							Toast.LENGTH_LONG).show();
				}
			} else if (action.equals("touxiang")) {
				String face = intent.getExtras().getString("toux");
				if (!TextUtils.isEmpty(face)) {
					ImageLoader.getInstance()
					.displayImage(face, mHeadView, options);
				}
			} else if (action.equals("intent_no_china")) {
				// Closes the region picker through its static instance. The foreign path closes
				// only the country screen, while the domestic path below also closes the province
				// screen.
				SystemTanChuDiquCountry.instance.finish();
				String str = intent.getExtras().getString("no_china");
				tvdiqu.setText(str);
			} else if (action.equals("intent_yes_china")) {
				SystemTanChuDiquCountry.instance.finish();
				SystemTanChuDiquProvince.instance.finish();
				String str1 = intent.getExtras().getString("yes_china1");
				String str2 = intent.getExtras().getString("yes_china2");
				// Province and city are joined by a space, so "A" and "B" give "A B".
				tvdiqu.setText(str1 + " " + str2);

			} else if (action.equals("changesex")) {
				String str = intent.getStringExtra("sex");
				// Codes other than "1" or "0" leave the text unchanged.
				if (str.equals("1")) {
					tvsex.setText(R.string.data_sex1);
				}
				if (str.equals("0")) {
					tvsex.setText(R.string.data_sex2);
				}
			} else if ("SystemProfessional".equals(action)) {
				car_info_text = intent.getStringExtra("car_info_text");
				car_info = intent.getStringExtra("car_info");

				tv_mine_zyjn.setText(car_info_text);
			} else if ("SystemTanchuWxjsdj".equals(action)) {
				maintenance_leve = intent.getStringExtra("maintenance_leve");
				maintenance_leve_Code = intent
						.getStringExtra("maintenance_leve_Code");
				tv_mine_dengji.setText(maintenance_leve);
			} else if ("SystemTanchuWorkdanwei".equals(action)) {
				work_unit = intent.getStringExtra("work_unit");
				tv_mine_danwei.setText(work_unit);
			} else if ("SystemTanchuIntroduce".equals(action)) {
				// Only the field changes here; the introduction is not shown in any view.
				introduce = intent.getStringExtra("introduce");
			} else if ("unbindTel".equals(action
					) ||"unbindEmail".equals(action
							)) 
			{
				if (Utils.isNetworkAccessiable(context)) {
					showProgressDialog();
					new GetMeInfoThread().start();
				} else {
					Toast.makeText(context, R.string.no_network_tips,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	class GetMeInfoThread extends Thread {
		@Override
		public void run() {
			try {
				// Runs off the main thread. It only stores result and posts messages, leaving all
				// view work to mHandler.
				String token = MySharedPreferences.getStringValue(context,
						"TokenKey");
				String language = AndroidToLan.getLanguage(context);
				// A language code of ZH or CN, in any case, selects "1002"; any other language
				// gives "1001".
				String lan_id = "1001";
				if (language.equalsIgnoreCase("ZH")
						|| language.equalsIgnoreCase("CN")) {
					lan_id = "1002";
				}
				GetTechInfoResult result = HttpInfoProvider.getInstance()
						.getTechInfo(user_id, token, lan_id);
				// A null result or a non-zero code takes the same path as an exception:
				// REQUEST_FAILURE dismisses the dialog and shows a toast.
				if (result != null && result.getCode() == 0) {
					// Stored before the message is sent, so the handler reads the new data.
					MineInfo.this.result = result.getData();
					mHandler.obtainMessage(ME_INFO_BACK, 0, 0, 0)
							.sendToTarget();
				} else {
					mHandler.sendEmptyMessage(REQUEST_FAILURE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(REQUEST_FAILURE);
			}
		}

	}

	private boolean isPassModify() {
		boolean temp = false;
		// An empty flag, "0" or "1" blocks editing with a toast, and every other value passes.
		// Before the first fetch flag is null, so all guarded rows and submit are blocked.
		if (!TextUtils.isEmpty(flag) && !flag.equals("0") && !flag.equals("1")) {
			temp = true;
		} else {
			Toast.makeText(context, R.string.jishi_shengfen, Toast.LENGTH_SHORT)
					.show();
		}
		return temp;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			// Undoes the registration made in onCreate through registerBoradcastReceiver.
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ME_INFO_BACK:

				// Copies server fields into the activity state that the click handlers and
				// isPassModify read.
				flag = result.getFlag();

				is_bind_mobile = result.getIs_bind_mobile();

				is_bind_email = result.getIs_bind_email();

				username = result.getUser_name();
				facePath = result.getFace();

				work_unit = result.getWork_unit();

				maintenance_leve_Code = result.getMaintenance_leve();

				maintenance_leve = Tools
						.getMaintenanceLeve(maintenance_leve_Code, context);

				introduce = result.getIntroduce();

				tvname.setText(result.getNick_name());
				tvemail.setText(result.getEmail());
				tvtel.setText(result.getMobile());
				tvqianming.setText(result.getSignature());
				String UserName = MySharedPreferences
						.getStringValue(context, "usernames");
				tvusername.setText(UserName);

				tv_mine_danwei.setText(work_unit);

				tv_mine_dengji.setText(maintenance_leve);

				StringBuilder sb = new StringBuilder();
				// Each non-empty skill name is followed by "、", so A and B give "A、B、".
				// Tools.getFormatResult then formats that text for display.
				List<ExpertSkill> li = result.getExpert_ele_skill();

				if (li != null && li.size() > 0) {
					for (ExpertSkill b : li) {
						if (!TextUtils.isEmpty(b.getAuto_name())) {
							sb.append(b.getAuto_name()).append("、");
						}
					}
				}

				// The static list in SystemProfessional is replaced with this fetch's skills.
				// getCarInfo below reads that list, so it must run after this.
				SystemProfessional.getProfessionalList().clear();
				SystemProfessional.setProfessionalList(li);

				car_info_text = Tools.getFormatResult(String.valueOf(sb));

				tv_mine_zyjn.setText(car_info_text);

				// Rebuilds the car_info JSON from the list just stored.
				getCarInfo();

				String sex = result.getSex();

				if ("1".equals(sex)) {
					tvsex.setText(R.string.data_sex1);
				} else {
					tvsex.setText(R.string.data_sex2);
				}
				address = new StringBuilder();
				// For any country other than the one in the literal, only the country name is
				// shown. For that country, province and city are shown separated by a space.
				if (!"中国".equals(result.getCountry_name())) {
					address.append(result.getCountry_name());
				} else {
					address.append(result.getProvince_name());
					address.append(" ");
					address.append(result.getCity_name());
				}

				// Region text that is empty or reads "null" in any case leaves tvdiqu unchanged.
				// This matters because appending a null country name yields "null".
				if (!TextUtils.isEmpty(address.toString())
						&& !"null".equals(address.toString().toLowerCase())) {
					tvdiqu.setText(address.toString());
				}

				// Flag "4" hides the submit button, "2" enables it, and "3" disables it with the
				// apply text. Other values leave the button as laid out.
				if (!TextUtils.isEmpty(flag)) {
					if ("4".equals(flag)) {
						img_flag.setBackgroundResource(R.drawable.zhuanjia_flag);
						img_flag.setVisibility(View.GONE);
						btn_submit.setVisibility(View.GONE);
					} else if ("2".equals(flag)) {

						img_flag.setBackgroundResource(R.drawable.jishi_flag);
						img_flag.setVisibility(View.GONE);
						btn_submit.setEnabled(true);

					} else if ("3".equals(flag)) {

						btn_submit.setEnabled(false);
						btn_submit.setText(R.string.mine_apply);

					}

				}

		String faceStr = result.getFace();
				if (!TextUtils.isEmpty(faceStr)) {
				ImageLoader.getInstance()
				.displayImage(faceStr, mHeadView, options);
				}

				// Hands the server's list of available skills to SystemPeoSelect.
				SystemPeoSelect.setAvailableEleSkilList(result
						.getAvailable_ele_skill());

				// The dialog is dismissed only after all views are filled.
				progressDialog.dismiss();
				break;
			case REQUEST_FAILURE:
				progressDialog.dismiss();
				Toast.makeText(context, R.string.get_data_fail,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取擅长车型
	 */
	public void getCarInfo() {

		// Builds one ExpertInfo per Professional, copying the class name, auto code, soft name and
		// system. The list is then serialized into car_info with the shared Jackson mapper.
		List<ExpertInfo> list = new ArrayList<ExpertInfo>();
		ExpertInfo item;
		StringBuilder car_info_text = new StringBuilder();
		List<Professional> li = SystemProfessional.getProfessionalList();
		// With a null list car_info keeps its previous value, while an empty list serializes to
		// "[]".
		if (li != null) {
			for (Professional bean : li) {
				car_info_text.append(bean.getSoftName()).append("、");

				item = new ExpertInfo();
				item.setAuto_area(bean.getClassName());
				item.setAuto_code(bean.getAutoCode());
				item.setAuto_name(bean.getSoftName());
				item.setEle_skill(bean.getSystem());

				list.add(item);
			}

			org.codehaus.jackson.map.ObjectMapper om = HttpInfoProvider
					.getJSONMapper();
			try {
				// If serialization fails, car_info keeps its previous value and the stack trace is
				// printed.
				car_info = om.writeValueAsString(list);
				Log.e("car_info", car_info);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
