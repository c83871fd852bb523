/*
 * Wraps one ad request's string parameters and records its life. Every event method goes through
 * event(), which sets the status and error code and logs them. Showing adds the request to
 * AdManager's opened list; closing or finishing takes it out, and finish also fires the destroy
 * listener once. Load results reach the data listener, with the native data on success or the
 * error on failure, so the listener must be set before the load completes.
 */
package com.brilavan.ad.common;

import android.text.TextUtils;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;

/**
 * One ad request: its parameters, and the events of its life (load, show, click, close), each
 * logged and kept as the request's status. The notify* methods are the same events as the on*
 * ones, under the names the native loader uses.
 */
public class AdRequest {
    private static final String TAG = "ad-request";
    /**
     * Held as given, not copied. The keys read here are id, code, appid, type, position and
     * openType, plus any key passed to getExtra.
     */
    private final HashMap<String, String> params;
    private AdStatus status;
    private String errorCode;
    private DataListener dataListener;
    private DestroyListener destroyListener;

    public enum AdStatus {
        LOADSUCC, LOADFAIL, SHOW, SHOWFAIL, CLICKED, CLOSE
    }

    public enum LoadStatus {
        LOADING
    }

    public interface DataListener {
        void onDataLoadFailed(String errorCode, String errorMsg);

        void onDataLoadSuccess(NativeData nativeData);
    }

    public interface DestroyListener {
        void onDestroy();
    }

    public interface DestroyCallback extends DestroyListener {
    }

    public AdRequest(HashMap<String, String> params) {
        this.params = params;
    }

    /**
     * Status of a request that the ad framework reports by its position key (id -1).
     */
    public static void reportStatus(String agent, AdStatus status, String key) {
        LogUtil.i(TAG, "report " + agent + " " + key + " " + status);
    }

    public static void updateAgentStatus(String agent, LoadStatus status, String code) {
        LogUtil.i(TAG, "agent " + agent + " " + code + " " + status);
    }

    public int getId() {
        try {
            // Integer.parseInt also throws NumberFormatException on null, so a missing or
            // non-numeric id gives 0; the "-1" from OppoAdapter gives -1.
            return Integer.parseInt(params.get("id"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getCode() {
        return params.get("code");
    }

    /**
     * The ad id is the same value as the code.
     */
    public String getAdId() {
        return getCode();
    }

    public String getSid() {
        return params.get("appid");
    }

    public String getType() {
        return params.get("type");
    }

    public String getExtra(String key) {
        return params.get(key);
    }

    public String getPosition() {
        return params.get("position");
    }

    public String getOpenType() {
        return params.get("openType");
    }

    public AdStatus getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Every state change passes through here. The error code is overwritten on each event, so a
     * later success event sets it back to null.
     */
    private void event(AdStatus newStatus, String code, String msg) {
        status = newStatus;
        errorCode = code;
        // The code and message are added only when the code is non-empty, so a failure with an
        // empty code logs like a plain status change.
        LogUtil.i(TAG, "id=" + getId() + " " + getType() + " " + newStatus
                + (TextUtils.isEmpty(code) ? "" : " " + code + " " + msg));
    }

    public void onLoadSuccess() {
        event(AdStatus.LOADSUCC, null, null);
    }

    /**
     * msg and the SDK's code and message are joined with spaces for the log; the data listener
     * gets only code and msg.
     */
    public void onLoadFail(String code, String msg, String sdkCode, String sdkMsg) {
        event(AdStatus.LOADFAIL, code, msg + " " + sdkCode + " " + sdkMsg);
        if (dataListener != null) {
            dataListener.onDataLoadFailed(code, msg);
        }
    }

    public void onOpenSuccess() {
        onLoadSuccess();
    }

    public void onOpenFail(String code, String msg) {
        onLoadFail(code, msg, "", "");
    }

    public void onShown() {
        event(AdStatus.SHOW, null, null);
        // Each show adds one entry, so a request shown twice is listed twice, and each remove in
        // onClosed or finish takes out one entry.
        AdManager.getInstance().opened.add(this);
    }

    public void onShowFail(String code, String msg, String sdkCode, String sdkMsg) {
        event(AdStatus.SHOWFAIL, code, msg + " " + sdkCode + " " + sdkMsg);
    }

    public void onClicked() {
        event(AdStatus.CLICKED, null, null);
    }

    public void onClosed() {
        event(AdStatus.CLOSE, null, null);
        AdManager.getInstance().opened.remove(this);
    }

    /**
     * Ends the request: it leaves the showing list, and its destroy listener frees what the SDK
     * holds for it.
     */
    public void finish() {
        // Removing here as well as in onClosed means that finish alone, with no close event, still
        // takes the request off the list.
        AdManager.getInstance().opened.remove(this);
        if (destroyListener != null) {
            destroyListener.onDestroy();
            // Cleared after firing, so a second finish does not destroy again.
            destroyListener = null;
        }
    }

    public void notifyLoaded() {
        onLoadSuccess();
    }

    public void notifyFailed(String code, String msg, String sdkCode, String sdkMsg) {
        onLoadFail(code, msg, sdkCode, sdkMsg);
    }

    public void notifyClick() {
        onClicked();
    }

    public void notifyError(String code, String msg) {
        onShowFail(code, msg, "", "");
    }

    public void notifyClosed() {
        onClosed();
    }

    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    public void setDestroyListener(DestroyListener listener) {
        destroyListener = listener;
    }

    /**
     * A DestroyCallback is stored as the destroy listener, so setting either one replaces the
     * other.
     */
    public void setDestroyCallback(DestroyCallback callback) {
        setDestroyListener(callback);
    }

    /**
     * The native data is ready: the request is loaded and its data listener gets the data.
     */
    public void setNativeDataLoadSuccess(NativeData nativeData) {
        // The status becomes LOADSUCC before the listener runs, so the listener sees a loaded
        // request.
        onLoadSuccess();
        if (dataListener != null) {
            dataListener.onDataLoadSuccess(nativeData);
        }
    }

    public void setNativeData(NativeData nativeData) {
        setNativeDataLoadSuccess(nativeData);
    }
}
