// Stand-in for the security application's core module (absent): PasswordUtil, only the members the web UI parts call.
package com.norderio.entsec;

public class PasswordUtil
{
  /** The password the user entered earlier in the web session, or null. */
  public static javax.baja.security.BPassword getSessionPassword(javax.baja.hx.HxOp op) { return (javax.baja.security.BPassword)op.getRequest().getSession().getAttribute(SESSION_PASSWORD); }
  /** True when both passwords hold the same text. */
  public static boolean hasSameValueBothReversible(javax.baja.security.BPassword newPassword, javax.baja.security.BPassword oldPassword) { return newPassword.getValue().equals(oldPassword.getValue()); }
  public static void setSessionPassword(javax.baja.security.BPassword password, javax.baja.hx.HxOp op) { op.getRequest().getSession().setAttribute(SESSION_PASSWORD, password); }
  private static final String SESSION_PASSWORD = "entsec.sessionPassword";
  public static boolean emphasizeCorrect;
  public static boolean requiresPasswordEntryForSubordinates(javax.baja.hx.HxOp op) { return false; }
}
