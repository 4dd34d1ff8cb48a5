package com.tridium.nss.dashboard;

import javax.baja.sys.Context;

/**
 * InvalidDashboardOrdException defines exceptions related to an invalid OrdTarget used for a security dashboard import.
 */
public class InvalidDashboardOrdException extends DashboardException
{
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final String GENERIC_ERROR_MSG = "securityDashboard.exception.invalidOrd.generic.message";
  private static final String SYSTEM_KEY = "securityDashboard.exception.invalidOrd.system";
  private static final String STATION_KEY = "securityDashboard.exception.invalidOrd.station";

  private final boolean isSystemDashboard;

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * @param message a String containing some information about the specific error case.
   * @param isSystemDashboard whether this issue relates to an issue with the OrdTarget of the system dashboard, when
   *                          true, or of the station dashboard, when false.
   */
  public InvalidDashboardOrdException(final String message, final boolean isSystemDashboard)
  {
    super(message);

    this.isSystemDashboard = isSystemDashboard;
  }

  /**
   * @param message a String containing some information about the specific error case.
   * @param isSystemDashboard whether this issue relates to an issue with the OrdTarget of the system dashboard, when
   *                          true, or of the station dashboard, when false.
   * @param cause the Throwable that caused this exception to be initialized.
   */
  public InvalidDashboardOrdException(final String message, final boolean isSystemDashboard, Throwable cause)
  {
    super(message, cause);

    this.isSystemDashboard = isSystemDashboard;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  @Override
  public String getGenericErrorMessage(final Context cx)
  {
    // The localized dashboard kind, system or station, is passed as the single argument to the
    // generic message.
    final String dashboardType = isSystemDashboard ? LEX_MOD.get(SYSTEM_KEY, cx) : LEX_MOD.get(STATION_KEY, cx);
    return LEX_MOD.getText(GENERIC_ERROR_MSG, cx, new Object[] { dashboardType });
  }
}
