/*
 * Carries one payment between the game, PayManager and the channel agent, and converts it to and
 * from a string map for storage. A new order gets a fresh trade id, with result and status at -1
 * until the agent sets them. An order rebuilt from a map takes its numbers from the map's strings.
 */
package com.brilavan.pay.manager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * One payment: what the game asks for, and the agent's result. The trade id starts with the date
 * (yyyyMMdd), which PendingOrderManager reads.
 */
public class PayOrder {
    private String tradeId;
    private int payType;
    private int payId;
    private int price;
    private String desc;
    private String payCode;
    private String userData;
    private String orderId;
    private int orderType;
    /**
     * -1 means the agent hasn't set it yet; a map without this key rebuilds it as 0 instead.
     */
    private int payResult = -1;
    private int status = -1;
    private String resultMsg;
    private String errorMsg;
    private BasePayAgent payAgent;

    public PayOrder() {
        // 14 digits of local time from year to second, plus six random digits padded with zeros:
        // 20 characters in all. nextInt(1000000) gives 0 to 999999, so 42 becomes 000042. Two
        // orders made in the same second differ only in the random part.
        tradeId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%06d", new Random().nextInt(1000000));
    }

    /**
     * Each numeric field goes through toInt, so a missing key or a non-numeric value gives 0.
     * String fields stay null when absent. resultMsg, errorMsg and the pay agent aren't in the map
     * and start null.
     */
    public PayOrder(HashMap<String, String> map) {
        tradeId = map.get("tradeId");
        payType = toInt(map.get("payType"));
        payId = toInt(map.get("payId"));
        price = toInt(map.get("price"));
        desc = map.get("desc");
        payCode = map.get("payCode");
        userData = map.get("userData");
        orderId = map.get("orderId");
        orderType = toInt(map.get("orderType"));
        payResult = toInt(map.get("payResult"));
        status = toInt(map.get("status"));
    }

    /**
     * Writes every field that the map constructor reads, with numbers as decimal strings, so a
     * round trip keeps those fields. Null strings are stored as null values.
     */
    public static HashMap<String, String> toMap(PayOrder order) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tradeId", order.tradeId);
        map.put("payType", String.valueOf(order.payType));
        map.put("payId", String.valueOf(order.payId));
        map.put("price", String.valueOf(order.price));
        map.put("desc", order.desc);
        map.put("payCode", order.payCode);
        map.put("userData", order.userData);
        map.put("orderId", order.orderId);
        map.put("orderType", String.valueOf(order.orderType));
        map.put("payResult", String.valueOf(order.payResult));
        map.put("status", String.valueOf(order.status));
        return map;
    }

    private static int toInt(String value) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for text like
            // "12a", so both cases return 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getTradeId() {
        return tradeId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setPayAgent(BasePayAgent payAgent) {
        this.payAgent = payAgent;
    }
}
