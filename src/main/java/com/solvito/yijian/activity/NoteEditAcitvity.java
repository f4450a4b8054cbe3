/*
 * Keeps the note text and two parallel lists, mPaths for image URLs and mIds for their server ids,
 * plus the ids added and deleted in this session. Picking an image runs upload on a new thread.
 * Deleting in GalleryActivity removes entries in onActivityResult. save posts on a new thread.
 * Both threads report only through mHandler with UPLOADED, SAVED or FAILED, and the lists are
 * changed only in that handler and in onActivityResult.
 */
package com.solvito.yijian.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.json.DynamicDataParser;
import com.solvito.yijian.util.HttpUtil;
import com.solvito.yijian.util.StaticMemberUtils;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.NoteCancelDialog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds or edits the note of a question (extras from DisplayAnalysisView): its text and images.
 * Images are uploaded as they are added (Utils.uploadImage); saving posts the text with the image
 * ids added and deleted (Utils.getNoteJeson) to url_save_note, puts the saved note into the paper
 * map under "analysis__ReMark" + QuestionId (a note left empty is removed) and refreshes the page.
 */
public class NoteEditAcitvity extends BaseActivity implements View.OnClickListener {
	/**
	 * PICK_IMAGE and GALLERY are request codes for onActivityResult; UPLOADED, SAVED and FAILED
	 * are message codes for mHandler.
	 */
	private static final int PICK_IMAGE = 1, GALLERY = 2, UPLOADED = 3, SAVED = 4, FAILED = 5;
	private EditText mEtNote;
	private LinearLayout mContainImages;
	/**
	 * Text the note had when the screen opened; onBackPressed compares the edit box against it to
	 * detect unsaved text.
	 */
	private String mNoteContent;
	private int mQuestionId, mPosition;
	/**
	 * mPaths and mIds are parallel: index i of each describes the same image, so they are added to
	 * and removed from together.
	 */
	private ArrayList<String> mPaths;
	private ArrayList<Integer> mIds;
	/**
	 * Net changes since opening. An image uploaded and then deleted again ends up in neither list,
	 * so mDeletedIds holds only images that existed before.
	 */
	private final ArrayList<Integer> mAddedIds = new ArrayList<Integer>(), mDeletedIds = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_edit);
		Bundle bundle = getIntent().getExtras();
		mNoteContent = bundle.getString("NoteContent", "");
		mQuestionId = bundle.getInt("QuestionId");
		mPosition = bundle.getInt("position");
		// Copies the passed lists so that deletions here do not change the caller's Bundle; a
		// missing list becomes empty.
		mPaths = bundle.getStringArrayList("paths") == null ? new ArrayList<String>()
				: new ArrayList<String>(bundle.getStringArrayList("paths"));
		mIds = bundle.getIntegerArrayList("idpaths") == null ? new ArrayList<Integer>()
				: new ArrayList<Integer>(bundle.getIntegerArrayList("idpaths"));
		((TextView) findViewById(R.id.tv_title)).setText(bundle.getBoolean("IsBianJi") ? "编辑笔记" : "添加笔记");
		mEtNote = (EditText) findViewById(R.id.et_note);
		mEtNote.setText(mNoteContent);
		mContainImages = (LinearLayout) findViewById(R.id.container_image);
		findViewById(R.id.text_back).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
		findViewById(R.id.tv_add_image).setOnClickListener(this);
		showImages();
	}

	private void showImages() {
		// The views are rebuilt from scratch each time, so each image's captured index matches its
		// position in mPaths.
		mContainImages.removeAllViews();
		for (int i = 0; i < mPaths.size(); i++) {
			View child = LayoutInflater.from(this).inflate(R.layout.view_image_item2, null);
			ImageView image = (ImageView) child.findViewById(R.id.iv_photo);
			mContainImages.addView(child);
			ExamApplication.imageLoader.displayImage(mPaths.get(i), image, Utils.options);
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NoteEditAcitvity.this, GalleryActivity.class);
					intent.putExtra("index", index);
					// The whole list goes to the gallery, and onActivityResult reads the kept
					// paths back under the same "paths" key.
					intent.putStringArrayListExtra("paths", mPaths);
					intent.putExtra("canDelete", true);
					startActivityForResult(intent, GALLERY);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_back:
			onBackTopPressed();
			break;
		case R.id.tv_add_image:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
			break;
		case R.id.tv_save:
			save();
			break;
		}
	}

	/** Leaving with unsaved text or images asks first (NoteCancelDialog). */
	@Override
	public void onBackPressed() {
		// The text is compared untrimmed; any text change or any image added or removed counts as
		// unsaved.
		if (!mEtNote.getText().toString().equals(mNoteContent) || !mAddedIds.isEmpty() || !mDeletedIds.isEmpty()) {
			new NoteCancelDialog(this).show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or gallery, or one that returns no data, changes nothing.
		if (resultCode != RESULT_OK || data == null)
			return;
		if (requestCode == PICK_IMAGE && data.getData() != null) {
			upload(data.getData());
		} else if (requestCode == GALLERY) {
			ArrayList<String> left = data.getStringArrayListExtra("paths");
			// Walks backwards so that removing index i does not shift the indices still to be
			// checked. With paths [a,b,c] and kept [a,c], b and its id are removed; if b's id was
			// in mAddedIds it just leaves that list, otherwise it is recorded in mDeletedIds.
			for (int i = mPaths.size() - 1; i >= 0; i--) {
				if (!left.contains(mPaths.get(i))) {
					mPaths.remove(i);
					// mIds.remove(i) with an int removes by index and returns the Integer;
					// mAddedIds.remove(id) with an Integer removes by value and returns whether it
					// was there.
					Integer id = mIds.remove(i);
					if (!mAddedIds.remove(id))
						mDeletedIds.add(id);
				}
			}
			showImages();
		}
	}

	private void upload(final Uri uri) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// uploadImage is given a file path, so the picked content is first copied into
					// a cache file.
					File file = new File(getCacheDir(), "note_upload.jpg");
					InputStream in = getContentResolver().openInputStream(uri);
					FileOutputStream out = new FileOutputStream(file);
					out.write(HttpUtil.readStream(in));
					out.close();
					JSONObject reply = new JSONObject(Utils.uploadImage(getString(R.string.url_upload_img), file.getPath(), ""));
					// MsgCode 1 means UPLOADED; any other value ends in FAILED with the parsed
					// reply attached, while an exception sends FAILED with none.
					mHandler.sendMessage(mHandler.obtainMessage(reply.optInt("MsgCode") == 1 ? UPLOADED : FAILED, reply));
				} catch (Exception e) {
					mHandler.sendEmptyMessage(FAILED);
				}
			}
		}).start();
	}

	private void save() {
		final String remark = mEtNote.getText().toString().trim();
		// An empty note with no images is refused only when adding. When editing (IsBianJi) it is
		// still sent, and if the reply has no ReMark object the SAVED branch removes the stored
		// note.
		if (remark.isEmpty() && mPaths.isEmpty() && !getIntent().getExtras().getBoolean("IsBianJi")) {
			Toast.makeText(this, "请输入笔记内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// Deleted and added image ids are sent as comma-joined strings, for example "12,15", and
		// as an empty string when there are none.
		final String body = Utils.getNoteJeson(mQuestionId, remark, TextUtils.join(",", mDeletedIds), TextUtils.join(",", mAddedIds));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject reply = new JSONObject(HttpUtil.postGetString(getString(R.string.url_save_note), body, "UTF-8"));
					mHandler.sendMessage(mHandler.obtainMessage(reply.optInt("MsgCode") == 1 ? SAVED : FAILED, reply));
				} catch (Exception e) {
					mHandler.sendEmptyMessage(FAILED);
				}
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// This is null for sendEmptyMessage(FAILED), and the FAILED branch checks for that
			// before reading it.
			JSONObject reply = (JSONObject) msg.obj;
			switch (msg.what) {
			case UPLOADED:
				// The new image's id goes into both mIds and mAddedIds and its URL into mPaths,
				// which keeps the parallel lists aligned.
				mIds.add(reply.optInt("ImageId"));
				mAddedIds.add(reply.optInt("ImageId"));
				mPaths.add(reply.optString("Url"));
				showImages();
				break;
			case SAVED:
				HashMap<String, Object> map = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
				try {
					// Keeps the shared paper map in step with the reply. The note is stored as
					// parsed by DynamicDataParser.remark, or removed when the reply carries no
					// ReMark object.
					if (reply.optJSONObject("ReMark") == null)
						map.remove("analysis__ReMark" + mQuestionId);
					else
						map.put("analysis__ReMark" + mQuestionId, DynamicDataParser.remark(reply.getJSONObject("ReMark")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				DisplayAnalysisActivity analysis = StaticMemberUtils.getDisplayAnalysisActivity();
				// The analysis screen may no longer exist; when it does, the note view at
				// mPosition is redrawn.
				if (analysis != null)
					analysis.refreshPapersNoteView(mPosition);
				Toast.makeText(NoteEditAcitvity.this, reply.optString("Msg"), Toast.LENGTH_SHORT).show();
				finish();
				break;
			case FAILED:
				// With no reply, after a network or parse failure, the no-network text is shown;
				// otherwise the server's Msg is shown.
				Toast.makeText(NoteEditAcitvity.this, reply == null ? getString(R.string.no_net_work_message)
						: reply.optString("Msg"), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
