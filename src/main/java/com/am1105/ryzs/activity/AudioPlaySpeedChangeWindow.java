/*
 * Bottom window that lets the user pick a playback speed from a fixed wheel of six values (0.5 to
 * 3). The speed passed in under "android.intent.extra.INTENT" starts preselected. Confirm returns
 * RESULT_OK with selectedSpeed under the same key and closes the window. Close finishes without
 * setting a result.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.util.AppUtils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.am1105.ryzs.R;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.observer.UserInfoBean;

public class AudioPlaySpeedChangeWindow extends BaseBottomWindow {

    @Override
    public void z(UserInfoBean userInfoBean) {

    }

    @Override
    public void y() {

    }

    public List<Float> speedList;
    /**
     * This value starts from the speed passed in, then changes in the picker's selection listener.
     * Confirming before any selection fires returns the speed passed in.
     */
    public float selectedSpeed = 1.0f;
    /**
     * Sets the same OK result, with the same extra key, that the confirm button sets.
     */
    @Override
    public void P() {
        setResult(RESULT_OK, new Intent()
                .putExtra("android.intent.extra.INTENT", selectedSpeed));
    }

    public WheelPicker wheelPicker;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);//必须调用
        F();
        setContentView(R.layout.activity_audio_play_speed_change_window);
        O();
        d();

        wheelPicker = findViewById(R.id.wheelPick);
        B(R.id.closeBtn, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        B(R.id.confirm_button, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent()
                        .putExtra("android.intent.extra.INTENT", selectedSpeed));
                finish();
            }
        });

        // The order of this list fixes the wheel positions: index 0 is 0.5 and index 5 is 3.
        speedList = new ArrayList<>();
        speedList.add(0.5f);
        speedList.add(0.75f);
        speedList.add(1f);
        speedList.add(1.5f);
        speedList.add(2f);
        speedList.add(3f);

        wheelPicker.setData(speedList);
        wheelPicker.setOnItemSelectedListener((picker, data, position) -> {
            // 当用户选择新的速度时执行的逻辑
            // 获取选择的播放速度(Object 转换后为 float)
             selectedSpeed = (float) data;
        });
        wheelPicker.setItemTextColor(0xFF6A728D);
        wheelPicker.setSelectedItemTextColor(0xFF1F3051);
        wheelPicker.setItemTextSize(AppUtils.dpToPx(r, 17)); // dp
        wheelPicker.setIndicator(true); // 选中条
        wheelPicker.setIndicatorColor(0xFFF0F0F0);
        wheelPicker.setIndicatorSize(AppUtils.dpToPx(r, 1)); // 选中条厚度


        // 获取传递过来的播放速度
        float speed = getIntent().getFloatExtra("android.intent.extra.INTENT", 1f);
        selectedSpeed = speed;
        // 计算播放速度在滚轮中的位置
        int position = speedList.indexOf(speed);
        wheelPicker.setSelectedItemPosition(position, false);
    }


}
