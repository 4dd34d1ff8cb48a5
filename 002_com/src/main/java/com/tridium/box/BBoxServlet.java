/*
 * Accepts BOX requests sent by HTTP POST to a servlet that must sit under a BBoxService. When
 * enabled, doPost sets chunked, keep-alive and JSON response headers. It then builds a context
 * whose facets record the caller's scheme and host plus port. Finally it passes the request body
 * stream, the response writer and a BoxOp to the parent service's handleRequest, which produces
 * the reply. isParentLegal ensures the parent is a BBoxService, which getService relies on when it
 * casts.
 */
package com.tridium.box;

import java.util.Objects;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 Handle HTTP requests initiated by BOX.

 */
@NiagaraType
@NiagaraProperty(
  name = "servletName",
  type = "String",
  flags = 5,
  defaultValue = "box",
  override = true
)
public final class BBoxServlet
  extends BWebServlet
{
  /**
   * Overrides the inherited servletName property with the default "box".
   */
  public static final Property servletName = newProperty(5, "box", null);

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  public boolean isParentLegal(BComponent parent) { return parent instanceof BBoxService; }
  @Override
  public BIcon getIcon() { return icon; }
  
////////////////////////////////////////////////////////////////
// Security
////////////////////////////////////////////////////////////////

  @Override
  public BPermissions getPermissions(Context cx)
  {
    // Returns the superclass's permission mask with its lowest bit also set, so that bit is
    // present whatever the parent grants.
    return BPermissions.make(super.getPermissions(cx).getMask() | 1);
  }
  
////////////////////////////////////////////////////////////////
// ServiceMeta
////////////////////////////////////////////////////////////////

  public Type[] getServiceTypes() { return new Type[]{TYPE}; }
  
////////////////////////////////////////////////////////////////
// WebServlet
////////////////////////////////////////////////////////////////

  /**
   * Process a BOX request posted over HTTP and write the response.
   */
  @Override
  public void doPost(WebOp op)
    throws Exception
  {
    // check if servlet is enabled
    if (!getEnabled())
    {
      // A disabled servlet answers 410 Gone and writes no body, so handleRequest is never reached.
      op.getResponse().sendError(HttpServletResponse.SC_GONE, "BOX Servlet Disabled");
      return;
    }

    // The headers are set before anything is written to the response, since they cannot change
    // once output starts.
    op.getResponse().setHeader("transfer-encoding", "chunked");
    op.getResponse().setHeader("Connection", "keep-alive");

    op.setContentType("application/json; charset=utf-8");
    
    HttpServletRequest req = op.getRequest();

    BFacets facets = BFacets.make("remoteHost", BString.make(req.getScheme() + "://" + req.getRemoteHost()), // use the scheme & remote host as the "url"
                                  "remotePort", BInteger.make(req.getRemotePort()));
    // The new context wraps the WebOp and adds these facets, so the service sees both the op and
    // the caller details.
    Context cx = new BasicContext(op, facets);

    // A null remote address becomes "" through Objects.toString. The BoxOp also carries whether
    // the request arrived over a secure connection.
    getService().handleRequest(req.getInputStream(), op.getResponse().getWriter(), new BoxOp(cx, req.isSecure(), Objects.toString(req.getRemoteAddr(), "")));
  }
  
////////////////////////////////////////////////////////////////
// Names
////////////////////////////////////////////////////////////////

  /**
   * Get the BOX service.
   */
  private BBoxService getService()
  {
    // The cast holds only because isParentLegal accepts BBoxService parents alone.
    return (BBoxService)getParent();
  }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the type.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoxServlet.class);

///////////////////////////////////////////////////////////////////////////
// Object
///////////////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.std("web.png");

}
