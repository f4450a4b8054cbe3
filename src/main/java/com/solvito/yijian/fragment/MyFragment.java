/*
 * Fragment whose setData and setBg methods are empty and do nothing.
 */
package com.solvito.yijian.fragment;

import android.support.v4.app.Fragment;

public class MyFragment extends Fragment {

	public void setData() {

	}

	public void setBg() {

	}
}
