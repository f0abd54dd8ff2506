/*
 * Builds a screen where the user picks three different security questions from a server-supplied
 * list, types an answer for each, and submits them. The constructor inflates the layout, derives a
 * language tag from the device locale, wires the listeners and, when a network is available,
 * starts QuestionAsy to load the question list into reslist and dtoList. Tapping one of the three
 * question titles swaps the form for the list, filtered to hide the questions held by the other
 * two slots. Picking an item stores its id and text in shared preferences and shows it in that
 * slot. Confirm validates the form and then runs referAnsAsy, which reads the ids back from
 * preferences, hashes the answers and sends them; on success the stored keys are cleared and the
 * panel returns to UserActivity.
 */
package com.mibevik.expeditionphone;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.GetSecurityQuestionListResult;
import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.QuestionAdapter;
import com.mibevik.entity.SecurityAnswerDTO;
import com.mibevik.entity.SecurityQuestionDTO;
import com.mibevik.md5.MD5;
import com.mibevik.util.Common;
import com.mibevik.util.Files;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.view.MenuHorizontalScrollView;
import com.mibevik.webservice.UserServiceClient;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class ModiQuestionActivity extends RelativeLayout implements
		View.OnClickListener {
	protected LinearLayout car_maintain;
	private LinearLayout circleLay, inforLay, mySpaceLay, dataLay, userLay,
			moreLay;
	private RelativeLayout menu;
	private MenuHorizontalScrollView scrollView;
	private View questView;
	private Button backBtn;
	private Button cancleBtn;
	public Button menuBtn;
	private TextView quTitle, quTitle1, quTitle2;
	private RelativeLayout qucontent, quView;
	private ListView quListView;
	private QuestionAdapter qAdapter = null;
	private EditText answer1, answer2, answer3;
	/**
	 * Written on the background thread by QuestionAsy and read by the title click handlers; stays
	 * null when the fetch times out, fails or never runs, so those handlers then leave the list
	 * untouched.
	 */
	private GetSecurityQuestionListResult reslist = null;
	/**
	 * Backing list shared with qAdapter, so it is changed in place and notifyDataSetChanged is
	 * called instead of building a new adapter.
	 */
	private List<SecurityQuestionDTO> dtoList = new ArrayList<SecurityQuestionDTO>();
	/**
	 * Question texts for the three slots; they stay empty until a pick is made, and onClick treats
	 * an empty value as an unanswered slot.
	 */
	private String qutext = "", qutext1 = "", qutext2 = "";
	private Button querenBtn;
	private ProgressDialog progressDialogs;
	/**
	 * num records which slot (1 to 3) opened the list so that onItemClick knows where to store the
	 * pick; it is 0 until a title is tapped, and then item clicks do nothing. The quCode values
	 * default to 0 too.
	 */
	private int quCode = 0, quCode1 = 0, quCode2 = 0, num = 0;
	private String cc = null;
	private LayoutInflater inflater = null;
	private String language = "en";

	public ModiQuestionActivity(Context context) {
		super(context);
		// context must be set before creatView runs, because the listeners and both tasks built
		// there use it.
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		creatView();
	}

	private Context context;

	private void creatView() {
		scrollView = (MenuHorizontalScrollView) findViewById(R.id.scrollView);
		menu = (RelativeLayout) findViewById(R.id.main_leftmenu);
		questView = inflater.inflate(R.layout.modipwd_question, null);
		backBtn = (Button) questView.findViewById(R.id.returnBtn);
		// Only Chinese gets a region suffix: "zh" with country "CN" becomes "zh-cn", and likewise
		// for HK and TW. Any other language, including "zh" with another country, is passed to the
		// server unchanged, for example "en".
		language = Files.getLanguage();
		String country = Files.getCountry();
		if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("CN")) {
			language = "zh-cn";
		} else if (language.equalsIgnoreCase("zh")
				&& country.equalsIgnoreCase("HK")) {
			language = "zh-hk";
		} else if (language.equalsIgnoreCase("zh")
				&& country.equalsIgnoreCase("TW")) {
			language = "zh-tw";
		}

		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back replaces the panel content with a fresh UserActivity, the same navigation
				// as cancel and a successful submit.
				MainActivity.panel.removePanelContainer();
				View view = new UserActivity(context);
				MainActivity.panel.fillPanelContainer(view);
				MainActivity.panel.openthreePanelContainer();
			}
		});

		quTitle = (TextView) questView.findViewById(R.id.questionList1);
		quTitle1 = (TextView) questView.findViewById(R.id.questionList2);
		quTitle2 = (TextView) questView.findViewById(R.id.questionList3);
		qucontent = (RelativeLayout) questView
				.findViewById(R.id.lay_selectport);
		qucontent.setVisibility(View.VISIBLE);
		quView = (RelativeLayout) questView.findViewById(R.id.qulistLay);
		quView.setVisibility(View.GONE);
		quListView = (ListView) questView.findViewById(R.id.qu_listview);
		answer1 = (EditText) questView.findViewById(R.id.answer1);
		answer2 = (EditText) questView.findViewById(R.id.answer2);
		answer3 = (EditText) questView.findViewById(R.id.answer3);
		quTitle.setClickable(true);
		quTitle1.setClickable(true);
		quTitle2.setClickable(true);

		// Rebuilds dtoList from the full server list and then drops the questions shown in the
		// other two slots. Example: slots 2 and 3 show Q2 and Q3 and the server list is Q1 to Q5,
		// so slot 1 is offered Q1, Q4 and Q5. Matching is by exact description text.
		quTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				qucontent.setVisibility(View.GONE);
				quView.setVisibility(View.VISIBLE);
				num = 1;
				if (reslist != null
						&& reslist.getSecurityQuestionList() != null
						&& reslist.getSecurityQuestionList().size() > 0) {
					String content1 = quTitle1.getText().toString();
					String content2 = quTitle2.getText().toString();
					dtoList.clear();
					for (SecurityQuestionDTO dto : reslist
							.getSecurityQuestionList()) {
						dtoList.add(dto);
					}

					// Matches are collected first and removed afterwards, because removing from
					// dtoList while iterating over it would throw ConcurrentModificationException.
					List<SecurityQuestionDTO> temp = new ArrayList<SecurityQuestionDTO>();
					for (SecurityQuestionDTO dto : dtoList) {
						if (dto.getQuestionDesc().equals(content1)
								|| dto.getQuestionDesc().equals(content2)) {
							temp.add(dto);
						}
					}
					dtoList.removeAll(temp);
					if (qAdapter != null) {
						qAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		// Same filtering as for slot 1, but it hides the picks of slots 1 and 3.
		quTitle1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				qucontent.setVisibility(View.GONE);
				quView.setVisibility(View.VISIBLE);
				num = 2;
				if (reslist != null
						&& reslist.getSecurityQuestionList() != null
						&& reslist.getSecurityQuestionList().size() > 0) {
					String content = quTitle.getText().toString();
					String content2 = quTitle2.getText().toString();
					dtoList.clear();
					for (SecurityQuestionDTO dto : reslist
							.getSecurityQuestionList()) {
						dtoList.add(dto);
					}

					List<SecurityQuestionDTO> temp = new ArrayList<SecurityQuestionDTO>();
					for (SecurityQuestionDTO dto : dtoList) {
						if (dto.getQuestionDesc().equals(content)
								|| dto.getQuestionDesc().equals(content2)) {
							temp.add(dto);
						}
					}
					dtoList.removeAll(temp);
					if (qAdapter != null) {
						qAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		// Same filtering again, hiding the picks of slots 1 and 2.
		quTitle2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				qucontent.setVisibility(View.GONE);
				quView.setVisibility(View.VISIBLE);
				num = 3;
				if (reslist != null
						&& reslist.getSecurityQuestionList() != null
						&& reslist.getSecurityQuestionList().size() > 0) {
					String content = quTitle.getText().toString();
					String content1 = quTitle1.getText().toString();
					dtoList.clear();
					for (SecurityQuestionDTO dto : reslist
							.getSecurityQuestionList()) {
						dtoList.add(dto);
					}

					List<SecurityQuestionDTO> temp = new ArrayList<SecurityQuestionDTO>();
					for (SecurityQuestionDTO dto : dtoList) {
						if (dto.getQuestionDesc().equals(content)
								|| dto.getQuestionDesc().equals(content1)) {
							temp.add(dto);
						}
					}
					dtoList.removeAll(temp);
					if (qAdapter != null) {
						qAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		quListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position indexes the filtered dtoList, which must be the list the adapter shows,
				// so it is the list built by the last title click.
				if (num == 1) {
					MySharedPreferences.setString(context, "questCodeKey1",
							dtoList.get(position).getQuestionId().toString());
					MySharedPreferences.setString(context, "questKey1", dtoList
							.get(position).getQuestionDesc());
					qutext = MySharedPreferences.getStringValue(context,
							"questKey1");
					// The id makes a round trip: it is stored as a string and parsed back here,
					// and referAnsAsy later reads the same key, so preferences and quCode stay in
					// step.
					quCode = Integer.valueOf(MySharedPreferences
							.getStringValue(context, "questCodeKey1"));
					quTitle.setText(qutext);
					qucontent.setVisibility(View.VISIBLE);
					quView.setVisibility(View.GONE);
				} else if (num == 2) {
					MySharedPreferences.setString(context, "questCodeKey2",
							dtoList.get(position).getQuestionId().toString());
					MySharedPreferences.setString(context, "questKey2", dtoList
							.get(position).getQuestionDesc());
					qutext1 = MySharedPreferences.getStringValue(context,
							"questKey2");
					quCode1 = Integer.valueOf(MySharedPreferences
							.getStringValue(context, "questCodeKey2"));
					quTitle1.setText(qutext1);
					qucontent.setVisibility(View.VISIBLE);
					quView.setVisibility(View.GONE);
				} else if (num == 3) {
					MySharedPreferences.setString(context, "questCodeKey3",
							dtoList.get(position).getQuestionId().toString());
					MySharedPreferences.setString(context, "questKey3", dtoList
							.get(position).getQuestionDesc());
					qutext2 = MySharedPreferences.getStringValue(context,
							"questKey3");
					quCode2 = Integer.valueOf(MySharedPreferences
							.getStringValue(context, "questCodeKey3"));
					quTitle2.setText(qutext2);
					qucontent.setVisibility(View.VISIBLE);
					quView.setVisibility(View.GONE);
				}
			}
		});
		// The inflated form fills this RelativeLayout, which is the view handed to the panel.
		addView(questView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		menuBtn = (Button) questView.findViewById(R.id.menuBtn);
		querenBtn = (Button) questView.findViewById(R.id.modi_affirm);
		querenBtn.setOnClickListener(this);
		cancleBtn = (Button) questView.findViewById(R.id.cancleBtn);
		cancleBtn.setOnClickListener(this);
		// 是否正常联网验证
		if (Common.isNetworkAvailable(context)) {
			// With no network the list is never fetched, so the question list stays empty and no
			// slot can be filled.
			new QuestionAsy().execute();
		}
	}

	class QuestionAsy extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			UserServiceClient client = new UserServiceClient();
			try {
				// The language tag from creatView picks which translation of the questions the
				// server returns.
				reslist = client.getSecurityQuestionListByLang(language);
			} catch (SocketTimeoutException e) {
				// On timeout a message goes to mHandler for the toast, and reslist stays null, so
				// onPostExecute shows nothing.
				mHandler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Code 0 means success. Here the questions are appended to dtoList and the adapter is
			// created for the first time; any other code shows an error toast.
			if (reslist != null) {
				if (reslist.getCode() == 0) {
					for (SecurityQuestionDTO dto : reslist
							.getSecurityQuestionList()) {
						dtoList.add(dto);
					}
					qAdapter = new QuestionAdapter(context, dtoList);
					quListView.setAdapter(qAdapter);
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.que_data_wrong), Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	/**
	 * Message 0 reports a timeout from either task. It also dismisses referAnsAsy's progress
	 * dialog if it is showing, so a timed-out submit does not leave the screen blocked.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v == querenBtn) {
			// Checks run in order: every slot has a question, every answer is non-empty, and the
			// three ids differ. Only then is the submit task started, and each failed check shows
			// its own toast.
			if (qutext.equals("") || qutext1.equals("") || qutext2.equals("")) {
				Toast.makeText(
						context,
						context.getResources().getString(R.string.que_select),
						Toast.LENGTH_SHORT).show();
			} else {
				if (answer1.getText().toString().equals("")
						|| answer2.getText().toString().equals("")
						|| answer3.getText().toString().equals("")) {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.que_ans),
							Toast.LENGTH_SHORT).show();
				} else {
					// Example: ids 3, 3 and 7 are rejected as a repeat, while 3, 5 and 7 pass. The
					// list filtering already hides the other slots' picks, so this check catches
					// repeats by id.
					if (quCode == quCode1 || quCode == quCode2
							|| quCode1 == quCode2) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.que_ans_replay),
								Toast.LENGTH_LONG).show();
					} else {
						new referAnsAsy().execute();
					}
				}
			}
		} else if (v == cancleBtn) {
			MainActivity.panel.removePanelContainer();
			View view = new UserActivity(context);
			MainActivity.panel.fillPanelContainer(view);
			MainActivity.panel.openthreePanelContainer();
		}
	}

	class referAnsAsy extends AsyncTask<String, String, String> {

		WSResult res = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the user cannot send a second submit while one is running. Every
			// result path in onPostExecute dismisses it.
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(context.getResources().getString(
					R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			UserServiceClient client = new UserServiceClient();
			// The account code and token come from preferences and are set on the client before
			// the call.
			cc = MySharedPreferences.getStringValue(context, "CCKey");
			String token = MySharedPreferences.getStringValue(context,
					"TokenKey");
			client.setCc(cc);
			client.setToken(token);
			List<SecurityAnswerDTO> securityAnswerList = new ArrayList<SecurityAnswerDTO>();
			SecurityAnswerDTO answerDTO = new SecurityAnswerDTO();
			// Relies on onItemClick having stored all three id keys; onClick starts this task only
			// after all three slots hold a question.
			answerDTO.setQuestionId(Integer.valueOf(MySharedPreferences
					.getStringValue(context, "questCodeKey1")));
			// The answer is sent as the MD5 hash of the raw field text, untrimmed, so "abc" and
			// "abc " produce different hashes.
			answerDTO.setAnswer(MD5.getMD5Str(answer1.getText().toString()));
			securityAnswerList.add(answerDTO);

			SecurityAnswerDTO answerDTO1 = new SecurityAnswerDTO();
			answerDTO1.setQuestionId(Integer.valueOf(MySharedPreferences
					.getStringValue(context, "questCodeKey2")));
			answerDTO1.setAnswer(MD5.getMD5Str(answer2.getText().toString()));
			securityAnswerList.add(answerDTO1);

			SecurityAnswerDTO answerDTO2 = new SecurityAnswerDTO();
			answerDTO2.setQuestionId(Integer.valueOf(MySharedPreferences
					.getStringValue(context, "questCodeKey3")));
			answerDTO2.setAnswer(MD5.getMD5Str(answer3.getText().toString()));
			securityAnswerList.add(answerDTO2);

			try {
				res = client.setupSecurityInfos(cc, securityAnswerList);
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (res != null) {
				// Code -1 dismisses the dialog and shows the token dialog from SimpleDialog.
				if (res.getCode() == -1) {
					progressDialogs.dismiss();
					SimpleDialog.validTokenDialog(context);
				} else {
					if (res.getCode() == 0) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.que_data_success),
								Toast.LENGTH_LONG).show();
						progressDialogs.dismiss();
						// Clearing the six keys means the next visit to this screen starts with no
						// stored picks.
						MySharedPreferences
								.setString(context, "questCodeKey1", "");
						MySharedPreferences.setString(context, "questKey1", "");
						MySharedPreferences
								.setString(context, "questCodeKey2", "");
						MySharedPreferences.setString(context, "questKey2", "");
						MySharedPreferences
								.setString(context, "questCodeKey3", "");
						MySharedPreferences.setString(context, "questKey3", "");
						MainActivity.panel.removePanelContainer();
						View view = new UserActivity(context);
						MainActivity.panel.fillPanelContainer(view);
						MainActivity.panel.openthreePanelContainer();
					} else if (res.getCode() == 400) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.input_wrong),
								Toast.LENGTH_LONG).show();
						progressDialogs.dismiss();
					} else if (res.getCode() == 401) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.request_wrong),
								Toast.LENGTH_LONG).show();
						progressDialogs.dismiss();
					} else if (res.getCode() == 402) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.request_legal),
								Toast.LENGTH_LONG).show();
						progressDialogs.dismiss();
					} else if (res.getCode() == 405) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.request_result_null),
								Toast.LENGTH_LONG).show();
						progressDialogs.dismiss();
					} else if (res.getCode() == 500) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.notic_serv), Toast.LENGTH_LONG)
								.show();
						progressDialogs.dismiss();
					} else if (res.getCode() == 501) {
						Toast.makeText(
								context,
								context.getResources()
										.getString(R.string.network),
								Toast.LENGTH_LONG).show();
						progressDialogs.dismiss();
					} else {
						// Any other code only closes the dialog, with no message.
						progressDialogs.dismiss();
					}
				}
			} else {
				progressDialogs.dismiss();
			}
		}
	}

}
