package com.norbelia.weishang.ui.wap;

/**
 * The web page of the letters tab (unread letters); works as WebViewAcitivty.
 */
public class TabWapActivity extends WebViewAcitivty {
}
