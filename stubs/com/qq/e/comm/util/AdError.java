/*
 * Plain stand-in for the ad SDK (com.qq.e), which is not rebuilt here: it never has an ad to show.
 */
package com.qq.e.comm.util;

public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + " " + msg;
    }
}
