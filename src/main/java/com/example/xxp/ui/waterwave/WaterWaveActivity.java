/*
 * Screen that sets the water ripple layout and its title when created, then runs view setup
 * whenever it is resumed.
 */
package com.example.xxp.ui.waterwave;

import android.os.Bundle;

import com.solvito.yijian.R;
import com.example.xxp.BaseActivity;

/**
 * 水纹扩散效果
 */
public class WaterWaveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_water_wave);
        setTitle("波纹涟漪效果");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, not only on the first start.
        initView();
    }

    private void initView() {

    }
}
