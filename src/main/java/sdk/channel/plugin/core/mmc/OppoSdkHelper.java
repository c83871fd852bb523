/*
 * Only logs the config's debug flag under the pay-oppo tag; the activity goes unused.
 */
package sdk.channel.plugin.core.mmc;

import android.app.Activity;

import com.brilavan.core.common.utils.LogUtil;

/**
 * Applies the launcher's SDK configuration; the SDK stand-in has no debug mode, so it is logged.
 */
public class OppoSdkHelper {

    public static void init(Activity activity, OppoSdkConfig sdkConfig) {
        LogUtil.d("pay-oppo", "OppoSdkHelper init debug=" + sdkConfig.debug);
    }
}
