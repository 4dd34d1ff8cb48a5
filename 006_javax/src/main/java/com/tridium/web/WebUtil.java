package com.tridium.web;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.LocalizableRuntimeException;
import javax.servlet.http.HttpServletResponse;

/**
 * Helpers of the web servlets: error responses that leak no internals, and URIs of ords.
 */
public final class WebUtil
{
  private WebUtil() {}

  /** True when the exception, or a cause of it, tells that the client went away mid-response. */
  public static boolean isAbortException(Throwable e)
  {
    // Checks the whole cause chain, so a client abort wrapped in other exceptions still counts.
    // The class is matched by simple name only.
    for (Throwable t = e; t != null; t = t.getCause())
      if (t.getClass().getSimpleName().contains("EofException") || (t instanceof java.io.IOException && String.valueOf(t.getMessage()).contains("Broken pipe")))
        return true;
    return false;
  }

  /**
   * Sends an error whose text is the exception's own message, without its class name or stack,
   * localized when the exception is localizable.
   */
  public static void sendSafeErrorToUser(HttpServletResponse resp, int code, Exception e, Context cx)
    throws IOException
  {
    // Once the response is committed, sendError cannot send anything, so nothing is sent.
    if (resp.isCommitted()) return;
    resp.sendError(code, removeThrowablePrefixes(String.valueOf(e), e, cx));
  }

  /**
   * The message without the "java.lang.Exception: " prefixes that a throwable's toString gives
   * it and its causes: the innermost message that the text holds.
   */
  public static String removeThrowablePrefixes(String message, Throwable t, Context cx)
  {
    // A wrapped exception's toString nests its causes' texts. For an IOException made from
    // IllegalStateException("bad"), "java.io.IOException: java.lang.IllegalStateException: bad"
    // loses one prefix per level and gives "bad".
    for (Throwable th = t; th != null; th = th.getCause())
    {
      String msg = localizedMessage(th, cx);
      String prefix = th.getClass().getName() + ": ";
      // A throwable with no message prints just its class name. That text is replaced by its
      // localized message, or by "" when it has none.
      if (message.startsWith(prefix)) message = message.substring(prefix.length());
      else if (message.equals(th.getClass().getName())) message = msg == null ? "" : msg;
    }
    return message;
  }

  private static String localizedMessage(Throwable t, Context cx)
  {
    if (t instanceof LocalizableRuntimeException) return ((LocalizableRuntimeException)t).getLocalizedMessage(cx);
    if (t instanceof LocalizableException) return ((LocalizableException)t).getLocalizedMessage(cx);
    return t.getMessage();
  }

  /**
   * The URI of an ord under a servlet path, such as "/ord/station:%7Cslot:/a" for prefix "/ord/".
   *
   * @param target the target the request was made on, or null
   */
  public static String toUri(OrdTarget target, String prefix, BOrd ord)
  {
    try
    {
      // URLEncoder encodes for forms. "/" and ":" are put back so the path stays readable, and "+"
      // becomes "%20" because a path reads "+" as itself. A "+" in the ord was already "%2B", so
      // it is untouched.
      String s = URLEncoder.encode(ord.toString(), "UTF-8")
        .replace("%2F", "/").replace("%3A", ":").replace("+", "%20");
      return prefix + s;
    }
    catch (UnsupportedEncodingException e)
    {
      // Every Java platform supports UTF-8, so this is not reached.
      throw new IllegalStateException(e);
    }
  }

  /** The request parameter parsed, or the default when the request has none. */
  public static <T> T getParameter(javax.servlet.http.HttpServletRequest req, String name, java.util.function.Function<String, T> parser, T def)
  {
    String v = req.getParameter(name);
    // An empty value still goes to the parser; only a missing parameter gives the default. Parser
    // exceptions reach the caller.
    return v == null ? def : parser.apply(v);
  }

  /**
   * Keeps the agents a web profile serves for an object: the views that are web resources
   * (BIJavaScript), as a browser client can show no others.
   */
  public static class ProfileFilter
    extends javax.baja.agent.AgentFilter
  {
    public ProfileFilter(javax.baja.web.BIWebProfile profile, javax.baja.sys.BObject object)
    {
      this.profile = profile;
      this.object = object;
    }

    public boolean include(javax.baja.agent.AgentInfo agent)
    {
      // An agent is kept when its type is, or extends, BIJavaScript.
      return agent.getAgentType().is(javax.baja.web.js.BIJavaScript.TYPE);
    }

    final javax.baja.web.BIWebProfile profile;
    final javax.baja.sys.BObject object;
  }
}
