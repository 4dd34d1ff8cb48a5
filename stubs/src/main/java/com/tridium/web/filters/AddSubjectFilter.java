// Stand-in for the host web module's servlet filter (module absent): runs each request as its authenticated user; here the request goes on as it is.
package com.tridium.web.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class AddSubjectFilter
  implements Filter
{
  @Override public void init(FilterConfig config) {}
  @Override public void destroy() {}

  @Override
  public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
    throws IOException, ServletException
  {
    chain.doFilter(req, resp);
  }
}
