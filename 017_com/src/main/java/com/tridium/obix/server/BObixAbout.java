package com.tridium.obix.server;

import com.tridium.history.db.BLocalHistoryDatabase;
import com.tridium.obix.util.ObixConstants;
import com.tridium.obix.util.Obj;
import com.tridium.obix.util.WrapperException;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryService;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.lobby.BIObixLobbyAgent;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * BObixAbout is the lobby agent that exposes the obix:About
 * information of the server as read-only properties.
 */
@NiagaraType(agent = @AgentOn(types = "obixDriver:ObixLobby", requiredPermissions = "r"))
@NiagaraProperties({
  // Each default value is computed once, when the class is first loaded. serverTime is the only
  // value refreshed afterwards, in resolve, so the counts, host name, zone and version show what
  // held when the type first loaded. Flags 257 are applied to every slot alike.
  @NiagaraProperty(
    name = "obixVersion",
    type = "String",
    defaultValue = "BObixAbout.DEFAULT_OBIX_VERSION_VALUE",
    flags = 257
  ),
  @NiagaraProperty(
    name = "serverName",
    type = "String",
    defaultValue = "serverName()",
    flags = 257
  ),
  @NiagaraProperty(
    name = "serverTime",
    type = "BAbsTime",
    defaultValue = "Clock.time()",
    flags = 257
  ),
  @NiagaraProperty(
    name = "serverBootTime",
    type = "BAbsTime",
    defaultValue = "Clock.time()",
    flags = 257
  ),
  @NiagaraProperty(
    name = "vendorName",
    type = "String",
    defaultValue = "Tridium, Inc.",
    flags = 257
  ),
  @NiagaraProperty(
    name = "vendorUrl",
    type = "BOrd",
    defaultValue = "BOrd.make(\"http://www.tridium.com\")",
    flags = 257
  ),
  @NiagaraProperty(
    name = "productName",
    type = "String",
    defaultValue = "Niagara AX",
    flags = 257
  ),
  @NiagaraProperty(
    name = "productVersion",
    type = "String",
    defaultValue = "version()",
    flags = 257
  ),
  @NiagaraProperty(
    name = "productUrl",
    type = "BOrd",
    defaultValue = "BOrd.make(\"http://www.tridium.com\")",
    flags = 257
  ),
  @NiagaraProperty(
    name = "tz",
    type = "String",
    defaultValue = "tz()",
    flags = 257
  ),
  @NiagaraProperty(
    name = "componentCount",
    type = "String",
    defaultValue = "componentCount()",
    flags = 257
  ),
  @NiagaraProperty(
    name = "localHistoryCount",
    type = "String",
    defaultValue = "localHistoryCount()",
    flags = 257
  )
})
public class BObixAbout
  extends BObixAgent implements BIObixLobbyAgent, ObixConstants
{

////////////////////////////////////////////////////////////////
// Property "obixVersion"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code obixVersion} property.
   *
   * @see #getObixVersion
   * @see #setObixVersion
   */
  public static final Property obixVersion = newProperty(257, "1.0", null);

  /**
   * Get the {@code obixVersion} property.
   *
   * @see #obixVersion
   */
  public String getObixVersion() {return getString(obixVersion);}

  /**
   * Set the {@code obixVersion} property.
   *
   * @see #obixVersion
   */
  public void setObixVersion(String v) {setString(obixVersion, v, null);}

////////////////////////////////////////////////////////////////
// Property "serverName"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code serverName} property.
   *
   * @see #getServerName
   * @see #setServerName
   */
  public static final Property serverName = newProperty(257, serverName(), null);

  /**
   * Get the {@code serverName} property.
   *
   * @see #serverName
   */
  public String getServerName() {return getString(serverName);}

  /**
   * Set the {@code serverName} property.
   *
   * @see #serverName
   */
  public void setServerName(String v) {setString(serverName, v, null);}

////////////////////////////////////////////////////////////////
// Property "serverTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code serverTime} property.
   *
   * @see #getServerTime
   * @see #setServerTime
   */
  public static final Property serverTime = newProperty(257, Clock.time(), null);

  /**
   * Get the {@code serverTime} property.
   *
   * @see #serverTime
   */
  public BAbsTime getServerTime() {return (BAbsTime) get(serverTime);}

  /**
   * Set the {@code serverTime} property.
   *
   * @see #serverTime
   */
  public void setServerTime(BAbsTime v) {set(serverTime, v, null);}

////////////////////////////////////////////////////////////////
// Property "serverBootTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code serverBootTime} property.
   *
   * @see #getServerBootTime
   * @see #setServerBootTime
   */
  public static final Property serverBootTime = newProperty(257, Clock.time(), null);

  /**
   * Get the {@code serverBootTime} property.
   *
   * @see #serverBootTime
   */
  public BAbsTime getServerBootTime() {return (BAbsTime) get(serverBootTime);}

  /**
   * Set the {@code serverBootTime} property.
   *
   * @see #serverBootTime
   */
  public void setServerBootTime(BAbsTime v) {set(serverBootTime, v, null);}

////////////////////////////////////////////////////////////////
// Property "vendorName"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code vendorName} property.
   *
   * @see #getVendorName
   * @see #setVendorName
   */
  public static final Property vendorName = newProperty(257, "Tridium, Inc.", null);

  /**
   * Get the {@code vendorName} property.
   *
   * @see #vendorName
   */
  public String getVendorName() {return getString(vendorName);}

  /**
   * Set the {@code vendorName} property.
   *
   * @see #vendorName
   */
  public void setVendorName(String v) {setString(vendorName, v, null);}

////////////////////////////////////////////////////////////////
// Property "vendorUrl"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code vendorUrl} property.
   *
   * @see #getVendorUrl
   * @see #setVendorUrl
   */
  public static final Property vendorUrl = newProperty(257, BOrd.make("http://www.tridium.com"), null);

  /**
   * Get the {@code vendorUrl} property.
   *
   * @see #vendorUrl
   */
  public BOrd getVendorUrl() {return (BOrd) get(vendorUrl);}

  /**
   * Set the {@code vendorUrl} property.
   *
   * @see #vendorUrl
   */
  public void setVendorUrl(BOrd v) {set(vendorUrl, v, null);}

////////////////////////////////////////////////////////////////
// Property "productName"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code productName} property.
   *
   * @see #getProductName
   * @see #setProductName
   */
  public static final Property productName = newProperty(257, "Niagara AX", null);

  /**
   * Get the {@code productName} property.
   *
   * @see #productName
   */
  public String getProductName() {return getString(productName);}

  /**
   * Set the {@code productName} property.
   *
   * @see #productName
   */
  public void setProductName(String v) {setString(productName, v, null);}

////////////////////////////////////////////////////////////////
// Property "productVersion"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code productVersion} property.
   *
   * @see #getProductVersion
   * @see #setProductVersion
   */
  public static final Property productVersion = newProperty(257, version(), null);

  /**
   * Get the {@code productVersion} property.
   *
   * @see #productVersion
   */
  public String getProductVersion() {return getString(productVersion);}

  /**
   * Set the {@code productVersion} property.
   *
   * @see #productVersion
   */
  public void setProductVersion(String v) {setString(productVersion, v, null);}

////////////////////////////////////////////////////////////////
// Property "productUrl"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code productUrl} property.
   *
   * @see #getProductUrl
   * @see #setProductUrl
   */
  public static final Property productUrl = newProperty(257, BOrd.make("http://www.tridium.com"), null);

  /**
   * Get the {@code productUrl} property.
   *
   * @see #productUrl
   */
  public BOrd getProductUrl() {return (BOrd) get(productUrl);}

  /**
   * Set the {@code productUrl} property.
   *
   * @see #productUrl
   */
  public void setProductUrl(BOrd v) {set(productUrl, v, null);}

////////////////////////////////////////////////////////////////
// Property "tz"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code tz} property.
   *
   * @see #getTz
   * @see #setTz
   */
  public static final Property tz = newProperty(257, tz(), null);

  /**
   * Get the {@code tz} property.
   *
   * @see #tz
   */
  public String getTz() {return getString(tz);}

  /**
   * Set the {@code tz} property.
   *
   * @see #tz
   */
  public void setTz(String v) {setString(tz, v, null);}

////////////////////////////////////////////////////////////////
// Property "componentCount"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code componentCount} property.
   *
   * @see #getComponentCount
   * @see #setComponentCount
   */
  public static final Property componentCount = newProperty(257, componentCount(), null);

  /**
   * Get the {@code componentCount} property.
   *
   * @see #componentCount
   */
  public String getComponentCount() {return getString(componentCount);}

  /**
   * Set the {@code componentCount} property.
   *
   * @see #componentCount
   */
  public void setComponentCount(String v) {setString(componentCount, v, null);}

////////////////////////////////////////////////////////////////
// Property "localHistoryCount"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code localHistoryCount} property.
   *
   * @see #getLocalHistoryCount
   * @see #setLocalHistoryCount
   */
  public static final Property localHistoryCount = newProperty(257, localHistoryCount(), null);

  /**
   * Get the {@code localHistoryCount} property.
   *
   * @see #localHistoryCount
   */
  public String getLocalHistoryCount() {return getString(localHistoryCount);}

  /**
   * Set the {@code localHistoryCount} property.
   *
   * @see #localHistoryCount
   */
  public void setLocalHistoryCount(String v) {setString(localHistoryCount, v, null);}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // TYPE is built after every Property field above, so loadType sees them all. The
  // dynamic-property helpers are static methods that run during this static initialisation, before
  // any instance exists.
  public static final Type TYPE = Sys.loadType(BObixAbout.class);

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  private final static String DEFAULT_OBIX_VERSION_VALUE = "1.0";

////////////////////////////////////////////////////////////////
// BIObixLobbyAgent
////////////////////////////////////////////////////////////////

  /**
   * Encode this as a lobby level object.
   */
  @Override
  public void encodeLobbyChild(ObixEncoder out, Context cx) {
    // Checked exceptions from writing are wrapped in WrapperException, because this override
    // declares none.
    try {
      // Writes a single empty ref element, named "about" with is="obix:About", that points at this
      // agent's href. The properties themselves are not written in the lobby; a client follows the
      // ref to read them.
      Obj o = new Obj();
      o.setHref(out.getHref());
      o.setName("about");
      o.setElement("ref");
      o.setIs("obix:About");
      o.write(out, false);
    } catch (Exception x) {
      throw new WrapperException(x);
    }
  }

  /**
   * In the lobby always return "about".
   */
  @Override
  public String getLobbyName() { return "about"; }

  // Forces the "is" attribute to "obix:About" whatever value is passed in. Every other attribute
  // passes through unchanged.
  @Override
  public String processAttr(String name, String value) {
    if (name.equals("is")) 
      return "obix:About";
    return value;
  }

  /**
   * Smart resolve for sub.
   */
  @Override
  public OrdTarget resolve(String uri, Context cx) {
    // refresh time
    setServerTime(Clock.time());

    // handle root obix:About itself
    try {
      // Builds "station:" followed by this component's slot path, so the root uri resolves to this
      // agent itself.
      BOrd o = BOrd.make("station:");
      o = BOrd.make(o, getSlotPathOrd());
      // An empty uri and "/" both mean the root object. Any other uri must start with a separator,
      // since its first character is dropped. For example, "/tz" becomes "slot:tz" under this
      // component.
      if (uri.isEmpty() || "/".equals(uri))
        return o.resolve(Sys.getStation(), cx);
      o = BOrd.make(o, "slot:" + uri.substring(1));
      return o.resolve(Sys.getStation(), cx);
    } catch (Exception x) {
      // A failed resolve, such as an unknown slot name, surfaces as a WrapperException around the
      // original exception, not as a null target.
      throw new WrapperException(x);
    }
  }

////////////////////////////////////////////////////////////////
// Dynamic Properties
////////////////////////////////////////////////////////////////

  private static String componentCount() {
    // With no station, as when the type is loaded outside a running station, the count reads
    // "workbench". Any failure returns the exception text as the value, so loading the class does
    // not fail here.
    try {
      BStation s = Sys.getStation();
      if (s == null) 
        return "workbench";
      return String.valueOf(s.getComponentSpace().getComponentCount());
    } catch (Exception x) {
      return x.toString();
    }
  }

  // The count is the number of history configs walked by the local database cursor. Any other
  // database kind reports "0". The cursor is closed by try-with-resources even if iteration
  // throws.
  private static String localHistoryCount() {
    try {
      // Fails if no history service is installed, for example through a failed lookup or a null
      // service. The outer catch turns that into the exception text.
      BHistoryService hs = (BHistoryService)Sys.getService(BHistoryService.TYPE);
      BHistoryDatabase db = hs.getDatabase();
      if (!(db instanceof BLocalHistoryDatabase)) {
        return "0";
      }
      BLocalHistoryDatabase ldb = (BLocalHistoryDatabase)db;
      int historyCount = 0;
      try (Cursor<BHistoryConfig> cur = ldb.cursor()) {
        while (cur.next()) {
          ++historyCount;
        }
      }
      return String.valueOf(historyCount);
    } catch (Exception x) {
      return x.toString();
    }
  }

  // Unlike the other helpers, this one has no try/catch, so an exception here would fail static
  // initialisation of the class.
  private static String serverName() {
    return Sys.getHostName();
  }

  // Holds the zone id of the local time zone. On failure it holds the exception message, which may
  // be null.
  private static String tz() {
    try {
      return BTimeZone.getLocal().getId();
    } catch (Exception x) {
      return x.getMessage();
    }
  }

  // On failure the property holds the exception message, which may be null, in place of a version.
  private static String version() {
    try {
      return Sys.getBajaVersion().toString();
    } catch (Exception x) {
      return x.getMessage();
    }
  }

}
