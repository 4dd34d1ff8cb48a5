package com.norderio.entsecHx;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.baja.hx.BHxProfile;
import javax.baja.hx.HxOp;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** One browser page of the Hx views in tests: its form values, session and the text written back. */
public class HxPage
{
  /** An operation on the target, with the form values given as name, value pairs. */
  public HxOp op(BObject target, String... form) { return op(OrdTarget.unmounted(target), form); }

  /** An operation on the object the ord resolves to. */
  public HxOp at(javax.baja.naming.BOrd ord, String... form) { return op(ord.resolve(), form); }

  /**
   * Form values and written text are reset for each operation; the session map lasts for the whole
   * page.
   */
  private HxOp op(OrdTarget target, String... form)
  {
    params.clear();
    // Form values come in name, value pairs, so an odd count throws. A value with newlines becomes
    // several values.
    for (int i = 0; i < form.length; i += 2) params.put(form[i], form[i + 1].split("\n"));
    body = new StringWriter();
    // Only the attribute get, set and remove calls use the session map; every other method answers
    // null.
    HttpSession s = (HttpSession)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpSession.class }, (p, m, a) ->
      m.getName().equals("getAttribute") ? session.get(a[0])
      : m.getName().equals("setAttribute") ? session.put((String)a[0], a[1])
      : m.getName().equals("removeAttribute") ? session.remove(a[0]) : null);
    // getParameter gives the first of a name's values.
    HttpServletRequest req = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) ->
      m.getName().equals("getParameter") ? (params.containsKey(a[0]) ? params.get(a[0])[0] : null)
      : m.getName().equals("getParameterValues") ? params.get(a[0])
      : m.getName().equals("getParameterNames") ? java.util.Collections.enumeration(params.keySet())
      : m.getName().equals("getRequestURI") ? "/hx/page"
      : m.getName().equals("getSession") ? s : null);
    // Every getWriter call makes a new writer, but all of them write to the same body.
    HttpServletResponse resp = (HttpServletResponse)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletResponse.class }, (p, m, a) ->
      m.getName().equals("getWriter") ? new PrintWriter(body) : null);
    return op = new HxOp(target, req, resp, new BHxProfile());
  }

  /** What the views wrote so far. */
  public String out() throws Exception
  {
    // Flushed first so buffered text reaches body; needs an earlier op call.
    op.getHtmlWriter().flush();
    return body.toString();
  }

  public final Map<String, Object> session = new HashMap<>();
  private final Map<String, String[]> params = new HashMap<>();
  private StringWriter body = new StringWriter();
  private HxOp op;
}
