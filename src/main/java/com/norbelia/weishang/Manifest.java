/*
 * Holds the custom permission names used by the push services as string constants.
 */
package com.norbelia.weishang;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.norbelia.weishang.permission.JPUSH_MESSAGE";
    public static final String weishang = "getui.permission.GetuiService.com.tiantian.weishang";
  }
}
