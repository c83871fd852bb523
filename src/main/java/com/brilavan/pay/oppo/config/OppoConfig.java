/*
 * Holds the activity names, launch components and preference keys that OppoApplicationAgent
 * compares and writes. A static initializer builds them from encoded byte arrays when the class
 * loads, decoding each array in place with decodeBytes and a per-constant key. The adult activity
 * and the plugin activity name share one key.
 */
package com.brilavan.pay.oppo.config;

public class OppoConfig {
    public static final String PLUGIN_LOGIN_STATE_A;
    public static final String PLUGIN_LOGIN_STATE_B;
    public static final String PLUGIN_LOGIN_STATE_C;
    public static final String ACTIVITY_NO_REALNAME;
    public static final String ACTIVITY_ADULT;
    public static final String GAME_ACTIVITY_FLAG;
    public static final String PLUGIN_FLAG_F;
    public static final String PLUGIN_FLAG_G;
    public static final String PLUGIN_FLAG_H;
    public static final String PLUGIN_FLAG_I;
    public static final String PLUGIN_FLAG_K;
    public static final String PLUGIN_FLAG_L;
    public static final String PLUGIN_FLAG_M;
    public static final String PLUGIN_ACTIVITY_NAME;
    public static final String KEY_GAME_LAUNCHED = "oppo_game_launched";

    // 字符串在类加载时解码
    static {
        byte[] noRealnameBytes = {};
        decodeBytes(noRealnameBytes, 207);
        ACTIVITY_NO_REALNAME = new String(noRealnameBytes);
        byte[] adultBytes = {};
        // Boxed once and reused for the plugin activity name further down.
        Integer sharedKey = 192;
        decodeBytes(adultBytes, sharedKey);
        ACTIVITY_ADULT = new String(adultBytes);
        byte[] loginStateABytes = {};
        decodeBytes(loginStateABytes, 235);
        PLUGIN_LOGIN_STATE_A = new String(loginStateABytes);
        byte[] loginStateBBytes = {};
        decodeBytes(loginStateBBytes, 81);
        PLUGIN_LOGIN_STATE_B = new String(loginStateBBytes);
        byte[] discardedBytes = {};
        decodeBytes(discardedBytes, 116);
        new String(discardedBytes);
        byte[] loginStateCBytes = {};
        decodeBytes(loginStateCBytes, 148);
        PLUGIN_LOGIN_STATE_C = new String(loginStateCBytes);
        byte[] flagFBytes = {};
        decodeBytes(flagFBytes, 62);
        PLUGIN_FLAG_F = new String(flagFBytes);
        byte[] flagGBytes = {};
        decodeBytes(flagGBytes, 82);
        PLUGIN_FLAG_G = new String(flagGBytes);
        byte[] flagHBytes = {};
        decodeBytes(flagHBytes, 101);
        PLUGIN_FLAG_H = new String(flagHBytes);
        byte[] flagIBytes = {};
        decodeBytes(flagIBytes, 64);
        PLUGIN_FLAG_I = new String(flagIBytes);
        byte[] gameActivityFlagBytes = {};
        decodeBytes(gameActivityFlagBytes, 29);
        GAME_ACTIVITY_FLAG = new String(gameActivityFlagBytes);
        byte[] flagKBytes = {};
        decodeBytes(flagKBytes, 50);
        PLUGIN_FLAG_K = new String(flagKBytes);
        byte[] flagLBytes = {};
        decodeBytes(flagLBytes, 203);
        PLUGIN_FLAG_L = new String(flagLBytes);
        byte[] flagMBytes = {};
        decodeBytes(flagMBytes, 53);
        PLUGIN_FLAG_M = new String(flagMBytes);
        byte[] pluginActivityNameBytes = {};
        decodeBytes(pluginActivityNameBytes, sharedKey);
        PLUGIN_ACTIVITY_NAME = new String(pluginActivityNameBytes);
    }

    /**
     * Decodes in place and returns the same array. Working from the end, each byte is XORed with
     * its predecessor before that predecessor changes, and then the first byte is XORed with the
     * key; the compound assignment keeps only the key's low 8 bits. Example: {5, 3} with key 1
     * becomes {4, 6}.
     */
    private static byte[] decodeBytes(byte[] bytes,Integer key){
        // Guards the access to bytes[0], which would throw ArrayIndexOutOfBoundsException on an
        // empty array.
        if (bytes.length == 0) {
            return bytes;
        }
        for(int i = bytes.length - 1;i > 0;i--){
            bytes[i] ^= bytes[i - 1];
        }
        bytes[0] ^= key;
        return bytes;
    }
}
