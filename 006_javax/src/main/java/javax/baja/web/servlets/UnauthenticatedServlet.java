package javax.baja.web.servlets;

import javax.servlet.http.HttpServlet;

/**
 * Base of a servlet that is reached without a login; it makes its own checks.
 */
public abstract class UnauthenticatedServlet
  extends HttpServlet
{
}
