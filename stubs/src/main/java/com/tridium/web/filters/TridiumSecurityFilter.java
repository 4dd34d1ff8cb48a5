// Stand-in for the host web module's security filter (module absent): adds the web service's security headers to every response.
package com.tridium.web.filters;

import java.io.IOException;

import javax.baja.web.BWebService;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TridiumSecurityFilter
  implements Filter
{
  @Override public void init(FilterConfig config) {}
  @Override public void destroy() {}

  @Override
  public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
    throws IOException, ServletException
  {
    BWebService.getMainService().getHttpHeaderProviders().applyHeaders((HttpServletRequest)req, (HttpServletResponse)resp);
    chain.doFilter(req, resp);
  }
}
