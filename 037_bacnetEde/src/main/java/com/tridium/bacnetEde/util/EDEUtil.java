/*
 * Helpers for logging and for sorting integer object-type codes into point groups. isPoint accepts
 * a fixed set of twelve codes. isBooleanPoint and isMultiStatePoint each pick out three of those
 * codes, and isNumericPoint takes the rest.
 */
package com.tridium.bacnetEde.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EDEUtil {

  /** Logs a throwable if FINE log is enabled. Else, just logs the message. */
  public static void logThrowableIfFine( Logger log, Level level, String msg, Throwable t ) {
    // The throwable and its stack trace are logged only when FINE is enabled on the logger,
    // whatever level is passed in. A null throwable always takes the message-only branch.
    if ( log.isLoggable( Level.FINE ) && t != null )  {
      log.log( level, msg, t);
    } else {
      log.log( level, msg );
    }
  }

  public static boolean isPoint(int objType) {
    if((0 == objType) || (1 == objType)
        || (2 == objType) || (46 == objType) ||
        (45 == objType) || (48 == objType) ||
        (3 == objType) || (4 == objType) ||
        (5 == objType) || (13 == objType) || (14 == objType) || (19 == objType))
        return true;

    return false;
  }

  public static boolean isBooleanPoint(int objType) {
    if((3 == objType) || (5 == objType) || (4 == objType))
      return true;

    return false;
  }

  public static boolean isMultiStatePoint(int objType) {
    if((13 == objType) || (14 == objType) || (19 == objType))
      return true;

    return false;
  }

  public static boolean isNumericPoint(int objType) {

    // With both subsets removed first, six codes count as numeric: 0, 1, 2, 45, 46 and 48. For
    // example, 4 passes isPoint but returns false here.
    if (isBooleanPoint(objType) || isMultiStatePoint(objType))
      return false;

    if (isPoint(objType))
      return true;
    else
      return false;
  }

}
