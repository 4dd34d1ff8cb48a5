/*
 * Handles browser POST requests that invoke RPC methods on ORD targets through NiagaraRpcUtil.rpc
 * and writes the results back as JSON. The request path picks the format. A path of
 * /<methodName>/<ord> takes a JSON array of arguments as the body and returns {"value": result}.
 * An empty or "/" path takes a JSON array of {ord, methodName, args} objects and returns a JSON
 * array of results in the same order. Access denials become 403 with a localized message, other
 * failures become 400, and every response is marked uncacheable.
 */
package javax.baja.web.servlets;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;
import com.tridium.json.JSONUtil;
import com.tridium.util.NiagaraRpcUtil;
import com.tridium.web.WebUtil;
import com.tridium.web.filters.OrdTargetFilter;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.security.AccessControlException;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.naming.BOrd;
import javax.baja.rpc.TransportType;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * NiagaraRpcServlet handles RPCs between the web browser and json objects.
 */
public final class NiagaraRpcServlet extends HttpServlet
{

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
  {
    Context cx = (Context) req.getAttribute("niagara.context");
    // Objects.toString turns null into "", so an absent path info reaches the multi-call branch
    // instead of failing.
    String remoteAddr = Objects.toString(req.getRemoteAddr(), "");
    String pathInfo = Objects.toString(req.getPathInfo(), "");

    resp.setContentType("application/json; charset=utf-8");

    // disable client caching
    resp.addHeader("Pragma", "no-cache");
    resp.addHeader("Expires", "-1");
    resp.addHeader("Cache-Control", "no-store");

    // For example, "/getValue/station:|slot:/a" matches with method "getValue" and ORD
    // "station:|slot:/a", because only the first segment must be free of slashes.
    Matcher m = rpcPathPattern.matcher(pathInfo);

    if(m.matches()) // single RPC request format with the following parameters /<methodName>/<ord>
    {
      String methodName = m.group(1);
      BOrd ord = OrdTargetFilter.toOrd(m.group(2));

      try
      {
        try(Reader reader = req.getReader())
        {
          {
            // left open, so that a failed call can still send its error status
            Writer writer = resp.getWriter();
            // parse arguments into a JSONArray
            JSONArray arguments;
            try
            {
              // Any parse failure, including an empty body, falls back to no arguments, so a
              // malformed body does not by itself cause an error response.
              arguments = new JSONArray(new JSONTokener(reader));
            }
            catch(Exception e)
            {
              // if there are no args just set it to an empty array
              arguments = noArguments;
            }

            // actually invoke the RPC
            Optional<Object> retVal = NiagaraRpcUtil.rpc(TransportType.web, req.isSecure(), remoteAddr, ord, methodName, arguments, cx);

            // write the result
            JSONObject respObj = new JSONObject();
            // An empty Optional is written as JSON null, so the response object always carries a
            // "value" key.
            respObj.put("value", retVal.orElse(JSONObject.NULL));

            writer.write(respObj.toString());
          }
        }
      }
      catch(AccessControlException e) // security exception
      {
        log("Error invoking RPC: " + ord + " -> " + methodName, e);
        LocalizableRuntimeException ex = new LocalizableRuntimeException("baja", "niagaraRpc.securityMessage", null, e);
        // Security failures are rewrapped so the user sees the localized security message and not
        // the original exception text.
        WebUtil.sendSafeErrorToUser(resp, HttpServletResponse.SC_FORBIDDEN, ex, cx);
      }
      catch(Exception e)
      {
        log("Error invoking RPC: " + ord + " -> " + methodName, e);
        WebUtil.sendSafeErrorToUser(resp, HttpServletResponse.SC_BAD_REQUEST, e, cx);
      }
    }
    else if(pathInfo.isEmpty() || pathInfo.equals("/")) // multi RPC calls with the following format: [{ord,methodName,args}, ...]
    {
      try
      {
        try(Reader reader = req.getReader())
        {
          {
            // left open, so that a failed call can still send its error status
            Writer writer = resp.getWriter();
            JSONArray respArray = new JSONArray();
            // Unlike the single-call branch, a body that does not parse here throws and produces a
            // 400 response.
            JSONArray calls = new JSONArray(new JSONTokener(reader));
            for(int i = 0; i < calls.length(); i++)
            {
              JSONObject callObj = calls.getJSONObject(i);
              BOrd ord = BOrd.make(JSONUtil.getString(callObj, "ord"));
              String methodName = JSONUtil.getString(callObj, "methodName");
              JSONArray arguments = callObj.has("args") ? callObj.getJSONArray("args") : noArguments;

              // If any call throws, the loop stops and nothing is written, so earlier successful
              // results in the batch are lost.
              Optional<Object> retVal = NiagaraRpcUtil.rpc(TransportType.web, req.isSecure(), remoteAddr, ord, methodName, arguments, cx);
              // Results are positional: respArray index i answers calls index i.
              respArray.put(retVal.isPresent() ? retVal.get() : JSONObject.NULL);
            }
            writer.write(respArray.toString());
          }
        }
      }
      catch(AccessControlException e) // security exception
      {
        log("Error invoking multi RPC", e);
        LocalizableRuntimeException ex = new LocalizableRuntimeException("baja", "niagaraRpc.securityMessage", null, e);
        WebUtil.sendSafeErrorToUser(resp, HttpServletResponse.SC_FORBIDDEN, ex, cx);
      }
      catch(Exception e)
      {
        log("Error invoking multi RPC", e);
        WebUtil.sendSafeErrorToUser(resp, HttpServletResponse.SC_BAD_REQUEST, e, cx);
      }
    }
    else
    {
      // Paths such as "/onlyMethod" have no ORD segment and match neither format.
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
    }
  }

  /**
   * One shared empty array is passed to every call that has no arguments.
   */
  private static final JSONArray noArguments = new JSONArray();

  /**
   * Group 1 is the method name (no slashes), and group 2 is the rest of the path, which needs at
   * least one character.
   */
  private static final Pattern rpcPathPattern = Pattern.compile("/([^/]+)/(.+)");
}
