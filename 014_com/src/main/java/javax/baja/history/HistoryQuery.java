/*
 * Parses a history ord body into a path and a query string, splitting at the first '?'. A body
 * starting with "//" can carry a history folder path, with an inner "//" separating it from the
 * history path that follows. The remaining path becomes a FilePath that must pass depth, backup
 * and scope checks. The query string is split into name=value pairs, from which a dynamic time
 * range and a delta flag are built. The query methods classify the result from these parsed
 * fields, and normalize combines it with a following query of the same scheme.
 */
package javax.baja.history;

import com.tridium.bql.util.BDynamicTimeRange;

import java.util.HashMap;

import javax.baja.file.FilePath;
import javax.baja.naming.BasicQuery;
import javax.baja.naming.OrdQueryList;
import javax.baja.naming.SyntaxException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

public class HistoryQuery
  extends BasicQuery
{
  /**
   * The superclass constructor runs first, because parse reads the inherited scheme to build each
   * FilePath.
   */
  public HistoryQuery(String scheme, String body)
    throws SyntaxException
  {
    super(scheme, body);
    parse(body);
  }

  public HistoryQuery(String body)
  {
    // Syntax errors in the body propagate from parse.
    this("history", body);
  }

  /**
   * Returns the text after the first '?', or null when there is no '?' or nothing follows it.
   */
  public String getQueryString() { return paramString; }

  ////////////////////////////////////////////////////////////////
  // Parsing
  ////////////////////////////////////////////////////////////////

  private void parse(String body)
    throws SyntaxException
  {
    // Only the first '?' splits, so "^Log?period=today" gives the path "^Log" and the query string
    // "period=today".
    int p = body.indexOf('?');

    String path;
    if (p == -1)
    {
      paramString = "";
      path = body;
    }
    else
    {
      paramString = body.substring(p+1);
      path = body.substring(0, p);
    }

    boolean folderAbs = path.startsWith("//");
    if (folderAbs)
    {
      // For "///x" the path keeps the third slash and becomes "/x", with no folder FilePath; only
      // defaultFolder marks it.
      if (path.startsWith("///"))
      {
        path = path.substring(2); // Need 2 slashes, may merge with something else.
        historyFolderAbs = true;
        defaultFolder = true;
      }
      else
      {
        // One slash is dropped and the last "//" splits folder from history, so "//a//^Log"
        // becomes "/a//^Log" with index 2, folder "/a" and path "/^Log", and then "^Log" once its
        // only slash is stripped.
        path = path.substring(1);
        int idIdx = path.lastIndexOf("//");
        historyFolderAbs = idIdx >= 0;
        if (historyFolderAbs)
        {
          folderFilePath = new FilePath(scheme, path.substring(0, idIdx));
          path = path.substring(idIdx + 1);
          if (path.lastIndexOf("/") == 0)
            path = path.substring(1); // make path relative even though we may start with "/".
        }
        else
        {
          // With no inner "//", the whole path names a folder and is also used for filePath.
          folderFilePath = new FilePath(scheme, path);
        }
      }
    }

    filePath = new FilePath(scheme, path);

    // validate
    if ((!folderAbs || historyFolderAbs) && filePath.depth() > 2)
    {
      // Folder-only ords (leading "//" without an inner "//") skip this limit, so their path may
      // be deeper than two names.
      throw new SyntaxException("Path depth must be <= 2.");
    }
    if (filePath.getBackupDepth() != 0)
    {
      throw new SyntaxException("Backup \"..\" is not allowed.");
    }
    // Accepted scopes are relative paths, local absolute paths, "^" with at most one name, or one
    // name starting with "@".
    boolean goodScope = filePath.isRelative() ||
      filePath.isLocalAbsolute() ||
      (filePath.isStationHomeAbsolute() && filePath.depth() <= 1)
      ||
      (filePath.depth() == 1 && filePath.nameAt(0).startsWith("@"));

    if (!goodScope)
      throw new SyntaxException("Invalid history ord: " + body);

    // params stays null when there is no query string; parseTimeRange and parseDelta both accept
    // null.
    if (paramString.length() != 0)
      params = parseParams(paramString);

    // params may still be uninitialized here.
    timeRange = parseTimeRange(params);
    delta = parseDelta(params);

    // an empty query string is stored as null
    if (paramString.length() == 0)
      paramString = null;
  }

  /**
   * Pairs are split on ';', and a pair without '=' is dropped. A value may be empty, and a later
   * duplicate name overwrites an earlier one, so "a=1;;x;b=;a=2" yields {a=2, b=""}.
   */
  private HashMap<String, String> parseParams(String paramString)
  {
    HashMap<String, String> params = new HashMap<>();
    for (;;)
    {
      if (paramString.length() == 0)
        return params;

      String param = null;
      int sep = paramString.indexOf(';');
      if (sep == -1)
      {
        param = paramString;
        paramString = "";
      }
      else
      {
        param = paramString.substring(0, sep);
        // A trailing ';' ends the loop on the next pass instead of taking a substring past the
        // end.
        if (sep != paramString.length()-1)
          paramString = paramString.substring(sep+1);
        else
          paramString = "";
      }

      sep = param.indexOf('=');
      if (sep == -1)
        continue;

      String paramName = param.substring(0, sep);
      String paramValue;
      if (sep == param.length()-1)
        paramValue = "";
      else
        paramValue = param.substring(sep+1);

      params.put(paramName, paramValue);
    }
  }

  /**
   * @param params may be null.
   */
  private BDynamicTimeRange parseTimeRange(HashMap<String, String> params)
    throws SyntaxException
  {
    if (params == null || params.size() == 0)
      return null;

    // Any period other than "timeRange" (case-insensitive) is used alone and start/end are
    // ignored. Because only an empty map returns null, "delta=true" by itself still yields a time
    // range made from two BAbsTime.NULL bounds.
    String period = params.get("period");
    if (period != null && !period.equalsIgnoreCase("timeRange"))
      return BDynamicTimeRange.make(period);

    // no period specified so we have start/end.
    BAbsTime start = null;
    String startSpec = params.get("start");
    if (startSpec != null)
    {
      start = parseTime(startSpec, true);
    }
    else
    {
      start = BAbsTime.NULL;
    }

    BAbsTime end = null;
    String endSpec = params.get("end");
    if (endSpec != null)
    {
      end = parseTime(endSpec, false);
    }
    else
    {
      end = BAbsTime.NULL;
    }

    return BDynamicTimeRange.make(start, end);
  }

  private BAbsTime parseTime(String timeString, boolean isStart) throws SyntaxException
  {
    try
    {
      // A SyntaxException from decoding is rethrown unchanged, and any other failure is wrapped in
      // one.
      BAbsTime time = (BAbsTime)BAbsTime.DEFAULT.decodeFromString(timeString);
      return time;
    }
    catch (SyntaxException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new SyntaxException(e);
    }
  }

  /**
   * @return true if a delta query is specified.
   */
  private boolean parseDelta(HashMap<String, String> params)
    throws SyntaxException
  {
    if (params == null || params.size() == 0)
      return false;

    boolean retVal = false;
    String deltaSpec = params.get("delta");
    if (deltaSpec != null)
    {
      try
      {
        // Boolean.valueOf gives true only for "true" in any case, so "delta=TRUE" is true and
        // "delta=yes" is false.
        retVal = Boolean.valueOf(deltaSpec);
      }
      catch (Exception e)
      {
        throw new SyntaxException(e);
      }
    }

    return retVal;
  }

  ////////////////////////////////////////////////////////////////
  // Query Methods
  ////////////////////////////////////////////////////////////////

  public boolean isSpaceQuery()
  {
    // An empty relative path, or a body of exactly "/" or "//", counts as a space query; the body
    // compared includes any query string.
    if (filePath.depth() == 0 && filePath.isRelative())
      return true;

    if (getBody().equals("/") || getBody().equals("//"))
      return true;

    return false;
  }

  public boolean isDeviceQuery()
  {
    // Matches "^" on its own, or a single local name such as "/dev".
    return !isHistoryFolderQuery() &&
           ((filePath.isStationHomeAbsolute() && filePath.depth() == 0) ||
            (filePath.isLocalAbsolute() && filePath.depth() == 1));
  }

  public boolean isHistoryQuery()
  {
    // Matches "^Log", "/dev/hist" or "@hist".
    return !isHistoryFolderQuery() &&
           ((filePath.isStationHomeAbsolute() && filePath.depth() == 1) ||
            (filePath.isLocalAbsolute() && filePath.depth() == 2) ||
            (filePath.depth() == 1 && filePath.nameAt(0).startsWith("@")));
  }

  public boolean isHistoryFolderQuery()
  {
    // && binds before ||. "//a//^Log" has a folder but historyFolderAbs is true, so it names a
    // history inside a folder rather than the folder itself.
    return folderFilePath != null && !historyFolderAbs || getBody().equals("///");
  }

  public String getDeviceName()
  {
    if (isHistoryFolderQuery())
      return null;

    if (filePath.isStationHomeAbsolute()) return "^";
    if (filePath.depth() == 1 && filePath.nameAt(0).startsWith("@")) return "@";
    // For "/dev/hist" this is "dev"; "^" and "@" stand for the two special device forms.
    return filePath.nameAt(0);
  }

  public String getHistoryName()
  {
    if (isHistoryFolderQuery())
      return null;

    if (filePath.isStationHomeAbsolute()) return filePath.nameAt(0);
    if (filePath.depth() == 1 && filePath.nameAt(0).startsWith("@"))
      return filePath.nameAt(0).substring(1);
    // For "/dev/hist" this is "hist".
    return filePath.nameAt(1);
  }

  public String[] getHistoryFolderPath()
  {
    if (defaultFolder)
    {
      // Lets use this as sentinel for /// (default folder on default ext.)
      return new String[] { "/" };
    }

    // Null when the body did not start with "//".
    if (folderFilePath != null) return folderFilePath.getNames();
    return null;
  }

  public BHistoryId getHistoryId()
  {
    if (isHistoryFolderQuery())
      return null;

    if (filePath.isStationHomeAbsolute()) return BHistoryId.make("^", filePath.nameAt(0));
    if (filePath.depth() == 1 && filePath.nameAt(0).startsWith("@"))
    {
      return BHistoryId.make("@", filePath.nameAt(0).substring(1));
    }
    if (filePath.depth() == 2)
    {
      return BHistoryId.make(filePath.nameAt(0), filePath.nameAt(1));
    }

    // Reached, for example, by the relative single name "hist", which is not prefixed with "@".
    throw new BajaRuntimeException("Cannot get history id from an unnormalized relative history ord.");
  }

  public boolean hasTimeRange()
  {
    return timeRange != null;
  }

  public boolean isDelta()
  {
    return delta;
  }

  public BAbsTime getStartTime(BAbsTime currentTime)
  {
    // Throws NullPointerException unless hasTimeRange is true; the same holds for getEndTime.
    return timeRange.getStartTime(currentTime);
  }

  public BAbsTime getEndTime(BAbsTime currentTime)
  {
    return timeRange.getEndTime(currentTime);
  }

  public String[] getParameterNames()
  {
    if (params == null || params.size() == 0)
      return NO_NAMES;
    // The order follows HashMap iteration, not the order in the query string.
    return params.keySet().toArray(new String[0]);
  }

  public String getParameter(String paramName)
  {
    if (params == null)
      return null;
    return params.get(paramName);
  }

  public String getParameter(String paramName, String def)
  {
    if (params == null)
      return def;
    String val = params.get(paramName);
    if (val == null)
      return def;
    return val;
  }

  ////////////////////////////////////////////////////////////////
  // Query
  ////////////////////////////////////////////////////////////////

  public boolean isHost() { return false; }

  public boolean isSession() { return false; }

  /**
   * When the next query uses the same scheme it is merged into this one, unless it is a space
   * query. Either way, this query is then moved to the session.
   */
  public void normalize(OrdQueryList list, int index)
  {
    if (list.isSameScheme(index, index+1))
    {
      HistoryQuery next = (HistoryQuery)list.get(index+1);

      if (next.isSpaceQuery())
        ; // prevent actual space query from path

      else if (folderFilePath != null || next.folderFilePath != null || defaultFolder || next.defaultFolder)
      {
        list.merge(index, next); // keep the history folder info here.
      }
      else
      {
        // last param wins if not blank
        String params = this.paramString;
        // The next query's parameters replace this query's whenever the next one has any.
        String nextParams = next.getQueryString();
        if (nextParams != null)
          params = nextParams;

        // merge the two paths, careful to handle an empty path
        FilePath append = next.filePath;
        String body = null;
        FilePath myPath = filePath;
        // An empty path followed by a path not starting with '/', '^' or '@' is first merged with
        // the root "/", so the combined path is absolute.
        if (myPath.getBody().equals(""))
        {
          String s = append.getBody();
          if (s != null && s.length() > 0)
          {
            switch (s.charAt(0))
            {
              case '/':
              case '^':
              case '@':
                break;
              default:
                myPath = filePath.merge(new javax.baja.file.FilePath(getScheme(), "/")); // start from the root before merging
            }
          }
        }

        if (params == null)
          // params are blank for both paths; skip the '?'
          body = myPath.merge(append).getBody();
        else
          body = myPath.merge(append).getBody() + "?" + params;

        // replace the two queries with a single query
        list.merge(index, new HistoryQuery(getScheme(), body));
      }
    }

    // always move to session
    list.shiftToSession(index);
  }

////////////////////////////////////////////////////////////////
// Context Keys
////////////////////////////////////////////////////////////////

  private static final String[] NO_NAMES       = new String[0];

  private static final String EXCLUDE_ARCHIVE_DATA_KEY = "excludeArchiveHistoryData";
  private static final BFacets EXCLUDE_ARCHIVE_DATA_FACET = BFacets.make(EXCLUDE_ARCHIVE_DATA_KEY, true);

  private static final String ARCHIVE_QUERY_LIMIT_KEY = "archiveHistoryQueryLimit";

  /**
   * With no context, the facets themselves serve as the context.
   */
  public static Context makeExcludeArchiveDataContext(Context cx)
  {
    return cx == null ? EXCLUDE_ARCHIVE_DATA_FACET : new BasicContext(cx, EXCLUDE_ARCHIVE_DATA_FACET);
  }

  public static boolean excludeArchiveData(Context cx)
  {
    // Only a facet equal to BBoolean.TRUE counts; a missing or other value means archive data is
    // included.
    return cx != null && BBoolean.TRUE.equals(cx.getFacet(EXCLUDE_ARCHIVE_DATA_KEY));
  }

  public static Context makeArchiveQueryLimitContext(Context context, int archiveLimit)
  {
    // A limit below 1 leaves the context unchanged.
    if (archiveLimit < 1) return context;
    BFacets facets = BFacets.make(ARCHIVE_QUERY_LIMIT_KEY, archiveLimit);
    return context == null ? facets : new BasicContext(context, facets);
  }

  /**
   * Returns the value of the well-known HistoryQuery facet
   * "archiveHistoryQueryLimit" if set, otherwise the specified default
   * history archive query limit.
   */
  public static int getArchiveQueryLimit(Context cx, int defaultArchiveLimit)
  {
    if (cx != null)
    {
      BFacets facets = cx.getFacets();
      if (facets != null)
      {
        // The -1 default means a missing or non-positive facet falls back to defaultArchiveLimit.
        int cxLimit = facets.geti(ARCHIVE_QUERY_LIMIT_KEY, -1);
        if (cxLimit > 0)
          return cxLimit;
      }
    }
    return defaultArchiveLimit;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  FilePath filePath;

  /**
   * Null unless the query string is non-empty.
   */
  private HashMap<String, String> params;
  /**
   * Empty text is replaced by null at the end of parse.
   */
  private String paramString;

  private BDynamicTimeRange timeRange;
  private boolean delta = false;

  /**
   * Set only when the body starts with exactly two slashes; normalize reads it on both queries.
   */
  FilePath folderFilePath = null;
  /**
   * True for "///" bodies, or when an inner "//" separates a folder from a history path.
   */
  boolean historyFolderAbs = false;
  /**
   * True only for bodies starting with "///".
   */
  boolean defaultFolder = false;
}
