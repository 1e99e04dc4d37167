package com.norbelia.weishang.ui.wap;

/**
 * The web page of the register agreement; works as WebViewAcitivty.
 */
public class RegisterWapActivity extends WebViewAcitivty {
}
