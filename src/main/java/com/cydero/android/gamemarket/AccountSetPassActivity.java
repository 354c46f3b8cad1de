/*
 * Sets a new password during password recovery for the phone number passed in the launching
 * intent's "phone" extra. resetPass requires both fields to match and the password to pass the
 * length and pattern checks. A worker on ApplicationUtil.executorService then posts the phone, the
 * password and Properties.IMEI to /apiv3/resetpass.php. The JSON reply goes to handler, which
 * closes the progress dialog and either finishes or shows the returned message; no old password is
 * sent.
 */
package com.cydero.android.gamemarket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydero.android.gamemarket.module.TopBar;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.DialogUtil;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.Properties;
import com.cydero.android.gamemarket.util.TextUtil;
import com.jalletro.library.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AccountSetPassActivity extends BaseActivity implements OnClickListener {

	private Button btnOk;
	private EditText edtPass;
	private EditText edtPassConfirm;
	/**
	 * The account being recovered, read once in onCreate from the intent extras and sent as the
	 * phone parameter.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpass);
		pageName = "找回密码-重置密码";
		
		Bundle extras = getIntent().getExtras();
		phone = extras.getString("phone");
		
		TopBar topBar = new TopBar(this);
		topBar.init();
		topBar.setTitle("找回密码-重置密码");
		((TextView)findViewById(R.id.tv_pass)).setText("新密码");
		
		btnOk = (Button) findViewById(R.id.btn_ok);
		edtPass = (EditText) findViewById(R.id.edt_pw);
		edtPassConfirm = (EditText) findViewById(R.id.edt_pw_confirm);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			resetPass();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissProgressDialog();
			if (msg.what == 1) {
				ApplicationUtil.showToast(AccountSetPassActivity.this, "保存成功", Toast.LENGTH_SHORT);
				finish();
			} else {
				ApplicationUtil.showToast(AccountSetPassActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
			}
		}
	};

	private void resetPass() {
		final String pass = edtPass.getText().toString().trim();
		final String newpass = edtPassConfirm.getText().toString().trim();
		// Order decides which message appears: empty first field, empty second field, mismatch,
		// then the 6 to 20 character rule and TextUtil.checkReg; "abc12" typed twice gets the
		// t_pass toast from the length check.
		if (pass.trim().equals("")) {
			ApplicationUtil.showToast(this, R.string.t_pass_empty, Toast.LENGTH_SHORT);
		} else if (newpass.trim().equals("")) {
			ApplicationUtil.showToast(this, "请重复密码", Toast.LENGTH_SHORT);
		} else if (!pass.equals(newpass)) {
			ApplicationUtil.showToast(this, "两次密码不一致", Toast.LENGTH_SHORT);
		} else if (newpass.length() < 6 || newpass.length() > 20 || newpass.equals("") || TextUtil.checkReg(newpass)) {
			ApplicationUtil.showToast(this, R.string.t_pass, Toast.LENGTH_SHORT);
		} else {
			DialogUtil.showProgressDialog(this, null, getString(R.string.requesting), false, null);

			ApplicationUtil.executorService.execute(new Runnable() {
				@Override
				public void run() {
					try {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						HttpUtil.addBasicNameValuePair(params, "phone", phone);
						// Only pass is sent, because the earlier check ensures it equals newpass.
						HttpUtil.addBasicNameValuePair(params, "pass", pass);
						HttpUtil.addBasicNameValuePair(params, "imei", Properties.IMEI);
						String resultDatas = HttpUtil.invokeServerByPost(params, "/apiv3/resetpass.php");

						JSONObject json = new JSONObject(resultDatas);
						int result = json.getInt("result");
						if (result == 1) {
							handler.sendMessage(handler.obtainMessage(1));
						} else {
							handler.sendMessage(handler.obtainMessage(0, json.getString("msg")));
						}
					} catch (Exception e) {
						// Also catches JSON errors, including a failure reply without a msg key,
						// and shows the generic error.
						ApplicationUtil.LogException("SZMMException: " + e.getMessage());
						handler.sendMessage(handler.obtainMessage(0, getString(R.string.unknow_err)));
						e.printStackTrace();
					}
				}
			});
		}
	}
}
