/*
 * Changes the signed-in user's password. onClick sends the OK button to modifyPass, which checks
 * the two fields, shows a progress dialog and runs the request on ApplicationUtil.executorService.
 * The worker posts the account name, the current password and the new password to
 * /user/alterpass.php and parses the JSON reply. It reports back through handler, which runs on
 * the thread that created the activity, closes the dialog, and then either finishes or shows the
 * error text.
 */
package com.cydero.android.gamemarket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cydero.android.gamemarket.bean.User;
import com.cydero.android.gamemarket.module.TopBar;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.DialogUtil;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.TextUtil;
import com.jalletro.library.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AccountModifyPassActivity extends BaseActivity implements OnClickListener {

	private Button btnOk;
	private Button btnCancel;
	private EditText edtPass;
	private EditText edtPassConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pass);
		pageName = getString(R.string.modify_pass);

		TopBar topBar = new TopBar(this, getString(R.string.modify_pass));
		topBar.init();
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		edtPass = (EditText) findViewById(R.id.edt_pw);
		edtPassConfirm = (EditText) findViewById(R.id.edt_pw_confirm);

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (v.getId() == R.id.btn_ok) {
			modifyPass();
		}
	}

	/**
	 * Receives results from the worker. A what of 1 means success; any other value carries a
	 * message to show in obj. The dialog is dismissed first on both paths, so it is closed
	 * whatever the reply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissProgressDialog();
			if (msg.what == 1) {
				ApplicationUtil.showToast(AccountModifyPassActivity.this, R.string.t_modify_success, Toast.LENGTH_SHORT);
				finish();
			} else {
				ApplicationUtil.showToast(AccountModifyPassActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
			}
		}
	};

	private void modifyPass() {
		// The first field holds the current password, sent as pass, and the second holds the new
		// one, sent as newpass; only the new one gets the length and pattern checks.
		final String pass = edtPass.getText().toString().trim();
		final String newpass = edtPassConfirm.getText().toString().trim();
		if (pass.trim().equals("")) {
			ApplicationUtil.showToast(this, R.string.t_pass_empty, Toast.LENGTH_SHORT);
		} else if (newpass.trim().equals("")) {
			ApplicationUtil.showToast(this, "请输入新密码", Toast.LENGTH_SHORT);
		} else if (newpass.length() < 6 || newpass.length() > 20 || newpass.equals("") || TextUtil.checkReg(newpass)) {
			ApplicationUtil.showToast(this, R.string.t_pass, Toast.LENGTH_SHORT);
		} else {
			DialogUtil.showProgressDialog(this, null, getString(R.string.requesting), false, null);

			ApplicationUtil.executorService.execute( new Runnable() {
				@Override
				public void run() {
					try {
						String user;
						// Accounts without a user name are identified by phone number, so a user
						// whose userName is "" sends userPhone as user.
						if (User.user.userName.equals("")) {
							user = User.user.userPhone;
						} else {
							user = User.user.userName;
						}
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						HttpUtil.addBasicNameValuePair(params, "user", user);
						HttpUtil.addBasicNameValuePair(params, "pass", pass);
						HttpUtil.addBasicNameValuePair(params, "newpass", newpass);
						String resultDatas = HttpUtil.invokeServerByPost(params, "/user/alterpass.php");

						JSONObject json = new JSONObject(resultDatas);
						int result = json.getInt("result");
						if (result == 1) {
							handler.sendMessage(handler.obtainMessage(1));
						} else {
							handler.sendMessage(handler.obtainMessage(0, json.getString("msg")));
						}
					} catch (Exception e) {
						// Network errors, unparsable JSON and a missing result or msg key all end
						// here and show the generic unknown-error text.
						ApplicationUtil.LogException("ModifyPassException: " + e.getMessage());
						handler.sendMessage(handler.obtainMessage(0, getString(R.string.unknow_err)));
						e.printStackTrace();
					}
				}
			});
		}
	}
}
