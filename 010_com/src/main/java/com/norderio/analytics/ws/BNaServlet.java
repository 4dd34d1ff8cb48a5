/*
 * Handles the station's Web API endpoint, which takes a JSON body with a "requests" list and
 * answers with one JSON object holding a "responses" array. GET reads the request from the "json"
 * query parameter, POST reads it from the body, and OPTIONS is answered directly with CORS
 * headers. process sets the response headers, then getMethods turns each request entry into an
 * ApiMessage subclass chosen by its "message" name, and each message's response is written in
 * request order. CORS is granted only to origins that match the regular expressions read once from
 * a system property when the class loads.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Alist;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aobj;
import com.norderio.analytics.aon.Aon;
import com.norderio.analytics.aon.AonWriter;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebService;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Nre public BNaServlet class.
 *
 * @usage edit
 */
@NiagaraType
@NiagaraProperties({
  // servletName is read-only with default "na"; debugUser and debugRequests together decide
  // whether incoming requests are echoed to standard output.
  @NiagaraProperty(
    name = "servletName",
    type = "String",
    defaultValue = "na",
    override = true,
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "debugUser",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "debugRequests",
    type = "boolean",
    defaultValue = "false"
  )
})
public class BNaServlet
  extends BWebServlet
{
  /////////////////////////////////////////////////////////////////
  // BObject
  /////////////////////////////////////////////////////////////////

////////////////////////////////////////////////////////////////
// Property "servletName"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code servletName} property.
   * @see com.norderio.analytics.ws.BNaServlet#getServletName()
   * @see com.norderio.analytics.ws.BNaServlet#setServletName(String)
   */
  public static final Property servletName = newProperty(Flags.READONLY, "na", null);

  ////////////////////////////////////////////////////////////////
  // Property "debugUser"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code debugUser} property.
   * @see com.norderio.analytics.ws.BNaServlet#getDebugUser()
   * @see com.norderio.analytics.ws.BNaServlet#setDebugUser(String)
   */
  public static final Property debugUser = newProperty(0, "", null);

  ////////////////////////////////////////////////////////////////
  // Property "debugRequests"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code debugRequests} property.
   * @see com.norderio.analytics.ws.BNaServlet#getDebugRequests()
   * @see com.norderio.analytics.ws.BNaServlet#setDebugRequests(boolean)
   */
  public static final Property debugRequests = newProperty(0, false, null);

  /////////////////////////////////////////////////////////////////
  // Convenience Accessors
  /////////////////////////////////////////////////////////////////

  public String getDebugUser() { return getString(debugUser); }
  public void setDebugUser(String v) { setString(debugUser, v, null); }

  public boolean getDebugRequests() { return getBoolean(debugRequests); }
  public void setDebugRequests(boolean v) { setBoolean(debugRequests, v, null); }

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // TYPE registers this class with the Niagara type system and is what getType returns.
  public static final Type TYPE = Sys.loadType(BNaServlet.class);
  
  ////////////////////////////////////////////////////////////////////////
  // Service
  ////////////////////////////////////////////////////////////////////////
  
  public void doGet(WebOp op)
    throws Exception
  {
    // A GET request carries the whole JSON request in the "json" query parameter, which must parse
    // to a map.
    Amap json = Aon.read(op.getRequest().getParameter("json")).toMap();
    process(op, json);
  }
  
  
  public void doPost(WebOp op)
    throws Exception
  {
    // A POST request carries the JSON request as the body, read through the request's reader.
    Amap json = Aon.read(op.getRequest().getReader()).toMap();
    process(op, json);
  }
  
  
  @Override
  public void service(WebOp op)
    throws Exception
  {
    String method = op.getRequest().getMethod();
    // The cheap first-character test means only methods starting with "O" or "o" pay for the full
    // case-insensitive compare.
    switch (method.charAt(0))
    {
      case 'O':
      case 'o':
        if (method.equalsIgnoreCase("OPTIONS"))
        {
          // OPTIONS preflight requests are answered here and never reach super.service.
          doOptions(op);
          return;
        }
    }
    
    super.service(op);
  }
  
  
  ////////////////////////////////////////////////////////////////
  // Lifecycle
  ////////////////////////////////////////////////////////////////

  @Override
  public void started()
    throws Exception
  {
    // A failed lookup is ignored, leaving webService null; checkGzip tries the lookup again on
    // each request while it stays null.
    try { webService = (BWebService)Sys.getService(BWebService.TYPE); } catch (Exception x) { } 
    
    super.started();
  }

  ////////////////////////////////////////////////////////////////
  // Processing
  ////////////////////////////////////////////////////////////////

  protected void doOptions(WebOp op)
    throws Exception
  {
    // Preflight gets the same CORS headers as a real request, then an empty 200 body.
    enableCors(op);
    
    HttpServletResponse res = op.getResponse();
    res.setStatus(200);
    res.setContentLength(0);
    res.getWriter().close();
  }

  // Appends one ApiMessage per recognised request entry to queue and returns that same list, so
  // entries keep their request order.
  List<ApiMessage> getMethods(List<ApiMessage> queue, Alist methods, WebOp op)
  {
    ApiMessage apiMethod = null;
    Amap map = null;

    Iterator<Aobj> it = methods.iterator();
    
    while (it.hasNext())
    {
      apiMethod = null;

      // Each entry must be a map; the cast sits outside the try, so a non-map entry throws out of
      // getMethods and is handled by the catch in process.
      map = (Amap)it.next();
      
      String method = map.get("message", "");
      
      // An entry with no or an empty "message" is skipped and gets no response element.
      if (method.length() == 0)
        continue;

      try
      {
        // Dispatch is on the first letter, then on the exact name. A name that starts with G, Q,
        // I, S, P or U but matches no case leaves apiMethod null, so the entry is skipped without
        // a response.
        switch (method.charAt(0))
        {
          case 'G':
  
            switch (method)
            {
              case "GetNode": apiMethod = new GetNodeMessage(map, op); break;
              case "GetChildNodes": apiMethod = new GetChildNodesMessage(map, op); break;
              case "GetValue": apiMethod = new GetValueMessage(map, op); break;
              case "GetRollup": apiMethod = new GetRollupMessage(map, op); break;
              case "GetTrend": apiMethod = new GetTrendMessage(map, op); break;
              case "GetBaselineTrend": apiMethod = new GetTrendBaselineMessage(map, op); break;
            }
  
            break;
              
          case 'Q':
            
            if (method.equals("Query"))
              apiMethod = new QueryMessage(map, op);
  
            break;
  
          case 'I':
            
            if (method.equals("Invoke"))
              apiMethod = new InvokeMessage(map, op);
  
            break;
  
          case 'S':
            
            if (method.equals("Subscribe"))
              apiMethod = new SubscribeMessage(map, op);
            
            break;
            
          case 'P':
            
            if (method.equals("PollSubscription"))
              apiMethod = new PollSubscriptionMessage(map, op);
            
            break;
            
          case 'U':
            
            switch (method)
            {
              case "UpdateAlarms": apiMethod = new UpdateAlarms(map, op); break;
              case "Unsubscribe": apiMethod = new UnsubscribeMessage(map, op); break;
            }
            
            break;
  
          default:
            // Any other first letter becomes a GenericMessage wrapping the entry. The entry map
            // itself gets an "error" key, for example {id:"clientError", display:"Unknown method:
            // Foo"}.
            apiMethod = new GenericMessage(map, map, op);
            makeError(map, "clientError", "Unknown method: " + method, null);
            break;
        }
      
      }
      catch (Throwable x)
      {
        // A constructor that throws is turned into a serverError entry in the same way, so one bad
        // entry does not stop the rest.
        apiMethod = new GenericMessage(map, map, op);
        makeError(map, "serverError", x.getMessage(), x);
      }
      finally
      {
        if (apiMethod != null)
          queue.add(apiMethod);
      }
    }
    
    return queue;
  }
  
  
  /**
   * Make top-level error message
   */
  static Amap makeError(String id, String msg, Throwable ex)
  {
    // Builds the error body with only the non-null "id" and "display" keys; the throwable is not
    // recorded.
    Amap ret = Aon.makeMap();
    if (id  != null) ret.put("id", id);
    if (msg != null) ret.put("display", msg);
    return ret;
  }
  
  
  /**
   * Make top-level error message
   */
  static Amap makeError(Amap map, String id, String msg, Throwable ex)
  {
    // Mutates and returns the given map rather than a copy, so an error added here is visible
    // through every reference to that map.
    map.put("error", makeError(id, msg, ex));
    return map;
  }
  
  
  void process(WebOp op, Amap request)
    throws Exception
  {
    enableCors(op);
    preventCaching(op);
    checkGzip(op);

    // debug
    if (debugRequests(op))
      Aon.makeWriter(System.out).write(request);
    
    // writer
    AonWriter out = Aon.makeWriter(op.getWriter());
    // Minified output is used only when the request sets "minify" to true; it defaults to false.
    if (request.get("minify", false)) out.setMinify(true);
    
    // responses
    
    out.println("{ \"responses\" : [");
    // Flushing sends the headers and the opening of the array before any message starts working.
    out.flush();

    try
    {
      // If "requests" is missing, the reply is just an empty responses array.
      Alist requests = request.getList("requests");

      if (requests != null)
      {
        boolean first = true;
        
        List<ApiMessage> methods = new ArrayList<ApiMessage>(requests.size());
        // All messages are built before any is written, so a construction error shows up as an
        // error element in order.
        getMethods(methods, requests, op);
        
        Iterator<ApiMessage> it = methods.iterator();
        
        while (it.hasNext())
        {
          ApiMessage method = it.next();
          
          // A comma goes before every element except the first, which keeps the array valid JSON.
          if   (first) first = false;
          else  out.print(",");
          
          // writeResponse calls getResponse. It waits while another thread is running the message,
          // up to five minutes after the message was created, and otherwise computes the response
          // on this thread.
          method.writeResponse(out);
        }
      }
    }
    catch (Exception x)
    {
      // A failure while building or writing the messages is reported as one more element: the
      // top-level request map with an "error" entry.
      out.write(makeError(request, "serverError", x.getMessage(), x));
    }
    
    // responses array
    out.println("]}");
    out.flush();
  }
  
  ////////////////////////////////////////////////////////////////
  // Utilities
  ////////////////////////////////////////////////////////////////

  private void checkGzip(WebOp op)
  {
    if (!checkGzip) return;
    // The web service is looked up lazily in case started() could not find it.
    if (webService == null)
    {
      webService = (BWebService)Sys.getService(BWebService.TYPE);
    }

    if (webService != null)
    {

    }
  }
  
  
  private boolean debugRequests(Context cx)
  {
    // Echoing needs both the debugRequests flag and a matching debug user.
    if (!getDebugRequests())
      return false;
    
    if (!isDebugUser(cx))
      return false;
    
    return true;
  }
  
  
  /**
   * Use this method to enable cross-origin access.
   */
  private void enableCors(WebOp op)
    throws Exception
  {
    HttpServletRequest req = op.getRequest();

    // Origin

    String value = req.getHeader("origin");

    // A missing or empty Origin header means no CORS headers are added at all.
    if (value != null && value.length() != 0)
    {
      // An origin that matches no configured pattern also gets no CORS headers, so the browser
      // will block the cross-origin read.
      if (!matchesAny(value, includedCorsOrigins))
        return;

      HttpServletResponse res = op.getResponse();
      
      // make safe
      value = TextUtil.replace(value, "\n", "\\n");
      // Replacing CR and LF with their escaped text keeps the echoed origin from spanning several
      // header lines.
      value = TextUtil.replace(value, "\r", "\\r");
      
      res.setHeader("Access-Control-Allow-Origin", value);
      res.setHeader("Access-Control-Allow-Credentials", "true");
      // 604800 seconds is 7 × 24 × 3600, so browsers may cache the preflight result for a week.
      res.setHeader("Access-Control-Max-Age", "604800");  // 7 days
      
      // Headers
      
      
      value = req.getHeader("access-control-request-headers");
      if (value != null)
      {
        // make safe
        value = TextUtil.replace(value, "\n", "\\n");
        value = TextUtil.replace(value, "\r", "\\r");

        // The requested headers are echoed back as allowed, after the same CR/LF escaping.
        res.addHeader ("Access-Control-Allow-Headers", value );
      }

      // Methods

      value = req.getHeader("access-control-request-methods");
      if (value != null)
      {
        // make safe
        value = TextUtil.replace(value, "\n", "\\n");
        value = TextUtil.replace(value, "\r", "\\r");

        // The requested methods are echoed back as allowed, after the same CR/LF escaping.
        res.addHeader ("Access-Control-Allow-Methods", value);
      }
    }
  }

  private static boolean matchesAny(String identifier, List<Pattern> origins)
  {
    for (Pattern origin : origins)
    {
      // Empty patterns are skipped, and matches() requires the whole origin to match; ".*"
      // therefore accepts any origin.
      if (!origin.pattern().isEmpty() && origin.matcher(identifier).matches())
        return true;
    }
    return false;
  }

  /**
   * Origin entries are separated by commas and must consist of valid regular
   * expressions. The wildcard character "*" will be expanded to the regular
   * expression ".*".
   *
   * @return a list of regular expressions of all identifiers of origins that
   *         are allowed to access data in this Analytics instance.
   */
  @SuppressWarnings("deprecation")
  private static List<Pattern> getIncludedCorsOrigins()
  {
    // The system property is read inside a privileged block. Because includedCorsOrigins is a
    // static final field, the value is read only once, at class initialisation.
    String origins = AccessController.doPrivileged(new PrivilegedAction<String>()
    {
      @Override
      public String run()
      {
        return System.getProperty("niagara.analytics.enableCrossOriginAccessToOrigins", "").trim();
      }
    });
    // An empty or blank property gives an empty list, which turns CORS off.
    return Collections.unmodifiableList(makeOriginsList(origins));
  }

  private static List<Pattern> makeOriginsList(String origins)
  {
    ArrayList<Pattern> originsList = new ArrayList<Pattern>();
    // Entries are comma separated and trimmed, and blank entries are dropped. For example, "a, *,
    // " gives the patterns "a" and ".*".
    for (String originString : origins.split(","))
    {
      String trimmed = originString.trim();
      if (!trimmed.isEmpty())
      {
        if (trimmed.equals(WILDCARD))
          trimmed = ".*"; // equivalent regular expression
        // An entry that is not a valid regular expression makes Pattern.compile throw, which fails
        // class initialisation.
        originsList.add(Pattern.compile(trimmed));
      }
    }
    originsList.trimToSize();
    return originsList;
  }

  private boolean isDebugUser(Context cx)
  {
    String du = getDebugUser();
    
    // An empty debugUser matches every user.
    if (du.length() == 0)
      return true;
    
    try
    {
      // Any failure to get the request's user counts as no match.
      return du.equals(cx.getUser().getUsername());
    }
    catch (Exception x)
    {
      return false;
    }
  }
  
  
  protected void preventCaching(WebOp op)
  {
    HttpServletResponse res = op.getResponse();

    long time = System.currentTimeMillis();
    // Setting Last-Modified and Expires to the current time, along with the no-cache headers,
    // keeps clients and proxies from reusing an earlier response.
    res.setDateHeader ("Last-Modified", time);
    res.setDateHeader ("Expires", time);
    res.setHeader     ("Cache-Control", "no-cache, no-store, max-age=0, must-revalidate");
    res.setHeader     ("Pragma", "no-cache");
  }
  
  ////////////////////////////////////////////////////////////////
  // Attribute
  ////////////////////////////////////////////////////////////////
  
  private static boolean checkGzip = true; 
  
  // webService is static, so every servlet instance shares it.
  private static BWebService webService;
  private static final List<Pattern> includedCorsOrigins = getIncludedCorsOrigins();
  private static final String WILDCARD = "*";
}
