/*
 * Exposes the app's push-service permission name as a string constant.
 */
package com.lansatix.message;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String message = "getui.permission.GetuiService.com.lansatix.message";
  }
}
