/*
 * Lets a pay channel hook the application's start: SdkApplication calls attachBaseContext and then
 * onCreate. An implementation calls onInitFinish when it is ready, and that method only logs its
 * class name under the pay-manager tag.
 */
package com.brilavan.pay.manager;

import android.app.Application;
import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;

/**
 * A channel's part of the application's start.
 */
public abstract class BaseApplicationAgent {
    public abstract void attachBaseContext(Application application, Context base);

    public abstract void onCreate(Application application);

    public abstract int getPayType();

    protected void onInitFinish() {
        LogUtil.i("pay-manager", getClass().getSimpleName() + " init finish");
    }
}
