/*
 * Shows a short toast using the application instance as context, so callers need no Context of
 * their own.
 */
package com.it.lepandiscount.utils;

import android.widget.Toast;

import com.it.lepandiscount.base.MyApplication;

/**
 * 短时间提示；需在主线程调用
 */
public class XToastUtils {

    private XToastUtils() {
    }

    public static void toast(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
