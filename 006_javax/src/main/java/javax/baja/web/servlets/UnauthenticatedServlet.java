package javax.baja.web.servlets;

/**
 * Marks a servlet that is reached without a login; it makes its own checks.
 */
public interface UnauthenticatedServlet
{
}
