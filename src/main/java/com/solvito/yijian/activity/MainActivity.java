/*
 * Runs the app's main screen as a sliding-menu activity: a content fragment fills the main frame,
 * and an exam-list fragment is attached to the left menu on the first onStart. Choosing an exam
 * calls switchContent, which records the subject on the shared account info, posts any menu
 * content cached in preferences, and then downloads fresh content on a worker task. Both paths
 * hand their results to mHandler, which updates the content fragment on the main thread. Other
 * background tasks set ConfigExam.bIsPay, and the activity publishes its lifetime through a
 * preference flag, a static reference and application-wide activity lists.
 */
package com.solvito.yijian.activity;

import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.db.ExamORM;
import com.solvito.yijian.fragment.SlidingMenuContentFragment;
import com.solvito.yijian.fragment.SlidingMenuExamListFragment;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.http.NetWorkReceiver;
import com.solvito.yijian.info.AccountInfo;
import com.solvito.yijian.info.SlidingMenuContentInfo;
import com.solvito.yijian.info.SlidingMenuEaxmListInfo;
import com.solvito.yijian.json.LoginParser;
import com.solvito.yijian.json.SlidingMenuContentInfoPare;
import com.solvito.yijian.util.ActivityLogoutUtils;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.MockBitmapManager;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity {
    private SlidingMenuExamListFragment mSlidingMenuExamListFragment;
    private SlidingMenuContentFragment mSlidingMenuContetFragment;
    public SlidingMenu sm;
    /**
     * Time of the last back press in milliseconds; starting at zero makes the first press always
     * exceed the two-second window.
     */
    private long mExitTime = 0;
    private ExamORM mExamORM;
    /**
     * onStart runs on every return to the foreground, so this flag keeps the left menu from being
     * built more than once.
     */
    private boolean isFirst = false;
    private boolean isAdv = false;

    public void setAdv(boolean isAdv) {
        this.isAdv = isAdv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slidingmenu_content);
        // The content fragment is attached first, but the left menu fragment is only created in
        // onStart, so code that runs before onStart must not touch mSlidingMenuExamListFragment or
        // sm.
        initContentSlidingMenu();
        initMember();
        MonitorVision();
        MonitorPay();
        initNetWorkReceiver();
        ActivityLogoutUtils.getInstance().putActivity(this);
        initMainLiveState();
        // Starts the push service with the value that Utils.getMetaValue returns for the name
        // "api_key".
        PushManager.startWork(getApplicationContext(),
                0,
                Utils.getMetaValue(this, "api_key"));

        // Activities already in the application list are handed to ExamApplication.finishActivitys
        // before this instance adds itself.
        if (!ExamApplication.mActivityList.isEmpty()) {
            ExamApplication.finishActivitys();
        }
        ExamApplication.mActivityList.add(this);
    }

    private void showFirstDip() {
        // The hint layer on the content fragment is requested only while the sliding menu is not
        // shown.
        if (!sm.isShown()) {
            mSlidingMenuContetFragment.showFirstDip(false);
        }
    }

    private void initMainLiveState() {
        // Set to "live" here and cleared to an empty string in onDestroy, so the preference tells
        // whether this screen currently exists.
        MySharedPreferences.getMySharedPreferences(this).setValue("isMainLive",
                "live");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isFirst) {
            // Must run before showFirstDip, because it assigns sm, which showFirstDip reads.
            initLeftSlidingMenu();
            // 控制首页进去显示提示层
            showFirstDip();
            isFirst = true;
        }
    }

    // 注册一个网络状态的广播
    private IntentFilter mIntentFilter;
    private NetWorkReceiver mNetWorkReceiver;

    private void initNetWorkReceiver() {
        // 实例化过滤器并设置要过滤的广播
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetWorkReceiver = new NetWorkReceiver();
        // Listens for connectivity-change broadcasts; the receiver is unregistered in onDestroy.
        registerReceiver(mNetWorkReceiver, mIntentFilter);
    }

    private void MonitorVision() {
        Utils.MonitorVision(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens or closes the sliding menu, and the event still goes on to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggle();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate: the activity list entry, the live flag, the
        // logout list entry and the network receiver.
        ExamApplication.mActivityList.remove(this);
        MySharedPreferences.getMySharedPreferences(this).setValue("isMainLive",
                "");
        ActivityLogoutUtils.getInstance().remove(this);
        unregisterReceiver(mNetWorkReceiver);
        MockBitmapManager.mockBitampManager = null;
        // The fragments' onDestroy is called directly, and any exception is swallowed; for
        // example, a NullPointerException is thrown when onStart never ran and the list fragment
        // was never created.
        try {
            mSlidingMenuExamListFragment.onDestroy();
            mSlidingMenuContetFragment.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The list fragment exists here because onStart, which creates it, always runs before
        // onResume.
        mSlidingMenuExamListFragment.refreshLeftList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initLeftSlidingMenu() {
        // Configures a left-hand menu that can be dragged from anywhere on the screen, with its
        // offset and shadow width taken from dimension resources.
        sm = getSlidingMenu();
        sm.setMode(SlidingMenu.LEFT);
        sm.setBehindOffsetRes(R.dimen.yj_margin_seven);
        setBehindContentView(R.layout.left_fram);
        sm.setSlidingEnabled(true);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setShadowWidthRes(R.dimen.yj_margin_one);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBackgroundColor(Color.parseColor("#333333"));
        mSlidingMenuExamListFragment = new SlidingMenuExamListFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.left_frame, mSlidingMenuExamListFragment)
                .commit();

        sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            @Override
            public void onClosed() {
            }
        });
    }

    private void initContentSlidingMenu() {
        mSlidingMenuContetFragment = new SlidingMenuContentFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mSlidingMenuContetFragment)
                .commit();
        // Makes sure the activity opens on the content pane rather than the menu.
        getSlidingMenu().showContent();
    }

    private void initMember() {
        mExamORM = ExamORM.getInstance(this);
        AccountInfo accountInfo = ExamApplication.getAccountInfo();
        // A missing account only shows a toast; startup continues regardless.
        if (accountInfo == null) {
            Toast.makeText(getApplicationContext(), "请退出后然后重新登录", Toast.LENGTH_SHORT).show();
        }

        // Copies the stored night-mode (default false) and first-login (default true) flags into
        // the static ConfigExam fields that the handler reads later.
        ConfigExam.bNightMode = MySharedPreferences.getMySharedPreferences(
                this).getbooleanValue("NightMode", false);
        ConfigExam.LoginFirst = MySharedPreferences.getMySharedPreferences(
                this).getbooleanValue("LoginFirst", true);
        SActivity = this;
    }

    public void switchContent(SlidingMenuEaxmListInfo slidingMenuEaxmListInfo) {
        getSlidingMenu().showContent();

        long begin = System.currentTimeMillis();
        mSlidingMenuContetFragment.setExamTitle(slidingMenuEaxmListInfo
                .getExamName());
        ExamApplication.currentExamName = slidingMenuEaxmListInfo.getExamName();
        AccountInfo accountInfo = ExamApplication.getAccountInfo();
        // The chosen subject id is written onto the account info and stored back through
        // ExamApplication.setAccountInfo.
        accountInfo.subjectId = slidingMenuEaxmListInfo.getSubjectID();
        ExamApplication.setAccountInfo(accountInfo);
        System.out.println("time:" + (System.currentTimeMillis() - begin));
        // The cache key repeats the subject id, e.g. subject 12 gives "12:12", matching the key
        // that ContentTypeRunnable writes as SubjectID + ":" + ContentSubjectID, because both
        // fields get the same id.
        String content = MySharedPreferences.getMySharedPreferences(this)
                .getValue(
                        slidingMenuEaxmListInfo.getSubjectID() + ":"
                                + slidingMenuEaxmListInfo.getSubjectID(), "");
        // With nothing cached, the method goes straight to the download below.
        if ("".equals(content)) {

        } else {
            SlidingMenuContentInfoPare slidingMenuContentInfoPare = new SlidingMenuContentInfoPare();
            HashMap<String, Object> ret = slidingMenuContentInfoPare.parser(
                    content, slidingMenuEaxmListInfo.getSubjectID());
            // A null parse result posts nothing, and an empty list posts FAILED, which the handler
            // ignores.
            if (ret != null) {
                List<SlidingMenuContentInfo> mockInfoList = (List<SlidingMenuContentInfo>) ret
                        .get("slidingMenuEaxmList");

                if (mockInfoList == null || mockInfoList.size() == 0) {
                    Message msg = new Message();
                    msg.what = FAILED;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = SUCESS;
                    msg.obj = mockInfoList;
                    mHandler.sendMessage(msg);
                }
            }
        }

        // The download always runs, even after a cache hit, so the content fragment can be
        // refreshed twice: once from the cache and once from the network.
        Utils.executeTask(new ContentTypeRunnable(slidingMenuEaxmListInfo
                .getSubjectID(), slidingMenuEaxmListInfo.getSubjectID()));

    }

    private final int SUCESS = 0x111;
    private final int FAILED = 0x222;
    /**
     * Created as a field during construction on the main thread, so handleMessage runs there and
     * fragment updates from worker tasks happen on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SUCESS:
                mSlidingMenuContetFragment.refreshMenuContent((List<SlidingMenuContentInfo>) msg.obj);
                mSlidingMenuContetFragment.requestAd();
                // Only the first successful load while LoginFirst is true opens the menu and shows
                // the list hint; the flag is then saved as false both in preferences and in
                // ConfigExam.
                if (ConfigExam.LoginFirst) {
                    MySharedPreferences.getMySharedPreferences(
                            MainActivity.this).setbooleanValue("LoginFirst",
                            false);
                    ConfigExam.LoginFirst = false;
                    showMenu();
                    mSlidingMenuExamListFragment.showFirstDip();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Downloads the menu content for one subject, stores the raw response in preferences, parses
     * it and posts SUCESS or FAILED to mHandler.
     */
    class ContentTypeRunnable implements Runnable {
        int ContentSubjectID, SubjectID;

        public ContentTypeRunnable(int ContentSubjectID, int SubjectID) {
            this.ContentSubjectID = ContentSubjectID;
            this.SubjectID = SubjectID;
        }

        @Override
        public void run() {
            String url = getContentInfoListURL();
            try {
                Log.d("exam8", "url+" + url);
                HttpDownload downloader = new HttpDownload(url);
                SlidingMenuContentInfoPare slidingMenuContentInfoPare = new SlidingMenuContentInfoPare();
                String content = downloader.getContent();
                // The raw response is cached before parsing, so content that later fails to parse
                // still replaces the earlier cache entry.
                MySharedPreferences.getMySharedPreferences(MainActivity.this)
                        .setValue(SubjectID + ":" + ContentSubjectID, content);
                Log.d("exam8", "content" + content);
                // If the parser returns null, the get call throws, the catch below only prints the
                // stack trace, and no message is sent.
                List<SlidingMenuContentInfo> mockInfoList = (List<SlidingMenuContentInfo>) slidingMenuContentInfoPare
                        .parser(content, SubjectID).get("slidingMenuEaxmList");
                Message msg = new Message();
                if (mockInfoList == null || mockInfoList.size() == 0) {
                    msg.what = FAILED;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = SUCESS;
                    msg.obj = mockInfoList;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String getContentInfoListURL() {
            // The content URL is built by formatting the url_slidingmenu_content resource with
            // ContentSubjectID.
            String url = String.format(
                    getString(R.string.url_slidingmenu_content), ContentSubjectID);
            return url;
        }
    }

    @Override
    public void onBackPressed() {
        // For example, a first press at 10000 ms shows the toast and stores 10000; a second press
        // at 11500 gives 1500, which is not over 2000, so the activity finishes, while a press at
        // 12500 would show the toast again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Assigned in initMember so other code can reach the running instance statically.
     */
    public static MainActivity SActivity;

    private void MonitorPay() {
        Utils.executeTask(new PayRunnable());
    }

    /**
     * bIsPay ends up false only when the server replies with MsgCode "1" and an Upgrade value
     * other than 1; any other MsgCode, a missing Upgrade field, or a network or JSON error leaves
     * it true.
     */
    class PayRunnable implements Runnable {
        @Override
        public void run() {
            String Url = getPayUrl();
            try {
                HttpDownload httpDownload = new HttpDownload(Url);
                JSONObject jSONObject = new JSONObject(
                        httpDownload.getContent());
                if ("1".equals(jSONObject.optString("MsgCode"))) {
                    int IsPay = jSONObject.getInt("Upgrade");
                    if (IsPay == 1) {
                        ConfigExam.bIsPay = true;
                    } else {
                        ConfigExam.bIsPay = false;
                    }
                } else {
                    ConfigExam.bIsPay = true;
                }
            } catch (Exception e) {
                ConfigExam.bIsPay = true;
            }
        }

        private String getPayUrl() {
            // Formats the url_pay resource with the app version number and the literal 3.
            String url = String.format(getString(R.string.url_pay),
                    Utils.getVersionNumber(MainActivity.this), 3);
            return url;
        }
    }

    private void loginGetScroe() {
        Utils.executeTask(new LoginRunnable());
    }

    class LoginRunnable implements Runnable {
        public LoginRunnable() {
        }

        @Override
        public void run() {
            try {
                String url = getLoginInfoURL();
                HttpDownload downloader = new HttpDownload(url);
                LoginParser.parse(downloader.getContent());
            } catch (Exception e) {

            }
        }

        private String getLoginInfoURL() throws UnsupportedEncodingException {
            // Places the stored user name and password into the url_login format, then passes the
            // result through Utils.getURL, which may throw UnsupportedEncodingException.
            String url = String.format(
                    MainActivity.this.getString(R.string.url_login),
                    ExamApplication.getAccountInfo().userName,
                    ExamApplication.getAccountInfo().password);
            return Utils.getURL(url);
        }
    }
}
