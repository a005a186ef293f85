/*
 * Stand-in for the jaedongchicken ytplayer library's player parameters, which no registry serves:
 * the app only constructs it.
 */
package com.jaedongchicken.ytplayer.model;

public class YTParams {
    public YTParams() {
    }
}
