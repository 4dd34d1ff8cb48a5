/*
 * Parses the body of an orion ord query into an optional database name, a module name, a type name
 * and a list of further path elements that may carry parameters. Parsing runs once in the
 * constructor and fills the fields the getters read, and a body that breaks the syntax throws
 * SyntaxException there. normalize uses the parsed database name to move the query to the session
 * position and to fold a following orion query that has no database into this one. Example:
 * "//main/mod/Type/elem:a=1" gives database main, module mod, type Type and one path element elem
 * with parameter a=1.
 */
package com.tridium.orion;

import java.util.HashMap;

import javax.baja.naming.BasicQuery;
import javax.baja.naming.OrdQueryList;
import javax.baja.naming.SyntaxException;
import javax.baja.nre.util.Array;

public class OrionQuery
  extends BasicQuery
{
  public OrionQuery(String body)
  {
    super("orion", body);

    parse(body);
  }

  public boolean isSpace() { return getBody().length() == 0; }
  /**
   * Root means a non-empty body that set none of the three names, such as "//", whose empty
   * database name is reset to null before parsing returns.
   */
  public boolean isRoot() { return !isSpace() && (dbName == null) && (moduleName == null) && (typeName == null); }

  public String getDatabaseName() { return dbName; }
  public String getModuleName() { return moduleName; }
  public String getTypeName() { return typeName; }

  public int getPathLength() { return path.length; }
  public String getPathName(int index) { return path[index].name; }
  public String[] getParamNames(int index) { return path[index].getParamNames(); }
  public String getParam(int index, String paramName) { return path[index].getParam(paramName); }

  public void normalize(OrdQueryList list, int pos)
  {
    if(dbName != null)
    {
      list.shiftToSession(pos);

      // Example: this query "//main" followed by the orion query "/mod/Type" is merged into the
      // single query "//main/mod/Type".
      if(list.isSameScheme(pos, pos+1))
      {
        OrionQuery q1 = this;
        OrionQuery q2 = (OrionQuery) list.get(pos+1);

        if((q1.getDatabaseName() != null) && (q2.getDatabaseName() == null))
          list.merge(pos, new OrionQuery("//" + q1.getDatabaseName() + q2.getBody()));
      }
    }
  }

  private void parse(String body)
  {
    if(body.length() == 0)
      return;

    int pathStart = 0;
    int to;
    int from = 0;

    // DB Name
    if(body.startsWith("//"))
    {
      // The database name runs from index 2 up to the next slash, which also starts the path; with
      // no further slash, the whole rest is the name.
      pathStart = body.indexOf('/', 2);

      if(pathStart == -1)
        dbName = body.substring(2);
      else
      {
        dbName = body.substring(2, pathStart);
        from = pathStart;
      }

      if((dbName == null) || (dbName.length() == 0))
      {
        dbName = null;

        return;
      }

      if(pathStart == -1)
        return;
    }
    else
    {
      // Without a database part the body must start with a slash, so a body like "mod/Type"
      // throws.
      from = body.indexOf('/');

      if(from != 0)
        throw new SyntaxException("Orion query must begin with a /.");
    }

    Array<PathElem> tempPath = new Array(PathElem.class);

    do
    {
      // Each pass takes the text between the slash at from and the next one; e.g. "/m/t/e" yields
      // m, t and e. An empty segment, as in "/m//t" or a lone "/", makes PathElem throw.
      to = body.indexOf('/', from+1);

      if(to == -1)
      {
        tempPath.add(new PathElem(body.substring(from+1)));

        break;
      }

      tempPath.add(new PathElem(body.substring(from+1, to)));

      from = to;
    }
    while(to != -1);

    int pathLen = tempPath.size();

    moduleName = null;
    typeName = null;

    // The first two segments are the module and type names; only segments from the third on become
    // path elements.
    if(pathLen >= 1) moduleName = tempPath.get(0).name;
    if(pathLen >= 2) typeName = tempPath.get(1).name;

    if(pathLen > 2)
      path = tempPath.copy(2).trim();
    else
      path = new PathElem[0];
  }

  public static class PathElem
  {
    public PathElem(String s)
    {
      if(s.length() == 0)
        throw new SyntaxException("Path element length == 0.");

      this.name = parse(s);
    }

    public String toString() { return name; }

    /**
     * Name order follows the HashMap and is not defined; an element without parameters gives an
     * empty array.
     */
    public String[] getParamNames() { return params == null ? new String[0] : params.keySet().toArray(new String[0]); }
    public String getParam(String name) { return params == null ? null : params.get(name); }

    private String parse(String s)
    {
      // An element splits at its first colon into a name and a parameter list; "elem:a=1;b=2"
      // gives the name elem with a=1 and b=2.
      int colon = s.indexOf(':');

      if(colon == -1)
        return s;

      params = parseParams(s.substring(colon+1));

      return s.substring(0, colon);
    }

    private HashMap<String, String> parseParams(String s)
    {
      if(s.length() == 0)
        throw new SyntaxException("Empty parameter list.");

      HashMap<String, String> tempParams = new HashMap<String, String>();
      int from = 0;
      int to = 0;

      do
      {
        String paramName;
        String paramValue;

        // Each parameter is name=value, with ';' between pairs. A value runs to the next ';', so
        // it may contain '='. A later duplicate name replaces the earlier value. A trailing ';'
        // leaves an empty pair that fails the '=' search and throws.
        to = s.indexOf('=', from);

        if(to == -1)
          throw new SyntaxException("Invalid parameter list: " + s);

        paramName = s.substring(from, to);
        from = to + 1;

        to = s.indexOf(';', from);

        if(to == -1)
          paramValue = s.substring(from);
        else
          paramValue = s.substring(from, to);

        tempParams.put(paramName, paramValue);

        from = to + 1;
      }
      while(to != -1);

      return tempParams;
    }

    public final String name;
    private HashMap<String, String> params;
  }

  private PathElem[] path;
  private String dbName;
  private String moduleName;
  private String typeName;
}
