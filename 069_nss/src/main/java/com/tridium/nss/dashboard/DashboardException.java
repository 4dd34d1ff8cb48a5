/*
 * Checked exception for errors during a Security Dashboard data import. It carries a detail
 * message and can produce a localized generic message from the module lexicon. Subclasses change
 * only that generic text by overriding getGenericErrorMessage. log combines the generic text and
 * the detail message.
 */
package com.tridium.nss.dashboard;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.Context;
import javax.baja.util.LexiconModule;

/**
 * DashboardException defines exceptions relating to an error while importing data into Security Dashboard.
 */
public class DashboardException extends Exception
{
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  static final LexiconModule LEX_MOD = LexiconModule.make(DashboardException.class);

  /**
   * Shared by the log method of this class and of every subclass.
   */
  private static final Logger LOGGER = Logger.getLogger("nss");

  private static final String GENERIC_ERROR_MSG = "securityDashboard.exception.generic.message";

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public DashboardException(final String message)
  {
    super(message);
  }

  public DashboardException(final String message, Throwable cause)
  {
    super(message, cause);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public String getGenericErrorMessage(final Context cx)
  {
    // Subclasses override this, so log and its callers get the subclass's lexicon text.
    return LEX_MOD.get(GENERIC_ERROR_MSG, cx);
  }

////////////////////////////////////////////////////////////////
// Log
////////////////////////////////////////////////////////////////

  void log(final Context cx)
  {
    // At FINE the message is logged with the stack trace; at INFO only the text is logged; below
    // INFO nothing is written.
    if (LOGGER.isLoggable(Level.FINE))
    {
      LOGGER.log(Level.FINE, getGenericErrorMessage(cx) + ": " + getMessage(), this);
    }
    else if (LOGGER.isLoggable(Level.INFO))
    {
      LOGGER.log(Level.INFO, getGenericErrorMessage(cx) + ": " + getMessage());
    }
  }
}
