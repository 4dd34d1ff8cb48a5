package com.tridium.nd.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.baja.naming.SlotPath;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.tag.Id;
import javax.baja.tag.Tags;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public final class NiagaraDriverUtil
{
  private NiagaraDriverUtil()
  {
  }

  private static final Logger LOGGER = Logger.getLogger("niagaraDriver");

  private static final Pattern Q_NAME_STRING_SPLITTER = Pattern.compile("\\s*;\\s*");

  /**
   * Matches HashSet's default load factor, so sizing by count / 0.75 avoids a rehash; e.g. 3
   * qnames give capacity 4.
   */
  private static final double HASH_SET_LOAD_FACTOR = 0.75;

  /**
   * Parse a String-like object to a Set of Ids.  The String value is
   * parsed based on Id format delimiters (; for qnames).  The String is
   * trimmed before having each qname extracted.  If a qname or the entire String
   * is empty, then the entry is skipped.
   *
   * <p>
   * Invalid qnames within the String will be skipped/ignored.
   * </p>
   *
   * @param value the String-like object value to parse to Ids.
   * @return a Set of Ids extracted from the value.
   */
  public static Set<Id> parseIds(String value)
  {
    // Null and blank input both give an immutable empty set, so callers must not add to the
    // result.
    if (value == null)
    {
      return Collections.emptySet();
    }

    value = value.trim();
    if (value.isEmpty())
    {
      return Collections.emptySet();
    }

    // The split drops whitespace around each ';', and trailing empty parts are discarded.
    String[] qNames = Q_NAME_STRING_SPLITTER.split(value);
    Set<Id> ids = new HashSet<>((int)Math.ceil(qNames.length / HASH_SET_LOAD_FACTOR));
    for (String qName : qNames)
    {
      if (!qName.isEmpty())
      {
        try
        {
          ids.add(Id.newId(qName));
        }
        catch (IllegalArgumentException e)
        {
          // Logged only at FINE, so a bad qname is dropped without any visible error.
          LOGGER.log(Level.FINE, e, () -> "Error converting qName \"" + qName + "\" to an Id");
        }
      }
    }

    return ids;
  }

  /**
   * Returns true if the supplied Tags contain any of a set of Ids.
   *
   * @param tags one or null
   * @param ids  a set of Ids, one or null
   * @return true if the supplied Tags contain at least on of the Ids.
   */
  public static boolean hasAnyMatchingTagId(Tags tags, Set<Id> ids)
  {
    // A null argument gives false rather than an exception.
    if (tags == null || ids == null)
    {
      return false;
    }
    for (Id id : ids)
    {
      if (tags.contains(id))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Parse (and validate) a string like value to a routeToStation String array.
   *
   * @param routeToStation
   *          a string like value that represents delimited station names
   * @param validateRoute
   *          indicates if the route should be validated
   * @return an array of elements (station names)
   */
  public static String[] parseRouteToStation(String routeToStation, boolean validateRoute)
  {
    // routeToStation must not be null; a blank value returns null.
    String routeToStationStr = routeToStation.trim();

    String[] parsedRoute = null;
    if (!routeToStationStr.isEmpty())
    {
      // if parse resulted in 0 elements - consider it null
      parsedRoute = SEMI_COLON_SPLIT_AND_TRIM_PATTERN.split(routeToStationStr);
      if (validateRoute)
      {
        List<String> invalidStationNames = null;
        // A string of only ';' separators splits to zero elements; under validation the whole
        // string is reported as invalid.
        if (parsedRoute.length == 0)
        {
          invalidStationNames = new ArrayList<>();
          invalidStationNames.add(routeToStationStr);
        }
        else
        {
          for (String stationName : parsedRoute)
          {
            if (!SlotPath.isValidName(stationName))
            {
              if (invalidStationNames == null)
              {
                invalidStationNames = new ArrayList<>();
              }

              invalidStationNames.add(stationName);
            }
          }
        }

        if (invalidStationNames != null)
        {
          // All invalid names are reported together in one exception, one per line.
          throw new LocalizableRuntimeException("niagaraDriver", "routeToStation.invalid", new Object[] { String.join(" \n", invalidStationNames) });
        }
      }
      else if (parsedRoute.length == 0)
      {
        // Without validation, an empty split result becomes null, so callers only have to check
        // for null.
        parsedRoute = null;
      }
    }

    return parsedRoute;
  }

  /**
   * Compile and cache SEMI_COLON_SPLIT_AND_TRIM
   */
  private static final Pattern SEMI_COLON_SPLIT_AND_TRIM_PATTERN = Pattern.compile("\\s*;\\s*");
}
