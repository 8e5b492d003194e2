/*
 * Pairs an integer event code with an optional Bundle payload for login and collect events.
 */
package com.cyveren.recipehd.bean;

import android.os.Bundle;

public class EventMessage {

    /**
     * Each constant takes the counter's current value and then increments it, so the six codes are
     * 0 to 5 in declaration order.
     */
    private static int eventCount = 0;
    public static int LOGIN_ACTION = eventCount++;
    public static int LOGIN_SUCCESS = eventCount++;
    public static int LOGIN_OUT = eventCount++;
    public static int LOGIN_OUT_SUCCESS = eventCount++;
    public static int COLLECT_SUCCESS = eventCount++;
    public static int UN_COLLECT_SUCCESS = eventCount++;
    public int event = -1;
    public Bundle bundle;

    public EventMessage(int event, Bundle bundle) {
        this.event = event;
        this.bundle = bundle;
    }

}
