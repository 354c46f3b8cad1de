/*
 * Shows one game's page as two tabs, details and remarks, with a footer for downloading and a
 * panel for writing a remark. The game's id, package and URLs are read from the detail fragment's
 * static instance, and this activity publishes itself through its own static instance so fragments
 * can reach it. A remark is checked on the UI thread and sent on a shared executor. The outcome
 * comes back through a handler that closes the progress dialog and refreshes the remark list.
 */
package com.cydero.android.gamemarket.act;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.Toast;

import com.cydero.android.gamemarket.bean.HeaderBeanV2;
import com.cydero.android.gamemarket.bean.User;
import com.cydero.android.gamemarket.db.DBAdapter;
import com.cydero.android.gamemarket.db.MarketApplication;
import com.cydero.android.gamemarket.fragment.BaseFragment;
import com.cydero.android.gamemarket.fragment.GameDetailFragment;
import com.cydero.android.gamemarket.fragment.RemarkListFragment;
import com.cydero.android.gamemarket.fragment.TabHeaderFragment;
import com.cydero.android.gamemarket.module.TopBar;
import com.cydero.android.gamemarket.server.DownloadManager;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Config;
import com.cydero.android.gamemarket.util.DialogUtil;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.PushUtil;
import com.jalletro.library.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class GameItemActivityV2 extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Set at the end of onCreate and again in onResume, and cleared in onDestroy only while it
     * still points at this activity, so an older screen closing does not wipe a newer screen's
     * reference.
     */
    public static GameItemActivityV2 instance;
    private MarketApplication application;
    private DBAdapter dbAdapter;

    private TabHeaderFragment fragment;

    private View topBar, footerBar, footerBarRemark;
    private ImageButton ibtnBack, ibtnShare;
    private Button btnDownload, btnRemark, btnCancel, btnSubmit;
    private EditText edtRemark;
    private RatingBar rbGrade;
    private InputMethodManager imm;

    /**
     * Draft remark text and rating kept while the remark panel is closed with cancel; both are
     * reset to empty and 4 after a submit.
     */
    private String remark = "";
    private int grade = 4;
    private Config config;

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there;
     * what 0 means failure and 1 success, as posted by sendRemark.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed first for every message, so the dialog opened by sendRemark closes on both
            // outcomes.
            DialogUtil.dismissProgressDialog();
            switch (msg.what) {
                case 0:
                    ApplicationUtil.showToast(GameItemActivityV2.this, R.string.send_remark_fail, Toast.LENGTH_SHORT);
                    break;
                case 1:
                    ApplicationUtil.showToast(GameItemActivityV2.this, R.string.prompt_send_remark_success, Toast.LENGTH_SHORT);
                    RemarkListFragment.instantce.adapter.refreshFirstPage();
                    // Index 1 is the remark tab, the second header built in initFragment.
                    fragment.viewPager.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public Fragment initFragment() {
        // The launching intent must carry extras with "gameName"; it becomes the top bar title and
        // the prefix of each tab's page name.
        pageName = getIntent().getExtras().getString("gameName");

        BaseFragment detailFragment = new GameDetailFragment();
        BaseFragment remarkFragment = new RemarkListFragment();

        fragment = TabHeaderFragment.newInstance(new HeaderBeanV2(getString(R.string.game_describe), pageName + "-详情", detailFragment),
                new HeaderBeanV2(getString(R.string.remark), pageName + "-评论", remarkFragment));

        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_item);

        application = (MarketApplication) getApplication();
        dbAdapter = application.getDBAdapter();

        // The tab fragment is built here and kept in the field, because the handler and showBar
        // use its view pager and tab strip.
        Fragment f = initFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.contenter, f).commit();

        TopBar topBar = new TopBar(this, pageName);
        topBar.init();

        PushUtil.pushCheck(getIntent());
        config = new Config(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initView needs the layout set above, and instance is published only after the views
        // exist, since its public methods touch them.
        initView();
        instance = this;
    }

    private void initView() {
        topBar = findViewById(R.id.top_bar);
        ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        ibtnBack.setOnClickListener(this);
        ibtnShare = (ImageButton) findViewById(R.id.ibtn_share);
        ibtnShare.setVisibility(View.VISIBLE);
        ibtnShare.setOnClickListener(this);

        footerBar = findViewById(R.id.bar_footer);
        btnDownload = (Button) findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(this);
        btnRemark = (Button) findViewById(R.id.btn_remark);
        btnRemark.setOnClickListener(this);

        footerBarRemark = findViewById(R.id.bar_footer_remark);
        edtRemark = (EditText) findViewById(R.id.edt_remark);
        rbGrade = (RatingBar) findViewById(R.id.rb_grade);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }

    public void setDownloadBtnText(String text) {
        btnDownload.setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen in front is the one the fragments and the back key reach.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Hides or shows the top bar, footer and tab strip together so a full-screen view can take the
     * whole screen; the back key calls this with true to restore them.
     */
    public void showBar(boolean isShowBar) {
        if (isShowBar) {
            topBar.setVisibility(View.VISIBLE);
            footerBar.setVisibility(View.VISIBLE);
            fragment.tabs.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
            footerBar.setVisibility(View.GONE);
            fragment.tabs.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the detail fragment's enlarged image view and brings the bars
            // back; only when that view is hidden does back finish the screen. The key is consumed
            // in both cases.
            if (GameDetailFragment.instance.rlImage.getVisibility() == View.VISIBLE) {
                GameDetailFragment.instance.rlImage.setVisibility(View.GONE);
                instance.showBar(true);
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_share) {
            ApplicationUtil.shareText(this, "快看！", "我在乐玩客户端上发现了一款非常好玩的游戏：【" + pageName + "】" + " 快下载”乐玩“跟我一起玩吧！乐玩下载地址：www.lewan.example");

        } else if (v.getId() == R.id.btn_download) {
            // The analytics event is recorded before the download starts; the download's id,
            // package and URLs all come from the detail fragment.
            MobclickAgent.onEvent(this, "GameInfo_download");
            DownloadManager dlMgr = new DownloadManager(this, dbAdapter);
            dlMgr.startDownload(GameDetailFragment.instance.gameId, pageName, GameDetailFragment.instance.packageName,
                    GameDetailFragment.instance.imgUrl, GameDetailFragment.instance.downloadUrl);
        } else if (v.getId() == R.id.btn_cancel) {
            // Cancel copies what was typed and rated into the draft fields, so opening the panel
            // again restores it.
            footerBar.setVisibility(View.VISIBLE);
            footerBarRemark.setVisibility(View.GONE);

            imm.hideSoftInputFromWindow(edtRemark.getWindowToken(), 0);
            remark = edtRemark.getText().toString().trim();
            grade = (int) rbGrade.getRating();

        } else if (v.getId() == R.id.btn_submit) {
            remark = edtRemark.getText().toString().trim();
            grade = (int) rbGrade.getRating();

            // After trimming, an empty remark or one over 300 characters is refused with a toast
            // and the panel stays open; 300 characters pass, 301 do not.
            if (remark.equals("")) {
                ApplicationUtil.showToast(this, R.string.prompt_remark_empty, Toast.LENGTH_SHORT);
            } else if (remark.length() > 300) {
                ApplicationUtil.showToast(this, R.string.t_remark_toolong, Toast.LENGTH_SHORT);
            } else {
                sendRemark(remark, grade);

                // The draft is cleared as soon as the request is queued, before the server
                // answers, so a failed send leaves no draft to restore.
                remark = "";
                grade = 4;

                footerBar.setVisibility(View.VISIBLE);
                footerBarRemark.setVisibility(View.GONE);

                imm.hideSoftInputFromWindow(edtRemark.getWindowToken(), 0);
            }

        } else if (v.getId() == R.id.btn_remark) {
            // Restores the saved draft and puts the cursor after its last character before
            // swapping the footer for the remark panel.
            edtRemark.setText(remark);
            rbGrade.setRating(grade);
            edtRemark.setSelection(remark.length());

            footerBar.setVisibility(View.GONE);
            footerBarRemark.setVisibility(View.VISIBLE);

            edtRemark.requestFocus();
            // Forced so the keyboard appears at once for the focused remark field.
            imm.showSoftInput(edtRemark, InputMethodManager.SHOW_FORCED);

        } else if (v.getId() == R.id.ibtn_back) {
            imm.hideSoftInputFromWindow(edtRemark.getWindowToken(), 0);
            finish();
        }
    }

    /**
     * 发表评论
     */
    private void sendRemark(final String remark, final int grade) {
        DialogUtil.showProgressDialog(GameItemActivityV2.this, null, getString(R.string.prompt_submit), false, null);

        // Runs off the UI thread, so results reach the views only through the handler.
        ApplicationUtil.executorService.execute(new Runnable() {
            @Override
            public void run() {
                String resultDatas = null;
                try {

                    User user = config.getUser();

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    HttpUtil.addBasicNameValuePair(params, "gameId", GameDetailFragment.instance.gameId + "");
                    HttpUtil.addBasicNameValuePair(params, "grade", grade + "");
                    HttpUtil.addBasicNameValuePair(params, "remark", remark);
                    HttpUtil.addBasicNameValuePair(params, "model", Build.MODEL);

                    // A user id is sent only when it is non-zero and the user is logged in; for
                    // example a logged-out user with a saved id of 12 sends "0".
                    if (user._id != 0 && config.isLogin()) {
                        HttpUtil.addBasicNameValuePair(params, "userId", user._id + "");
                    } else {
                        HttpUtil.addBasicNameValuePair(params, "userId", "0");
                    }

                    resultDatas = HttpUtil.invokeServerByGet(params, "/api/comment_add.php");
                    JSONObject jObject = new JSONObject(resultDatas);
                    int result = jObject.getInt("result");

                    // Any result other than 0 counts as success.
                    if (result == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }

                } catch (Exception e) {
                    // Any failure here, such as a network error, a null or non-JSON reply, or a
                    // missing "result" key, is reported as a failed send.
                    handler.sendEmptyMessage(0);
                    ApplicationUtil.LogException("GameInfoActivitySendRemarkException: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls read the newest extras.
        setIntent(intent);
        super.onNewIntent(intent);
    }

}
