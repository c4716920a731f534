// Stand-in for the Sina Weibo share API 3.x (com.sina.weibo.sdk.api): the members the share engine calls.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
