/*
 * Not-supported variant of DashboardException whose generic message comes from its own lexicon
 * key, read through the inherited LEX_MOD.
 */
package com.tridium.nss.dashboard;

import javax.baja.sys.Context;

/**
 * DashboardNotSupportedException defines a lexicon-backed getGenericErrorMessage method for feature not supported exceptions.
 */
public class DashboardNotSupportedException extends DashboardException
{
  /**
   * Hides the parent's constant of the same name; the override below is what makes this key take
   * effect.
   */
  private static final String GENERIC_ERROR_MSG = "securityDashboard.exception.notSupported.generic.message";

  public DashboardNotSupportedException(final String message)
  {
    super(message);
  }

  public DashboardNotSupportedException(final String message, Throwable cause)
  {
    super(message, cause);
  }

  @Override
  public String getGenericErrorMessage(final Context cx)
  {
    return LEX_MOD.get(GENERIC_ERROR_MSG, cx);
  }
}
