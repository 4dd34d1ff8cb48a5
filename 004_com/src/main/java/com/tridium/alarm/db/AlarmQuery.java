/*
 * Holds the body of an alarm: ord query and splits it lazily into key=value parameters separated
 * by semicolons. Parsing runs on the first call to isDbQuery, getUuid or getQueryParameter, and
 * the resulting map is kept for later calls. A body with no parameters names the database itself,
 * while a uuid parameter names one record; normalize moves the query to the session position of
 * the ord.
 */
package com.tridium.alarm.db;

import java.util.HashMap;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdQueryList;
import javax.baja.naming.SyntaxException;
import javax.baja.util.BUuid;

/**
 * AlarmQuery is used to parse queries to the alarm
 * system.  It inspects the type of query to determine
 * whether the query should be resolved locally (a
 * uuid or database query) or sent across the network.
 */
public class AlarmQuery implements OrdQuery
{

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  public AlarmQuery(String query)
  {
    this.query = query;
  }

////////////////////////////////////////////////////////////////
// OrdQuery
////////////////////////////////////////////////////////////////

  public boolean isHost()
  {
    return false;
  }

  public boolean isSession()
  {
    return false;
  }

  public void normalize(OrdQueryList list, int pos)
  {
    list.shiftToSession(pos);
  }

  public String getScheme()
  {
    return "alarm";
  }

  public String getBody()
  {
    return query;
  }

////////////////////////////////////////////////////////////////
// Alarm Query
////////////////////////////////////////////////////////////////

  public boolean isDbQuery()
  {
    parse();
    // True when parsing found no '=' at all, for example an empty body or just "archive".
    return paramMap.size()==0;
  }

  public BUuid getUuid()
  {
    parse();
    // Null when the body has no uuid key; otherwise the text after uuid= up to the next semicolon
    // is handed to BUuid.make.
    String uuid = paramMap.get("uuid");
    if(uuid!=null)
      return BUuid.make(uuid);
    else
      return null;
  }

  public String getQueryParameter(String key, String def)
  {
    parse();
    String value = paramMap.get(key);
    if(value==null)
      return def;
    else
      return value;
  }

  public String toString()
  {
    return "alarm:"+query;
  }

  public static final String ARCHIVE = "archive";

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  public void parse()
  {
    // The map is built once; a null map is the only sign that parsing has not run yet.
    if (paramMap != null) return;
    paramMap = new HashMap<>();
    if (query == null || query.length() == 0) return;

    int offset = 0;
    int eq = query.indexOf('=');
    while(eq!=-1)
    {
      int semi = -1;
      String key = null;
      String val = null;

      // Example: for "uuid=abc;x=1" the first pass takes key "uuid" and value "abc", then offset
      // moves past the semicolon to read x=1.
      semi = query.indexOf(';', eq);
      key = query.substring(offset, eq);
      if (semi == -1)
        val = query.substring(eq + 1);
      else
        val = query.substring(eq + 1, semi);

      // A repeated key keeps the last value seen.
      paramMap.put(key, val);

      if(semi==-1)
      {
        break;
      }
      else
      {
        offset = semi+1;

        eq = query.indexOf('=', offset);
        // A trailing semicolon, as in "a=1;", leaves offset at the end and parsing stops quietly,
        // but text after it with no '=', as in "a=1;b", is rejected.
        if (eq == -1 && offset != query.length())
          throw new SyntaxException("Expecting =");
      }
    }

  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  private String query;
  private HashMap<String, String> paramMap;

}
