// Stand-in for the workbench's credential store (workbench module absent): the credentials it keeps for hosts; the dialog that manages them is the shell's.
package com.tridium.workbench.auth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.workbench.BWbShell;

public final class AuthUtil
{
  private AuthUtil() {}

  /** Opens the credentials manager of the shell; the stand-in shell shows none, so the stored credentials are left as they are. */
  public static void manageCredentials(BWbShell shell, String title) { lastTitle = title; }

  public static Map<String, String> getCredentials() { return CREDENTIALS; }

  static volatile String lastTitle;
  private static final Map<String, String> CREDENTIALS = new ConcurrentHashMap<>();
}
