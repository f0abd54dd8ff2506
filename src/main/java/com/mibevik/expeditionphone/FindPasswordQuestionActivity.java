/*
 * Builds a password-recovery screen as a RelativeLayout that shows up to three security questions
 * and sends the typed answers to a user service. The constructor inflates the layout, fills in the
 * question texts and keeps each question's ID. A confirm click checks that the answers are filled
 * in and that a network is available, then starts QuestionAnswerAsy. That task pairs each answer
 * with its ID, hashes the answer, calls retrievePassword off the UI thread, and shows the result
 * code as a toast or dialog. Back, cancel and a successful recovery all replace the panel content
 * with a new UserActivity through MainActivity.panel.
 */
package com.mibevik.expeditionphone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.RetrievePasswordResult;
import com.renvenix.x431frame.R;
import com.mibevik.entity.SecurityAnswerDTO;
import com.mibevik.entity.SecurityQuestionDTO;
import com.mibevik.md5.MD5;
import com.mibevik.util.Common;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.UserServiceClient;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class FindPasswordQuestionActivity extends RelativeLayout implements
		View.OnClickListener {
	private Context context = null;
	private View questView;
	private Button backBtn, querenBtn, cancleBtn;
	private EditText answer1, answer2, answer3;
	private TextView quTitle, quTitle1, quTitle2;
	private ProgressDialog progressDialogs;

	/**
	 * Written in doInBackground and read in onPostExecute; null there means no response object was
	 * stored.
	 */
	private RetrievePasswordResult reslist = null;

	/**
	 * Filled from the "savecc" preference at the start of each request and passed both to setCc
	 * and to retrievePassword.
	 */
	private String cc = null;
	protected LinearLayout car_maintain;

	/**
	 * The constructor replaces this list with its argument, which may be null; creatView checks
	 * for that.
	 */
	List<SecurityQuestionDTO> securityQuestionList = new ArrayList<SecurityQuestionDTO>();
	private LayoutInflater inflater = null;
	/**
	 * Question IDs kept as decimal strings and parsed back with Integer.valueOf when the request
	 * is built; for example, ID 7 is stored as "7".
	 */
	private String questionanswer1, questionanswer2, questionanswer3;
	public Button menuBtn;

	public FindPasswordQuestionActivity(Context context,
			List<SecurityQuestionDTO> securityQuestionList) {
		super(context);
		this.context = context;
		this.securityQuestionList = securityQuestionList;
		inflater = LayoutInflater.from(context);
		creatView();
	}

	private void creatView() {
		// The layout is inflated without a parent, so the addView call below supplies fill-parent
		// layout params explicitly.
		questView = inflater.inflate(R.layout.find_password_question, null);
		backBtn = (Button) questView.findViewById(R.id.returnBtn);
		// Back navigation removes the current panel, fills it with a new UserActivity and opens
		// the third panel; cancel and success repeat the same three calls.
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.panel.removePanelContainer();
				View view = new UserActivity(context);
				MainActivity.panel.fillPanelContainer(view);
				MainActivity.panel.openthreePanelContainer();

			}
		});
		quTitle = (TextView) questView.findViewById(R.id.questionList1);
		quTitle1 = (TextView) questView.findViewById(R.id.questionList2);
		quTitle2 = (TextView) questView.findViewById(R.id.questionList3);
		answer1 = (EditText) questView.findViewById(R.id.answer1);
		answer2 = (EditText) questView.findViewById(R.id.answer2);
		answer3 = (EditText) questView.findViewById(R.id.answer3);
		if (securityQuestionList != null) {
			// Index 0, 1 and 2 go to the three title views and ID fields; entries after the third
			// are ignored.
			for (int i = 0; i < securityQuestionList.size(); i++) {
				if (i == 0) {
					quTitle.setText(securityQuestionList.get(i)
							.getQuestionDesc());
					questionanswer1 = securityQuestionList.get(i)
							.getQuestionId()
							+ "";
				} else if (i == 1) {
					quTitle1.setText(securityQuestionList.get(i)
							.getQuestionDesc());
					questionanswer2 = securityQuestionList.get(i)
							.getQuestionId()
							+ "";
				} else if (i == 2) {
					quTitle2.setText(securityQuestionList.get(i)
							.getQuestionDesc());
					questionanswer3 = securityQuestionList.get(i)
							.getQuestionId()
							+ "";
				}
			}
		}
		this.addView(questView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// No listener is attached to menuBtn here; it is public so other code can reach it.
		menuBtn = (Button) questView.findViewById(R.id.menuBtn);
		querenBtn = (Button) questView.findViewById(R.id.modi_affirm);
				querenBtn.setOnClickListener(this);
		cancleBtn = (Button) questView.findViewById(R.id.cancleBtn);
			cancleBtn.setOnClickListener(this);

	}

	// Shows the timeout message posted from the background request
	private final Handler mHandler = new Handler() {
		// The Handler is created during construction, so it runs on that thread's looper and lets
		// doInBackground reach the UI. Message 0 means a socket timeout, and the isShowing check
		// keeps the dismiss from running on a dialog that is already closed.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	/**
	 * Takes no parameters; the answers and IDs are read from the enclosing view's fields.
	 */
	class QuestionAnswerAsy extends AsyncTask<String, String, String> {
		public QuestionAnswerAsy() {
		}

		protected void onPreExecute() {
			super.onPreExecute();

			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(context.getResources().getString(
					R.string.find_wait));
			// A non-cancelable dialog blocks further taps until onPostExecute or the timeout
			// handler dismisses it.
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			UserServiceClient us = new UserServiceClient();
			cc = MySharedPreferences.getStringValue(context, "savecc");
			us.setCc(cc);
			List<SecurityAnswerDTO> securityAnswerList = new ArrayList<SecurityAnswerDTO>();
			SecurityAnswerDTO sa = new SecurityAnswerDTO();
			// Each answer box is paired with the question ID from the same slot, so the order of
			// the three blocks must match the title views.
			sa.setQuestionId(Integer.valueOf(questionanswer1));
			// Answers are hashed exactly as typed, without trimming, so "a " and "a" give
			// different hashes.
			sa.setAnswer(MD5.getMD5Str(answer1.getText().toString()));
			securityAnswerList.add(sa);
			SecurityAnswerDTO sa1 = new SecurityAnswerDTO();
			sa1.setQuestionId(Integer.valueOf(questionanswer2));
			sa1.setAnswer(MD5.getMD5Str(answer2.getText().toString()));
			securityAnswerList.add(sa1);
			SecurityAnswerDTO sa2 = new SecurityAnswerDTO();
			sa2.setQuestionId(Integer.valueOf(questionanswer3));
			sa2.setAnswer(MD5.getMD5Str(answer3.getText().toString()));
			securityAnswerList.add(sa2);
			try {
				reslist = us.retrievePassword(cc, securityAnswerList);
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {
			}
			// The return value is unused; the outcome reaches onPostExecute through reslist.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed on both branches, so the screen is not left blocked
			// when no response was stored.
			if (reslist != null) {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// -1 opens the token dialog, 0 is success, and the listed error codes each show a
				// toast; any other code only dismisses the progress dialog.
				if (reslist.getCode() == -1) {
					SimpleDialog.validTokenDialog(context);
				} else if (reslist.getCode() == 401) {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.notic_null),
							Toast.LENGTH_LONG).show();
				} else if (reslist.getCode() == 384) {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.user_null),
							Toast.LENGTH_LONG).show();
				} else if (reslist.getCode() == 500) {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.notic_serv),
							Toast.LENGTH_LONG).show();
				} else if (reslist.getCode() == 501) {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.network),
							Toast.LENGTH_LONG).show();
				} else if (reslist.getCode() == 0) {
					MainActivity.panel.removePanelContainer();
					View view = new UserActivity(context);
					MainActivity.panel.fillPanelContainer(view);
					MainActivity.panel.openthreePanelContainer();

					// On success, the new password from the result is shown in a dialog over the
					// freshly filled UserActivity panel.
					new AlertDialog.Builder(context)
							.setMessage(
									context.getResources().getString(
											R.string.new_pwd)
											+ " : " + reslist.getPassword())
							.setPositiveButton(
									context.getResources()
											.getString(R.string.Ok), null)
							.show();
				} else if (reslist.getCode() == 397) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.user_not_set_email),
							Toast.LENGTH_LONG).show();
				} else if (reslist.getCode() == 385) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ERROR_FAIL_PASW_PROTECTION),
							Toast.LENGTH_LONG).show();
				}

			} else {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}

		}

	};

	/**
	 * Handles confirm and cancel only; the back button has its own listener.
	 */
	public void onClick(View v) {
		if (v == querenBtn) {
			// An answer made only of spaces still counts as filled in, because only the empty
			// string is rejected.
			if (!answer1.getText().toString().equals("")
					&& !answer2.getText().toString().equals("")
					&& !answer3.getText().toString().equals("")) {
				if (Common.isNetworkAvailable(context)) {
					// A new task is created for each click, because an AsyncTask instance can be
					// executed only once.
					QuestionAnswerAsy qa = new QuestionAnswerAsy();
					qa.execute();
				} else {
					Toast.makeText(context,
							context.getResources().getString(R.string.network),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context,
						context.getResources().getString(R.string.que_ans),
						Toast.LENGTH_SHORT).show();
			}

		} else if (v == cancleBtn) {
			MainActivity.panel.removePanelContainer();
			View view = new UserActivity(context);
			MainActivity.panel.fillPanelContainer(view);
			MainActivity.panel.openthreePanelContainer();
		}

	}

}
