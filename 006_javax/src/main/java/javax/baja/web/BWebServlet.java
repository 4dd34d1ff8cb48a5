package javax.baja.web;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BIService;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * BWebServlet is a station component that answers the HTTP requests under /&lt;servletName&gt;.
 * While it runs it is registered with the web service's web server; each request is handed to
 * {@link #service(WebOp)} as a WebOp.
 */
@NiagaraType
@NiagaraProperty(name = "servletName", type = "String", defaultValue = "")
public abstract class BWebServlet
  extends BAbstractService
  implements BINiagaraWebServlet
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Slot for the {@code servletName} property. */
  public static final Property servletName = newProperty(0, "", null);

  /** Get the {@code servletName} property. */
  @Override
  public String getServletName() { return get("servletName").toString(); }

  /** Set the {@code servletName} property. */
  public void setServletName(String v) { setString(getProperty("servletName"), v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebServlet.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Registration
////////////////////////////////////////////////////////////////

  @Override
  public void serviceStarted()
    throws Exception
  {
    // Registered only while the component runs. Without a web service or server a warning is
    // logged, and nothing under /servletName is served.
    BWebServer server = findWebServer();
    if (server != null) server.register(this);
    else BWebService.log.warning("No web server for servlet " + getServletName());
  }

  @Override
  public void serviceStopped()
    throws Exception
  {
    BWebServer server = findWebServer();
    if (server != null) server.unregister(this);
  }

  @Override
  public void changed(Property property, Context cx)
  {
    // Only a rename matters while running. Unregistering first drops the old name before the new
    // one is registered.
    if (!isRunning() || !property.getName().equals("servletName")) return;
    BWebServer server = findWebServer();
    if (server == null) return;
    server.unregister(this);
    server.register(this);
  }

  private static BWebServer findWebServer()
  {
    // A missing web service gives null rather than an exception.
    BIService service = Sys.findService(BWebService.TYPE).orElse(null);
    return service == null ? null : ((BWebService)service).getWebServer();
  }

  @Override
  public void setValidServletName(boolean valid) { validServletName = valid; }

  /** False when the web server refused the servlet's name. */
  public boolean isValidServletName() { return validServletName; }

////////////////////////////////////////////////////////////////
// Requests
////////////////////////////////////////////////////////////////

  @Override
  public HttpServlet getHttpServlet()
  {
    // The same adapter serves every registration of this component.
    return adapter;
  }

  /** Handles a request; by default by its method. */
  public void service(WebOp op)
    throws Exception
  {
    switch (op.getRequest().getMethod())
    {
      case "GET": doGet(op); break;
      case "POST": doPost(op); break;
      case "PUT": doPut(op); break;
      case "DELETE": doDelete(op); break;
      case "OPTIONS": doOptions(op); break;
      // Methods other than the five above, e.g. HEAD, get 405.
      default: op.getResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
    }
  }

  /**
   * Each handler answers 405 until a subclass overrides it.
   */
  public void doGet(WebOp op) throws Exception { notAllowed(op); }
  public void doPost(WebOp op) throws Exception { notAllowed(op); }
  public void doPut(WebOp op) throws Exception { notAllowed(op); }
  public void doDelete(WebOp op) throws Exception { notAllowed(op); }
  protected void doOptions(WebOp op) throws Exception { notAllowed(op); }

  private static void notAllowed(WebOp op)
    throws IOException
  {
    op.getResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
  }

  /** Passes each request of the web server to the component as a WebOp. */
  private final class Adapter
    extends HttpServlet
  {
    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException
    {
      // The context comes from the request attribute "niagara.context" and is null when that
      // attribute is absent. The op is stored under "niagara.op" before service runs.
      WebOp op = new WebOp(req, resp, null, (Context)req.getAttribute("niagara.context"));
      req.setAttribute("niagara.op", op);
      try
      {
        BWebServlet.this.service(op);
      }
      catch (IOException | ServletException | RuntimeException e)
      {
        // Exceptions the servlet API allows pass unchanged; any other checked exception is wrapped
        // in a ServletException.
        throw e;
      }
      catch (Exception e)
      {
        throw new ServletException(e);
      }
    }
  }

  private final HttpServlet adapter = new Adapter();
  /**
   * Volatile so that a change is seen by other threads without locking.
   */
  private volatile boolean validServletName = true;
}
