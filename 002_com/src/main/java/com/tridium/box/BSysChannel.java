/*
 * Answers "sys" BOX channel functions with server and session information: client properties, a
 * module lexicon, the user's nav file as JSON, client error logging, RPC invocation and a "hello"
 * echo. Each handled function writes exactly one value to the BoxWriter, and an unknown name
 * returns false. props merges op values, web service settings and service settings into one
 * object. rpc resolves an ord, method name and argument array from the request and marshals a
 * complex return value before writing it.
 */
package com.tridium.box;

import com.tridium.box.json.BoxWriter;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.box.mux.BoxEnvelope;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nav.BINavSupport;
import com.tridium.util.NiagaraRpcUtil;

import java.io.PrintWriter;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavFileSpace;
import javax.baja.nav.NavFileDecoder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.Lexicon;
import javax.baja.web.WebDev;

/**
 * BSysChannel provides core server system information
 */
@NiagaraType
public final class BSysChannel extends BBoxChannel
{
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BSysChannel.class);

  @Override
  public String getChannelName()
  {
    return "sys";
  }

  @Override
  public boolean service(String func, Object obj, BoxWriter writer, BoxOp op) throws Exception
  {
    switch(func)
    {
      case "props":
        props(writer, op);
        break;
      case "lex":
        // The request body's string form is used as the module name.
        lex(obj.toString(), writer, op);
        break;
      case "navFile":
        generateJsonNavFile(writer, op);
        break;
      case "error":
        clientError(obj.toString(), op);
        // clientError writes nothing, so a null value is sent to complete the reply.
        writer.value(null);
        break;
      case "rpc":
        rpc((JSONObject) obj, writer, op);
        break;
      case "hello":
        writer.value("world");
        break;
      default:
        return false;
    }
    return true;
  }


  private void props(BoxWriter writer, BoxOp op)
  {
    writer.object();

    // An op value takes precedence. Otherwise the web service setting is used, and if that lookup
    // throws, the error is logged and the default of true stays.
    boolean requireHttps = true;
    Object reqHttpsObj = op.get("requireHttps");
    if (reqHttpsObj != null)
    {
      requireHttps = (Boolean)reqHttpsObj;
    }
    else
    {
      try
      {
        requireHttps = op.getWebService().getRequireHttpsForPasswords();
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, "Could not find WebService associated with BOX request", e);
      }
    }

    writer.key("userName").value(op.getUsername());
    writer.key("lang").value(Context.getLanguageTag(op));
    writer.key("regLastBuildTime").value(Sys.getRegistry().getLastBuildTime().encodeToString());
    writer.key("enableWebStorage").value(getBoxService().getEnableWebStorage());
    writer.key("userHome").value(op.getHomePage());
    writer.key("timeFormat").value(getTimeFormat(op));
    writer.key("unitConversion").value(getUnitConversion(op));
    writer.key("logClientErrors").value(getBoxService().getLogClientErrors());
    writer.key("wdLastModified").value(WebDev.getLastModified().encodeToString());
    writer.key("webdev").value(WebDev.get("bajaScript").isEnabled());
    writer.key("requireHttps").value(requireHttps);
    // Multiplexing is reported as enabled only when the global flag is on and the request is not
    // from Workbench.
    writer.key("mux").object()
      .key("enabled").value(BoxEnvelope.MUX_ENABLED && !BoxOp.isWorkbench(op))
      .key("minDelay").value(BoxEnvelope.MIN_DELAY)
      .key("maxDelay").value(BoxEnvelope.MAX_DELAY)
      .key("maxMessageSize").value(BoxWebSocketServlet.MAX_BINARY_MESSAGE_SIZE)
      .key("maxEnvelopeSize").value(BoxEnvelope.MAX_ENVELOPE_SIZE)
      .endObject();
    writer.key("profile").value(op.getProfileTypeSpec());
    writer.endObject();
  }

  @Deprecated
  private void lex(String moduleName, BoxWriter writer, BoxOp op) throws Exception
  {
    Lexicon lex = Lexicon.make(moduleName, op);

    Properties mProps = lex.getModuleProperties();
    Properties lProps = lex.getLanguageProperties();

    // The call fails only when both property sets are null or empty; one non-empty set is enough.
    if ((mProps == null || mProps.isEmpty()) &&
        (lProps == null || lProps.isEmpty()))
    {
      throw new Exception("No Lexicon entries detected for module: " + moduleName);
    }

    Properties properties = new Properties();
    if (mProps != null)
    {
      properties.putAll(mProps);
    }

    if (lProps != null)
    {
      // Language properties are copied after module properties, so a key present in both takes the
      // language value.
      properties.putAll(lProps);
    }

    writer.object();

    for (Map.Entry<Object, Object> entry : properties.entrySet())
    {
      String key = (String)entry.getKey();
      Object value = entry.getValue();
      writer.key(key).value(value);
    }

    writer.endObject();
  }

  private void clientError(String error, Context cx)
  {
    BBoxService box = getBoxService();
    if( box.getLogClientErrors() )
    {
      // The client text is wrapped in BoxClientException so that anything printing the throwable
      // through printStackTrace(PrintWriter) shows only that text, not a server stack.
      BBoxService.log.log(Level.SEVERE, BBoxService.makeLogMsg("Client", cx),
        new BoxClientException(error));

      if (box.hasListeners())
      {
        box.notifyListeners(cx, BBoxRecordType.error, error);
      }
    }
  }

  private static final class BoxClientException extends Exception
  {
    private BoxClientException(String err)
    {
      this.err = err;
    }

    @Override
    public void printStackTrace(PrintWriter pw)
    {
      pw.print(err);
    }

    private final String err;
  }

  private void generateJsonNavFile(BoxWriter writer, BoxOp op) throws Exception
  {
    BUser user = op.getUser();
    // Without a user, or when the user's nav file ord is null, the reply is null.
    BOrd navFileOrd = user != null ? user.getNavFile() : BOrd.NULL;
    if(navFileOrd.isNull())
    {
      writer.value(null);
      return;
    }
    // The ord is resolved relative to this channel and must name a file.
    BIFile file = (BIFile) navFileOrd.get(this);
    NavFileDecoder decoder = new NavFileDecoder(file);
    BNavFileSpace navSpace = decoder.decodeDocument();
    BINavNode nodeRoot = navSpace.getRootNode();
    BINavSupport.encodeToJson(nodeRoot, writer, BINavSupport.ENCODE_ALL_NAV_CHILDREN, op);
  }

  /**
   * Helper for getting time format out of context or station lexicon.
   */
  private static String getTimeFormat(Context cx)
  {
    String p = null;
    Object obj = cx.getFacet("timeFormat");
    if (obj != null)
    {
      p = obj.toString();
    }

    // Lookup falls back from the context facet to the baja lexicon and then to a fixed pattern.
    // For example, with no facet and an empty lexicon entry, the result is "DD-MMM-YY h:mm:ss a
    // z".
    if (p == null || p.length() == 0)
    {
      p = Lexicon.make(Sys.getBajaModule(), cx).get("timeFormat");
    }

    if (p == null || p.length() == 0)
    {
      p = "DD-MMM-YY h:mm:ss a z";
    }

    return p;
  }

  /**
   * Helper for getting unitConversion out of context.
   */
  private static int getUnitConversion(Context cx)
  {
    // Returns 0 when the context has no "unitConversion" facet.
    return cx.getFacets().geti("unitConversion", 0);
  }

  /**
   * The request JSON carries the ord under "o", the method name under "m" and the argument array
   * under "a".
   */
  private void rpc(JSONObject jObj, BoxWriter writer, BoxOp op) throws Exception
  {
    // Construct ord
    BOrd ord = BOrd.make(JSONUtil.getString(jObj, "o"));
    // Get Method Name
    String methodName = JSONUtil.getString(jObj, "m");
    // Get Arguments
    JSONArray args = jObj.getJSONArray("a");

    if (log.isLoggable(Level.FINE))
      log.fine("Invoking RPC: " + ord + " - " + methodName);

    // Invoke rpc
    Optional<Object> retVal = NiagaraRpcUtil.rpc(
      TransportType.box,
      op.isSecure(),
      op.getRemoteAddr(),
      ord,
      methodName,
      args,
      new BasicContext(op.getUser(), op.getLanguage()));

    // Write return value or null
    Object retObj = retVal.orElse(null);
    // Complex values are marshalled before writing; an empty result is written as null, and other
    // values are passed to the writer unchanged.
    if (retObj instanceof BComplex)
    {
      // Marshal BComplex
      retObj = BsonEncoderPlugin.marshal((BComplex)retObj);
    }

    writer.value(retObj);
  }

  private static final Logger log = Logger.getLogger("box.sys");
}
