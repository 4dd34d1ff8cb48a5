/*
 * Serves HTTP requests under the servlet as oBIX XML. Request URIs are resolved through the lobby
 * to ord targets. GET results are encoded, and PUT or POST bodies are decoded into writes or
 * invocations. Requests on the SOAP path go to the soaplet side, which wraps the same resolution
 * in XElemTunnel entries. Fixed meta paths return cached XSL and XSD bytes or a WSDL built per
 * request. serviceStarted sets the licensed flag that each web request checks first, and failures
 * are encoded as oBIX error documents.
 */
package javax.baja.obix.driver;

import com.tridium.obix.util.ObixUtils;
import com.tridium.silk.Soaplet;
import com.tridium.silk.SoapletUtil;
import com.tridium.silk.Wsdl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.baja.file.BIFile;
import javax.baja.license.Feature;
import javax.baja.license.LicenseException;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.obix.driver.lobby.BObixLobby;
import javax.baja.obix.io.ObixDecoder;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.silk.SoapContext;
import javax.baja.sys.BComplex;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * BObixServer is the container for oBIX resolution and security.
 */

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "servletName",
    type = "String",
    defaultValue = "obix",
    flags = 1,
    override = true
  ),
  @NiagaraProperty(
    name = "debug",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "lobby",
    type = "BObixLobby",
    defaultValue = "new BObixLobby()",
    flags = 262
  ),
  @NiagaraProperty(
    name = "allowSessionReuse", type = "boolean", defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "includeHiddenHistoryRecords", type = "boolean", defaultValue = "true"
  )
})
public class BObixServer extends BWebServlet implements Soaplet
{

  //region Property "servletName"

  /**
   * Slot for the {@code servletName} property.
   */
  public static final Property servletName = newProperty(1, "obix", null);

  //endregion Property "servletName"

  //region Property "debug"

  /**
   * Slot for the {@code debug} property.
   * @see #getDebug
   * @see #setDebug
   */
  public static final Property debug = newProperty(0, false, null);
  
  /**
   * Get the {@code debug} property.
   * @see #debug
   */
  public boolean getDebug() { return getBoolean(debug); }
  
  /**
   * Set the {@code debug} property.
   * @see #debug
   */
  public void setDebug(boolean v) { setBoolean(debug, v, null); }

 //endregion Property "debug"

  //region Property "lobby"

  /**
   * Slot for the {@code lobby} property.
   * @see #getLobby
   * @see #setLobby
   */
  public static final Property lobby = newProperty(262, new BObixLobby(), null);
  
  /**
   * Get the {@code lobby} property.
   * @see #lobby
   */
  public BObixLobby getLobby() { return (BObixLobby)get(lobby); }
  
  /**
   * Set the {@code lobby} property.
   * @see #lobby
   */
  public void setLobby(BObixLobby v) { set(lobby, v, null); }

  //endregion Property "lobby"

  //region Property "allowSessionReuse"

  /**
   * Slot for the {@code allowSessionReuse} property.
   * @see #getAllowSessionReuse
   * @see #setAllowSessionReuse
   */
  public static final Property allowSessionReuse = newProperty(0, true, null);

  /**
   * Get the {@code allowSessionReuse} property.
   * @see #allowSessionReuse
   */
  public boolean getAllowSessionReuse() { return getBoolean(allowSessionReuse); }

  /**
   * Set the {@code allowSessionReuse} property.
   * @see #allowSessionReuse
   */
  public void setAllowSessionReuse(boolean v) { setBoolean(allowSessionReuse, v, null); }

  //endregion Property "allowSessionReuse"

  //region Property "includeHiddenHistoryRecords"

  /**
   * Slot for the {@code includeHiddenHistoryRecords} property.
   * @see #getIncludeHiddenHistoryRecords
   * @see #setIncludeHiddenHistoryRecords
   */
  public static final Property includeHiddenHistoryRecords = newProperty(0, true, null);

  /**
   * Get the {@code includeHiddenHistoryRecords} property.
   * @see #includeHiddenHistoryRecords
   */
  public boolean getIncludeHiddenHistoryRecords() { return getBoolean(includeHiddenHistoryRecords); }

  /**
   * Set the {@code includeHiddenHistoryRecords} property.
   * @see #includeHiddenHistoryRecords
   */
  public void setIncludeHiddenHistoryRecords(boolean v) { setBoolean(includeHiddenHistoryRecords, v, null); }

  //endregion Property "includeHiddenHistoryRecords"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixServer.class);

  //endregion Type
  
  private static final String servletPath = "/obix";
  // The meta paths sit under the servlet path. service(WebOp) compares them with the request URI
  // ignoring case, and the SOAP path prefix routes a request to SoapletUtil instead of the plain
  // oBIX handling.
  private static final String soapPath = "/obix/soap";
  private static final String wsdlPath = "/obix/wsdl";
  private static final String xsdPath = "/obix/xsd";
  private static final String xslPath = "/obix/xsl";

  // Walks up to the nearest BObixNetwork ancestor on every call, with no caching, and returns null
  // when the server is not inside a network.
  public BObixNetwork getObixNetwork()
  {
    for (BComplex cur = getParent(); cur != null; cur = cur.getParent())
      if (cur instanceof BObixNetwork)
        return (BObixNetwork)cur;
    return null;
  }

  public OrdTarget resolve(String href, Context cx)
  {
    // Rewrites shorthand before lookup: '~' becomes '|obix:', then '/|' collapses to '|'. For
    // example, 'x/~y' turns into 'x/|obix:y' and then 'x|obix:y'.
    href = ObixUtils.replace(href, "~", "|obix:");
    href = ObixUtils.replace(href, "/|", "|");
    // The rewritten href is combined with '/' plus the servlet name by ObixUtils.resource, and the
    // lobby resolves it in the caller's context.
    return getLobby().resolve(ObixUtils.resource('/'+getServletName(), href), cx);
  }
  
  public String getServletPath() { return servletPath; }
  public String getSoapPath()    { return soapPath; }

  public XElem getWsdl(WebOp cx)
    throws Exception
  {
    // The WSDL is rebuilt on each call from the requested URL, so the schema and SOAP locations it
    // advertises follow the host and path the client actually used.
    String url = cx.getRequest().getRequestURL().toString();
    BOrd o = BOrd.make("module://obixDriver/com/tridium/obix/rsc/wsdl.xsd");
    BIFile f = (BIFile)o.resolve(this).get();
    XParser xin = XParser.make(new ByteArrayInputStream(f.read()));
    XElem wsdlSchema = xin.parse();
    wsdlSchema.addAttr("targetNamespace", "http://obix.org/ns/wsdl/1.0");
    XElem imp = wsdlSchema.elem("import");
    String servletUri = url.substring(0, url.lastIndexOf(getWsdlPath()));
    String xsdLoc     = ObixUtils.concat(servletUri, getXsdPath());
    if (imp != null)
      imp.addAttr("schemaLocation",xsdLoc);

    String soap = url.substring(0, url.indexOf(getServletPath()));
    soap = soap + getSoapPath();
    Wsdl wsdl = new Wsdl("oBIX", "http://obix.org/ns/wsdl/1.0", soap);
    wsdl.addType(wsdlSchema);
    // Each of read, write and invoke takes its own request element and returns an obix:obj. The
    // obix prefix is defined on the finished document.
    wsdl.addOperation("read", new XElem("obixRead"), new XElem("obix:obj"));
    wsdl.addOperation("write", new XElem("obixWrite"), new XElem("obix:obj"));
    wsdl.addOperation("invoke", new XElem("obixInvoke"), new XElem("obix:obj"));
    XElem ret = wsdl.getDocument();
    ret.defineNs("obix", "http://obix.org/ns/schema/1.0");
    return ret;
  }

  public String getWsdlPath() { return wsdlPath; }
  
  public byte[] getXsd()
    throws Exception
  { 
    // The XSD is read from the module once and kept in a static field shared by every BObixServer.
    // Locking on the path constant makes concurrent first callers wait, so only one read fills the
    // cache.
    synchronized(xsdPath)
    {
      if (xsd == null)
      {
        BOrd o = BOrd.make("module://obixDriver/com/tridium/obix/rsc/obix.xsd");
        BIFile f = (BIFile)o.resolve(this).get();
        xsd = f.read();
      }
    }
    return xsd;
  }

  public String getXsdPath() { return xsdPath; }

  public byte[] getXsl()
    throws Exception
  {
    // Uses the same one-time, lock-guarded caching as getXsd, with its own lock and field.
    synchronized(xslPath)
    {
      if (xsl == null)
      {
        BOrd o = BOrd.make("module://obixDriver/com/tridium/obix/rsc/obix.xsl");
        BIFile f = (BIFile)o.resolve(this).get();
        xsl = f.read();
      }
    }
    return xsl;
  }

  public String getXslPath() { return xslPath; }

  ////////////////////////////////////////////////////////////////
  // Soaplet
  ////////////////////////////////////////////////////////////////
  
  public void service(SoapContext cx)
    throws Exception
  {  
    // The first element of the SOAP body names the operation and carries the target href. The href
    // is resolved before a trailing slash is appended for the tunnel.
    XElem body = cx.getRequest().getBody().elem(0);
    String bodyName = body.name();
    String href = body.get("href");

    OrdTarget tgt = resolve(href, cx);
    if (!href.endsWith("/")) href = href + '/';
    
    XElem input = null;
    // The operation element's first child, when present, is the input document. With no children,
    // the tunnel receives null.
    if (body.contentSize() > 0)
      input = body.elem(0);

    XElem res = new XElemTunnel(bodyName, this, tgt, href, input, cx);
    cx.getResponse().addEntry(res);
  }

  // Web service
  public void service(WebOp op) throws Exception
  { 
    boolean netWorkDisabled = getObixNetwork().getStatus().isDisabled();

    HttpServletRequest req = op.getRequest();
    try
    {
      // Checks run in order: an unlicensed server answers 403, then a disabled server or disabled
      // network answers 410. Both return before any body is written.
      if(!licensed)
      {
        op.getResponse().sendError(HttpServletResponse.SC_FORBIDDEN,
                                       "Unlicensed oBIX Server");
        return;
      }
      
      if (!getEnabled() || netWorkDisabled)
      {
        op.getResponse().sendError(HttpServletResponse.SC_GONE, "oBIX Server Disabled");
        return;
      }

      ObixEncoder enc  = null;   
      
      String uri = req.getRequestURI();
      
      // On HTTP/1.1 the response is marked chunked unless the obix.disableChunked system property
      // is set to something other than "false".
      if (req.getProtocol().endsWith("1.1") && "false".equals(System.getProperty("obix.disableChunked", "false")))
        op.getResponse().setHeader("transfer-encoding", "chunked");
      
      // The query string is appended, so resolution and the meta-path comparisons see the full
      // request target. A meta path followed by a query therefore no longer matches it.
      String query = req.getQueryString();
      if (query != null)
        uri = uri + '?' + query;

      
      OutputStream out = null;
      InputStream in = null;

      try
      {
      
        // URIs not starting with the SOAP path are handled here as plain oBIX. The rest are passed
        // to SoapletUtil together with this soaplet.
        if (!uri.startsWith(getSoapPath()))
        {
          String method = TextUtil.toUpperCase(req.getMethod());
          // Every non-GET body is buffered completely up front, so the decoder below reads an
          // in-memory stream.
          if (!"GET".equals(method))
            in = getFullyReadInputStream(req);

          op.setContentType("text/xml");
          out = op.getResponse().getOutputStream();
            
          // special handling of meta urls
          if (uri.equalsIgnoreCase(getXslPath()))
          {
            out.write(getXsl());
            return;
          }

          if (uri.equalsIgnoreCase(getXsdPath()))
          {
            out.write(getXsd());
            return;
          }
          if ("GET".equals(method))
          {
            if (uri.equalsIgnoreCase(getWsdlPath()))
            {
              XWriter x = new XWriter(out);
              getWsdl(op).write(x);
              x.flush();
              return;
            }
          }
          
          String str = req.getRequestURL().toString();
          if (!str.endsWith("/"))
            str = str + '/';
          
          
          enc = new ObixEncoder('/'+getServletName(), str, out);
          enc.setDebug(getDebug());
          enc.setIncludeHiddenRecords(getIncludeHiddenHistoryRecords());
          XWriter w = enc.getWriter();
          // The XML prolog and the stylesheet instruction are written before any encoding. The xsi
          // namespace and schemaLocation are added to the encoder's root attributes.
          w.prolog();
          w.w("<?xml-stylesheet type='text/xsl' href='");
          w.w(getXslPath()).w("'?>\n");
          Map<String,String> m = enc.attributes();
          m.put("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
          m.put("xsi:schemaLocation", "http://obix.org/ns/schema/1.0 "+getXsdPath());
          
          boolean debug = getDebug();
          // Percent escapes are normalized first, then virtual-component paths, before resolving.
          // Both steps trace to stdout when the debug property is set.
          uri = convertPercents(uri, debug);
          uri = convertVirtuals(uri, debug);
          OrdTarget tgt = resolve(uri, op);
          if ("GET".equals(method))
          {
            enc.encode(tgt);
          }
          else
          {
            // The decoder parses only when bytes are available, so an empty body leaves the
            // document unread. Leftover bytes are consumed before the write or invoke runs.
            ObixDecoder dec = new ObixDecoder(in, tgt);
            dec.setDebug(getDebug());
            int avail =  in.available();
            if(avail > 0)
              dec.getDocument();
            
            // drain any input left over after decoding
            if ((avail =  in.available()) > 0)
            {
              byte[] tmp = new byte[avail];
              while (in.read(tmp) > 0) {}  // keep reading until stream is empty.
            }
            
            // PUT maps to a write on the target and POST to an invocation. Any other non-GET
            // method throws and is answered through the error path below.
            switch (method)
            {
              case "PUT":
                ObixUtils.serviceWrite(tgt, dec, enc);
                break;
              case "POST":
                ObixUtils.serviceInvoke(tgt, dec, enc);
                break;
              default:
                throw new Exception("Unsupported HTTP method: " + method);
            }
          }
          enc.commit(); 
          return;
        }
        // SOAP requests are handled by this soaplet
        else
        {
          SoapletUtil.service(op, this);
        }
      }
      catch (Exception x)
      {
        // A failure is encoded as an oBIX error document. The output stream and encoder are
        // created here if the failure came before they existed, for example during resolution of
        // the meta paths' stream.
        if (out == null)
          out = op.getResponse().getOutputStream();
        if (enc == null)
        {
          String str = req.getRequestURL().toString();
          if (!str.endsWith("/"))
            str = str + '/';
          
          enc = new ObixEncoder('/'+getServletName(), str, out);
          enc.setDebug(getDebug());
        }
        enc.encode(x);
        enc.commit();  
        return;
      }
    }
    finally
    {
      // With an Authorization header and session reuse switched off, the session is invalidated
      // after the request. Otherwise its inactivity timeout is refreshed from maxInactiveInterval,
      // which defaults to 60 seconds.
      String hdr = req.getHeader("Authorization");
      
      // Session reuse must be explicitly allowed.
      if (hdr != null && !getAllowSessionReuse())
        req.getSession(false).invalidate();
      else 
        req.getSession(false).setMaxInactiveInterval(getMaxInactiveInterval().getSeconds());
    }
  }
  
/**
 * Get inputstream with all post data read so that this resource is not held open longer than necessary.
 */
  public InputStream getFullyReadInputStream(HttpServletRequest req) throws Exception
  {
    // An unknown length (-1) reads the stream to its end into a buffer. Otherwise exactly the declared
    // length is read. For example, 20000 bytes are read as 8192, 8192 and 3616. A short stream
    // throws EOFException.
    int length = req.getContentLength();
    if (length == -1)
    {
      InputStream allIn = req.getInputStream();
      ByteArrayOutputStream all = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      int r;
      while ((r = allIn.read(buf)) != -1)
        all.write(buf, 0, r);
      return new ByteArrayInputStream(all.toByteArray());
    }

    InputStream rawIn = req.getInputStream();
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(0, Math.min(length, 8192)));
    byte[] chunk = new byte[8192];
    int remaining = length;
    while (remaining > 0)
    {
      int n = rawIn.read(chunk, 0, Math.min(chunk.length, remaining));
      if (n < 0)
        throw new EOFException();
      buffer.write(chunk, 0, n);
      remaining -= n;
    }
    return new ByteArrayInputStream(buffer.toByteArray());
  }

  //region Licensing
  @Override
  public void serviceStarted() throws Exception
  {
    super.serviceStarted();
    try
    {
      // The network license feature's "export" flag decides licensing. A missing feature or a
      // false or absent flag leaves the server unlicensed and marks the configuration fatal. A
      // LicenseException also clears the flag and is rethrown after the fatal mark.
      Feature feature = getObixNetwork().getLicenseFeature();
      licensed = feature != null && feature.getb("export", false);
      if (!licensed)
        configFatal("Server not licensed");
    }
    catch (LicenseException x)
    {
      licensed = false;
      configFatal("Server not licensed");
      throw x;
    }
  }
  //endregion Licensing

  //region Fields
  
  private static byte[] xsd;
  private static byte[] xsl;

  //endregion Fields
  
  ////////////////////////////////////////////////////////////////
  // Utils
  ////////////////////////////////////////////////////////////////

  private static String convertPercents(String uri, boolean dbg)
  {
    String ret = uri;
    // Each '%' becomes '$', so SlotPath.unescape decodes the hex pair. For example, 'a%20b'
    // becomes 'a$20b' and unescapes to 'a b'. A URI without '%' is returned unchanged.
    int pctNdx = uri.indexOf('%');
    if (pctNdx >= 0)
    {
      if (dbg) System.out.println(" >>>>>>> Correcting percent-escaped URI "+uri+"...");
      ret = SlotPath.unescape(uri.replace('%', '$'));
      if (dbg) System.out.println(" >>>>>>> URI converted to "+ret);
    }
    return ret;
  }
  
  private static String convertVirtuals(String uri, boolean dbg)
  {
    String ret = uri;
    // Only the part after the first '|virtual:', which is nine characters, is unescaped. The
    // prefix through that scheme is kept as it is, and a URI without it is returned unchanged.
    int ndx = uri.indexOf("|virtual:");
    if (ndx >= 0)
    {
      if (dbg) System.out.println(" >>>>>>> Converting Virtual component URI "+uri+"...");
      StringBuilder sb = new StringBuilder(uri.substring(0, ndx+9));
      String sp = uri.substring(ndx+9);
      sp = SlotPath.unescape(sp);
      sb.append(sp);
      ret = sb.toString();
      if (dbg) System.out.println(" >>>>>>> URI escaped to "+ret);
    }
    return ret;
  }

  private BRelTime getMaxInactiveInterval()
  {
    // Uses a maxInactiveInterval property only when the component has one of BRelTime type. A
    // missing property or one of any other type falls back to the 60-second default.
    Property p = getProperty("maxInactiveInterval");
    if (p == null)
      return defaultMaxInactiveInterval;
    if (!p.getType().is(BRelTime.TYPE))
      return defaultMaxInactiveInterval;
    return (BRelTime)get(p).as(BRelTime.class);
  }

  private static final BRelTime defaultMaxInactiveInterval =  BRelTime.makeSeconds(60);
  // Starts true and changes only in serviceStarted, so requests served before the service starts
  // are not refused for licensing.
  private boolean licensed = true;

}
