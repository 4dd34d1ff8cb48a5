// Stand-in for the host web module's context filter (module absent): gives each request a context of its authenticated user.
package com.tridium.web.filters;

import java.io.IOException;
import java.security.Principal;

import javax.baja.sys.BasicContext;
import javax.baja.user.BUser;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class ContextFilter
  implements Filter
{
  @Override public void init(FilterConfig config) {}
  @Override public void destroy() {}

  @Override
  public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
    throws IOException, ServletException
  {
    Principal p = ((HttpServletRequest)req).getUserPrincipal();
    if (p instanceof BUser) req.setAttribute("niagara.context", new BasicContext((BUser)p));
    chain.doFilter(req, resp);
  }
}
