package com.tridium.nmilestone.util;

import com.tridium.nmilestone.BMilestoneCamera;

import java.io.InputStream;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.timezone.BTimeZone;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XText;

import org.owasp.encoder.Encode;

/**
 * Utility class providing static methods to build requests for Milestone and to parse the
 * XML responses from Milestone.
 */
public class MilestoneReqUtil
{
  public MilestoneReqUtil()
  {
  }

  public static XElem getMilestoneMethodResponseElem(InputStream in) throws Exception
  {
    return getElem(in, "methodresponse");
  }

  /**
   * Get the time that is contained in XML. This is specifically
   * used for parsing the XML responses from Milestone to create a succinct br:BAbsTime type.
   * The expected text format is "year-month-day hour:minute:second", interpreted as UTC.
   *
   * @param parentElem The XML parent element which contains the time tag,
   *                   e.g., "<Video>...</Video>"
   * @param tag        The name of time tag type,
   *                   e.g., "daystarttime", "endtime", "statustime", etc.
   * @return a BAbsTime object with the date and time contained in the tag
   * @throws Exception if the tag is missing or its text is not in the expected format
   */
  public static BAbsTime getTime(XElem parentElem, String tag) throws Exception
  {
    //e.g., "<daystarttime></daystarttime>" or "<endtime></endtime>" or "<statustime></statustime>"
    String text = getText(parentElem, tag);

    // getText yields "" for a missing tag or an empty tag, so both cases fall through to the "not
    // found" exception below.
    if (text != null && text.length() > 0)
    {
      String sYear, sMonth, sDay, sHour, sMinute, sSecond;
      int iYear, iMonth, iDay, iHour, iMinute, iSecond;

      // A first dash at index 0 or an absent dash both fail the check below, so a year is
      // required. "2021-03-05 07:08:09" splits into year 2021, month 3, day 5, hour 7, minute 8,
      // second 9.
      int indexOfDash1 = text.indexOf('-');
      if (indexOfDash1 > 0)
      {
        sYear = text.substring(0, indexOfDash1);

        // Each later delimiter is searched from just past the previous one, so the fields must
        // appear in this exact order.
        int indexOfDash2 = text.indexOf('-', indexOfDash1 + 1);
        if (indexOfDash2 > 0)
        {
          sMonth = text.substring(indexOfDash1 + 1, indexOfDash2);

          int indexOfSpace = text.indexOf(' ', indexOfDash2 + 1);
          if (indexOfSpace > 0)
          {
            sDay = text.substring(indexOfDash2 + 1, indexOfSpace);

            int indexOfColon1 = text.indexOf(':', indexOfSpace + 1);
            if (indexOfColon1 > 0)
            {
              sHour = text.substring(indexOfSpace + 1, indexOfColon1);

              int indexOfColon2 = text.indexOf(':', indexOfColon1 + 1);
              if (indexOfColon2 > 0)
              {
                sMinute = text.substring(indexOfColon1 + 1, indexOfColon2);
                // The seconds field runs to the end of the text. Any trailing fraction or zone
                // suffix becomes part of it and fails parseInt.
                sSecond = text.substring(indexOfColon2 + 1);

                // The nested try blocks only rewrap the NumberFormatException so that its message
                // names the field that failed. The parse order is year, month, day, hour, minute,
                // second.
                try
                {
                  iYear = Integer.parseInt(sYear);

                  try
                  {
                    // A text month of 3 becomes index 2. A text month of 0 gives -1, which
                    // BMonth.make is left to reject.
                    iMonth = Integer.parseInt(sMonth) - 1; // BMonth is index from 0
                    // Note: leap year checking is done within BAbsTime.make

                    try
                    {
                      iDay = Integer.parseInt(sDay);
                      // Note: day/month validity checking is done within BAbsTime.make

                      try
                      {
                        iHour = Integer.parseInt(sHour);

                        try
                        {
                          iMinute = Integer.parseInt(sMinute);

                          try
                          {
                            iSecond = Integer.parseInt(sSecond);
                          }
                          catch (NumberFormatException nfe)
                          {
                            throw new NumberFormatException("Unable to convert 'second' from String to int: " + nfe.toString());
                          }
                        }
                        catch (NumberFormatException nfe)
                        {
                          throw new NumberFormatException("Unable to convert 'minute' from String to int: " + nfe.toString());
                        }
                      }
                      catch (NumberFormatException nfe)
                      {
                        throw new NumberFormatException("Unable to convert 'hour' from String to int: " + nfe.toString());
                      }
                    }
                    catch (NumberFormatException nfe)
                    {
                      throw new NumberFormatException("Unable to convert 'day' from String to int: " + nfe.toString());
                    }
                  }
                  catch (NumberFormatException nfe)
                  {
                    throw new NumberFormatException("Unable to convert 'month' from String to int: " + nfe.toString());
                  }
                }
                catch (NumberFormatException nfe)
                {
                  throw new NumberFormatException("Unable to convert 'year' from String to int: " + nfe.toString());
                }
              }
              else
              {
                throw new Exception("Unrecognized time format. Cannot recognize 'minutes' field: " + text);
              }

            }
            else
            {
              throw new Exception("Unrecognized time format. Cannot recognize 'hours' field: " + text);
            }

          }
          else
          {
            throw new Exception("Unrecognized time format. Cannot recognize day: " + text);
          }
        }
        else
        {
          throw new Exception("Unrecognized time format. Cannot recognize month: " + text);
        }
      }
      else
      {
        throw new Exception("Unrecognized time format. Cannot recognize year: " + text);
      }

      // The fields are always read as UTC with zero milliseconds, whatever zone the server itself
      // uses.
      return BAbsTime.make(iYear, BMonth.make(iMonth), iDay, iHour, iMinute, iSecond, 0, BTimeZone.UTC);
    }
    else
    {
      // This covers both a missing tag and one with empty text.
      throw new Exception("Time tag " + tag + " not found under " + parentElem.name());
    }
  }



  /**
   * Gets the root element of the XML packet as a XElem.
   * If the expected root is present, the root will be returned.
   * If the expected root is absent, an Exception will be thrown.
   *
   * @throws Exception if the XML root is not as expected
   */
  public static synchronized XElem getElem(InputStream in, String rootName) throws Exception
  {
    // Both stream overloads are synchronized on the class, so only one parse from any stream runs
    // at a time.
    XElem rootElem;
    try
    {
      XParser p = XParser.make(in); // close is irrelevant
      rootElem = p.parse();
    }
    catch (Exception ioe)
    {
      // Any parse failure, including an I/O failure on the stream, is rethrown wrapped in a plain
      // Exception so that callers see a single exception type.
      throw new Exception(ioe);
    }

    if (rootElem == null)
    {
      throw new Exception("No XML in reply");
    }
    // The root name must match exactly and is compared case-sensitively.
    if (rootElem.name().equals(rootName))
    {
      return rootElem;
    }
    else
    {
      throw new Exception("Unexpected XML root: " + rootElem.name() +
                          " Expected:  " + rootName);
    }
  }
  /**
   * This is the same as the overload above but accepts any root name.
   */
  public static synchronized XElem getElem(InputStream in) throws Exception
  {
    XElem rootElem;
    try
    {
      XParser p = XParser.make(in); // close is irrelevant
      rootElem = p.parse();
    }
    catch (Exception ioe)
    {
      throw new Exception(ioe);
    }

    if (rootElem == null) throw new Exception("No XML in reply");

    return rootElem;
  }

  /**
   * Gets the element as a XElem
   * If the expected elem is present, the elem will be returned.
   * If the expected elem is absent, an Exception will be thrown.
   *
   * @param parentElem The parent elem to search for the Elem
   * @param elemName   The name of the Elem to get and return
   * @return the specified elem
   */
  public static synchronized XElem getElem(XElem parentElem, String elemName) throws Exception
  {
    // Only a direct child named elemName is looked up. A missing child throws instead of returning
    // null.
    XElem elem = parentElem.elem(elemName);
    if (elem == null)
    {
      throw new Exception("Elem '" + elemName + "' not found under '" + parentElem.name() + '\'');
    }

    return elem;
  }

  /**
   * Gets the text contained within a child XElem.
   * If the child elem is absent or has no text, an empty String is returned.
   *
   * @param parentElem The parent elem to search for the Elem
   * @param tag        The name of the Elem to find and get the text from
   * @return a String representation of the text the tag contains
   */
  public static synchronized String getText(XElem parentElem, String tag)
  {
    // A missing child returns "" rather than null, so callers cannot tell it apart from an empty
    // element.
    XElem tagElem = parentElem.elem(tag);
    if (tagElem == null)
    {
      return "";
    }
    else
    {
      return getText(tagElem);
    }
  }

  /**
   * Returns "" when the element has no text node.
   */
  public static String getText(XElem elem)
  {
    XText text = elem.text();
    if (text == null)
    {
      return "";
    }
    else
    {
      return text.string();
    }
  }

  /**
   * Every value inserted into the XML is escaped for element content. Each call consumes a new
   * request id from BMilestoneCamera. The two branches differ only in the alwaysstdjpeg value,
   * "no" or "yes". The message ends with a blank CRLF line.
   */
  public static String getCameraConnectXml(String userName,
                                           String password,
                                           String milestoneDatabaseId,
                                           boolean alwaysStdJpeg)
  {
    if (!alwaysStdJpeg)
    {
      return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" +
             "<methodcall>\r\n" +
             "  <requestid>" + BMilestoneCamera.getNextVideoRequestId() + "</requestid>\r\n" +
             "  <methodname>connect</methodname>\r\n" +
             "  <username>" + Encode.forXmlContent(userName) + "</username>\r\n" +
             "  <password>" + Encode.forXmlContent(password) + "</password>\r\n" +
             "  <cameraid>" + Encode.forXmlContent(milestoneDatabaseId) + "</cameraid>\r\n" +
             "  <alwaysstdjpeg>no</alwaysstdjpeg>\r\n" +
             "</methodcall>\r\n" +
             "\r\n";
    }
    else
    {
      return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" +
             "<methodcall>\r\n" +
             "  <requestid>" + BMilestoneCamera.getNextVideoRequestId() + "</requestid>\r\n" +
             "  <methodname>connect</methodname>\r\n" +
             "  <username>" + Encode.forXmlContent(userName) + "</username>\r\n" +
             "  <password>" + Encode.forXmlContent(password) + "</password>\r\n" +
             "  <cameraid>" + Encode.forXmlContent(milestoneDatabaseId) + "</cameraid>\r\n" +
             "  <alwaysstdjpeg>yes</alwaysstdjpeg>\r\n" +
             "</methodcall>\r\n" +
             "\r\n";
    }
  }
}
