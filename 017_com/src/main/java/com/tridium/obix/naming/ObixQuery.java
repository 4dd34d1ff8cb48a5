/*
 * Represents the body of an obix ord query and exposes it as a path of names. Unless the names are
 * supplied to the constructor, they are parsed from the body on the first Path call. The parsed
 * array is then kept in the names field for later calls.
 */
package com.tridium.obix.naming;

import com.tridium.obix.util.ObixUtils;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdQueryList;
import javax.baja.naming.Path;

/**
 * ObixQuery handles the resolution of the query portion of an obix ord
 */
public class ObixQuery
  implements OrdQuery, Path
{
  public ObixQuery(String body)
  {
    this(body, null);
  }

  public ObixQuery(String body, String[] names)
  {
    this.body  = body;
    this.names = names;
  }

  public boolean isHost()    { return false; }

  public boolean isSession() { return false; }

  public void normalize(OrdQueryList list, int index) {}

  public String getScheme() { return "obix"; }

  public String getBody() { return body; }

  public String toString() { return "obix:" + body; }

////////////////////////////////////////////////////////////////
// Path
////////////////////////////////////////////////////////////////

  public int depth()
  {
    check();
    return names.length;
  }

  public String[] getNames()
  {
    check();
    return names;
  }

  public Path getParentPath()
  {
    check();
    StringBuilder buf = new StringBuilder();
    int len = names.length-1;
    for (int i=0; i<len; ++i)
      buf.append('/').append(names[i]);
    // Worked case: names a, b, c give the body /a/b. A single name leaves the buffer empty, so
    // there is no parent and null is returned.
    if (buf.length() == 0) return null;
    return new ObixQuery(buf.toString());
  }

  public String nameAt(int depth)
  {
    check();
    // depth must lie within the parsed names, otherwise the array access throws.
    return names[depth];
  }

  private void check()
  {
    if (names == null)
      names = ObixUtils.toPathArray(body);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  String   body;
  String[] names;
}
