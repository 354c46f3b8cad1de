/*
 * Verifies a phone number for password recovery in two steps: one button asks the server to send a
 * code, and the next button sends the phone and the 6-digit code back for checking. onClick
 * validates the input and calls request(), which runs the HTTP call on the shared executor. The
 * reply reaches the handler as message 1 (code sent), 2 (code accepted) or 0 (error text). On 2,
 * the activity opens AccountSetPassActivity with the phone and closes itself.
 */
package com.cydero.android.gamemarket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.cydero.android.gamemarket.module.TopBar;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Constants;
import com.cydero.android.gamemarket.util.DialogUtil;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.TextUtil;
import com.jalletro.library.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 找回密码-验证手机: a code sent by SMS to the phone (requestType "2" = find password) is checked
 * by the server; a right code leads on to setting a new password for that phone.
 */
public class AccountCheckActivity extends BaseActivity implements OnClickListener {

	private EditText edtPhone;
	private EditText edtCheckNum;
	private String requestType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check);
		pageName = "找回密码-验证手机";
		requestType = getIntent().getStringExtra("requestType");

		TopBar topBar = new TopBar(this, "找回密码");
		topBar.init();

		edtPhone = (EditText) findViewById(R.id.edt_phone);
		edtCheckNum = (EditText) findViewById(R.id.edt_checknum);
		findViewById(R.id.btn_get_checknum).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Spaces are removed anywhere in the number, so "123 4567" becomes "1234567" before the
		// format check.
		String phone = edtPhone.getText().toString().trim().replaceAll(" ", "");
		String checkNum = edtCheckNum.getText().toString().trim();
		// Cancel is tested first so it works even with empty fields. Both other buttons need a
		// valid phone, and only the next button needs the code.
		if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (phone.length() == 0) {
			ApplicationUtil.showToast(this, "请输入手机号", Toast.LENGTH_SHORT);
		} else if (!TextUtil.checkPhoneNum(phone)) {
			ApplicationUtil.showToast(this, R.string.t_user, Toast.LENGTH_SHORT);
		} else if (v.getId() == R.id.btn_get_checknum) {
			request(false, Constants.RQ_CHECK_NUM, phone, null);
		} else if (checkNum.length() != 6) {
			ApplicationUtil.showToast(this, "验证码为6位的数字", Toast.LENGTH_SHORT);
		} else {
			request(true, Constants.RQ_VERIFY, phone, checkNum);
		}
	}

	/**
	 * Sends the code (GET) or checks it (POST) off the main thread; the answer is
	 * {result: 1 on success, msg: the reason otherwise}.
	 */
	private void request(final boolean verify, final String url, final String phone, final String checkNum) {
		// The dialog cannot be cancelled and stays up until the handler dismisses it, which the
		// handler does for every message.
		DialogUtil.showProgressDialog(this, null, getString(R.string.requesting), false, null);
		ApplicationUtil.executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					HttpUtil.addBasicNameValuePair(params, "phone", phone);
					HttpUtil.addBasicNameValuePair(params, "type", requestType);
					if (verify)
						HttpUtil.addBasicNameValuePair(params, "code", checkNum);
					// Checking uses POST and sending uses GET. A reply that is not JSON, or lacks
					// "result", throws and is reported as the generic failure below.
					JSONObject json = new JSONObject(verify ? HttpUtil.invokeServerByPost(params, url)
							: HttpUtil.invokeServerByGet(params, url));
					// A result of 1 is success. Any other result shows the server's msg, and a
					// missing msg falls to the catch.
					if (json.getInt("result") == 1) {
						// The phone is passed along so the handler can hand it to the password
						// screen.
						handler.sendMessage(handler.obtainMessage(verify ? 2 : 1, phone));
					} else {
						handler.sendMessage(handler.obtainMessage(0, json.getString("msg")));
					}
				} catch (Exception e) {
					ApplicationUtil.LogException("AccountCheckException: " + e.getMessage());
					handler.sendMessage(handler.obtainMessage(0, "请求失败，请稍后再试"));
				}
			}
		});
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views and dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissProgressDialog();
			if (msg.what == 1) {
				ApplicationUtil.showToast(AccountCheckActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_LONG);
			} else if (msg.what == 2) {
				Bundle extras = new Bundle();
				extras.putString("phone", (String) msg.obj);
				ApplicationUtil.jumpToActivity(AccountCheckActivity.this, AccountSetPassActivity.class, extras);
				finish();
			} else {
				ApplicationUtil.showToast(AccountCheckActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
			}
		}
	};
}
