/*
 * Common base for the login dialog pages; it reports when a page starts and ends to GReport, using
 * the page's runtime class name.
 */
package com.nornetia.gameplus.login.ui;

import android.app.Activity;

import com.nornetia.gameplus.login.LoginDialog;
import com.nornetia.greport.GReport;

/**
 * 登录弹窗页面基类，上报页面的开始与结束
 */
abstract class BaseView {
    public abstract void init(Activity ctx, LoginDialog loginDialog);
    
    public void show() {
        // Subclasses that override show() report a page start only if they call super.show().
        Class viewClz = getClass();
        GReport.onPageStart(viewClz != null ? viewClz.getName() : "");
    }
    
    public void hide(){
        GReport.onPageEnd(getClass().getName());
    }
}
