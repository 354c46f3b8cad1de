/*
 * Shows the logged-out account screen and runs one password login, two third-party Weibo logins
 * and the entry to registration. Each network step runs on ApplicationUtil.executorService or in
 * an SDK callback, writes its results into the shared User.user object, and reports back to the
 * handler with a message code. The handler then closes the progress dialog. On success it saves
 * the user to config and tells the host activity. Third-party logins take two steps: first the
 * profile is fetched from the provider, then message 4 starts sendApiLoginMsg, which registers
 * that user with the app server.
 */
package com.cydero.android.gamemarket.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydero.android.gamemarket.AccountCheckActivity;
import com.cydero.android.gamemarket.DialogProtocol;
import com.cydero.android.gamemarket.MyQQWeiBoAuthorize;
import com.cydero.android.gamemarket.act.AccountActivityV2;
import com.cydero.android.gamemarket.act.RegisterActivityV2;
import com.cydero.android.gamemarket.bean.User;
import com.cydero.android.gamemarket.channel.ExtenalPaser;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Constants;
import com.cydero.android.gamemarket.util.CooLoginUtil;
import com.cydero.android.gamemarket.util.DialogUtil;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.M95Log;
import com.cydero.android.gamemarket.util.Properties;
import com.cydero.android.gamemarket.util.TextUtil;
import com.jalletro.library.R;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未登录用户系统配置界面
 */
public class AccountNoLoginFragment extends BaseFragment implements
		View.OnClickListener {
	private Button btnReg, btnLogin, btnProtocol;
	private Button btnIcp1, btnIcp2;
	private ImageView iv;
	private CheckBox cbProtocol;
	private EditText edtPass, edtUserAccount;
	private Button btnFindPw;

	private ImageButton btnWebLogin;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		MobclickAgent.onEvent(context, "in_account_not_login");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the container's layout params are not applied. The
		// result goes into BaseFragment's view field, which initView reads, so initView must come
		// after this line.
		view = inflater.inflate(R.layout.f_account_nologin, null);

		initView();

		return view;
	}

	private void initView() {
		cbProtocol = (CheckBox) view.findViewById(R.id.cb_protocol);
		btnProtocol = (Button) view.findViewById(R.id.btn_protocol);
		btnIcp1 = (Button) view.findViewById(R.id.btn_icp1);
		btnIcp2 = (Button) view.findViewById(R.id.btn_icp2);
		btnIcp2.setOnClickListener(this);
		btnIcp1.setOnClickListener(this);
		btnProtocol.setOnClickListener(this);
		iv = (ImageView) view.findViewById(R.id.iv);
		iv.setOnClickListener(this);

		btnLogin = (Button) view.findViewById(R.id.btn_login);
		btnReg = (Button) view.findViewById(R.id.btn_reg);
		btnWebLogin = (ImageButton) view.findViewById(R.id.btn_web_login);
		// btnQQWebLogin is declared further down the class, next to the Weibo fields.
		btnQQWebLogin = (ImageButton) view.findViewById(R.id.btn_qqweb_login);

		btnLogin.setOnClickListener(this);
		btnReg.setOnClickListener(this);
		btnWebLogin.setOnClickListener(this);
		btnQQWebLogin.setOnClickListener(this);

		edtUserAccount = (EditText) view.findViewById(R.id.edt_phone);
		edtPass = (EditText) view.findViewById(R.id.edt_pw);

		btnFindPw = (Button) view.findViewById(R.id.btn_findpw);
		btnFindPw.setOnClickListener(this);
		view.findViewById(R.id.ibtn_clean_username).setOnClickListener(this);
		view.findViewById(R.id.ibtn_clean_pass).setOnClickListener(this);

	}

	/**
	 * The handler is created when the fragment is constructed, so it is bound to that thread's
	 * looper, and worker runnables hand their results to it. Codes: 0 only closes the dialog; 1
	 * opens registration; 2 is password login success; 3 is a login failure with a text in obj; 4
	 * starts the API login; 5 is API login success; any other code, which is 6 in practice, is a
	 * generic failure.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				DialogUtil.dismissProgressDialog();
			} else if (msg.what == 1) {
				DialogUtil.dismissProgressDialog();
				ApplicationUtil.jumpToActivity(context, RegisterActivityV2.class,
						null);
			} else if (msg.what == 2) {
				DialogUtil.dismissProgressDialog();
				config.putUser(User.user);
				config.isLogin(true);
				ApplicationUtil.showToast(context, "登录成功",
						Toast.LENGTH_LONG);
				MobclickAgent.onEvent(context, "login_success");
				// The cast on the next line requires the host activity to be an AccountActivityV2,
				// otherwise it throws ClassCastException.
				CooLoginUtil.login(context, User.user);
				((AccountActivityV2) context).loginStateChanged();
			} else if (msg.what == 3) {
				DialogUtil.dismissProgressDialog();
				// The password is cleared on any code 3. That covers both the server's own message
				// and the unknow_err text sent from the exception path.
				edtPass.setText("");
				ApplicationUtil.showToast(context, msg.obj.toString(),
						Toast.LENGTH_SHORT);
			} else if (msg.what == 4) {
				// qq.sina web login
				sendApiLoginMsg();
			} else if (msg.what == 5) {
				// api login response
				DialogUtil.dismissProgressDialog();
				config.putUser(User.user);
				config.isLogin(true);
				ApplicationUtil.showToast(context, "登录成功",
						Toast.LENGTH_LONG);
				MobclickAgent.onEvent(context, "api_login_success");
				CooLoginUtil.login(context, User.user);
				((AccountActivityV2) context).loginStateChanged();
			} else{
				// This branch handles code 6, which is sent by every third-party failure path, and
				// any code not listed above.
				DialogUtil.dismissProgressDialog();
				ApplicationUtil.showToast(context, "通信失败，请稍候重试",
						Toast.LENGTH_SHORT);
			}
		};
	};

	/**
	 * Runs only from message 4, after a provider callback has filled uId, nickName, gender and
	 * userType. The progress dialog opened earlier stays up until this sends 5 or 6. If result is
	 * 1, the server's id, nickname and sex overwrite the local values and email falls back to "".
	 * A missing required key throws, which is caught and sends 6, even though fields set before it
	 * remain changed.
	 */
	private void sendApiLoginMsg() {
		ApplicationUtil.executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					HttpUtil.addBasicNameValuePair(params, "uid", User.user.uId);
					HttpUtil.addBasicNameValuePair(params, "nickname",
							User.user.nickName);
					HttpUtil.addBasicNameValuePair(params, "sex",
							String.valueOf(User.user.gender));

					HttpUtil.addBasicNameValuePair(params, "imei",
							Properties.IMEI);

					HttpUtil.addBasicNameValuePair(params, "usertype",
							String.valueOf(User.user.userType));

					HttpUtil.addBasicNameValuePair(params, "channel",
							ExtenalPaser.getChannel(context));

					String resultDatas = HttpUtil.invokeServerByPost(params,
							"/api/apiregister.php");
					JSONObject json = new JSONObject(resultDatas);
					int result = json.getInt("result");
					if (result == 1) {
						User.user._id = json.getInt("id");
						User.user.email = json.optString("email", "");
						User.user.nickName = json.getString("nickname");
						User.user.gender = json.getInt("sex");
					}

					handler.sendMessage(handler.obtainMessage(result == 1 ? 5 : 6));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(6));
					ApplicationUtil.LogException("ApiLoginException: " + e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	// QQ微博SDK调用
	private void qqWeiboAuth(long appid, String app_secket) {
		// The listener is registered before auth is started. If the client app is missing or
		// mismatched, the MyQQWeiBoAuthorize activity opens with request code 291, and
		// onActivityResult continues from there. If auth passes, the token is stored in shared
		// preferences and in User.user, then getQQUserInfo runs. onAuthFail only logs, and no
		// dialog is open at that point.
		AuthHelper.register(context, appid, app_secket, new OnAuthListener() {

			@Override
			public void onWeiBoNotInstalled() {
				Intent i = new Intent(context,
						MyQQWeiBoAuthorize.class);
				startActivityForResult(i, 291);
			
			}

			@Override
			public void onWeiboVersionMisMatch() {
				Intent i = new Intent(context,
						MyQQWeiBoAuthorize.class);
				startActivityForResult(i, 291);
			}

			@Override
			public void onAuthFail(int result, String err) {
				M95Log.i("tag", err);
			}

			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				Context ctx = context.getApplicationContext();
				Util.saveSharePersistent(ctx, "ACCESS_TOKEN", token.accessToken);
				Util.saveSharePersistent(ctx, "EXPIRES_IN",
						String.valueOf(token.expiresIn));
				Util.saveSharePersistent(ctx, "OPEN_ID", token.openID);
				Util.saveSharePersistent(ctx, "REFRESH_TOKEN", "");
				Util.saveSharePersistent(ctx, "CLIENT_ID",
						Util.getConfig().getProperty("APP_KEY"));
				// AUTHORIZETIME is stored in whole seconds, for example 12345678 ms becomes
				// "12345".
				Util.saveSharePersistent(ctx, "AUTHORIZETIME",
						String.valueOf(System.currentTimeMillis() / 1000L));
				User.user.uId = token.openID;
				User.user.access_token = token.accessToken;
				User.user.expires = token.expiresIn;
				User.user.userType = User.QQ_USER;
				getQQUserInfo();

			}

		});
		AuthHelper.auth(context, "");

	}

	/**
	 * Public because onActivityResult also calls it once the fallback authorize activity returns.
	 * The "checking" dialog opened here stays up until code 5 or 6 arrives. The data object's nick
	 * becomes nickName. Any sex value other than User.MALE is stored as FEMALE. Only JSONException
	 * is caught and turned into code 6.
	 */
	public void getQQUserInfo() {
		AccountModel account = new AccountModel(User.user.access_token);
		UserAPI userAPI = new UserAPI(account);
		DialogUtil.showProgressDialog(context, null,
				getString(R.string.checking), false, null);

		userAPI.getUserInfo(context, "json", new HttpCallback() {

			@Override
			public void onResult(Object object) {
				try {
					ModelResult result = (ModelResult) object;
					JSONObject json = new JSONObject(result.getObj().toString())
							.getJSONObject("data");
					User.user.nickName = json.getString("nick");
					if (json.getInt("sex") == User.MALE) {
						User.user.gender = User.MALE;
					} else {
						User.user.gender = User.FEMALE;
					}
					User.user.email = "";
					handler.sendMessage(handler.obtainMessage(4));
				} catch (JSONException e) {
					handler.sendMessage(handler.obtainMessage(6));
					ApplicationUtil.LogException("AccountActivityGetQQUserInfo: "+e.getMessage());
					e.printStackTrace();
				}

			}

		}, null, 4);

	}

	// 获取模板用户ID
	protected void getTempUserId() {
		// Message 1 is sent after the try/catch, so the registration screen opens even if the
		// request fails. In that case User.tempUserName keeps whatever value it had before.
		DialogUtil.showProgressDialog(context, null, "请求中...", false, null);

		ApplicationUtil.executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String result = HttpUtil.invokeServerByGet(null,
							"/user/getuser.php");
					JSONObject json = new JSONObject(result);
					User.tempUserName = json.getString("temp_user_id");
				} catch (Exception e) {
					ApplicationUtil.LogException("GetTempUserIdException: " + e.getMessage());
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Checks run in order: empty account, empty password, account format, then password length (6
	 * to 20 inclusive, after trimming) plus password format. Only the first failing check shows a
	 * toast. For example "abc12" is 5 characters and gets the t_pass toast. The trimmed values are
	 * what gets sent.
	 */
	private void login() {
		final String userAccount = edtUserAccount.getText().toString().trim();
		final String pass = edtPass.getText().toString().trim();

		if (userAccount.trim().length() == 0) {
			ApplicationUtil.showToast(context, "请输入账号或手机号",
					Toast.LENGTH_SHORT);
		} else if (pass.trim().length() == 0) {
			ApplicationUtil.showToast(context, "请输入密码",
					Toast.LENGTH_SHORT);
		} else if (!TextUtil.checkUserName(userAccount)) {
			ApplicationUtil.showToast(context, R.string.t_user,
					Toast.LENGTH_SHORT);
		} else if (pass.length() < 6 || pass.length() > 20
				|| (!TextUtil.checkPassword(pass))) {
			ApplicationUtil.showToast(context, R.string.t_pass,
					Toast.LENGTH_SHORT);
		} else {
			DialogUtil.showProgressDialog(context, null,
					getString(R.string.requesting), false, null);
			ApplicationUtil.executorService.execute(new Runnable() {
				@Override
				public void run() {
					try {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						HttpUtil.addBasicNameValuePair(params, "user", userAccount);
						HttpUtil.addBasicNameValuePair(params, "pass", pass);
						
						String resultDatas = HttpUtil.invokeServerByPost(params,
								"/user/login.php");
						JSONObject json = new JSONObject(resultDatas);
						int result = json.getInt("result");
						// On result 1 every field comes from the msg object. If any key is missing
						// the code falls into the catch block, so the user sees unknow_err rather
						// than a success.
						if (result == 1) {
							JSONObject msg = json.getJSONObject("msg");
							User.user._id = msg.getInt("id");
							User.user.userPhone = msg.getString("phone");
							User.user.userName = msg.getString("username");
							User.user.nickName = msg.getString("nickname");
							User.user.gender = msg.getInt("sex");
							User.user.email = msg.getString("email");
							User.user.userType = User.JW_USER;
							User.user.password = pass;

							handler.sendMessage(handler.obtainMessage(2));
						} else {
							// On any result other than 1, msg is read as a plain string and shown
							// through code 3.
							handler.sendMessage(handler.obtainMessage(3,
									json.getString("msg")));
						}
					} catch (Exception e) {
						ApplicationUtil.LogException("LoginException: " + e.getMessage());
						handler.sendMessage(handler.obtainMessage(3,getString(R.string.unknow_err)));
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Callback for the Weibo SSO flow. onComplete continues only when the token session is valid.
	 * If it is not, nothing happens and no dialog is open. expires_in and uid are parsed as longs,
	 * so a non-numeric value throws here.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			M95Log.i("tag", "complete");
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String u_id = values.getString("uid");
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				User.user.access_token = token;
				User.user.expires = Long.parseLong(expires_in);
				User.user.userType = User.WEIBO_USER;
				User.user.uId = u_id;
				WeiboParameters parameters = new WeiboParameters();

				parameters.add("uid", Long.parseLong(User.user.uId));
				parameters.add("access_token", accessToken.getToken());
				
				DialogUtil.showProgressDialog(context, null,getString(R.string.checking),false,null);

				// This profile request fills nickName from screen_name. Gender "m" maps to MALE
				// and anything else maps to FEMALE. The request then posts 4, and its failures
				// post 6.
				AsyncWeiboRunner.request("https://api.weibo.com/2/users/show.json",
						parameters, "GET", new RequestListener() {

							@Override
							public void onIOException(IOException e) {
								handler.sendMessage(handler
										.obtainMessage(6));
								ApplicationUtil.LogException("WeiboLoginException3: " + e.getMessage());
							}

							@Override
							public void onError(WeiboException e) {
								handler.sendMessage(handler
										.obtainMessage(6));
								ApplicationUtil.LogException("WeiboLoginException4: " + e.getMessage());
							}

							@Override
							public void onComplete4binary(
									ByteArrayOutputStream response) {

							}

							@Override
							public void onComplete(String response) {
								try {
									JSONObject respons = new JSONObject(response);
									User.user.nickName = respons
											.getString("screen_name");
									if (respons.getString("gender").equals("m")) {
										User.user.gender = User.MALE;
									} else {
										User.user.gender = User.FEMALE;
									}
									User.user.email = "";
									handler.sendMessage(handler
											.obtainMessage(4));
								} catch (JSONException e) {
									handler.sendMessage(handler
											.obtainMessage(6));
									ApplicationUtil.LogException("WeiboLoginExceptions: " + e.getMessage());
									e.printStackTrace();
								}

							}
						});

			}

		}

		/**
		 * These remaining callbacks only log. They fire before any progress dialog is shown, so
		 * there is nothing to close.
		 */
		@Override
		public void onError(WeiboDialogError e) {
			M95Log.i("tag", "onError: " + e.getMessage());
		}

		@Override
		public void onCancel() {
			M95Log.i("tag", "cancel: cancel");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			M95Log.i("tag", "onWeiboException: " + e.getMessage());
		}

	}

	/**
	 * Only request code 291, the one used by the QQ Weibo fallback, is handled, and only when
	 * resultCode matches this exact value. Every other result is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 291
				&& resultCode == 1193046) {
			getQQUserInfo();
		}
	}

	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY"; // 应用的APP_KEY
	private static final String APP_SCOPE = "follow_app_official_microblog";
	private static final String REDIRECT_URL = "http://www.market.example";
	/**
	 * Static and public, so it can be reached without a fragment reference. It holds the handler
	 * built with this fragment's activity until onDestroy clears it.
	 */
	public static SsoHandler ssoHandler = null;
	private Weibo weibo;

	private Oauth2AccessToken accessToken;
	private ImageButton btnQQWebLogin;

	@Override
	public void onDestroy() {
		super.onDestroy();
		ssoHandler = null;
	}

	/**
	 * Dispatches on view id. extras is filled only by the find-password branch. The icp buttons
	 * match a branch that does nothing. Tapping iv hides it.
	 */
	@Override
	public void onClick(View v) {
		Bundle extras = new Bundle();

		if (v.getId() == R.id.ibtn_clean_username) {
			edtUserAccount.setText("");
		} else if (v.getId() == R.id.ibtn_clean_pass) {
			edtPass.setText("");
		} else if (v.getId() == R.id.btn_login) {
			login();

		} else if (v.getId() == R.id.iv) {
			iv.setVisibility(View.GONE);
		} else if (v.getId() == R.id.btn_icp1 || v.getId() == R.id.btn_icp2) {

		} else if (v.getId() == R.id.btn_protocol) {
			ApplicationUtil.jumpToActivity(context,
					DialogProtocol.class, null);
		} else if (v.getId() == R.id.btn_findpw) {
			extras.putString("requestType", Constants.CHECK_NUM_FOR_GETPW);
			ApplicationUtil.jumpToActivity(context,
					AccountCheckActivity.class, extras);
		} else if (v.getId() == R.id.btn_reg) {
			// Registration is allowed only after the protocol box is checked. It then fetches a
			// temporary user id before opening the registration screen.
			if (!cbProtocol.isChecked()) {
				ApplicationUtil.showToast(context, "请先阅读并勾选同意服务协议",
						Toast.LENGTH_SHORT);
			} else {
				getTempUserId();
			}

		} else if (v.getId() == R.id.btn_qqweb_login) {
			// 微博SKD入口
			long appid = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
			// appid comes from the SDK config's APP_KEY property parsed as a long. The secret is
			// read from the same config.
			String app_secket = Util.getConfig().getProperty("APP_KEY_SEC");
			qqWeiboAuth(appid, app_secket);
		} else if (v.getId() == R.id.btn_web_login) {
			// Builds the Weibo instance from the class constants, then starts SSO. Results arrive
			// in a new AuthDialogListener.
			weibo = Weibo.getInstance(APP_KEY, REDIRECT_URL, APP_SCOPE);
			ssoHandler = new SsoHandler(context, weibo);
			ssoHandler.authorize(new AuthDialogListener());
		}
	}

}
