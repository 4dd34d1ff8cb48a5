package com.tridium.platform.ui.util;

import javax.baja.ui.BDialog;
import javax.baja.ui.Command;

/**
 * CommandUtil shows the failure of a command to the user.
 */
public final class CommandUtil
{
  private CommandUtil() {}

  /**
   * Some throwables have no message, so their toString, e.g. "java.lang.NullPointerException", is
   * shown instead.
   */
  public static void error(Command command, Throwable t) { error(command, t, t.getMessage() == null ? t.toString() : t.getMessage()); }

  public static void error(Command command, Throwable t, String message)
  {
    BDialog.error(command.getOwner(), command.getLabel(), message, t);
  }
}
