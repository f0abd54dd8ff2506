/*
 * Shows an editable profile panel (birthday, sex, phone, address, email) that the app's main panel
 * hosts in place of the user screen. Building the view starts GetDataAsy, which reads the stored
 * CCKey and TokenKey, fetches the full user record and fills the fields. Pressing the save button
 * checks each field in turn, turns the birthday into milliseconds, and starts UpdateDataAsy, which
 * sends the record and goes back to UserActivity on success. The two tasks share progressDialogs
 * and mHandler, and UpdateDataAsy reads the values that onClick stored in fields just before
 * starting it.
 */
package com.mibevik.expeditionphone;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.GetEndUserFullResult;
import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.entity.EndUserFullDTO;
import com.mibevik.expedition.wheelview.NumericWheelAdapter;
import com.mibevik.expedition.wheelview.OnWheelChangedListener;
import com.mibevik.expedition.wheelview.WheelView;
import com.mibevik.util.Common;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.view.MenuHorizontalScrollView;
import com.mibevik.webservice.UserServiceClient;

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A RelativeLayout rather than an Activity, so it is created with a Context and placed into
 * MainActivity.panel by the caller; it handles clicks on the birthday text and on the save button
 * itself.
 */
public class MoreDataActivty extends RelativeLayout implements
		android.view.View.OnClickListener {
	private LayoutInflater inflater = null;
	private LinearLayout userLay, circleLay, mySpaceLay, inforLay,
			dataLay, moreLay;
	private Button cancelBtn, dataBtn, backBtn;
	private TextView birthText;
	private RadioButton sexradio1, sexradio2;
	private RadioGroup sex;
	/**
	 * Matches the first radio button; it stays 0 unless the group's listener or a loaded profile
	 * checks the second button.
	 */
	private int sexId = 0;// 男性为0

	private EditText addressEd;// 地址
	private EditText phoneEd;// 电话号码
	private EditText mailEd;// 邮箱
	private String mail = null;
	private RelativeLayout menu;
	private MenuHorizontalScrollView scrollView;
	private Context context;
	private Dialog dialog;
	private String cc, token;
	/**
	 * Bounds of the year wheel; a wheel index is always an offset from START_YEAR, e.g. index 90
	 * is 1990.
	 */
	private int START_YEAR = 1900, END_YEAR = 2100;
	private String selectDate = "";
	private ProgressDialog progressDialogs;
	/**
	 * Sent unchanged as the user type id of every update.
	 */
	private int usertypeId = 2;
	private WSResult ws = null;
	private EndUserFullDTO eu = new EndUserFullDTO();
	private View dataView;
	private String regMobile = null;
	private String birthdays = null;
	private String addressText = null;
	/**
	 * Birthday as milliseconds since 1970-01-01 12:53:30 in the default time zone, computed in
	 * onClick and read by UpdateDataAsy.
	 */
	private long interval;

	/**
	 * Building the view also starts the network fetch, so constructing this panel always shows the
	 * loading dialog.
	 */
	public MoreDataActivty(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		createView();
	}

	static final int DATE_DIALOG_ID = 0;
	protected LinearLayout car_maintain;
	private int mYear;
	private int mMonth;
	private int mDay;

	DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Stores the picked date (month is 0-based, as DatePicker reports it) and rewrites the
			// birthday text from it.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Seeds the date fields with today, inflates the form, wires the buttons and radio group,
	 * starts the profile fetch, then adds the form filling this layout.
	 */
	private void createView() {
		final Calendar c = Calendar.getInstance();// 获取当前年月日
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

		menu = (RelativeLayout) findViewById(R.id.main_leftmenu);
		dataView = inflater.inflate(R.layout.more_person_data, null);
		backBtn = (Button) dataView.findViewById(R.id.returnBtn);// 返回键
		mailEd = (EditText) dataView.findViewById(R.id.e_mail);
		// Return and cancel do the same thing: drop this panel and show a new UserActivity,
		// discarding any unsaved edits.
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.panel.removePanelContainer();
				View view = new UserActivity(context);
				MainActivity.panel.fillPanelContainer(view);
				MainActivity.panel.openthreePanelContainer();
			}

		});
		sexradio1 = (RadioButton) dataView.findViewById(R.id.sex1);
		sexradio2 = (RadioButton) dataView.findViewById(R.id.sex2);
		sex = (RadioGroup) dataView.findViewById(R.id.sexgroup);// 性别
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to the sex code sent to the server: first button 0,
				// second 1; any other id leaves sexId unchanged.
				if (sexradio1.getId() == checkedId) {
					sexId = 0;
				} else if (sexradio2.getId() == checkedId) {
					sexId = 1;
				}

			}
		});

		birthText = (TextView) dataView.findViewById(R.id.account_name);
		birthText.setOnClickListener(this);
		phoneEd = (EditText) dataView.findViewById(R.id.pwd);
		addressEd = (EditText) dataView.findViewById(R.id.regpwd);
		dataBtn = (Button) dataView.findViewById(R.id.registerbtn);
		dataBtn.setOnClickListener(this);
		cancelBtn = (Button) dataView.findViewById(R.id.cancel_btn);
		// The fetch runs before the form is attached; its results are applied on the UI thread in
		// onPostExecute, after this method has finished.
		GetDataAsy getDataAsy = new GetDataAsy();
		getDataAsy.execute();
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.panel.removePanelContainer();
				View view = new UserActivity(context);
				MainActivity.panel.fillPanelContainer(view);
				MainActivity.panel.openthreePanelContainer();
			}
		});

		addView(dataView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
	}

	/**
	 * Builds the text without zero padding, so 5 March 1990 (mMonth 2) shows as 1990-3-5; the
	 * month is shifted by one because it is stored 0-based.
	 */
	private void updateDisplay() {
		birthText.setText(new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay).append(""));
		// 得到 输入 生日
		statedata = Common.replace("/", "-", mYear + "-" + (mMonth + 1) + "-"
				+ mDay);
		System.out.println("得到的时间" + statedata);
	}

	private String statedata = "";

	@Override
	public void onClick(View v) {
		// The birthday text opens the wheel date picker; the save button runs the checks below in
		// a fixed order and stops at the first failure with a toast.
		if (v.getId() == R.id.account_name) {
			showDateTimePicker();
		} else if (v.getId() == R.id.registerbtn) {
			birthdays = birthText.getText().toString();
			regMobile = phoneEd.getText().toString();
			addressText = addressEd.getText().toString();
			mail = mailEd.getText().toString();
			if (birthdays.equals("")) {
				Toast.makeText(context, R.string.please_birth_right,
						Toast.LENGTH_SHORT).show();
			} else {
				String[] a;// 分割出 年份
				// Assumes the text has exactly three dash-separated parts, as written by the
				// picker or taken from the server date.
				a = new String(birthdays).split("-");
				System.out.println(a[0]);
				System.out.println(a[1]);
				System.out.println(a[2]);
				// Only a month below 10 gets an extra leading 0, e.g. "1990-3-5" becomes
				// "1990-03-5 12:53:30"; the fixed time matches the reference time below.
				if (Integer.valueOf(a[1]) < 10) {
					a[1] = "0" + a[1];
					birthdays = a[0] + "-" + a[1] + "-" + a[2] + " 12:53:30";
					System.out.println("生日=" + birthdays);
				} else {
					birthdays = a[0] + "-" + a[1] + "-" + a[2] + " 12:53:30";
					System.out.println("生日=" + birthdays);
				}

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date currentTime = null;
				try {
					currentTime = sdf.parse(birthdays);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				Date beginTime = null;
				try {
					beginTime = sdf.parse("1970-01-01 12:53:30");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Because both dates carry the same clock time, the difference is a whole number
				// of days in milliseconds when no time-zone offset changes between them, e.g.
				// 1970-01-02 gives 86400000.
				interval = currentTime.getTime() - beginTime.getTime();

				if (mail.equals("")) {
					Toast.makeText(context, R.string.Email_cannot_empty,
							Toast.LENGTH_LONG).show();

				} else {
					if (Common.isEmail(mail)) {

						// The email is saved to preferences as soon as its format passes, even if
						// a later check stops the update.
						MySharedPreferences
								.setString(context, "savemail", mail);
						if (regMobile.equals("")) {
							Toast.makeText(context, R.string.modi_phone_right,
									Toast.LENGTH_SHORT).show();
						} else {
							if (!Common.isMobileNO(regMobile)) {
								Toast.makeText(context,
										R.string.reg_user_phone,
										Toast.LENGTH_SHORT).show();
							} else {
								if (addressText.equals("")) {
									Toast.makeText(context,
											R.string.modi_address_right,
											Toast.LENGTH_SHORT).show();
								} else {
									// 网络请求
									if (Common.isNetworkAvailable(context)) {
										UpdateDataAsy updateAsy = new UpdateDataAsy();
										updateAsy.execute();
									} else {
										Toast.makeText(context, R.string.network,
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					} else {
						Toast.makeText(context, R.string.reg_ToastEmail,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Builds a dialog with year, month and day wheels starting at today, and keeps the number of
	 * days valid for the chosen month and year.
	 */
	private void showDateTimePicker() {
		final Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Month numbers are held as strings and matched with String.valueOf(month + 1), so "2"
		// falls to the leap-year branch.
		final String months_big[] = new String[] {"1", "3", "5", "7", "8", "10", "12" };
		final String months_little[] = new String[] { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		
		dialog = new Dialog(context);
		dialog.setTitle(R.string.choose_the_date);
		View view = LayoutInflater.from(context).inflate(
				R.layout.time_layout, null);
		final WheelView wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置年份范围
		wv_year.setCyclic(false);// 不循环滚动
		wv_year.setLabel(context.getResources().getString(R.string.year));// 添加文字
		// The year wheel index is the offset from START_YEAR; the month index is 0-based, and the
		// day index is day minus 1.
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据
		final WheelView wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(false);
		wv_month.setLabel(context.getResources().getString(R.string.month));
		wv_month.setCurrentItem(month);
		final WheelView wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(false);
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel(context.getResources().getString(R.string.day));
		wv_day.setCurrentItem(day - 1);
		
		// When the year changes, only February can change length, but the day range is rebuilt
		// from the month wheel in every case.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// When the month changes, the day range is rebuilt using the year currently shown on the
		// year wheel, e.g. month index 1 with year 2001 gives 1–28.
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		// 选择器字体大小
		int textSize = 0;
		textSize = 20;
		// The same text size is set on all three wheels before the dialog is shown.
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		// 确定
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 格式化日期格式，在月或日为个位数的时候，前边+0
				String parten = "00";
				DecimalFormat decimal = new DecimalFormat(parten);
				// The two ints are added before any string joins, so year index 90 gives 1990;
				// DecimalFormat "00" pads month and day, e.g. indexes 2 and 4 give 1990-03-05.
				selectDate = wv_year.getCurrentItem() + START_YEAR + "-"
						+ decimal.format(wv_month.getCurrentItem() + 1) + "-"
						+ decimal.format((wv_day.getCurrentItem() + 1));
				birthText.setText(selectDate);
				dialog.dismiss();
			}
		});
		// 取消
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Loads the current profile; the result field stays null if the request times out, in which
	 * case onPostExecute only dismisses the dialog.
	 */
	class GetDataAsy extends AsyncTask<String, String, String> {
		GetEndUserFullResult getEndUserFullResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the shared progressDialogs field, which mHandler and the update task also
			// use.
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(
					R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			UserServiceClient client = new UserServiceClient();
			cc = MySharedPreferences.getStringValue(context, "CCKey");
			token = MySharedPreferences.getStringValue(context, "TokenKey");
			client.setCc(cc);
			client.setToken(token);
			try {
				getEndUserFullResult = client.getEndUserFull(cc);
			} catch (SocketTimeoutException e) {
				// A timeout is reported through mHandler so the toast and dismissal run on the
				// thread that created the handler.
				mHandler.obtainMessage(0).sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Code -1 opens the invalid-token dialog, 0 fills the form, the listed error codes
			// show a matching toast, and every branch dismisses the progress dialog.
			if (getEndUserFullResult != null) {
				if (getEndUserFullResult.getCode() == -1) {
					progressDialogs.dismiss();
					SimpleDialog.validTokenDialog(context);
				} else if (getEndUserFullResult.getCode() == 0) {
					progressDialogs.dismiss();
					if (!"".equals(getEndUserFullResult.getAddress())
							&& getEndUserFullResult.getAddress() != null) {
						addressEd.setText(getEndUserFullResult.getAddress()
								.toString());
					}
					if (!"".equals(getEndUserFullResult.getBirthday())
							&& getEndUserFullResult.getBirthday() != null) {
						// Keeps only the first 10 characters, e.g. "1990-03-05 12:53:30" becomes
						// "1990-03-05", the same form the picker writes.
						birthText.setText(getEndUserFullResult.getBirthday()
								.toString().substring(0, 10));
					}
					if (!"".equals(getEndUserFullResult.getMobile())
							&& getEndUserFullResult.getMobile() != null) {
						phoneEd.setText(getEndUserFullResult.getMobile()
								.toString());
					}
					if (!"".equals(getEndUserFullResult.getEmail())
							&& getEndUserFullResult.getEmail() != null) {
						mailEd.setText(getEndUserFullResult.getEmail()
								.toString());
					}
					if (!"".equals(getEndUserFullResult.getSex())
							&& getEndUserFullResult.getSex() != null) {
						// Checking a radio button fires the group's listener, so sexId is updated
						// to match the loaded value.
						if (getEndUserFullResult.getSex() == 0) {
							sexradio1.setChecked(true);
						} else if (getEndUserFullResult.getSex() == 1) {
							sexradio2.setChecked(true);
						}
					}
				} else if (getEndUserFullResult.getCode() == 400) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.input_wrong), Toast.LENGTH_LONG)
							.show();
					progressDialogs.dismiss();
				}// 请求错误
				else if (getEndUserFullResult.getCode() == 401) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.request_wrong), Toast.LENGTH_LONG)
							.show();
					progressDialogs.dismiss();
				}
				// 请求合法性验证失败
				else if (getEndUserFullResult.getCode() == 402) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.request_legal), Toast.LENGTH_LONG)
							.show();
					progressDialogs.dismiss();
				}
				// 请求结果为空
				else if (getEndUserFullResult.getCode() == 405) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.request_result_null),
							Toast.LENGTH_LONG).show();
					progressDialogs.dismiss();
				}
				// 服务器错误
				else if (getEndUserFullResult.getCode() == 500) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.notic_serv), Toast.LENGTH_LONG)
							.show();
					progressDialogs.dismiss();
				}
				// 网络不可用
				else if (getEndUserFullResult.getCode() == 501) {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.network),
							Toast.LENGTH_LONG).show();
					progressDialogs.dismiss();
				} else {
					progressDialogs.dismiss();
				}
			} else {
				progressDialogs.dismiss();
			}
		}
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds this view; message
	 * 0 means a request timed out.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The dialog may already be gone, so it is only dismissed while still showing.
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the edited profile; the result is kept in the ws field and handled on the UI thread.
	 */
	class UpdateDataAsy extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(
					R.string.modi_data_now));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			UserServiceClient client = new UserServiceClient();
			cc = MySharedPreferences.getStringValue(context, "CCKey");
			token = MySharedPreferences.getStringValue(context, "TokenKey");
			client.setCc(cc);
			client.setToken(token);
			// The stored CCKey is used both as the client id and, parsed as an int, as the user
			// id, so it must be a numeric string or Integer.valueOf throws.
			eu.setUserId(Integer.valueOf(cc));
			eu.setUserTypeId(usertypeId);
			eu.setUserName(MySharedPreferences.getStringValue(context,
					"UserNameKwy"));
			eu.setSex(sexId);// 性别
			// interval was computed by onClick just before this task started; the birthday is sent
			// as a millisecond count, not as text.
			eu.setBirthdays(interval);
			eu.setMobile(regMobile);
			eu.setAddress(addressText);
			eu.setEmail(mail);
			try {
				ws = client.updateEndUserFull(eu);
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (ws != null) {
				// Code -1 opens the invalid-token dialog, 0 confirms and returns to UserActivity,
				// and any other code or a missing result shows the failure toast.
				if (ws.getCode() == -1) {
					progressDialogs.dismiss();
					SimpleDialog.validTokenDialog(context);
				} else if (ws.getCode() == 0) {
					progressDialogs.dismiss();
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.modi_data_success),
							Toast.LENGTH_SHORT).show();
					MainActivity.panel.removePanelContainer();
					View view = new UserActivity(context);
					MainActivity.panel.fillPanelContainer(view);
					MainActivity.panel.openthreePanelContainer();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.modi_data_faild),
							Toast.LENGTH_SHORT).show();
					progressDialogs.dismiss();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.modi_data_faild), Toast.LENGTH_SHORT)
						.show();
				progressDialogs.dismiss();
			}
		}
	}
}
