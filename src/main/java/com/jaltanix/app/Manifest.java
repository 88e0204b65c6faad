/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.jaltanix.app;

/** Permission definitions go here. */
public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.jaltanix.app.permission.JPUSH_MESSAGE";
  }
}
