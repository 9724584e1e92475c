/*
 * Holds an id, a payload and a package name only so that toString can print them.
 */
package com.hihonor.android.app;

import android.content.Context;

/**
 * Stand-in for the vendor analytics event: an id, its JSON payload and the reporting app.
 */
public class HiEventEx {
    private final int id;

    private final String payload;

    private String app = "";

    public HiEventEx(int id) {
        this(id, "");
    }

    HiEventEx(int id, String payload) {
        this.id = id;
        this.payload = payload;
    }

    public HiEventEx putAppInfo(Context context) {
        app = context.getPackageName();
        return this;
    }

    @Override
    public String toString() {
        return id + " " + payload + " " + app;
    }
}
