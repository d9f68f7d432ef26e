package com.evsara.aiyep.talk.utils;

import android.util.Log;

/** Log wrapper tagged with the class it logs for. */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }
}
