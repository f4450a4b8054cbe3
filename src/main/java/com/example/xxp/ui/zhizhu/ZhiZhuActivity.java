/*
 * Screen that sets the spider chart layout and its title, then runs view setup once during
 * creation.
 */
package com.example.xxp.ui.zhizhu;

import android.os.Bundle;

import com.solvito.yijian.R;
import com.example.xxp.BaseActivity;

public class ZhiZhuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ui_zhizhu);
        setTitle("蜘蛛图");
        // Runs after the layout is set and only once per creation, unlike setup placed in
        // onResume.
        initView();
    }

    private void initView(){
    }
}
