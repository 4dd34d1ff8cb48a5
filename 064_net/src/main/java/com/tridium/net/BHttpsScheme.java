package com.tridium.net;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdQueryList;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BHttpsScheme defines the implementation
 *  of the "https://" ord scheme.
 */
@NiagaraType(ordScheme="https")
@NiagaraSingleton
public class BHttpsScheme 
  extends BOrdScheme
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////  
  
  public final static BHttpsScheme INSTANCE = new BHttpsScheme();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public javax.baja.sys.Type getType() { return TYPE; }
  public final static javax.baja.sys.Type TYPE = Sys.loadType(BHttpsScheme.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private BHttpsScheme() { super("https"); }
  
  /**
   * Parse ord query into structured model.
   */
  public OrdQuery parse(String body)
  {
    // The body is kept verbatim with no syntax check; a bad address only fails when the object is
    // used.
    return new HttpsQuery(body);
  }

  /**
   * Resolve ord query to target.
   */
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
    throws SyntaxException, UnresolvedException
  {
    // The target wraps the full ord text including the "https:" prefix, rebuilt by
    // HttpsQuery.toString, so callers get a complete URI.
    return new OrdTarget(base, new BHttpObject(query.toString()));
  }
  
  /**
   * HttpsQuery models a plain "https://" query
   */
  static class HttpsQuery
    implements OrdQuery
  {
    HttpsQuery(String body)
    {
      this.body = body;
    }
    
    // OrdQuery impl
    public boolean isHost() { return true; }
    /**
     * As a host query with no session, the ord acts as a root of its own and never reuses a
     * station connection.
     */
    public boolean isSession() { return false; }
    public String getScheme() { return "https"; }
    public String getBody() { return body; } 
    public String toString() { return "https:"+body; }
    /**
     * Trimming drops every query before this one, so an https ord always starts a fresh absolute
     * path.
     */
    public void normalize(OrdQueryList base, int scheme) { base.trim(scheme); }
    
    final String body;
  }
  
}
