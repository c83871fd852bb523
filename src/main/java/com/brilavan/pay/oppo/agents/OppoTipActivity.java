/*
 * Shows a centered, dialog-sized screen with two buttons: one opens the system settings, the other
 * ends the app through OppoSessionHelper.exitApp. Back presses and outside touches are ignored, so
 * neither one dismisses it.
 */
package com.brilavan.pay.oppo.agents;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import sdk.core.base.app.config.AppConfig;

import com.libPay.Oppo.R;
import com.brilavan.pay.oppo.config.OppoSessionHelper;

public class OppoTipActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and AppConfig setup are applied before super.onCreate and setContentView.
        setRequestedOrientation(AppConfig.getInstance().getScreenOrientation());
        AppConfig.getInstance().setupActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oppo_tip_layout);

        findViewById(R.id.oppo_tip_check).setOnClickListener(this);
        findViewById(R.id.oppo_tip_restart).setOnClickListener(this);
        // 设置对话框大小
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置对话框位置居中
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch unhandled, including touches outside the window, so a
        // tap cannot close the screen.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.oppo_tip_check) {
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS); // 进入手机设置界面
            startActivity(intent);
        } else if (v.getId() == R.id.oppo_tip_restart) {
            OppoSessionHelper.exitApp(this);
        }
    }
}
