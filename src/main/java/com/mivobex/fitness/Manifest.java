/*
 * Declares the app's custom JPush message permission name as a constant.
 */
package com.mivobex.fitness;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.fitcess.permission.JPUSH_MESSAGE";
  }
}
