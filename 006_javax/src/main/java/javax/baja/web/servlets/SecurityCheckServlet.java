package javax.baja.web.servlets;

import javax.baja.authn.BAuthenticationScheme;

/**
 * A servlet that exposes its configured authentication scheme.
 */
public interface SecurityCheckServlet
{
  /**
   * Get the configured authentication scheme.
   */
  BAuthenticationScheme getConfiguredAuthenticationScheme();
}
