/*
 * Runs a password-recovery step: it shows the security question from the intent, takes the user's
 * answer and checks it with the server. Next checks that the trimmed answer is not empty, shows a
 * dialog and runs QuestionRunnable on a worker thread. The runnable builds a signed, URL-encoded
 * and TripleDES-encrypted request and posts SUCESS or FAILED to mHandler. On success, the user
 * name and answer are passed to the reset-password screen and this activity finishes; on failure,
 * the parser's error text is shown in a toast.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.R;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.json.SubmitAnswerParser;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.TripleDES;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;

import java.net.URLEncoder;

/**
 * 提交密码答案
 */
public class SubmitAnswerActivity extends BaseActivity implements View.OnClickListener {
	
    /** 下一步按钮 */
    private Button mBtnNext;
    
    /** 返回按钮 */
    private CheckedTextView mCheckedLeft;
    
    /** 问题 */
    private TextView mTvQuestion;
    
    /** 用户答案 */
    private EditText mAccountAnswer;
    
    /**
     * User name from the UserName extra; it is sent with the answer and forwarded to the reset
     * screen.
     */
    private String mUserName;
    /** 验证时对话框*/
    private MyDialog mMyDialog;
    private RelativeLayout mContainMain;
    private LinearLayout mLinAccountAnswer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_answer);
        findViewById();
        initView();
        initData();
        initPopupView();
    }
    /**
     * 初始化对话框
     */
	private void initPopupView() {
		mMyDialog = new MyDialog(this, R.style.dialog,true);
		mMyDialog.setTextTip(getString(R.string.tip_sending));
	}

    /**
     * 找控件
     */
	private void findViewById() {
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mTvQuestion = (TextView) findViewById(R.id.Tv_Question);
		mAccountAnswer = (EditText) findViewById(R.id.account_answer);
		CheckedTextView title = (CheckedTextView) findViewById(R.id.title_bar);
		title.setText("忘记密码");
		// The answer text is left-aligned while the field is empty and centered once it holds any
		// characters.
		mAccountAnswer.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					mAccountAnswer.setGravity(Gravity.LEFT);
				} else {
					mAccountAnswer.setGravity(Gravity.CENTER);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mContainMain = (RelativeLayout) findViewById(R.id.contain_main);
		mLinAccountAnswer = (LinearLayout) findViewById(R.id.lin_account_answer);
	}

    /**
     * 初始化界面
     */
    private void initView() {
        mCheckedLeft.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mLinAccountAnswer.setOnClickListener(this);
    }

    /**
     * 处理数据
     */
    private void initData() {
        // Expects extras containing Question and UserName; a null getExtras() would fail here.
        Bundle bundle = getIntent().getExtras();
        String question =  bundle.getString("Question");
        mTvQuestion.setText(question);
        mUserName =  bundle.getString("UserName");
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.checked_left:
            onBackTopPressed();
            break;
            
        // Tapping the row around the field moves focus to the answer input.
        case R.id.lin_account_answer:
        	Utils.setEditFocuse(mContainMain, mAccountAnswer);
        	break;
        case R.id.btn_next:
            OnClickNext();
            break;
            
        default:
            break;
        }
    }
    /**
     * 验证答案
     */
    private void OnClickNext() {
        String strAnswer = mAccountAnswer.getText().toString().trim();
        // The input is trimmed first, so whitespace-only input counts as empty and no request is
        // sent.
        if(strAnswer.equals("")){
        	Toast.makeText(this, getString(R.string.tip_answer_empty), Toast.LENGTH_SHORT).show();
        }else{
        	mMyDialog.show();
			Utils.executeTask(new QuestionRunnable(strAnswer, mUserName));
		}
    }

	/**
	 * 向服务器验证密码答案
	 */
	class QuestionRunnable implements Runnable {

		/**
		 * 答案
		 */
		String question;
		/**
		 * 用户名
		 */
		String userName;
		public QuestionRunnable(String question, String userName) {
			this.question = question;
			this.userName = userName;
		}

		@Override
		public void run() {
			Message msg = new Message();
			try {
				StringBuilder para = new StringBuilder();
				// The signature input joins the fixed prefix, the action, and the trimmed user
				// name and answer with $, then hashes the result with Utils.md5EncryptStr. The
				// plain query string is URL-encoded with the platform default encoding, then
				// encrypted and formatted into R.string.url_regesit.
				para.append("exam8(566)_android").append("$CheckAnswer$").append(userName.trim()).append("$").append(question.trim());
				String md5str = Utils.md5EncryptStr(para.toString(), true);
				StringBuilder prefix = new StringBuilder();
				prefix.append("Md5str=").append(md5str).append("&Action=CheckAnswer").append("&UserName=").append(userName.trim())
				.append("&Answer=").append(question.trim());
				String url = String.format(getString(R.string.url_regesit),TripleDES.keyEncrypt(URLEncoder.encode(prefix.toString())));
				HttpDownload downloader = new HttpDownload(url);
				// A false result and any exception both post FAILED.
				boolean bSubmitAnswer = SubmitAnswerParser.parse(downloader.getContent());
				if(!bSubmitAnswer) {
					msg.what = FAILED;
					mHandler.sendMessage(msg);
				}else{
					msg.what = SUCESS;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				msg.what = FAILED;
    			mHandler.sendMessage(msg);
			}
		}
	}
	
	
	private final int SUCESS = 273;
	private final int FAILED = 546;

	/**
	 * 处理验证结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCESS:
				mMyDialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("userName",mUserName);
				// The answer is read from the field again and trimmed the same way as the value
				// that was sent.
				bundle.putString("answer", mAccountAnswer.getText().toString().trim());
				IntentUtil.startResetPasswordActivity(SubmitAnswerActivity.this,bundle);
				finish();
				break;
			case FAILED:
				mMyDialog.dismiss();
				// The toast text comes from SubmitAnswerParser.getError() for rejected answers and
				// exceptions alike.
				Toast.makeText(SubmitAnswerActivity.this, SubmitAnswerParser.getError() , Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
