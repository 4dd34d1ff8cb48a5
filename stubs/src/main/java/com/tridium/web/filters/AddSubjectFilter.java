// Stand-in for the host web module's servlet filter (module absent): runs each request as its authenticated user, in a JAAS subject that holds the user and the super session of its web session.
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
    java.security.Principal p = ((javax.servlet.http.HttpServletRequest)req).getUserPrincipal();
    if (!(p instanceof javax.baja.user.BUser))
    {
      chain.doFilter(req, resp);
      return;
    }
    javax.security.auth.Subject subject = new javax.security.auth.Subject();
    subject.getPrincipals().add(p);
    com.tridium.web.session.NiagaraWebSession session = com.tridium.web.session.WebSessionUtil.getSession((javax.servlet.http.HttpServletRequest)req, false);
    if (session != null) subject.getPublicCredentials().add(com.tridium.session.SessionManager.getSuperSession(session));
    try
    {
      javax.security.auth.Subject.doAs(subject, (java.security.PrivilegedExceptionAction<Void>)() -> { chain.doFilter(req, resp); return null; });
    }
    catch (java.security.PrivilegedActionException e)
    {
      if (e.getException() instanceof IOException) throw (IOException)e.getException();
      if (e.getException() instanceof ServletException) throw (ServletException)e.getException();
      throw new ServletException(e.getException());
    }
  }
}
