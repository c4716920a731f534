/*
 * Installs MultiDex in attachBaseContext, which runs before onCreate, so subclasses such as
 * GHomeApplication can load classes from secondary dex files.
 */
package com.quararex.ghome.sdk.common;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * 该类为Multiple的初始化设置，protected void attachBaseContext(Context base)在Application的类中最先执行；
 * 所有在Application中的代码都需要在此方法执行后才能执行。否则会出现作用范围为空的问题。
 */
public class BaseApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
