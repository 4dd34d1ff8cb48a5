package javax.baja.web;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServlet;

/**
 * Adapts an HttpServlet so it can be registered as a typed component.
 */
@NiagaraType
public interface BINiagaraWebServlet
  extends BInterface
{
  public static final Type TYPE = Sys.loadType(BINiagaraWebServlet.class);
  
  /** 
   * Get the servlet name. This is used for URL matching
   * 
   * @return the servlet name
   */
  String getServletName();

  /**
   * Servlet that receives the requests matched by getServletName.
   */
  HttpServlet getHttpServlet();
  
  /**
   * Set whether the servlet name is valid
   */
  void setValidServletName(boolean valid);
}
