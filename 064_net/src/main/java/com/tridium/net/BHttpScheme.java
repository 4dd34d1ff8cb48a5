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
 *  BHttpScheme defines the implementation
 *  of the "http://" ord scheme.
 */
@NiagaraType(ordScheme="http")
@NiagaraSingleton
public class BHttpScheme 
  extends BOrdScheme
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////  
  
  public final static BHttpScheme INSTANCE = new BHttpScheme();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public javax.baja.sys.Type getType() { return TYPE; }
  public final static javax.baja.sys.Type TYPE = Sys.loadType(BHttpScheme.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private BHttpScheme() { super("http"); }
  
  /**
   * Parse ord query into structured model.
   */
  public OrdQuery parse(String body)
  {
    // The body is kept verbatim; no syntax check happens here, so a bad address only shows up when
    // the object is used.
    return new HttpQuery(body);
  }

  /**
   * Resolve ord query to target.
   */
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
    throws SyntaxException, UnresolvedException
  {
    // The target wraps the full ord text including the "http:" prefix, rebuilt by
    // HttpQuery.toString, not just the body.
    return new OrdTarget(base, new BHttpObject(query.toString()));
  }
  
  /**
   * HttpQuery models a plain "http://" query
   */
  static class HttpQuery
    implements OrdQuery
  {
    HttpQuery(String body)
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
    public String getScheme() { return "http"; }
    public String getBody() { return body; } 
    public String toString() { return "http:"+body; }
    /**
     * Trimming drops every query before this one, so an http ord always starts a fresh absolute
     * path.
     */
    public void normalize(OrdQueryList base, int scheme) { base.trim(scheme); }
    
    final String body;
  }
}
