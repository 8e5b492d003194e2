/*
 * Holds one shared LooperThread named globalQueue, created when the class loads.
 */
package com.cyveren.recipehd.db;

import com.cyveren.lib.util.LooperThread;

public class Queues {
    public static volatile LooperThread queue = new LooperThread("globalQueue");
}
