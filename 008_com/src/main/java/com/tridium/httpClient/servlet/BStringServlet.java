package com.tridium.httpClient.servlet;

import com.tridium.httpClient.datatypes.exception.HttpCommException;
import com.tridium.httpClient.servlet.response.BResponse;
import com.tridium.httpClient.servlet.response.BResponseFolder;
import com.tridium.httpClient.util.HttpClientRegister;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.InputStreamUtil;
import com.tridium.session.NiagaraSuperSession;
import com.tridium.session.SessionManager;
import com.tridium.util.EngineCycleUtil;
import com.tridium.util.IPrefixLoggable;
import com.tridium.util.PrefixLogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.report.BReport;
import javax.baja.security.BPermissions;
import javax.baja.session.CsrfException;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;
import javax.baja.user.BUser;
import javax.baja.util.Lexicon;
import javax.baja.web.BWebServlet;
import javax.baja.web.CsrfUtil;
import javax.baja.web.WebOp;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.owasp.encoder.Encode;

/**
 * Servlet that receives HTTP GET and POST requests. The body of the latest request is
 * stored in {@link #getOut()}, the {@code receivedRequest} and {@code report} topics are
 * fired, and the matching response from {@link #getResponseBody()} is sent back.
 * <hr>
 *
 * <b>IMPORTANT</b>: If {@code requireSecure} is
 * <b>{@code false}</b> then requests are accepted over plain, unencrypted connections.
 * <hr>
 *
 * This servlet will give the following responses, as applicable:<ul>
 *
 * <li> Forbidden: {@code 403}<ul>
 * <li> CSRF protection is enabled, but the request's CSRF token validation fails
 * </ul></li>
 *
 * <li> Bad Request: {@code 400}<ul>
 * <li> Servlet property {@link #getRequireSecure()} is {@code true} but request is not secure
 * </ul></li>
 *
 * <li> Unauthorized: {@code 401}<ul>
 * <li> User Account making the request does not have the required permission on this servlet
 * </ul></li>
 *
 * <li> Service Unavailable: {@code 503}<ul>
 * <li> Servlet is disabled
 * </ul></li>
 * </ul>
 *
 *
 */
@NiagaraType
@NiagaraProperties({
   @NiagaraProperty(
      name = "out",
      type = "String",
      defaultValue = "BString.DEFAULT",
      flags = 73,
      facets = @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")
   ),
   @NiagaraProperty(
      name = "lastReceived",
      type = "BAbsTime",
      defaultValue = "BAbsTime.DEFAULT",
      flags = 1
   ),
   @NiagaraProperty(
      name = "servletName",
      type = "String",
      defaultValue = "stringServlet",
      override = true
   ),
   @NiagaraProperty(
      name = "requireSecure",
      type = "boolean",
      defaultValue = "true",
      flags = 260
   ),
   @NiagaraProperty(
      name = "csrfProtection",
      type = "boolean",
      defaultValue = "false",
      flags = 256,
      facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
   ),
   @NiagaraProperty(
      name = "clearBetweenDuplicateRequests",
      type = "boolean",
      defaultValue = "false"
   ),
   @NiagaraProperty(
      name = "maximumRequestBodySize",
      type = "long",
      defaultValue = "10",
      flags = 4,
      facets =
         {
            @Facet(name = "BFacets.UNITS", value = "UnitDatabase.getUnit(\"megabyte\")"),
            @Facet(name = "BFacets.MIN", value = "1"),
            @Facet(name = "BFacets.MAX", value = "10")
         }
   ),
   @NiagaraProperty(
      name = "responseBody",
      type = "BResponseFolder",
      defaultValue = "new BResponseFolder()"
   ),
   @NiagaraProperty(
      name = "reportName",
      type = "String",
      defaultValue = "postBodyContent"
   ),
   @NiagaraProperty(
      name = "reportFileExt",
      type = "String",
      defaultValue = "txt"
   )
})
@NiagaraAction(
   name = "reset"
)
@NiagaraTopics({
   @NiagaraTopic(
      name = "receivedRequest",
         eventType = "BReceivedRequest",
         flags = 8
   ),
   @NiagaraTopic(
      name = "report",
         eventType = "BReport",
         flags = 8
   )
})

public class BStringServlet
   extends BWebServlet
   implements IPrefixLoggable
{

//region Type

   /* ------------------------------------------------------------------------
    * Types
    * ------------------------------------------------------------------------ */

   public static final Type TYPE = Sys.loadType(BStringServlet.class);

   @Override
   public Type getType() { return TYPE; }

//endregion Type

//region Properties

   /* ------------------------------------------------------------------------
    * Properties
    * ------------------------------------------------------------------------ */

   /**
    * Slot for the {@code out} property.
    * <p>
    * Body of the most recently received request.
    */

   public static final Property out = newProperty(
          73,
          BString.DEFAULT,
          BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE)
   );

   /**
    * Get the {@code out} property.
    */

   public String getOut()
   {
      return getString(out);
   }

   /**
    * Set the {@code out} property.
    */

   public void setOut(String v)
   {
      setString(out, v, null);
   }

   /**
    * Slot for the {@code lastReceived} property.
    * <p>
    * Time the most recent request was received; the default time after a reset.
    */

   public static final Property lastReceived = newProperty(
          1,
          BAbsTime.DEFAULT,
          null
   );

   /**
    * Get the {@code lastReceived} property.
    */

   public BAbsTime getLastReceived()
   {
      return (BAbsTime)get(lastReceived);
   }

   /**
    * Set the {@code lastReceived} property.
    */

   public void setLastReceived(BAbsTime v)
   {
      set(lastReceived, v, null);
   }

   /**
    * Slot for the {@code servletName} property.
    * <p>
    * Overrides parent property value.
    */

   public static final Property servletName = newProperty(
          0,
          "stringServlet",
          null
   );

   /**
    * Slot for the {@code requireSecure} property.
    * <p>
    * Whether requests to this servlet must come over a secure (HTTPS) connection.
    */

   public static final Property requireSecure = newProperty(
          260,
          true,
          null
   );

   /**
    * Get the {@code requireSecure} property.
    */

   public boolean getRequireSecure() { return getBoolean(requireSecure); }

   /**
    * Set the {@code requireSecure} property.
    */

   public void setRequireSecure(boolean v) { setBoolean(requireSecure, v, null); }

   /**
    * Slot for the {@code csrfProtection} property.
    */
   public static final Property csrfProtection = newProperty(
      256,
      false,
      BFacets.make(BFacets.SECURITY, BBoolean.TRUE)
   );

   /**
    * Get the {@code csrfProtection} property.
    */
   public boolean getCsrfProtection() { return getBoolean(csrfProtection); }

   /**
    * Set the {@code csrfProtection} property.
    */
   public void setCsrfProtection(boolean v) { setBoolean(csrfProtection, v, null); }

   /**
    * Slot for the {@code clearBetweenDuplicateRequests} property.
    */
   public static final Property clearBetweenDuplicateRequests = newProperty(
      0,
      false,
      null
   );

   /**
    * Get the {@code clearBetweenDuplicateRequests} property.
    */
   public boolean getClearBetweenDuplicateRequests() { return getBoolean(clearBetweenDuplicateRequests); }

   /**
    * Set the {@code clearBetweenDuplicateRequests} property.
    */
   public void setClearBetweenDuplicateRequests(boolean v) { setBoolean(clearBetweenDuplicateRequests, v, null); }

   /**
    * Slot for the {@code maximumRequestBodySize} property.
    * <p>
    * Maximum size of a POST request body, in megabytes.
    */

   public static final Property maximumRequestBodySize = newProperty(
          4,
          10,
          BFacets.make(
                 BFacets.make(
                        BFacets.make(
                               BFacets.UNITS, UnitDatabase.getUnit("megabyte")
                        ),
                        BFacets.MIN, 1)
                 , BFacets.MAX, 10)
   );

   /**
    * Get the {@code maximumRequestBodySize} property.
    */

   public long getMaximumRequestBodySize()
   {
      return getLong(maximumRequestBodySize);
   }

   /**
    * Set the {@code maximumRequestBodySize} property.
    */

   public void setMaximumRequestBodySize(long v)
   {
      setLong(maximumRequestBodySize, v, null);
   }

   /**
    * Slot for the {@code responseBody} property.
    * The {@link BResponseFolder} holds the {@link BResponse} children;
    * the one matching a received request is sent as the response.
    */

   public static final Property responseBody = newProperty(
          0,
          new BResponseFolder(),
          null
   );

   /**
    * Get the {@code responseBody} property.
    */

   public BResponseFolder getResponseBody()
   {
      return (BResponseFolder)get(responseBody);
   }

   /**
    * Set the {@code responseBody} property.
    */

   public void setResponseBody(BResponseFolder v)
   {
      set(responseBody, v, null);
   }

   /**
    * Slot for the {@code reportName} property.
    * Used to denote the name of the report when the topic is fired.
    */

   public static final Property reportName = newProperty(
          0,
          "postBodyContent",
          null
   );

   /**
    * Get the {@code reportName} property.
    */

   public String getReportName()
   {
      return getString(reportName);
   }

   /**
    * Set the {@code reportName} property.
    */

   public void setReportName(String v)
   {
      setString(reportName, v, null);
   }

   /**
    * Slot for the {@code reportFileExt} property.
    * Used to denote the extension of the report when the topic is fired.
    */
   public static final Property reportFileExt = newProperty(
          0,
          "txt",
          null
   );

   /**
    * Get the {@code reportFileExt} property.
    */

   public String getReportFileExt()
   {
      return getString(reportFileExt);
   }

   /**
    * Set the {@code reportFileExt} property.
    */

   public void setReportFileExt(String v)
   {
      setString(reportFileExt, v, null);
   }

//endregion Properties

//region Actions

   /* ------------------------------------------------------------------------
    * Actions
    * ------------------------------------------------------------------------ */

   /**
    * Slot for the {@code reset} action.
    */

   public static final Action reset = newAction(0, null);

   /**
    * Invoke the {@code reset} action.
    */

   public void reset()
   {
      invoke(reset, null, null);
   }

//endregion Actions

//region Topics

   /* ------------------------------------------------------------------------
    * Topics
    * ------------------------------------------------------------------------ */

   /**
    * Slot for the {@code receivedRequest} topic.
    * Topic that provides access to received request information.
    */

   public static final Topic receivedRequest = newTopic(8, null);

   /**
    * Fire an event for the {@code receivedRequest} topic.
    * Topic that provides access to received request information.
    */

   public void fireReceivedRequest(BReceivedRequest event)
   {
      fire(receivedRequest, event, null);
   }

   /**
    * Slot for the {@code report} topic.
    */
   public static final Topic report = newTopic(8, null);

   /**
    * Fire an event for the {@code report} topic.
    */
   public void fireReport(BReport event)
   {
      fire(report, event, null);
   }

//endregion Topics

//region Lifecycle

   /**
    * Framework callback: registers the servlet on code 11 and unregisters it on code 12.
    *
    * @param code  Callback code
    * @param arg1  First argument
    * @param arg2  Second argument
    * @param arg3  Third argument
    * @param arg4  Fourth argument
    * @return Object
    */
   @Override
   public Object fw(int code, Object arg1, Object arg2, Object arg3, Object arg4)
   {
      // Registration follows this callback, so the servlet is known to HttpClientRegister only
      // between codes 11 and 12.
      if (code == 11)
      {
         HttpClientRegister.registerServlet(this);
      }
      else if (code == 12)
      {
         HttpClientRegister.unregisterServlet(this);
      }

      // The superclass callback runs after registration changes, for every code.
      return super.fw(code, arg1, arg2, arg3, arg4);
   }

//endregion Lifecycle

//region Servlet Request Handling

   /* ------------------------------------------------------------------------
    * Servlet Request Handling
    * ------------------------------------------------------------------------ */

   /**
    * Handles a POST request.
    *
    * @param servletOp WebOp for this request
    */
   @Override
   public void doPost(WebOp servletOp)
      throws IOException
   {
      handleRequest(servletOp, true);
   }

   @Override
   public void doGet(WebOp servletOp)
      throws IOException
   {
      handleRequest(servletOp, false);
   }

   /**
    * @see #reset
    */

   public void doReset()
   {
      // Reset empties the body, sets lastReceived back to its default time and clears any fault.
      setOut("");
      setLastReceived(BAbsTime.DEFAULT);
      clearFault();
   }

//endregion Servlet Request Handling

//region Utils

   /* ------------------------------------------------------------------------
    * Utils
    * ------------------------------------------------------------------------ */

   private void sanityCheck(WebOp op)
      throws HttpCommException
   {
      if (isDisabled())
      {
         throw new HttpCommException("Received request for disabled StringServlet", 503);
      }

      if (getRequireSecure() && !op.getRequest().isSecure())
      {
         throw new HttpCommException(SECURE_CONN_REQUIRED, HttpServletResponse.SC_BAD_REQUEST);
      }
   }

   /**
    * Handles HTTP request methods (POST/GET)
    *
    * @param op request
    * @param post Is the request a POST request
    * @throws IOException If the response or request objects are invalid.
    */
   private void handleRequest(WebOp op, boolean post)
      throws IOException
   {
      try
      {
         // The disabled and HTTPS checks run before CSRF and permission checks, so a disabled
         // servlet always answers 503 first.
         sanityCheck(op);

         HttpServletRequest req = op.getRequest();
         HttpServletResponse resp = op.getResponse();

         // A CSRF token request, or a failed check, has already had its response written, so
         // returning here must not write a second one.
         if (getCsrfProtection())
         {
            // if false then we need to stop processing, due to either cannot establish or validate
            // the CSRF token.
            boolean proceed = csrfCheck(req, resp, post);

            if (!proceed)
            {
               return;
            }
            // else proceed...
         }

         BUser user = op.getUser();
         BPermissions permissions = user.getPermissionsFor(this);

         // Permission bit 2 is required for both GET and POST; on failure 401 is sent before the
         // exception faults the servlet.
         if (!permissions.has(2))
         {
            resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            setFaultCause(HttpClientUtils.LEX.getText("postForbidden") + ' ' + op.getUser());
            throw new LocalizableException(Lexicon.make(TYPE.getModule().getModuleName(), op),
                  "postForbidden");
         }

         // if not a POST, then body is empty...
         String body = "";

         // body should be empty for anything other than a POST
         if (post)
         {
            // Reading stops at the configured megabyte limit; for example the default of 10 gives
            // 10 * 1048576 = 10485760 bytes.
            body = InputStreamUtil.streamToBoundedString(
                  req.getInputStream(),
                  getMaximumRequestBodySize() * MB_BYTES
            );

            if (!body.isEmpty())
            {
               // encode body before logging
               String safeBody = Encode.forJava(body);
               // Only the first 20 characters of the escaped body are logged, which keeps large or
               // control-laden bodies out of the log.
               PrefixLogUtil.logWithPrefix(log, Level.FINE, () -> String.format("%1.20s", safeBody), this);
            }
         }

         // out and lastReceived are updated before the topics fire, so listeners reading the
         // component see the new request.
         update(body);
         BReceivedRequest receivedRequest = new BReceivedRequest(req, body);
         fireTopics(receivedRequest, determineMime(body.getBytes(StandardCharsets.UTF_8)));

         // The response is chosen from the configured response folder after the topics fire.
         BResponse responseBody = getResponseBody().matchResponse(receivedRequest);
         writeResponse(resp, responseBody);

         // Any earlier fault is cleared only after a complete, successful exchange.
         clearFault();
      }
      catch (HttpCommException e)
      {
         if (e.getCause() != null)
         {
            PrefixLogUtil.logWithPrefix(log, Level.SEVERE, "Failed to handle servlet request", e, this);
         }

         fault(e.getMessage());

         // A response code of zero or less on the exception falls back to 500.
         int responseCode = e.getResponseCode() > 0
                            ? e.getResponseCode()
                            : HttpServletResponse.SC_INTERNAL_SERVER_ERROR;

         // sendError here can itself fail if a response was already committed, for example after
         // the 401 path.
         op.getResponse().sendError(responseCode);
      }
      catch (Throwable t)
      {
         // Catch all so any other failure faults the servlet and answers with 500
         PrefixLogUtil.logWithPrefix(log, Level.SEVERE, "Failed to handle incoming request", t, this);

         fault(t.getMessage());
         op.getResponse().sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      }
   }

   /**
    * Rules are:
    * <ol>
    *   <li> A GET request whose {@code x-niagara-csrfToken} header is {@code true} is a token
    *        request: the current session's CSRF token is returned in that header (or 403 if
    *        there is no session) and processing stops.
    *   </li>
    *   <li> Any other request has its CSRF token verified; if that fails, 403 is sent and
    *        processing stops.
    *   </li>
    * </ol>
    *
    * @return {@code true} if there's a viable CSRF token and we can proceed, {@code false}
    * otherwise.
    */
   private static boolean csrfCheck(HttpServletRequest req, HttpServletResponse resp, boolean post)
      throws IOException
   {
      boolean proceed = true;

      try
      {
         if (!post)
         {
            // A header value of anything other than "true" (case-insensitive) is not a token
            // request and falls through to verification.
            if (Boolean.parseBoolean(req.getHeader("x-niagara-csrfToken")))
            {
               proceed = false;
               NiagaraSuperSession session = SessionManager.getCurrentNiagaraSuperSession();

               if (session != null)
               {
                  resp.setHeader("x-niagara-csrfToken", session.getCsrfToken());
                  // The token is delivered in the response header with status 200 and no body, and
                  // the caller stops processing.
                  resp.setStatus(HttpServletResponse.SC_OK);
               }
               else
               {
                  resp.sendError(HttpServletResponse.SC_FORBIDDEN,
                        "No valid session");
               }
            }
               // not a token request, verify the token from our header.
            else
            {
               CsrfUtil.verifyCsrfToken(req);
            }
         }
         else
         {
            CsrfUtil.verifyCsrfToken(req);
         }
      }
      catch (CsrfException e)
      {
         resp.sendError(
               HttpServletResponse.SC_FORBIDDEN,
               "Invalid CSRF token"
         );

         proceed = false;
      }

      return proceed;
   }

   /**
    * Set {@link #getOut()} to the body, first clearing it for a duplicate request when
    * {@link #getClearBetweenDuplicateRequests()} is set; and write to {@link #getLastReceived()}.
    *
    * @param body request body
    */
   private void update(String body)
   {
      // A duplicate body is cleared first and the code waits up to two engine cycles, within 5
      // seconds, so watchers see a change even when the text is identical.
      if (getOut().equals(body) && getClearBetweenDuplicateRequests())
      {
         setOut(""); // if new request matches current contents (aka duplicate) then clear it for next request to have visual
         EngineCycleUtil.waitForEngineCycles(2, BRelTime.makeSeconds(5));
      }

      setOut(body);
      setLastReceived(BAbsTime.now());
   }

   /**
    * @param receivedRequest The received request.
    * @param mime the MIME type.
    */
   private void fireTopics(BReceivedRequest receivedRequest, String mime)
   {
      fireReceivedRequest(receivedRequest); // receivedRequest topic
      fireReportTopic(receivedRequest.getBody(), mime); // report topic
   }


   /**
    * Writes the status code and data of the given response to the client, setting the
    * content type when there is data.
    *
    * @param servletResponse http response
    * @param response Actual response containing the response code and body data to send with this response.
    * @throws IOException if the Response Writer is un-readable.
    */
   private static void writeResponse(HttpServletResponse servletResponse, BResponse response)
      throws IOException
   {
      servletResponse.setStatus(response.getResponseCode());

      String responseBody = response.getData();

      // The content type is only derived when there is data; an empty response is sent with no
      // content type.
      if (!responseBody.isEmpty())
      {
         servletResponse.setContentType(HttpClientUtils.deriveTextContentType(
               new ByteArrayInputStream(responseBody.getBytes(StandardCharsets.UTF_8))
         ));
      }

      // The length is counted in UTF-8 bytes, not characters, so multi-byte text gets the right
      // Content-Length.
      servletResponse.setCharacterEncoding(StandardCharsets.UTF_8.name());
      servletResponse.setContentLength(responseBody.getBytes(StandardCharsets.UTF_8).length);

      PrintWriter out = servletResponse.getWriter();
      out.print(responseBody);
      out.flush();
   }

//endregion Utils

//region Reporting

   /* ------------------------------------------------------------------------
    * Reporting
    * ------------------------------------------------------------------------ */

   /**
    * Fires the body content of the latest request as a report.
    * The MIME type is also set here.
    *
    * @param body the body to be fired.
    * @param mime the mime type.
    */
   protected void fireReportTopic(String body, String mime)
   {
      // A millisecond timestamp in the name keeps successive reports apart, e.g.
      // "postBodyContent-1700000000000.txt".
      String reportName = String.format("%s-%s.%s", getReportName(), System.currentTimeMillis(), getReportFileExt());
      fireReport(new BReport(reportName, reportName, mime, body.getBytes(StandardCharsets.UTF_8)));
   }

   /**
    * Attempts to determine MIME type
    *
    * @param bytes bytes received in request body
    * @return MIME type for received data source. Defaults to "text/plain" if unable to review data
    */
   private String determineMime(byte[] bytes)
   {
      // Falls back to text/plain when the type cannot be derived; GET requests pass an empty byte
      // array.
      String mime = "text/plain";
      try
      {
         mime = HttpClientUtils.deriveTextContentType(new ByteArrayInputStream(bytes));
      }
      catch (IOException e)
      {
         PrefixLogUtil.logWithPrefix(log, Level.FINE,
                  () -> "Failed to determine mime type: " + e.getMessage(),
                  this
         );
      }
      return mime;
   }
//endregion Reporting

//region Status
   /* ------------------------------------------------------------------------
    * Status
    * ------------------------------------------------------------------------ */

   /**
    * A fault cause has occurred.
    * @param faultCause the fault cause.
    */
   private void fault(String faultCause)
   {
      setStatus(BStatus.fault);
      setFaultCause(faultCause);
   }

   /**
    * Clear the faults.
    */
   private void clearFault()
   {
      setStatus(BStatus.ok);
      setFaultCause("");
   }
//endregion

//region Logging
   /* ------------------------------------------------------------------------
    * Logging
    * ------------------------------------------------------------------------ */

   @Override
   public String identifierForLogs()
   {
      return "StringServlet-" + this.getName();
   }
//endregion Logging

//region Misc
   /* ------------------------------------------------------------------------
    * Misc
    * ------------------------------------------------------------------------ */

   /**
    * @return the icon which represents this component.
    */
   public BIcon getIcon()
   {
      return HttpClientUtils.HTTP_IMPORT_ICON;
   }
//endregion Misc

//region Fields
   static final Logger log = HttpClientUtils.child("servlet");

   private static final String SECURE_CONN_REQUIRED = HttpClientUtils.LEX.getText("servlet.secure");

   // One megabyte here is 1024 * 1024 bytes, i.e. 1048576.
   private static final long MB_BYTES = 1024L * 1024L;
//endregion Fields

}
