package javax.baja.web;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.ViewQuery;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.user.BUser;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * WebOp is the context of one HTTP request: the request and response, the user making it and,
 * for requests on an ord, the ord's target.
 */
public class WebOp
  implements Context
{
  public WebOp(HttpServletRequest req, HttpServletResponse resp, OrdTarget target, Context base)
  {
    this.req = req;
    this.resp = resp;
    this.target = target;
    // A null base becomes Context.NULL, so the Context methods below can delegate without null
    // checks.
    this.base = base == null ? Context.NULL : base;
  }

  public HttpServletRequest getRequest() { return req; }
  public HttpServletResponse getResponse() { return resp; }

  public void setContentType(String type) { resp.setContentType(type); }
  public java.io.OutputStream getOutputStream() throws java.io.IOException { return resp.getOutputStream(); }
  public java.io.PrintWriter getWriter() throws java.io.IOException { return resp.getWriter(); }

  /** The web service that serves the request: the station's. */
  public BWebService getService() { return BWebService.getMainService(); }

  /** The target of the request's ord, or null when the request names none. */
  public OrdTarget getBaseOrdTarget() { return target; }

  /** The object the request's ord resolves to, or null for a request on no ord. */
  public BObject get() { return target == null ? null : target.get(); }

  /** An HTML writer on the response, made once. */
  public javax.baja.io.HtmlWriter getHtmlWriter() throws java.io.IOException
  {
    // Made on first use, so a request that writes through getOutputStream never opens the writer;
    // servlets allow only one of the two per response. Kept so that all HTML goes through one
    // writer.
    if (htmlWriter == null) htmlWriter = new javax.baja.io.HtmlWriter(getWriter());
    return htmlWriter;
  }

  private javax.baja.io.HtmlWriter htmlWriter;

  /** The request's ord, or the null ord. */
  public BOrd getOrd() { return target == null ? BOrd.NULL : target.getOrd(); }

  /** The view query that the ord ends with, or null. */
  public ViewQuery getViewQuery()
  {
    OrdQuery[] queries = getOrd().parse();
    // An ord with no queries has no view query.
    if (queries.length == 0) return null;
    OrdQuery last = queries[queries.length - 1];
    return last instanceof ViewQuery ? (ViewQuery)last : null;
  }

  /** A parameter of the request, or the default when it is absent. */
  public String getViewParameter(String name, String def)
  {
    // Without a request, every parameter takes its default.
    String v = req == null ? null : req.getParameter(name);
    return v == null ? def : v;
  }

  /** The request's ord less any view query at its end. */
  public BOrd getOrdWithoutViewQuery()
  {
    if (getViewQuery() == null) return getOrd();
    OrdQuery[] queries = getOrd().parse();
    // The view query is known to be last, so copying all but the last query drops it; queries
    // [slot, view] leave [slot].
    OrdQuery[] base = new OrdQuery[queries.length - 1];
    System.arraycopy(queries, 0, base, 0, base.length);
    return BOrd.make(base);
  }

  /** The environment that maps agents for the client; agents stand as they are by default. */
  public IWebEnv getWebEnv() { return env; }
  public void setWebEnv(IWebEnv env) { this.env = env; }

////////////////////////////////////////////////////////////////
// Context
////////////////////////////////////////////////////////////////

  @Override public Context getBase() { return base; }
  /**
   * User, facets and language all come from the base context; WebOp adds none of its own.
   */
  @Override public BUser getUser() { return base.getUser(); }
  @Override public BFacets getFacets() { return base.getFacets(); }
  @Override public BObject getFacet(String name) { return base.getFacet(name); }
  @Override public String getLanguage() { return base.getLanguage(); }
  @Override public String getLanguageTag() { return base.getLanguageTag(); }

  private final HttpServletRequest req;
  private final HttpServletResponse resp;
  private final OrdTarget target;
  private final Context base;
  /**
   * The default environment maps each agent to itself.
   */
  private IWebEnv env = (op, agent) -> agent;
}
