/*
 * Preference keys for the stored real-name and adult status values.
 */
package com.brilavan.pay.oppo.config;

public @interface OppoConst {
    String KEY_REALNAME_STATUS = "oppo_account_realname_status";
    String KEY_ADULT_STATUS = "oppo_account_adult_status";
}
