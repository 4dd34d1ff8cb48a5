// Stand-in for the Hx web UI framework (hx module absent): StubHxOp, an Hx operation with no browser request, run as a user (e.g. a scheduled export), its output kept in memory.
package com.tridium.hx.stub;

public class StubHxOp
  extends javax.baja.hx.HxOp
{
  public StubHxOp(javax.baja.naming.OrdTarget target, javax.baja.user.BUser user)
  {
    this(target, user, null);
  }

  private StubHxOp(javax.baja.naming.OrdTarget target, javax.baja.user.BUser user, javax.baja.sys.BFacets facets)
  {
    super(target, null, null, null);
    this.user = user;
    this.facets = facets;
  }

  public javax.baja.user.BUser getUser() { return user; }

  /** A request-less operation posts no form. */
  public String getFormValue(String name) { return null; }
  public String getPath() { return ""; }

  public javax.baja.io.HtmlWriter getHtmlWriter() { return out; }

  /** This operation with the facets merged over its own. */
  public javax.baja.hx.HxOp mergeFacets(javax.baja.sys.BFacets more)
  {
    return new StubHxOp(this, user, more == null ? facets : facets == null ? more : javax.baja.sys.BFacets.make(facets, more));
  }

  public javax.baja.sys.BFacets getFacets() { return facets == null ? super.getFacets() : javax.baja.sys.BFacets.make(super.getFacets(), facets); }

  private final javax.baja.user.BUser user;
  private final javax.baja.sys.BFacets facets;
  private final java.io.StringWriter text = new java.io.StringWriter();
  private final javax.baja.io.HtmlWriter out = new javax.baja.io.HtmlWriter(text);
}
