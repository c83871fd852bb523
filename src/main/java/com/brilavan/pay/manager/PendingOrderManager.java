package com.brilavan.pay.manager;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brilavan.core.common.net.HttpClient;
import com.brilavan.core.common.utils.CodecUtil;
import com.brilavan.core.common.utils.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persists in-flight payment orders and resolves their final status.
 *
 * <p>This manager:
 * <ul>
 *   <li>writes each in-flight order to {@link SpUtil} via
 *       {@link #savePendingOrder(PayOrder)};</li>
 *   <li>polls the payment server for a final status via
 *       {@link #queryOrderStatus(String)} and {@link #queryPendingOrders()};</li>
 *   <li>removes orders that have settled (or whose trade-ID date is before
 *       today) via {@link #removePendingOrder(String)}; and</li>
 *   <li>exposes {@link #scheduleCheck()} / {@link #cancelScheduledCheck()} to
 *       run a delayed check on the main looper.</li>
 * </ul>
 *
 * <p>Singleton via {@link SingletonHolder}.
 */
class PendingOrderManager {

    // Returns identical instance on every call (singleton).
    public static PendingOrderManager getInstance() {
        // The same instance is returned on every call; it is created the first time the holder
        // class is loaded.
        return SingletonHolder.instance;
    }

    // Holder class for lazy initialization of singleton instance.
    private static class SingletonHolder {
        private static final PendingOrderManager instance = new PendingOrderManager();
    }

    // Whether a pending-order check may run; cleared once a check starts.
    boolean active = true;

    // Handler on the main looper used to post delayed checks.
    private final Handler handler = new Handler(Looper.getMainLooper());

    // Runs the pending-order check if it is still active.
    Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            // The flag is read again when the task runs, because it may have been cleared after
            // the task was posted.
            if(PendingOrderManager.this.active)
                queryPendingOrders();
        }
    };

    /**
     * Every value is stored as a string. A key whose value cannot be read is logged and left out
     * of the map.
     */
    private HashMap<String, String> jsonToMap(JSONObject obj) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = obj.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            try {
                String value = obj.getString(key);
                map.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Checks the pending-order set.
     *
     * <p>Loads the JSON array stored under {@code "wb_pay_params"}, filters to
     * entries whose {@code payType} is either 11 or 10, and queries each one
     * for its final status.
     */
    protected void queryPendingOrders() {
        if(!this.active)
            return;
        // The flag is cleared before the scan, so later calls return early until savePendingOrder
        // sets it again.
        this.active = false;

        String payStr = SpUtil.getString("wb_pay_params", "");
        if(payStr.length() > 0) {
            JSONArray array = null;
            try {
                // If the stored text does not parse, the array stays null and nothing is queried.
                array = new JSONArray(payStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(array != null && array.length() > 0) {
                for(int i = 0; i < array.length(); ++i) {
                    try {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // Entries without tradeId or payType are skipped. Only payType "10" or
                        // "11" is queried.
                        if (jsonObject != null && jsonObject.has("tradeId") && jsonObject.has("payType")) {
                            if (jsonObject.getString("payType").equalsIgnoreCase("11")
                                    || jsonObject.getString("payType").equalsIgnoreCase("10")) {
                                // Each query runs on its own thread, so results arrive in no fixed
                                // order after this loop ends.
                                queryOrderStatus(jsonObject.getString("tradeId"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Mark an order as in-flight in SharedPreferences.
     *
     * <p>Appended to the JSON array at {@code "wb_pay_params"}; later removed
     * by {@link #removePendingOrder(String)} once the status is known.
     */
    synchronized void savePendingOrder(PayOrder order) {
        // Saving sets the flag again, so the next scheduleCheck or scan goes ahead.
        this.active = true;
        String payStr = SpUtil.getString("wb_pay_params", "");

        JSONObject newObject = new JSONObject(PayOrder.toMap(order));
        JSONArray array = null;
        if(payStr.length() > 0) {
            try {
                array = new JSONArray(payStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // If the stored text does not parse, it is replaced by an array holding only this order.
        if(array == null)
            array = new JSONArray();

        // Duplicates are not checked, so saving the same order twice stores two entries.
        array.put(newObject);
        SpUtil.putString("wb_pay_params", array.toString());
    }

    /**
     * Query the payment server for a single order's outcome.
     *
     * <p>Runs on a background {@link Thread} and calls
     * {@link #onQueryResult(String, int)} from that thread.
     */
    void queryOrderStatus(final String tradeNo) {
        // An empty trade number starts no thread. This also skips the entries whose IDs were
        // blanked on older API levels.
        if(tradeNo.length() > 0) {
            new Thread() {
                @Override
                public void run() {
                    String url = "https://cfg.payments.example/pay/queryOrder/v3" + "?value=";
                    JSONObject json = new JSONObject();
                    try {
                        json.put("orderId", tradeNo);
                        url += CodecUtil.encode(json.toString());
                        String respStr = new HttpClient().get(url).body();
                        if (!TextUtils.isEmpty(respStr)) {
                            JSONObject respJson = new JSONObject(respStr);
                            // With no "res" of "1", no "data", or an empty body, there is no
                            // callback and the order stays pending.
                            if (respJson.has("res")
                                    && respJson.getString("res").equalsIgnoreCase("1")) {
                                if (respJson.has("data")) {
                                    // "data" is a string that holds JSON, so it is parsed a second
                                    // time.
                                    JSONObject dataJson = new JSONObject(respJson.getString("data"));
                                    if (dataJson.has("orderstatus")
                                            && dataJson.getString("orderstatus").equalsIgnoreCase("SUCCESS")) {
                                        // 0 means SUCCESS; any other order status is reported as
                                        // 1.
                                        PendingOrderManager.this.onQueryResult(tradeNo, 0);
                                    } else {
                                        PendingOrderManager.this.onQueryResult(tradeNo, 1);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Apply a query result to the order table.
     *
     * <p>Success: updates the order through
     * {@link PayConfigManager#updateOrder(PayOrder)} and removes it via
     * {@link #removePendingOrder(String)}.
     *
     * <p>Failure: only drops the order if the date at the start of its trade ID
     * is before today.
     */
    void onQueryResult(String tradeNo, int result) {
        if(result == 0) {
            // If the order is already gone from the list, a success result changes nothing.
            PayOrder order = findPendingOrder(tradeNo);
            if(order != null) {
                order.setStatus(0);
                PayConfigManager.getInstance().updateOrder(order);
                removePendingOrder(tradeNo);
            }
        } else {
            // The first eight characters are read as yyyyMMdd. A shorter ID or non-digits throw,
            // and the catch below ignores them.
            try {
                String dateStr = tradeNo.substring(0, 8);
                int dateInt = Integer.parseInt(dateStr);
                // The format uses the device's default time zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                String date = df.format(new Date(System.currentTimeMillis()));
                int nowInt = Integer.parseInt(date);

                // yyyyMMdd values compare in day order as integers. A failed order is kept for the
                // rest of its own day and dropped on any later day.
                if(nowInt - dateInt >= 1) {
                    this.removePendingOrder(tradeNo);
                }

            } catch(Exception e) {
                // the trade no may not start with a date; ignore this one
            }
        }
    }

    /** Cancel the scheduled status check. */
    protected void cancelScheduledCheck() {
        handler.removeCallbacks(checkTask);
    }

    /**
     * Schedule the next status check for this manager.
     *
     * <p>Does nothing unless the {@code active} flag is set. Otherwise any
     * pending {@link #checkTask} is removed and it is posted again onto the
     * main looper with a 1.5 second delay.
     */
    protected void scheduleCheck() {
        // Nothing is scheduled while the flag is cleared.
        if (!this.active) return;
        // Any earlier post is removed first, so repeated calls leave one task pending and the 1.5
        // s delay starts again.
        handler.removeCallbacks(checkTask);
        handler.postDelayed(checkTask, 1500L);
    }

    /**
     * Look up a pending order by trade number.
     *
     * @param tradeNo the Cp-supplied trade ID to find
     * @return the matching {@link PayOrder}, or {@code null} if none is pending
     */
    PayOrder findPendingOrder(String tradeNo) {
        if(tradeNo.length() > 0) {
            String payStr = SpUtil.getString("wb_pay_params", "");
            if(payStr.length() > 0) {
                try {
                    JSONArray array = new JSONArray(payStr);
                    if(array.length() > 0) {
                        for(int i = 0; i < array.length(); ++i) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            if(jsonObject != null) {
                                // Matching ignores case. An entry without tradeId throws, which
                                // ends the whole search with null.
                                if(jsonObject.getString("tradeId").equalsIgnoreCase(tradeNo))
                                    return new PayOrder(jsonToMap(jsonObject));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /** Trigger an immediate check of the pending orders. */
    void queryNow() {
        this.queryPendingOrders();
    }

    /**
     * Removes an order from the pending list.
     *
     * <p>On API ≥ 19 the entry is removed from the JSON array. On older devices
     * its {@code tradeId} field is blanked instead.
     */
    synchronized void removePendingOrder(String tradeNo) {
        // Removal clears the flag, so scheduleCheck does nothing until the next save.
        this.active = false;

        String payStr = SpUtil.getString("wb_pay_params", "");
        if(payStr.length() > 0) {
            try {
                JSONArray array = new JSONArray(payStr);
                if(array.length() > 0) {
                    for(int i = 0; i < array.length(); ++i) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        if(jsonObject != null && jsonObject.has("tradeId")) {
                            if(jsonObject.getString("tradeId").equals(tradeNo)) {
                                // JSONArray.remove() only exists on API ≥ 19.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    array.remove(i);
                                } else {
                                    // The blanked entry stays in the stored array. Later scans
                                    // pass its empty ID, and queryOrderStatus ignores it.
                                    jsonObject.put("tradeId", "");
                                }
                                SpUtil.putString("wb_pay_params", array.toString());
                                // Only the first matching entry is changed.
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
