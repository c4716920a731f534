package com.nornetia.gameplus.utils;

/**
 * The toasts of the SDK under the name the login code imports; util.ToastUtil does the work.
 */
public class ToastUtil extends com.nornetia.gameplus.util.ToastUtil {
}
