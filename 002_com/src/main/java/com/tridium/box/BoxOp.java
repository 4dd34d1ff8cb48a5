package com.tridium.box;

import com.tridium.util.SecurableContext;

import java.util.HashMap;
import java.util.Map;

import javax.baja.box.BBoxClientEnv;
import javax.baja.naming.BOrd;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.user.BUser;
import javax.baja.util.Version;
import javax.baja.web.BWebService;
import javax.baja.web.IWebEnv;
import javax.baja.web.WebOp;
import javax.baja.xml.XWriter;

/**
 * BoxOp extends BasicContext and provides implementation for a per-request logical operation.
 * Once the http request dispatched to a service, all activities
 * are performed in the context of a single operation.
 * This object is also a placeholder for request specific data.
 */
public final class BoxOp extends BasicContext implements SecurableContext
{
  /**
   * Consructs a logical operation associated with the request.
   *
   * @param parent agent context
   * @param secure true if request arrived on a secure enabled channel.
   * @param remoteAddrStr client connection address
   */
  public BoxOp(Context parent, boolean secure, String remoteAddrStr)
  {
    // The parent context is kept as the base, and getWebOp walks that base chain to find the
    // WebOp.
    super(parent);

    isSecure = secure;
    remoteAddr = remoteAddrStr;
  }

  /**
   * Returns a request specific value previously stored with put.
   *
   * @param name the key of the desired value
   * @return the value or null if no such value found.
   */
  public Object get(Object name)
  {
    return (requestMap == null) ? null : requestMap.get(name);
  }

  /**
   * Stores a request specific value.
   *
   * @param name the key of the value
   * @param value the value to store
   */
  public void put(Object name, Object value)
  {
    if (requestMap == null)
    {
      // The map is created lazily, so requests that never store data allocate nothing.
      requestMap = new HashMap<Object, Object>();
    }
    requestMap.put(name, value);
  }

  /**
   * Returns the user name string associated with this operation.
   *
   * @return user name or empty string of no user associated.
   */
  public String getUsername()
  {
    // get user
    BUser user = getUser();

    // username
    return user!=null ? user.getUsername() : "";
  }

  /**
   * Returns the user's home page associated with this operation.
   * Note that each user can have their own home page upon success
   * authentication.
   *
   * @return user's home page or BOrd.NULL if none can be determined.
   */
  public BOrd getHomePage()
  {
    // determine best home page
    WebOp webOp = getWebOp();
    BUser user = getUser();

    // When a WebOp exists, only its web env decides the home page. The user's own home page is
    // consulted only when there is no WebOp, and BOrd.NULL is returned if neither applies.
    if (webOp != null)
    {
      IWebEnv webEnv = webOp.getWebEnv();
      if (webEnv != null)
      {
        return webEnv.getHomePage(webOp);
      }
    }
    else if (user != null)
    {
      return user.getHomePage();
    }

    return BOrd.NULL;
  }

  /**
   * Access to information about the client environment these requests are coming from.
   * @return BBoxClientEnv
   */
  public BBoxClientEnv getClientEnv()
  {
    return clientEnv;
  }

  /**
   * Access to information about the protocol version these requests are coming from.
   * @return Version
   */
  public Version getVersion()
  {
    return version;
  }

  public boolean isVersion2OrGreater()
  {
    // This is true for 2 and every later version, 2.3 included.
    return version.compareTo(boxVersion2) > -1;
  }

  /**
   * Set information about the client environment these requests are coming from.
   * @param clientEnv
   */
  void setClientEnv(BBoxClientEnv clientEnv)
  {
    this.clientEnv = clientEnv;
  }

  /**
   * Set protocol version these requests are using.
   * @param v version string should have format "X.Y...Z"
   */
  void setVersion(String v)
  {
    // "2.3" maps to the shared boxVersionLatest constant. Any other string is parsed, and a parse
    // error is rethrown with its message passed through XWriter.safeToString so the request text
    // cannot inject markup.
    if (v.equals("2.3"))
    {
      version = boxVersionLatest;
    }
    else
    {
      try
      {
        version = new Version(v);
      }
      catch (IllegalArgumentException e)
      {
        // parsing error
        throw new IllegalArgumentException(XWriter.safeToString(e.getMessage(), false));
      }
    }

  }

  /**
   * Returns the nearest WebOp in this operation's chain of base contexts,
   * or null if there is none.
   */
  public WebOp getWebOp()
  {
    Context cx = getBase();
    while(true)
    {
      if (cx == null) return null;

      if (cx instanceof WebOp)
      {
        return (WebOp)cx;
      }

      cx = cx.getBase();
    }
  }

  // TLS/SSL availability
  @Override
  public boolean isSecure()
  {
    return isSecure;
  }

  // Client connection address
  public String getRemoteAddr()
  {
    return remoteAddr;
  }

  // Profile type
  public String getProfileTypeSpec()
  {
    String typeSpec = "";
    WebOp webOp = getWebOp();

    if (webOp != null)
    {
      IWebEnv webEnv = webOp.getWebEnv();
      if (webEnv != null)
      {
        // An empty string means there is no WebOp or web env to supply a profile.
        typeSpec = webEnv.getWebProfile(webOp).getType().toString();
      }
    }

    return typeSpec;
  }

  // BWebService
  public BWebService getWebService()
  {
    WebOp webOp = getWebOp();
    if (webOp != null)
    {
      return webOp.getService();
    }

    // Without a WebOp, the main web service is used.
    return BWebService.getMainService();
  }

  // Is this op from a workbench?
  public static boolean isWorkbench(BoxOp op)
  {
    // The facet defaults to false when it is absent.
    return op.getFacets().getb("isWorkbench", false);
  }

  private Map<Object, Object> requestMap = null;
  private BBoxClientEnv clientEnv = BBoxService.defaultClientEnv;

  private final boolean isSecure;
  private final String remoteAddr;


  public static final Version boxVersion1      = new Version("1");
  public static final Version boxVersion2      = new Version("2");
  public static final Version boxVersionLatest = new Version("2.3");
  /**
   * Clients that never call setVersion are treated as protocol version 1.
   */
  private Version version = boxVersion1;
}
