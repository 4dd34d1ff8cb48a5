package com.tridium.jetty;

import com.tridium.util.ThrowableUtil;
import com.tridium.web.WebUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Optional;

import javax.baja.sys.BIService;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.util.LexiconModule;
import javax.baja.web.BWebService;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.servlet.ErrorPageErrorHandler;
import org.owasp.encoder.Encode;

/**
 * Error handler that hides exception details and stack traces from unauthenticated users,
 * replaces security exception messages with a generic message and reports server errors
 * as bad requests.
 */
public class WebErrorHandler
  extends ErrorPageErrorHandler
{
  public WebErrorHandler()
  {
    // Keeps the servlet name out of error pages.
    setShowServlet(false);
  }

  public boolean isShowStacks()
  {
    return BWebService.getMainService().getShowStackTrace();
  }

  @Override
  protected void generateAcceptableResponse(Request baseRequest, HttpServletRequest request, HttpServletResponse response,
                                            int code, String message, String contentType)
    throws IOException
  {
    Throwable throwable = (Throwable) request.getAttribute("javax.servlet.error.exception");
    boolean isSecurityException = false;
    // default to the main web service setting
    boolean showStacks = isShowStacks();
    // toSecurity is checked on a possibly null throwable; a null yields no security exception
    // here.
    if (ThrowableUtil.toSecurity(throwable).isPresent())
    {
      isSecurityException = true;
    }

    Optional<BIService> webService = Sys.findService(BWebService.TYPE);
    if (webService.isPresent())
    {
      // prefer the setting of the web service found in the station
      showStacks = ((BWebService) webService.get()).getShowStackTrace();
    }

    // if no user is authenticated, do not show error stack traces
    Context cx = (Context) request.getAttribute("niagara.context");
    // A missing context counts the same as a missing user, so stacks are hidden whenever the
    // request carries no niagara.context.
    if ((cx == null) || (cx.getUser() == null))
    {
      showStacks = false;
    }

    // Only a message that is exactly the throwable's toString() is rewritten; a custom message is
    // kept as given.
    if (throwable != null && throwable.toString().equals(message) && !showStacks && !isSecurityException)
    {
      // client request error - remove throwable prefixes from the message
      message = WebUtil.removeThrowablePrefixes(message, throwable, cx);
      // Clearing the exception attribute means writeErrorPageBody finds no throwable later, so no
      // stack trace is written even if showStacks were true there.
      request.setAttribute("javax.servlet.error.exception", null);
    }
    else if (isSecurityException)
    {
      // security error - show a generic message
      message = LEX.getText("web.server.error", cx);
      // The original message and exception are both dropped, so nothing from a security exception
      // reaches the response body.
      request.setAttribute("javax.servlet.error.exception", null);
    }

    // report server errors as bad requests
    if ((code >= HttpServletResponse.SC_INTERNAL_SERVER_ERROR) &&
        (code < 600))
    {
      code = HttpServletResponse.SC_BAD_REQUEST;
      response.setStatus(code);
    }
    // The code is rewritten before the superclass sees it, so any status from 500 to 599 reaches
    // the client as 400, while codes below 500 pass through unchanged.
    super.generateAcceptableResponse(baseRequest, request, response, code, message, contentType);
  }

  @Override
  protected void writeErrorPageBody(HttpServletRequest request, Writer writer,
                                    int code, String message, boolean showStacks)
    throws IOException
  {
    Context cx = (Context) request.getAttribute("niagara.context");
    String uri = request.getRequestURI();

    writer.write("<h2>");
    String status = Integer.toString(code);
    writer.write(LEX.getHtmlSafeText("web.server.httpError", cx, new Object[]{status}));
    writer.write("</h2>\n");
    writer.write("<p>\n");
    writer.write(LEX.getHtmlSafeText("web.server.errorCaption", cx, new Object[]{uri}));
    writer.write("<pre>");
    // The message may contain request data, so it is HTML-encoded; the lexicon texts above come
    // from getHtmlSafeText instead.
    writer.write(Encode.forHtml(message));
    writer.write("</pre>");
    writer.write("</p>");

    // If we are allowed to have stacks and they aren't explicitly suppressed then show them.
    if (showStacks)
    {
      Throwable th = (Throwable) request.getAttribute("javax.servlet.error.exception");
      if (th != null)
      {
        writer.write("<h3>");
        writer.write(LEX.getHtmlSafeText("web.server.causedBy", cx));
        writer.write("</h3><pre>");
        //write the stack trace
        try (StringWriter sw = new StringWriter(); PrintWriter pw = new PrintWriter(sw))
        {
          th.printStackTrace(pw);
          pw.flush();
          // The trace goes through write rather than writer.write directly.
          write(writer, sw.getBuffer().toString());
        }
        writer.write("</pre>\n");
      }
    }
  }

  private static final LexiconModule LEX = LexiconModule.make("web");
}
