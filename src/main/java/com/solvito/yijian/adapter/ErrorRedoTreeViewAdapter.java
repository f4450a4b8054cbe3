package com.solvito.yijian.adapter;

import android.content.Context;

import com.solvito.yijian.info.NoteTreeElementInfo;

import java.util.List;

/**
 * Error tree of the redo screen: the same rows as the error book (look, redo, buy), drawn from the
 * layout the screen passes.
 */
public class ErrorRedoTreeViewAdapter extends ErrorTreeViewAdapter {

	/**
	 * Adds nothing: rows, actions and layout handling all come from ErrorTreeViewAdapter.
	 */
	public ErrorRedoTreeViewAdapter(Context context, int viewResourceId,
			List<NoteTreeElementInfo> list, boolean isLeft) {
		super(context, viewResourceId, list, isLeft);
	}
}
