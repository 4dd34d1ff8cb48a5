package com.norderio.entsecHx.help;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdQueryList;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BajaRuntimeException;

/**
 * AccessHelpQuery is the OrdQuery for accessHelp scheme.
 */
public class AccessHelpQuery
  implements OrdQuery
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public AccessHelpQuery(String body)
  {
    this.body = body;
    // The body must start with "/", e.g. "/TOC.html" gives the names ["TOC.html"].
    if (!body.startsWith("/")) throw new BajaRuntimeException("malformed accessControl query " + body);
    // An empty body after the slash still gives at least one name from the split.
    names = TextUtil.split(body.substring(1), '/');
  }

////////////////////////////////////////////////////////////////
// OrdQuery
////////////////////////////////////////////////////////////////

  /**
   * Return false.
   */
  public boolean isHost() { return false; }

  /**
   * Return false.
   */
  public boolean isSession() { return false; }

  /**
   * Return "accessHelp".
   */
  public String getScheme() { return "accessHelp"; }

  /**
   * Return the query body text.
   */
  public String getBody() { return body; }

  /**
   * Normalize query to host.
   */
  public void normalize(OrdQueryList list, int index) 
  { 
    // Everything before this query is dropped, so the ord resolves from the host.
    list.shiftToHost(index); 
  }

  /**
   * Encode the query to a string formatted as:
   * <pre>
   * scheme:body
   * </pre>
   */
  public String toString() { return "accessHelp:" + getBody(); }

  ////////////////////////////////////////////////////////////////
  // Words
  ////////////////////////////////////////////////////////////////

  /**
   * Return the number of words in the path.
   */
  public int depth()
  {
    return names.length;
  }
  
  /**
   * Return Name for the specified path index.
   */
  public String nameAt(int idx)
  {
    // Throws ArrayIndexOutOfBoundsException when idx is outside 0 to depth()-1.
    return names[idx];
  }
      
  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  private String body; // text of the query
  private String[] names;  // index names
}
