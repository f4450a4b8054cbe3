/*
 * Shows the signed-in user's favorites in two tabs: exam questions on the left and textbook items
 * on the right. Both tabs share one ListView backed by a NoteTreeViewAdapter. For the selected
 * tab, initData reads the last server reply cached in MySharedPreferences. With no cache it shows
 * a blocking dialog and fetches; otherwise it renders the cache and refreshes behind a spinning
 * loading image. Each fetch is a Runnable handed to Utils.executeTask that caches the raw reply
 * and posts a result code to mHandler. The handler drops results for the tab no longer selected,
 * so isLeft is the shared state that keeps one tab's reply off the other tab's list.
 */
package com.solvito.yijian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.adapter.NoteTreeViewAdapter;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.NoteTreeElementInfo;
import com.solvito.yijian.json.ErrorTextBookParser;
import com.solvito.yijian.json.NoteTopicParser;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectActivity extends BaseActivity implements
        View.OnClickListener {
    private CheckedTextView checkLeft;
    private CheckedTextView mTitleBar;
    private ListView mMyListView;
    private NoteTreeViewAdapter mTreeViewAdapter;
    private LinearLayout mRootLL;
    private RelativeLayout mTitleLL;
    /**
     * Each list is reassigned to a fresh ArrayList on every load. onActivityResult later edits
     * mListRight in place.
     */
    private List<NoteTreeElementInfo> mListLeft;
    private List<NoteTreeElementInfo> mListRight;

    private MySharedPreferences mMySharedPreferences;
    /**
     * Raw JSON last read from the cache for each tab. An empty string means nothing is cached yet
     * and forces the blocking first-load path in initData.
     */
    private String valueLeft = "";
    private String valueRight = "";
    /**
     * True while the exam-question tab is selected. initData picks its branch from it, setMode
     * picks the tab colors, and mHandler uses it to ignore replies meant for the other tab.
     */
    private boolean isLeft = true;
    private TextView mViewDivider;
    // 无数据提示
    private LinearLayout mEmpty;
    private TextView mEmptyDip;
    // 动画
    private ImageView mIvLoading;
    private MyDialog mMyDialog;
    /**
     * Frame animation taken from mIvLoading's background in findViewById. It is started only on
     * the cache-then-refresh path and stopped by mHandler.
     */
    private AnimationDrawable background;
    // 收藏切换title
    private Button mErrorLeftBtn;
    private TextView mHeaderLineLeft;
    private Button mErrorRightBtn;
    private TextView mHeaderLineRight;
    private TextView mMidleLine;

    private boolean bOnCreateLeft; // 是否需要显示左侧缓存
    private boolean bOnCreateRight; // 是否需要显示右侧缓存

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_error_collection);
        // This helper runs first because every later step uses the views, animation and
        // preferences it assigns. initPopupView must come before initData, which may show the
        // dialog. Theme colors are applied in onResume, which follows onCreate.
        findViewById();
        initListener();
        initView();
        initPopupView();
        initData();
    }

    // 初始化按钮点击事件
    private void initListener() {
        mErrorLeftBtn.setOnClickListener(this);
        mErrorRightBtn.setOnClickListener(this);
    }

    /**
     * Uses day colors when ConfigExam.bNightMode is false and eye-care colors otherwise, including
     * the text and underline colors of the selected tab. It therefore has to run again after
     * isLeft changes. onClick calls it after doChange so these colors replace the day-only colors
     * doChange sets.
     */
    private void setMode() {
        if (!ConfigExam.bNightMode) // 白天
        {
            mRootLL.setBackgroundColor(getResources().getColor(
                    R.color.yj_mainbg_light));
            mTitleLL.setBackgroundColor(getResources().getColor(
                    R.color.yj_white_one));
            mViewDivider.setBackgroundColor(getResources().getColor(
                    R.color.yj_linebg_light));
            mTitleBar.setTextColor(Color.BLACK);
            Drawable drawable = getResources().getDrawable(R.drawable.back);
            checkLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                    null, null);
            mMidleLine.setBackgroundColor(Color.parseColor("#CCCCCC"));
            mErrorLeftBtn.setBackgroundColor(Color.parseColor("#F7F7F7"));
            mErrorRightBtn.setBackgroundColor(Color.parseColor("#F7F7F7"));

            // In day mode the selected tab gets #666666 text and the #0d79ff underline; the other
            // tab gets #999999 text and a #D4D4D4 underline.
            if (isLeft) {
                mErrorLeftBtn.setTextColor(Color.parseColor("#666666"));
                mErrorRightBtn.setTextColor(Color.parseColor("#999999"));

                mHeaderLineLeft.setBackgroundColor(Color.parseColor("#0d79ff"));
                mHeaderLineRight.setBackgroundColor(Color
                        .parseColor("#D4D4D4"));
            } else {
                mErrorLeftBtn.setTextColor(Color.parseColor("#999999"));
                mErrorRightBtn.setTextColor(Color.parseColor("#666666"));
                mHeaderLineLeft.setBackgroundColor(Color.parseColor("#D4D4D4"));
                mHeaderLineRight.setBackgroundColor(Color
                        .parseColor("#0d79ff"));
            }

        } else { // 护眼
            mRootLL.setBackgroundColor(getResources().getColor(
                    R.color.yj_color_report_night3));
            mTitleLL.setBackgroundColor(getResources().getColor(
                    R.color.yj_night_one));
            mViewDivider.setBackgroundColor(getResources().getColor(
                    R.color.yj_linebg_night));
            mTitleBar.setTextColor(getResources().getColor(
                    R.color.yj_black_papers_night));
            Drawable drawable = getResources().getDrawable(
                    R.drawable.back_night);
            checkLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                    null, null);
            mMidleLine.setBackgroundColor(Color.parseColor("#000000"));
            mErrorLeftBtn.setBackgroundColor(Color.parseColor("#20282f"));
            mErrorRightBtn.setBackgroundColor(Color.parseColor("#20282f"));

            // In eye-care mode the selected tab gets #999999 text and the #2d65b8 underline; the
            // other tab gets #666666 text and a black underline.
            if (isLeft) {
                mErrorLeftBtn.setTextColor(Color.parseColor("#999999"));
                mErrorRightBtn.setTextColor(Color.parseColor("#666666"));

                mHeaderLineLeft.setBackgroundColor(Color.parseColor("#2d65b8"));
                mHeaderLineRight
                        .setBackgroundColor(Color.parseColor("#000000"));
            } else {
                mErrorLeftBtn.setTextColor(Color.parseColor("#666666"));
                mErrorRightBtn.setTextColor(Color.parseColor("#999999"));

                mHeaderLineLeft.setBackgroundColor(Color.parseColor("#000000"));
                mHeaderLineRight
                        .setBackgroundColor(Color.parseColor("#2d65b8"));
            }
        }

    }

    /**
     * The dialog is built once here. initData shows it only when a tab has no cache, and mHandler
     * dismisses it on each result code the selected tab receives.
     */
    private void initPopupView() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
    }

    // 找到控件
    private void findViewById() {
        // Named like Activity.findViewById but takes no arguments, so it overloads rather than
        // overrides it. Every view field used by the other methods is assigned here.
        mRootLL = (LinearLayout) findViewById(R.id.container_root);
        mViewDivider = (TextView) findViewById(R.id.view_divider);
        mTitleLL = (RelativeLayout) findViewById(R.id.title_layout);
        mTitleBar = (CheckedTextView) findViewById(R.id.title_bar);
        checkLeft = (CheckedTextView) findViewById(R.id.checked_left);
        checkLeft.setOnClickListener(this);
        mMyListView = (ListView) findViewById(R.id.detail_list);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);

        mErrorLeftBtn = (Button) findViewById(R.id.btn_error_left);
        mErrorRightBtn = (Button) findViewById(R.id.btn_error_right);
        mHeaderLineLeft = (TextView) findViewById(R.id.header_line_left);
        mHeaderLineRight = (TextView) findViewById(R.id.header_line_right);
        mEmpty = (LinearLayout) findViewById(R.id.personal_empty);
        mEmptyDip = (TextView) findViewById(R.id.EmptyDip);
        mEmptyDip.setText("暂无收藏");
        mMidleLine = (TextView) findViewById(R.id.midle_line);

        // 设置动画
        if (ConfigExam.bNightMode) {
            mIvLoading.setBackgroundResource(R.drawable.loading_night);
        } else {
            mIvLoading.setBackgroundResource(R.drawable.loading);
        }
        // The cast succeeds only if the drawable chosen above is an AnimationDrawable. The
        // drawable is picked once, so switching mode later does not swap the loading animation.
        background = (AnimationDrawable) mIvLoading.getBackground();
        mMySharedPreferences = MySharedPreferences
                .getMySharedPreferences(CollectActivity.this);
    }

    private void initView() {
        // 初始化标题和切换按钮
        mTitleBar.setText(getString(R.string.collect));
        // The screen starts on the exam-question tab with its cache marked for display. The right
        // flag stays false until the user switches tabs.
        bOnCreateLeft = true;
        bOnCreateRight = false;
        mErrorLeftBtn.setText("真题收藏");
        mErrorRightBtn.setText("教材收藏");

    }

    /**
     * Loads the selected tab. The cache key joins userId, subjectId and a tab suffix with "#$$#".
     * For userId 12 and subjectId 3 the left key is "12#$$#3#$$#CollectActivity", and the right
     * key ends in "CollectActivityRight". The runnables write the same keys after a good download.
     */
    private void initData() {
        if (isLeft) {
            valueLeft = mMySharedPreferences.getValue(ExamApplication
                    .getAccountInfo().userId
                    + "#$$#"
                    + ExamApplication.getAccountInfo().subjectId
                    + "#$$#"
                    + "CollectActivity", "");
            if ("".equals(valueLeft)) {
                // With no cache, the modal dialog is shown before the fetch. If showing or
                // scheduling throws, the dialog is dismissed so it does not stay up with no result
                // coming.
                try {
                    mMyDialog.show();
                    Utils.executeTask(new SpacialExamRunnalbe(
                            ExamApplication.getAccountInfo().subjectId,
                            ExamApplication.getAccountInfo().userId));
                } catch (Exception e) {
                    mMyDialog.dismiss();
                }

            } else {
                // 如果是第一次创建Activity，就去显示缓存
                if (bOnCreateLeft) {
                    // 显示缓存
                    showCacheLeft(valueLeft);
                    // Cleared so later reloads of this tab skip the cache and only refresh.
                    // onClick sets it again on each switch to the left tab.
                    bOnCreateLeft = false;
                }
                // 执行加载图标并访问网络
                mIvLoading.setVisibility(View.VISIBLE);
                // Stopping first makes start begin again from the first frame, even if an earlier
                // refresh left the animation running.
                background.stop();
                background.start();
                // The fetch runs even after a cache display, so the cached list is replaced once
                // the server answers. mHandler hides the spinner at that point.
                Utils.executeTask(new SpacialExamRunnalbe(
                        ExamApplication.getAccountInfo().subjectId,
                        ExamApplication.getAccountInfo().userId));
            }
        } else {
            valueRight = mMySharedPreferences.getValue(ExamApplication
                    .getAccountInfo().userId
                    + "#$$#"
                    + ExamApplication.getAccountInfo().subjectId
                    + "#$$#"
                    + "CollectActivityRight", "");
            // Same flow as the left tab, using the textbook runnable and the right-side key and
            // flag.
            if ("".equals(valueRight)) {
                try {
                    mMyDialog.show();
                    Utils.executeTask(new GetTextBookRunnalbe(
                            ExamApplication.getAccountInfo().subjectId,
                            ExamApplication.getAccountInfo().userId));
                } catch (Exception e) {
                    mMyDialog.dismiss();
                }

            } else {
                // 如果是第一次创建Activity，就去显示缓存
                if (bOnCreateRight) {
                    // 显示缓存
                    Log.d("exam8", "显示right的cache：" + valueRight);
                    showCacheRight(valueRight);
                    bOnCreateRight = false;
                }
                // 执行加载图标并访问网络
                mIvLoading.setVisibility(View.VISIBLE);
                background.stop();
                background.start();
                Utils.executeTask(new GetTextBookRunnalbe(
                        ExamApplication.getAccountInfo().subjectId,
                        ExamApplication.getAccountInfo().userId));
            }
        }
    }

    // 若先读出缓存看一下
    private void showCacheLeft(String value) {
        // Parses cached JSON exactly as SpacialExamRunnalbe parses a download. A null parse result
        // posts FAILED, which shows the empty hint while the left tab is selected. The refresh
        // that initData starts right afterwards may still fill the list.
        NoteTopicParser spacialExamInfoParser = new NoteTopicParser(
                "GetFavorResult", "FavorEntityList");
        HashMap<String, Object> hashMap = spacialExamInfoParser
                .parserCollect(value);

        if (hashMap == null) {
            mHandler.sendEmptyMessage(FAILED);
        } else {
            List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) hashMap
                    .get("SpecialFirstList");
            mListLeft = new ArrayList<NoteTreeElementInfo>();
            if (SpecialFirstList != null)
                mListLeft.addAll(SpecialFirstList);
            mTreeViewAdapter = new NoteTreeViewAdapter(this,
                    R.layout.adapter_notetopic_item, mListLeft, true,
                    "collect");
            mMyListView.setAdapter(mTreeViewAdapter);
        }
    }

    // 若先读出缓存看一下Right
    private void showCacheRight(String value) {
        // Mirror of showCacheLeft for textbook favorites. The parser's "ErrorTextBook" entry fills
        // mListRight, and the adapter gets false as its fourth argument. A failed parse posts
        // FAILED_TEXT.
        ErrorTextBookParser parser = new ErrorTextBookParser("FavorList");
        HashMap<String, Object> hashMap = parser.parse(value);
        if (hashMap == null) {
            mHandler.sendEmptyMessage(FAILED_TEXT);
        } else {
            List<NoteTreeElementInfo> textBookList = (List<NoteTreeElementInfo>) hashMap
                    .get("ErrorTextBook");
            mListRight = new ArrayList<NoteTreeElementInfo>();
            if (textBookList != null)
                mListRight.addAll(textBookList);
            mTreeViewAdapter = new NoteTreeViewAdapter(this,
                    R.layout.adapter_notetopic_item, mListRight, false,
                    "collect");
            mMyListView.setAdapter(mTreeViewAdapter);

        }
    }

    @Override
    public void onClick(View v) {
        // Tab buttons act only when switching to the other tab, so tapping the selected tab does
        // not reload. Each switch sets the target tab's cache flag and clears the other one, so
        // the cache is shown once per switch.
        switch (v.getId()) {
        case R.id.checked_left:
            onBackTopPressed();
            break;
        case R.id.btn_error_left:
            if (!isLeft) {
                isLeft = true;
                bOnCreateLeft = true;
                bOnCreateRight = false;
                // 处理UI的变化
                doChange(isLeft);
                setMode();
            }

            break;
        case R.id.btn_error_right:
            if (isLeft) {
                isLeft = false;
                bOnCreateLeft = false;
                bOnCreateRight = true;
                // 处理UI的变化
                doChange(isLeft);
                setMode();
            }

            break;
        }
    }

    /**
     * Restyles the tab headers in day colors and gives the selected underline a height of 7 and
     * the other a height of 2. LayoutParams.height is in pixels, so these sizes do not scale with
     * screen density. It then reloads the selected tab through initData.
     */
    private void doChange(boolean left) {
        if (left) {
            mErrorLeftBtn.setTextColor(Color.parseColor("#666666"));
            mErrorRightBtn.setTextColor(Color.parseColor("#999999"));
            mHeaderLineLeft.setBackgroundColor(Color.parseColor("#0d79ff"));
            mHeaderLineRight.setBackgroundColor(Color.parseColor("#D4D4D4"));
            ViewGroup.LayoutParams pLeft = mHeaderLineLeft.getLayoutParams();
            pLeft.height = 7;
            mHeaderLineLeft.setLayoutParams(pLeft);

            ViewGroup.LayoutParams pRight = mHeaderLineRight.getLayoutParams();
            pRight.height = 2;
            mHeaderLineRight.setLayoutParams(pRight);
        } else {
            mErrorLeftBtn.setTextColor(Color.parseColor("#999999"));
            mErrorRightBtn.setTextColor(Color.parseColor("#666666"));
            mHeaderLineLeft.setBackgroundColor(Color.parseColor("#D4D4D4"));
            mHeaderLineRight.setBackgroundColor(Color.parseColor("#0d79ff"));

            ViewGroup.LayoutParams pLeft = mHeaderLineLeft.getLayoutParams();
            pLeft.height = 2;
            mHeaderLineLeft.setLayoutParams(pLeft);

            ViewGroup.LayoutParams pRight = mHeaderLineRight.getLayoutParams();
            pRight.height = 7;
            mHeaderLineRight.setLayoutParams(pRight);
        }
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.ClearPapersCache();
        // Reapplies the theme from the current ConfigExam.bNightMode each time the screen resumes.
        // If an adapter exists, it is told to reset its mode and redraw its rows.
        setMode();
        if (mTreeViewAdapter != null) {
            mTreeViewAdapter.resetMode();
            mTreeViewAdapter.notifyDataSetChanged();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks textbook favorites as bought (BuyState 1) and redraws them, using mListRight and
        // mTreeViewAdapter from an earlier right-tab load. With "all" true or absent, only items
        // whose ExamSiteId equals the returned one change. For example, ExamSiteId 5 marks each
        // item with site 5 and leaves the rest alone. A missing ExamSiteId gives -1, matching only
        // items whose site id is -1. With "all" false, every item is marked.
        if (requestCode == 273 && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("all", true)) {
                int ExamSiteId = data.getIntExtra("ExamSiteId", -1);
                for (int j = 0; j < mListRight.size(); j++) {
                    int siteId = mListRight.get(j).ExamSiteId;
                    if (siteId == ExamSiteId) {
                        mListRight.get(j).BuyState = 1;
                    }
                }

            } else {
                for (int i = 0; i < mListRight.size(); i++) {
                    mListRight.get(i).BuyState = 1;
                }
            }

            mTreeViewAdapter.setList(mListRight, true);
            mTreeViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Result codes posted by the runnables and cache parsers. The plain pair serves the left tab
     * and the _TEXT pair the right tab.
     */
    private final int SUECESS = 0x111;
    private final int FAILED = 0x222;
    private final int SUECESS_TEXT = 0x333;
    private final int FAILED_TEXT = 0x444;
    private final int SUECESS2 = 0x555;
    private final int SUECESS_TEXT2 = 0x666;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            case SUECESS: {
                if (!isLeft)
                    break; // the reply of the tab the user has left
                // Both the dialog and the spinner are cleared, because this code answers both the
                // first-load path and the cache-then-refresh path.
                mMyDialog.dismiss();
                background.stop();
                mIvLoading.setVisibility(View.GONE);
                List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) msg.obj;
                mListLeft = new ArrayList<NoteTreeElementInfo>();
                if (SpecialFirstList != null) {
                    mListLeft.addAll(SpecialFirstList);
                }

                // A null or empty list shows the "暂无收藏" hint instead of the list. Otherwise a new
                // adapter is built with true as its fourth argument.
                if (mListLeft.size() == 0) {
                    mEmpty.setVisibility(View.VISIBLE);
                    mMyListView.setVisibility(View.GONE);
                } else {
                    mEmpty.setVisibility(View.GONE);
                    mMyListView.setVisibility(View.VISIBLE);
                    mTreeViewAdapter = new NoteTreeViewAdapter(
                            CollectActivity.this,
                            R.layout.adapter_notetopic_item, mListLeft, true,
                            "collect");
                    mMyListView.setAdapter(mTreeViewAdapter);
                }

            }
                break;

            // A failed download or parse hides the list and shows the empty hint, even when a
            // cached list was on screen.
            case FAILED: {
                if (!isLeft)
                    break; // the reply of the tab the user has left
                mMyDialog.dismiss();
                background.stop();
                mIvLoading.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
                mMyListView.setVisibility(View.GONE);
            }
                break;
            // Right-tab counterpart of SUECESS. The adapter gets false as its fourth argument, and
            // results go into mListRight.
            case SUECESS_TEXT: {
                if (isLeft)
                    break; // the reply of the tab the user has left
                mMyDialog.dismiss();
                background.stop();
                mIvLoading.setVisibility(View.GONE);
                List<NoteTreeElementInfo> firstList = (List<NoteTreeElementInfo>) msg.obj;
                mListRight = new ArrayList<NoteTreeElementInfo>();
                if (firstList != null) {
                    mListRight.addAll(firstList);
                }
                if (mListRight.size() == 0) {
                    mEmpty.setVisibility(View.VISIBLE);
                    mMyListView.setVisibility(View.GONE);
                } else {
                    mEmpty.setVisibility(View.GONE);
                    mMyListView.setVisibility(View.VISIBLE);
                    mTreeViewAdapter = new NoteTreeViewAdapter(
                            CollectActivity.this,
                            R.layout.adapter_notetopic_item, mListRight, false,
                            "collect");
                    mMyListView.setAdapter(mTreeViewAdapter);
                }

            }
                break;
            case FAILED_TEXT: {
                if (isLeft)
                    break; // the reply of the tab the user has left
                background.stop();
                mIvLoading.setVisibility(View.GONE);
                mMyDialog.dismiss();
                mEmpty.setVisibility(View.VISIBLE);
                mMyListView.setVisibility(View.GONE);
            }
                break;
            case SUECESS2:
                break;
            case SUECESS_TEXT2:
                // Only stops the loading indicators and dismisses the dialog; the list is left as
                // it is.
                background.stop();
                mIvLoading.setVisibility(View.GONE);
                mMyDialog.dismiss();

                break;

            }// end select

        };

    };

    // 得到真题的数据
    class SpacialExamRunnalbe implements Runnable {
        /**
         * Subject and user ids fixed when the runnable is built; only getFavorURL uses them.
         */
        int SubjectID;
        int UserID;

        public SpacialExamRunnalbe(int SubjectID, int UserID) {
            this.SubjectID = SubjectID;
            this.UserID = UserID;
        }

        @Override
        public void run() {
            // The code from Utils.buildSecureCode for "GetFavor" is appended after the formatted
            // URL in getFavorURL.
            String Md5 = Utils.buildSecureCode("GetFavor");
            String url = getFavorURL(Md5);
            try {
                HttpDownload downloader = new HttpDownload(url);
                NoteTopicParser spacialExamInfoParser = new NoteTopicParser(
                        "GetFavorResult", "FavorEntityList");
                String content = downloader.getContent();
                HashMap<String, Object> hashMap = spacialExamInfoParser
                        .parserCollect(content);
                if (hashMap == null) {
                    mHandler.sendEmptyMessage(FAILED);
                } else {
                    List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) hashMap
                            .get("SpecialFirstList");
                    Message msg = new Message();

                    // The raw reply is cached, not the parsed list, and only after a non-null
                    // parse, so showCacheLeft can parse it again on the next visit. The key is
                    // rebuilt from the current account info, not from SubjectID and UserID.
                    mMySharedPreferences.setValue(ExamApplication
                            .getAccountInfo().userId
                            + "#$$#"
                            + ExamApplication.getAccountInfo().subjectId
                            + "#$$#"
                            + "CollectActivity", content);
                    msg.what = SUECESS;
                    msg.obj = SpecialFirstList;
                    mHandler.sendMessage(msg);
                }

            } catch (Exception e) {
                // Any exception from downloading, parsing or the preference write is reported as
                // FAILED.
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }

        }

        // 访问真题收藏服务信息地址
        private String getFavorURL(String md5Code) {
            // url_favor takes SubjectID then UserID as its format arguments. The secure code is
            // concatenated after formatting, so it is not a format argument.
            String url = String.format(getString(R.string.url_favor),
                    SubjectID, UserID) + md5Code;
            return url;
        }

    }

    // 得到教材的数据
    class GetTextBookRunnalbe implements Runnable {
        /**
         * Same flow as SpacialExamRunnalbe for textbook favorites. Its URL carries no secure code,
         * and results go out as SUECESS_TEXT or FAILED_TEXT.
         */
        int SubjectID;
        int UserID;

        public GetTextBookRunnalbe(int SubjectID, int UserID) {
            this.SubjectID = SubjectID;
            this.UserID = UserID;
        }

        @Override
        public void run() {
            String url = getTextBookURL();
            try {
                HttpDownload downloader = new HttpDownload(url);
                ErrorTextBookParser parser = new ErrorTextBookParser(
                        "FavorList");
                String content = downloader.getContent();
                HashMap<String, Object> hashMap = parser.parse(content);
                if (hashMap == null) {
                    mHandler.sendEmptyMessage(FAILED_TEXT);
                } else {
                    List<NoteTreeElementInfo> textBookList = (List<NoteTreeElementInfo>) hashMap
                            .get("ErrorTextBook");
                    Message msg = new Message();
                    // Caches the raw reply under the right-tab key that initData and
                    // showCacheRight read back.
                    mMySharedPreferences.setValue(ExamApplication
                            .getAccountInfo().userId
                            + "#$$#"
                            + ExamApplication.getAccountInfo().subjectId
                            + "#$$#" + "CollectActivityRight", content);
                    msg.what = SUECESS_TEXT;
                    msg.obj = textBookList;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any exception from downloading, parsing or the preference write is reported as
                // FAILED_TEXT.
                mHandler.sendEmptyMessage(FAILED_TEXT);
                e.printStackTrace();
            }

        }

        // 访问教材收藏服务信息地址
        private String getTextBookURL() {
            // Formats url_collect_textbook with SubjectID and UserID only.
            String url = String.format(
                    getString(R.string.url_collect_textbook), SubjectID, UserID);
            return url;
        }

    }
}
