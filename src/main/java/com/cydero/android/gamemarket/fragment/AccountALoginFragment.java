/*
 * Shows the signed-in user's profile and account actions. onCreateView inflates the layout and
 * wires the four buttons to this fragment. onResume refills the fields from the shared User.user
 * each time the fragment comes back to the front, so values changed elsewhere appear on return.
 * Clicks open the password or profile screens, or ask for confirmation before logging out, after
 * which the host activity is told the login state changed.
 */
package com.cydero.android.gamemarket.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cydero.android.gamemarket.AccountModifyPassActivity;
import com.cydero.android.gamemarket.AccountMsgEditActivity;
import com.cydero.android.gamemarket.act.AccountActivityV2;
import com.cydero.android.gamemarket.bean.User;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.CooLoginUtil;
import com.cydero.android.gamemarket.util.DialogUtil;
import com.jalletro.library.R;
import com.umeng.analytics.MobclickAgent;

public class AccountALoginFragment extends BaseFragment implements View.OnClickListener{
	
	private View boxBtnModiPw;
	private Button btnModifyPass, btnEditMsg,btnLogout,btnLogoutBig;
	private TextView tvNickName, tvGender, tvEmail;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MobclickAgent.onEvent(context, "in_account_alread_login");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_account_alogin, null);
		initView();
		return view;
	}
	
	private void initView() {
		boxBtnModiPw = view.findViewById(R.id.box_btn_modipw);
		btnModifyPass = (Button) view.findViewById(R.id.btn_modify_pw);
		btnEditMsg = (Button) view.findViewById(R.id.btn_edit);
		tvNickName = (TextView) view.findViewById(R.id.tv_nickname);
		tvGender =  (TextView) view.findViewById(R.id.tv_gender);
		tvEmail = (TextView) view.findViewById(R.id.tv_email);
		
		btnModifyPass.setOnClickListener(this);
		btnEditMsg.setOnClickListener(this);
		
		btnLogout = (Button) view.findViewById(R.id.btn_logout);
		btnLogoutBig = (Button) view.findViewById(R.id.btn_logout_big);
		
		btnLogout.setOnClickListener(this);
		btnLogoutBig.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only JW_USER accounts get the password-change box; other account types get the large
		// logout button instead, so exactly one of the two is visible.
		if(User.user.userType == User.JW_USER){ 
			boxBtnModiPw.setVisibility(View.VISIBLE);
			btnLogoutBig.setVisibility(View.GONE);
		}else{
			boxBtnModiPw.setVisibility(View.GONE);
			btnLogoutBig.setVisibility(View.VISIBLE);
		}
		
		tvNickName.setText(User.user.nickName);
		// Any gender value other than MALE is shown as female.
		if (User.user.gender == User.MALE) {
			tvGender.setText("男");
		}else {
			tvGender.setText("女");
		}

		// A blank or whitespace-only email shows a prompt to complete the profile instead.
		if (User.user.email.trim().equals("")) {
			tvEmail.setText("亲，赶快来完善资料吧");
		} else {
			tvEmail.setText(User.user.email);
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_modify_pw) {
			ApplicationUtil.jumpToActivity(context, AccountModifyPassActivity.class, null);
		}else if (v.getId() == R.id.btn_edit) {
			ApplicationUtil.jumpToActivity(context, AccountMsgEditActivity.class, null);
		} else if (v.getId() == R.id.btn_logout || v.getId() == R.id.btn_logout_big) {
			DialogUtil.showDialog(context, R.string.prompt, R.string.d_logout,
					R.string.yes, R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The stored login flag is cleared before logging out. The host must
							// be an AccountActivityV2, because context is cast to it to report the
							// change.
							config.isLogin(false);
							CooLoginUtil.logout(context, User.user);
							((AccountActivityV2)context).loginStateChanged();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}
}
