/*
 * Lets the user edit nickname, email and gender. onCreate fills the fields from the shared
 * User.user and marks the current gender button; onClick toggles gender, clears fields, cancels or
 * saves. Saving checks input on the main thread, then a worker on ApplicationUtil.executorService
 * posts user_id, nickname, email and gender to /api/editinfo.php. On success the worker writes the
 * new values into User.user and persists them with config before notifying handler, so User.user
 * is already updated when handler calls CooLoginUtil.login and finishes; failures show the
 * server's msg or a generic error.
 */
package com.cydero.android.gamemarket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cydero.android.gamemarket.bean.User;
import com.cydero.android.gamemarket.module.TopBar;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Config;
import com.cydero.android.gamemarket.util.CooLoginUtil;
import com.cydero.android.gamemarket.util.DialogUtil;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.TextUtil;
import com.jalletro.library.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AccountMsgEditActivity extends BaseActivity implements OnClickListener {

	private EditText edtNickName;
	private EditText edtEmail;
	private Button btnMale;
	private Button btnFemale;
	private Button btnOk;
	private Button btnCancel;
	private ImageButton ibtnCleanEmail;
	private ImageButton ibtnCleanNickName;
	/**
	 * Current gender choice, User.MALE or User.FEMALE; it is set in onCreate and by the gender
	 * buttons, and the save worker reads it when building the request.
	 */
	private int gender;
	private Config config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_msg);
		pageName = "编辑资料";

		initView();

		// config must exist before any save, because the worker thread calls config.putUser on
		// success.
		config = new Config(this);
		edtNickName.setText(User.user.nickName);
		edtNickName.setSelection(User.user.nickName.length());
		// An email made only of whitespace is shown as empty rather than as the stored spaces.
		if (User.user.email.trim().equals("")) {
			edtEmail.setText("");
		} else {
			edtEmail.setText(User.user.email);
		}
		// Any stored gender other than User.MALE is shown and kept as User.FEMALE. The chosen
		// button gets its fixed selected drawable and the other gets its selector drawable, and
		// onClick repeats the same pairing.
		if (User.user.gender == User.MALE) {// 男
			gender = User.MALE;
			btnMale.setBackgroundResource(R.drawable.male_selected);
			btnFemale.setBackgroundResource(R.drawable.female_selector);
		} else {
			gender = User.FEMALE;
			btnMale.setBackgroundResource(R.drawable.male_selector);
			btnFemale.setBackgroundResource(R.drawable.female_selected);
		}
	}

	private void initView() {
		edtNickName = (EditText) findViewById(R.id.edt_nickname);
		edtEmail = (EditText) findViewById(R.id.edt_email);
		btnMale = (Button) findViewById(R.id.btn_male);
		btnFemale = (Button) findViewById(R.id.btn_female);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		ibtnCleanEmail = (ImageButton) findViewById(R.id.ibtn_clean_email);
		ibtnCleanNickName = (ImageButton) findViewById(R.id.ibtn_clean_nickname);

		btnMale.setOnClickListener(this);
		btnFemale.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		ibtnCleanEmail.setOnClickListener(this);
		ibtnCleanNickName.setOnClickListener(this);

		TopBar topBar = new TopBar(this, getString(R.string.edit_msg));
		topBar.init();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_male) {
			gender = User.MALE;
			btnMale.setBackgroundResource(R.drawable.male_selected);
			btnFemale.setBackgroundResource(R.drawable.female_selector);
		} else if (v.getId() == R.id.btn_female) {
			gender = User.FEMALE;
			btnMale.setBackgroundResource(R.drawable.male_selector);
			btnFemale.setBackgroundResource(R.drawable.female_selected);
		} else if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (v.getId() == R.id.btn_ok) {
			editUserMsg();
		} else if (v.getId() == R.id.ibtn_clean_email) {
			edtEmail.setText("");
		} else if (v.getId() == R.id.ibtn_clean_nickname) {
			edtNickName.setText("");
		}
	}

	/**
	 * Runs on the thread that created the activity and closes the progress dialog before reacting.
	 * A what of 1 is success; otherwise obj holds the message to show.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissProgressDialog();
			if (msg.what == 1) {
				ApplicationUtil.showToast(AccountMsgEditActivity.this, "保存成功", Toast.LENGTH_SHORT);
				CooLoginUtil.login(AccountMsgEditActivity.this, User.user);
				finish();
			} else {
				ApplicationUtil.showToast(AccountMsgEditActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
			}
		}
	};

	private void editUserMsg() {
		final String nickName = edtNickName.getText().toString().trim();
		final String email = edtEmail.getText().toString().trim();

		// Checks run in order: the nickname is required, and the email is optional but, if given,
		// must pass TextUtil.checkEmail and be at most 20 characters, so a well-formed
		// 21-character address fails the third branch.
		if (nickName.trim().length() == 0) {
			Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
		} else if (email.trim().length() > 0 && !TextUtil.checkEmail(email)) {
			Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
		} else if (email.length() > 20) {
			Toast.makeText(this, "邮箱最长为20个字符", Toast.LENGTH_SHORT).show();
		} else {
			DialogUtil.showProgressDialog(this, null, getString(R.string.requesting), false, null);

			ApplicationUtil.executorService.execute( new Runnable() {
				@Override
				public void run() {
					try {

						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// The request identifies the account by its numeric _id, not by name or
						// phone.
						HttpUtil.addBasicNameValuePair(params, "user_id", String.valueOf(User.user._id));
						HttpUtil.addBasicNameValuePair(params, "nickname", nickName);
						HttpUtil.addBasicNameValuePair(params, "email", email);
						HttpUtil.addBasicNameValuePair(params, "gender", String.valueOf(gender));
						String resultDatas = HttpUtil.invokeServerByPost(params, "/api/editinfo.php");

						JSONObject json = new JSONObject(resultDatas);
						int result = json.getInt("result");
						if (result == 1) {
							// Local state changes only after the server reports result 1, so a
							// rejected or failed request leaves User.user and the stored copy
							// unchanged.
							User.user.nickName = nickName;
							User.user.email = email;
							User.user.gender = gender;
							config.putUser(User.user);
							handler.sendMessage(handler.obtainMessage(1));
						} else {
							handler.sendMessage(handler.obtainMessage(0, json.getString("msg")));
						}
					} catch (Exception e) {
						ApplicationUtil.LogException("EditUserMsgException: "+e.getMessage());
						handler.sendMessage(handler.obtainMessage(0, getString(R.string.unknow_err)));
						e.printStackTrace();
					}
				}
			});
		}
	}
}
