/*
 * Shows and edits a signed-in user's profile. onCreate registers a broadcast receiver, then init
 * wires each profile row to an edit screen, passing current values as extras, and starts a
 * background fetch when the network check passes. The fetch thread stores the response in the
 * shared result field and posts a message to a main-thread Handler, which fills the views, builds
 * skill text and a JSON skill list, and applies the identity flag to the submit button. Edit
 * screens report changes back through broadcast actions, and some of those actions trigger a fresh
 * fetch. Several rows and the submit button are gated by isPassModify, which reads the flag set by
 * the first successful fetch.
 */
package com.mibevik.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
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

/**
 * 易诊断-我的信息界面
 */
public class MineEasyDiagInfo extends ChildBaseActivity {

	private TextView tvusername;// 用户名
	private TextView tvqianming;// 个人签名
	private TextView tvname;// 姓名
	private TextView tvsex; // 性别
	private TextView tvemail; // 绑定邮箱
	private TextView tvtel; // 联系电话
	private TextView tvdiqu; // 国家地址

	private RelativeLayout re_mine31;// 姓名
	private RelativeLayout re_mine_sex; // 性别
	private RelativeLayout re_mine34;// 二维码
	private RelativeLayout re_mine41;// 绑定电话
	private RelativeLayout re_mine42;// 绑定邮箱
	private RelativeLayout re_mine43;// 其他联系方式
	private RelativeLayout re_mine61;// 专业技能
	private RelativeLayout re_mine62;// 维修技师等级
	private RelativeLayout re_mine63;// 工作单位
	private RelativeLayout re_mine_diqu;// 国家和省份
	private RelativeLayout re_mine_gerenqianming;// 个人签名
	private TextView tv_mine_danwei; // 工作单位
	private TextView tv_mine_dengji; // 维修技师等级
	private TextView tv_mine_zyjn; // 专业技能
	private ImageView img_flag;
	/**
	 * Display text for the level, derived from maintenance_leve_Code by Tools.getMaintenanceLeve
	 * in the handler or replaced directly by the SystemTanchuWxjsdj broadcast.
	 */
	private String maintenance_leve; // 维修技师等级

	private String introduce; // 领域擅长
	private String work_unit; // 工作单位

	/**
	 * Null until the first successful fetch; the handler rebuilds it from the country name each
	 * time.
	 */
	private StringBuilder address;
	// 是否绑定 邮箱和 电话
	private String is_bind_mobile;
	private String is_bind_email;
	private String username; // 用户名
	/**
	 * JSON text of the skill list, written by getCarInfo after a fetch or replaced by the
	 * SystemProfessional broadcast; the submit check requires it to be non-empty.
	 */
	private String car_info; // 专业技能
	private String maintenance_leve_Code; // 维修技师等级码
	private String car_info_text; // 专业技能-文字
	/**
	 * What codes sent from GetMeInfoThread to mHandler; the two values only need to differ.
	 */
	private static final int ME_INFO_BACK = 100;
	private static final int REQUEST_FAILURE = 104;
	private Button btn_submit;
	private DisplayImageOptions options;

	private String user_id;
	private View mHeadLayout;
	private ImageView mHeadView;
	private ProgressDialog progressDialog;
	/**
	 * Written on the worker thread before ME_INFO_BACK is posted, and read only by the handler for
	 * that message.
	 */
	private TechInfoData result;
	/**
	 * Null until a fetch succeeds, so isPassModify rejects every gated action until then.
	 */
	private String flag;// 身份标志
	private String facePath;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_easydiaginfo);
		MyApplication.getInstance().addActivity(this);
		// Must be set before registerBoradcastReceiver and init, because both use context.
		context = this;
		registerBoradcastReceiver();
		init();
	}

	private void init() {
		setTitle(R.string.personalinformation);
		btn_right.setVisibility(View.GONE);

		progressDialog = new ProgressDialog(context);
		 // Stored under the key CCKey; used both for the QR bitmap and as the user id in the fetch
		 // request.
		 user_id = MySharedPreferences.getStringValue(context, "CCKey");

		tvqianming = (TextView) findViewById(R.id.tv_mine_grqm);
		tvname = (TextView) findViewById(R.id.tv_mine_name); // 姓名
		tvtel = (TextView) findViewById(R.id.tv_mine_tel);// 电话
		tvemail = (TextView) findViewById(R.id.tv_mine_email);// 邮箱
		tvsex = (TextView) findViewById(R.id.tv_mine_sex); // 性别
		tvusername = (TextView) findViewById(R.id.tv_mine_username);
		tvdiqu = (TextView) findViewById(R.id.tv_mine_diqu); // 国家地址
		tv_mine_danwei = (TextView) findViewById(R.id.tv_mine_danwei); // 工作单位
		tv_mine_dengji = (TextView) findViewById(R.id.tv_mine_dengji); // 技师等级
		tv_mine_zyjn = (TextView) findViewById(R.id.tv_mine_zyjn); // 专业技能
		img_flag = (ImageView) findViewById(R.id.img_flag);// 标志显示

		// 设置图片加载显示参数
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head) // 加载过程中显示的图片
				.showImageForEmptyUri(R.drawable.default_head) // 图片地址为空显示的图片
				.showImageOnFail(R.drawable.default_head) // 加载失败显示的图片
				.delayBeforeLoading(1000)
				.displayer(new RoundedBitmapDisplayer(50)) // 转成圆角图片
				.build();

		re_mine_gerenqianming = (RelativeLayout) findViewById(R.id.re_mine2);
		// 点击进入个人签名页面
		re_mine_gerenqianming.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle b = new Bundle();
				// The current signature is read back from the view, so the edit screen opens with
				// the text shown on screen.
				b.putString("target", "signature");
				b.putString(
						"text",
						String.valueOf(((TextView) findViewById(R.id.tv_mine_grqm))
								.getText()));
				Intent intent = new Intent(context, SystemTanchuQianming.class);
				intent.putExtras(b);
				((Activity) context).startActivityForResult(intent, 6);
			}
		});

		ImageView dimensionalCard = (ImageView) findViewById(R.id.iv_mine_2wm);
		// The QR bitmap is built synchronously on the UI thread from user_id alone.
		dimensionalCard.setImageBitmap(Tools.Create2DCode(user_id));

		re_mine31 = (RelativeLayout) findViewById(R.id.re_mine31); // 姓名
		re_mine31.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SystemTanchuName.class );
				Bundle b = new Bundle();
				b.putString("text", String.valueOf(tvname.getText()));
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});

		re_mine34 = (RelativeLayout) findViewById(R.id.re_mine34);// 二维码
		re_mine34.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SystemTanchuErweima.class);
				intent.putExtra("path", facePath);
				// Before the first successful fetch, address is still null, and String.valueOf
				// turns it into the text null.
				intent.putExtra("address", String.valueOf(address));
				intent.putExtra("name", username);
				context.startActivity(intent);
			}
		});

		re_mine41 = (RelativeLayout) findViewById(R.id.re_mine41);// 绑定电话
		re_mine41.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SystemTanchuTel.class );
				intent.putExtra("text", String.valueOf(tvtel.getText()));
				intent.putExtra("is_bind_mobile", is_bind_mobile);
				context.startActivity(intent);
			}
		});
		
		re_mine42 = (RelativeLayout) findViewById(R.id.re_mine42);//绑定邮箱
		re_mine42.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SystemTanchuEmail.class );
				intent.putExtra("text", tvemail.getText().toString());
				// An empty string is passed in place of null, so the email screen always receives
				// a non-null is_bind_email extra.
				String temp_isbindemail = "";
				if (is_bind_email != null &&  !"".equals(is_bind_email)) {
					temp_isbindemail = is_bind_email;
				}
				intent.putExtra("is_bind_email", temp_isbindemail);
				context.startActivity(intent);
			}
		});
		
		re_mine43 = (RelativeLayout) findViewById(R.id.re_mine43);//	其他联系方式
		re_mine43.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SystemTanchuOthetTxfs.class);
				context.startActivity(intent);
			}
		});

		// 专业技能
		re_mine61 = (RelativeLayout) findViewById(R.id.re_mine61);
		re_mine61.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each gated row forwards the other cached profile fields, so the screen it opens
				// holds the full set of values.
				if (isPassModify()) {
					Intent intent = new Intent(context, SystemProfessional.class);
					intent.putExtra("sendFlag", true);
					intent.putExtra("introduce", introduce);
					intent.putExtra("work_unit", work_unit);
					intent.putExtra("maintenance_leve_Code",maintenance_leve_Code);
					context.startActivity(intent);
				}
			}
		});

		// 维修技师等级
		re_mine62 = (RelativeLayout) findViewById(R.id.re_mine62);
		re_mine62.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPassModify()) {
					Intent intent = new Intent(context, SystemTanchuWxjsdj.class);
					intent.putExtra("maintenance_leve_Code",maintenance_leve_Code);
					intent.putExtra("work_unit", work_unit);
					intent.putExtra("introduce", introduce);
					intent.putExtra("car_info", car_info);
					context.startActivity(intent);
				}
			}
		});

		// 工作单位
		re_mine63 = (RelativeLayout) findViewById(R.id.re_mine63);
		re_mine63.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPassModify()) {
					Intent intent = new Intent(context,SystemTanchuWorkdanwei.class);
					intent.putExtra("maintenance_leve_Code",maintenance_leve_Code);
					intent.putExtra("work_unit", work_unit);
					intent.putExtra("introduce", introduce);
					intent.putExtra("car_info", car_info);
					context.startActivity(intent);
				}
			}
		});

		// 性别
		re_mine_sex = (RelativeLayout) findViewById(R.id.re_mine33);
		re_mine_sex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SystemTanchuSex.class);
				String sexValue = tvsex.getText().toString();
				// Anything other than the data_sex1 label, including an empty label before the
				// fetch, is sent as 0.
				if (context.getString(R.string.data_sex1).equals(sexValue)) {
					intent.putExtra("sex", "1");
				} else {
					intent.putExtra("sex", "0");
				}
				context.startActivity(intent);
			}
		});

		// 地区
		re_mine_diqu = (RelativeLayout) findViewById(R.id.re_mine5);
		// 头像设置
		mHeadLayout = (View) findViewById(R.id.re_mine1);
		mHeadLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PicMenuDialog.class);
				((Activity) context).startActivity(intent);
			}
		});

		// 头像显示
		mHeadView = (ImageView) findViewById(R.id.iv_mine_tx);

		// 提交申请
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isPassModify()) {
					String qianming = tvqianming.getText().toString();
					String mingzi = tvname.getText().toString();
					String sex = tvsex.getText().toString();
					String email = tvemail.getText().toString();
					String tel = tvtel.getText().toString();
					String diqu = tvdiqu.getText().toString();
					// TextUtils.isEmpty treats null and "" alike; the last three values come from
					// cached fields, not views, so they must be filled by a fetch or a broadcast
					// first.
					if (TextUtils.isEmpty(qianming)
							|| TextUtils.isEmpty(mingzi)
							|| TextUtils.isEmpty(sex)
							|| TextUtils.isEmpty(email)
							|| TextUtils.isEmpty(tel)
							|| TextUtils.isEmpty(diqu)
							|| TextUtils.isEmpty(car_info)
							|| TextUtils.isEmpty(work_unit)
							|| TextUtils.isEmpty(maintenance_leve_Code)) {
						Toast.makeText(context, R.string.mine_notnull, Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(context,SystemTanchuIntroduce.class);
						intent.putExtra("introduce", introduce);
						intent.putExtra("work_unit", work_unit);
						intent.putExtra("maintenance_leve_Code",maintenance_leve_Code);
						intent.putExtra("car_info", car_info);
						context.startActivity(intent);
					}
				}
			}
		});
		//	判断网络连接
		if (Utils.isNetworkAccessiable(context)) {
			showProgressDialog();
			//	如果在网络上,启动线程请求数据
			new GetMeInfoThread().start();
		} else {
			Toast.makeText(context, R.string.no_network_tips, Toast.LENGTH_LONG)
			.show();
		}

	}

	public void showProgressDialog() {
		// setContentView replaces the dialog's default content with the loading layout, so it is
		// called after show.
		progressDialog.show();
		progressDialog.setContentView(R.layout.layout_loading_dialog);
	}

	/**
	 * 从服务器获取数据
	 */
	class GetMeInfoThread extends Thread {
		@Override
		public void run() {
			GetTechInfoResult getTechInfoResult;
			try {
				String token = MySharedPreferences.getStringValue(context, "TokenKey");
				String language = AndroidToLan.getLanguage(context);
				// The default is 1001; a language of zh or cn in any case selects 1002, for
				// example zh gives 1002 and en keeps 1001.
				String lan_id = "1001";
				if(language.equalsIgnoreCase("ZH") || language.equalsIgnoreCase("CN") ){
					lan_id = "1002";
				}
				getTechInfoResult = HttpInfoProvider.getInstance()
						.getTechInfo(user_id, token,lan_id);
				// Success needs a non-null result with code 0; any other outcome, including an
				// exception, posts REQUEST_FAILURE so the dialog is still dismissed.
				if (getTechInfoResult != null && getTechInfoResult.getCode() == 0) {
					// result is assigned before the message is sent, so the handler reads the new
					// data.
					result = getTechInfoResult.getData();
					mHandler.obtainMessage(ME_INFO_BACK, 0, 0, 0).sendToTarget();
				} else {
					mHandler.sendEmptyMessage(REQUEST_FAILURE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(REQUEST_FAILURE);
			}

		}
	}

	/**
	 * The Handler is created as a field while the activity is built, so its messages run on the
	 * main thread, where touching the views is allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ME_INFO_BACK: // 获取当前信息
				flag = result.getFlag(); // 得到标志
				is_bind_mobile = result.getIs_bind_mobile();
				is_bind_email = result.getIs_bind_email();
				username = result.getUser_name();
				facePath = result.getFace();
				work_unit = result.getWork_unit();
				maintenance_leve_Code = result.getMaintenance_leve();
				maintenance_leve = Tools.getMaintenanceLeve(
						maintenance_leve_Code, context);
				introduce = result.getIntroduce();
				tvname.setText(result.getNick_name()); // 姓名

				tvemail.setText(result.getEmail()); // 邮箱
				tvtel.setText(result.getMobile()); // 电话
				tvqianming.setText(result.getSignature()); // 个人签名
				// The name shown here comes from preferences under usernames, while the response's
				// user_name goes to the username field used by the QR screen.
				String UserName = MySharedPreferences.getStringValue(context, "usernames"); 
				tvusername.setText(UserName); // 用户名
				tv_mine_danwei.setText(work_unit); // 工作单位
				tv_mine_dengji.setText(maintenance_leve); // 技师等级

				// 获取专业技能
				StringBuilder skillBuilder = new StringBuilder();
				List<ExpertSkill> skillList = result.getExpert_ele_skill();
				// Each non-empty auto name is followed by 、, so names A and B give A、B、 before
				// Tools.getFormatResult formats the text.
				if (skillList != null && skillList.size() > 0) {
					for (ExpertSkill b : skillList) {
						if (!TextUtils.isEmpty(b.getAuto_name())) {
							skillBuilder.append(b.getAuto_name()).append("、");
						}
					}
				}
				// The static list in SystemProfessional is cleared and reset before getCarInfo
				// runs, because getCarInfo builds car_info from that list.
				SystemProfessional.getProfessionalList().clear();
				SystemProfessional.setProfessionalList(skillList);
				car_info_text = Tools.getFormatResult(String
						.valueOf(skillBuilder));
				tv_mine_zyjn.setText(car_info_text);
				
				getCarInfo();
				// Only 1 maps to data_sex1; any other value, null included, shows data_sex2.
				if("1".equals(result.getSex())){
					tvsex.setText(R.string.data_sex1);
				}else{
					tvsex.setText(R.string.data_sex2);
				}

				// StringBuilder.append turns a null country name into the text null, which the
				// check below filters out.
				address = new StringBuilder();
				if (!"中国".equals(result.getCountry_name())) {
					address.append(result.getCountry_name());
				} else {
					address.append(result.getCountry_name());
				}
				// The comparison ignores case; when the country is empty or null, the region view
				// keeps its previous text.
				if (!TextUtils.isEmpty(address.toString())
						&& !"null".equals(address.toString().toLowerCase())) {
					tvdiqu.setText(address.toString());
				}

				// A flag with no branch here, such as 0 or 1, leaves the button unchanged; those
				// values are blocked by isPassModify instead.
				if (!TextUtils.isEmpty(flag)) {
					if ("4".equals(flag)) { // 企业技师
						img_flag.setBackgroundResource(R.drawable.zhuanjia_flag);
						img_flag.setVisibility(View.GONE);
						btn_submit.setVisibility(View.GONE);
					} else if ("2".equals(flag)) {// 认证个人-技师
						img_flag.setBackgroundResource(R.drawable.jishi_flag);
						img_flag.setVisibility(View.GONE);
						btn_submit.setEnabled(true); // 可修改
					} else if ("3".equals(flag)) {// 待审核用户
						btn_submit.setEnabled(false);
						btn_submit.setText(R.string.mine_apply);
					}
				}
				// An empty face URL leaves the current image in place; otherwise ImageLoader shows
				// the default head while loading and on failure, with rounded corners.
				String face = result.getFace();// 头像显示
				if (!TextUtils.isEmpty(face)) {
					ImageLoader.getInstance().displayImage(face, mHeadView, options);
				}

				/* 设置可用的电子技能 */
				SystemPeoSelect.setAvailableEleSkilList(result
						.getAvailable_ele_skill());
				// The dialog is closed only after every view has been filled.
				progressDialog.dismiss();
				break;
			case REQUEST_FAILURE:
				// On failure, cached fields and views keep their previous values.
				progressDialog.dismiss();
				Toast.makeText(context, R.string.get_data_fail,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Each action string must match the one sent by the matching edit screen, or this activity
		// never hears the change.
		myIntentFilter.addAction("changeqianming");// 修改个人签名
		myIntentFilter.addAction("changename");// 修改姓名
		myIntentFilter.addAction("changetel");// 修改电话
		myIntentFilter.addAction("changeemail");// 修改邮箱
		myIntentFilter.addAction("unbindTel");// 解除绑定电话
		myIntentFilter.addAction("unbindEmail");// 解除绑定邮箱
		myIntentFilter.addAction("changesex");// 修改性别
		myIntentFilter.addAction("touxiang");// 头像
		myIntentFilter.addAction("SystemProfessional");// 适用车型
		myIntentFilter.addAction("SystemTanchuWxjsdj");// 维修技师等级
		myIntentFilter.addAction("SystemTanchuWorkdanwei");// 工作单位
		myIntentFilter.addAction("intent_no_china");// 非中国地区
		myIntentFilter.addAction("intent_yes_china");// 中国地区
		myIntentFilter.addAction("SystemTanchuIntroduce");// 领域擅长

		// The receiver stays registered until onDestroy unregisters it.
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// getExtras() is read directly for these actions, so each sender must attach a bundle.
			if (action.equals("changeqianming")) {
				String str = intent.getExtras().getString("qianming");
				tvqianming.setText(str);
			} else if (action.equals("changename")) {
				String str = intent.getExtras().getString("name");
				tvname.setText(str);
			} else if (action.equals("changetel")) {
				String str = intent.getExtras().getString("tel");
				tvtel.setText(str);
			} else {
				// The email is shown at once, then the profile is fetched again so the bind state
				// and the other fields are refreshed from the server.
				if (action.equals("changeemail")) {
					String str = intent.getExtras().getString("email");
					tvemail.setText(str);
					// 更改邮箱后，重新获取绑定状态
					if (Utils.isNetworkAccessiable(context)) {
						showProgressDialog();
						//	如果在网络上,启动线程请求数据
						new GetMeInfoThread().start();
					} else {
						Toast.makeText(context, R.string.no_network_tips, Toast.LENGTH_LONG)
						.show();
					}
				}
				// 头像设置
				if (action.equals("touxiang")) {
					String face = intent.getExtras().getString("toux");
					if (!TextUtils.isEmpty(face)) {
						ImageLoader.getInstance().displayImage(face, mHeadView, options);
					}
				}else if (action.equals("intent_no_china")) {
					// Closes the country picker through its static instance before showing the
					// region text.
					SystemTanChuDiquCountry.instance.finish();
					String str = intent.getExtras().getString("no_china");
					tvdiqu.setText(str);
				} else if (action.equals("intent_yes_china")) {
					// Closes both pickers, then joins province and city with a space, for example
					// A and B give A B.
					SystemTanChuDiquCountry.instance.finish();
					SystemTanChuDiquProvince.instance.finish();
					String str1 = intent.getExtras().getString("yes_china1");
					String str2 = intent.getExtras().getString("yes_china2");
					tvdiqu.setText(str1 + " " + str2);
				} else if (action.equals("changesex")) {
					String str = intent.getStringExtra("sex");
					// Only 1 and 0 change the label; any other value leaves the current text.
					if (str.equals("1")) {
						tvsex.setText(R.string.data_sex1);
					}
					if (str.equals("0")) {
						tvsex.setText(R.string.data_sex2);
					}
				} else if ("SystemProfessional".equals(action)) { // 选择适用车型
					// Both the display text and the JSON car_info are replaced, so the submit
					// check and the extras passed on later use the newly chosen skills.
					car_info_text = intent.getStringExtra("car_info_text");
					car_info = intent.getStringExtra("car_info");
					tv_mine_zyjn.setText(car_info_text);
				} else if ("SystemTanchuWxjsdj"
						.equals(action)) { // 选择维修技师等级
					maintenance_leve = intent.getStringExtra("maintenance_leve");
					maintenance_leve_Code = intent.getStringExtra("maintenance_leve_Code");
					tv_mine_dengji.setText(maintenance_leve);
				} else if ("SystemTanchuWorkdanwei"
						.equals(action)) { // 选择工作单位
					work_unit = intent.getStringExtra("work_unit");
					tv_mine_danwei.setText(work_unit);
				} else if ("SystemTanchuIntroduce"
						.equals(action)) { // 领域擅长
					// introduce is only cached; no view shows it, but it is forwarded to the edit
					// screens and the submit screen.
					introduce = intent.getStringExtra("introduce");
				}
				//手机邮箱解绑成功，接受广播更新UI
				else if("unbindTel".equals(action) || "unbindEmail".equals(action)){
					if (Utils.isNetworkAccessiable(context)) {
						showProgressDialog();
						//	如果在网络上,启动线程请求数据
						new GetMeInfoThread().start();
					} else {
						Toast.makeText(context, R.string.no_network_tips, Toast.LENGTH_LONG)
						.show();
					}
				}
			}
		}
	};

	/**
	 * Returns false and shows a toast when the flag is null, empty, 0 or 1; any other value, such
	 * as 2, 3 or 4, passes.
	 */
	private boolean isPassModify() {
		boolean isPass = false;
		if (TextUtils.isEmpty(flag) || flag.equals("0") || flag.equals("1")) {
			Toast.makeText(context, R.string.jishi_shengfen, Toast.LENGTH_SHORT).show();
		} else {
			isPass = true;
		}
		return isPass;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}
	
	/**
	 * 获取专业技能
	 */
	public void getCarInfo(){
		// Maps each Professional in SystemProfessional's static list to an ExpertInfo and
		// serializes the list into car_info; if that list is null, car_info keeps its previous
		// value.
		List<ExpertInfo> list=new ArrayList<ExpertInfo>();
		StringBuilder car_info_text = new StringBuilder();
		List<Professional> professionalList = SystemProfessional.getProfessionalList();
		if (professionalList != null) {
			for (Professional bean : professionalList) {
				car_info_text.append(bean.getSoftName()).append("、");
				ExpertInfo item=new ExpertInfo();
				item.setAuto_area(bean.getClassName());
				item.setAuto_code(bean.getAutoCode());
				item.setAuto_name(bean.getSoftName());
				item.setEle_skill(bean.getSystem());
				list.add(item);
			}
			try {
				// The Jackson mapper writes the list as a JSON array; if serialization throws, the
				// stack trace is printed and car_info keeps its previous value.
				car_info = HttpInfoProvider.getJSONMapper().writeValueAsString(list);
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
