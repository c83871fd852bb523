package sdk.channel.plugin.core.mmc;

import android.app.Activity;

import com.brilavan.core.common.utils.LogUtil;

/**
 * Keeps the SDK configuration that the launcher applies.
 */
public class OppoSdkHelper {
    static OppoSdkConfig config;

    public static void init(Activity activity, OppoSdkConfig sdkConfig) {
        config = sdkConfig;
        LogUtil.d("pay-oppo", "OppoSdkHelper init debug=" + sdkConfig.debug);
    }
}
