package com.tridium.httpClient.datatypes;

import com.tridium.driver.util.DrUtil;
import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.datatypes.enums.BHttpMode;
import com.tridium.httpClient.datatypes.options.BHttpParameters;
import com.tridium.httpClient.datatypes.options.BIHttpOptionsSupplier;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.ParentLegal;
import com.tridium.httpClient.ws.BWebsocketClient;
import com.tridium.ndriver.util.SfUtil;
import com.tridium.util.IPrefixLoggable;
import com.tridium.util.PrefixLogUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.httpClient.datatypes.BHttpRequestMethod;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHttpAddress is the object that is used to define an HTTP address.
 *
 * @see BHttpMode
 *
 */
@NiagaraType
@NiagaraProperty(
        name = "mode",
        type = "BHttpMode",
        defaultValue = "BHttpMode.DEFAULT",
        facets = {
                @Facet("SfUtil.incl(SfUtil.MGR_EDIT)"),
                @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
        }
)
@NiagaraProperty(
        name = "hostAddress",
        type = "String",
        defaultValue = "BString.DEFAULT",
        facets = {
                @Facet("SfUtil.incl(SfUtil.MGR_EDIT)"),
                @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
        }
)
@NiagaraProperty(
        name = "port",
        type = "int",
        defaultValue = "Http.DEFAULT_HTTPS_PORT",
        facets = {
                @Facet(name = "BFacets.MIN", value = "-1"),
                @Facet(name = "BFacets.MAX", value = "65536"),
                @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE"),
                @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
        }

)
@NiagaraProperty(
        name = "path",
        type = "String",
        defaultValue = "/",
        facets = {
                @Facet("SfUtil.incl(SfUtil.MGR_EDIT)"),
                @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
        }
)
@NiagaraAction(
        name = "populateFromUrl",
        parameterType = "BString",
        defaultValue = "BString.DEFAULT"
)
public class BHttpAddress extends BComponent implements IPrefixLoggable {

    //region Properties
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "mode"

  /**
   * Slot for the {@code mode} property.
   * @see #getMode
   * @see #setMode
   */
  public static final Property mode = newProperty(0, BHttpMode.DEFAULT, BFacets.make(SfUtil.incl("ed"), BFacets.make("security", BBoolean.TRUE)));

  /**
   * Get the {@code mode} property.
   * @see #mode
   */
  public BHttpMode getMode() { return (BHttpMode)get(mode); }

  /**
   * Set the {@code mode} property.
   * @see #mode
   */
  public void setMode(BHttpMode v) { set(mode, v, null); }

  //endregion Property "mode"

  //region Property "hostAddress"

  /**
   * Slot for the {@code hostAddress} property.
   * @see #getHostAddress
   * @see #setHostAddress
   */
  public static final Property hostAddress = newProperty(0, BString.DEFAULT, BFacets.make(SfUtil.incl("ed"), BFacets.make("security", BBoolean.TRUE)));

  /**
   * Get the {@code hostAddress} property.
   * @see #hostAddress
   */
  public String getHostAddress() { return getString(hostAddress); }

  /**
   * Set the {@code hostAddress} property.
   * @see #hostAddress
   */
  public void setHostAddress(String v) { setString(hostAddress, v, null); }

  //endregion Property "hostAddress"

  //region Property "port"

  /**
   * Slot for the {@code port} property.
   * @see #getPort
   * @see #setPort
   */
  public static final Property port = newProperty(0, 443, BFacets.make(BFacets.make(BFacets.make(BFacets.make("min", -1), BFacets.make("max", 65536)), BFacets.make("security", BBoolean.TRUE)), SfUtil.incl("ed")));

  /**
   * Get the {@code port} property.
   * @see #port
   */
  public int getPort() { return getInt(port); }

  /**
   * Set the {@code port} property.
   * @see #port
   */
  public void setPort(int v) { setInt(port, v, null); }

  //endregion Property "port"

  //region Property "path"

  /**
   * Slot for the {@code path} property.
   * @see #getPath
   * @see #setPath
   */
  public static final Property path = newProperty(0, "/", BFacets.make(SfUtil.incl("ed"), BFacets.make("security", BBoolean.TRUE)));

  /**
   * Get the {@code path} property.
   * @see #path
   */
  public String getPath() { return getString(path); }

  /**
   * Set the {@code path} property.
   * @see #path
   */
  public void setPath(String v) { setString(path, v, null); }

  //endregion Property "path"

  //region Action "populateFromUrl"

  /**
   * Slot for the {@code populateFromUrl} action.
   * @see #populateFromUrl(BString parameter)
   */
  public static final Action populateFromUrl = newAction(0, BString.DEFAULT, null);

  /**
   * Invoke the {@code populateFromUrl} action.
   * @see #populateFromUrl
   */
  public void populateFromUrl(BString parameter) { invoke(populateFromUrl, parameter, null); }

  //endregion Action "populateFromUrl"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHttpAddress.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Default constructor
   */
  public BHttpAddress() {
  }

  /**
   * Parameterized Constructor
   * @param mode        HTTP mode (HTTP / HTTPS)
   * @param address     address of the server
   * @param port        port the server listens on
   * @param path        path where the resource is located
   */
  public BHttpAddress(BHttpMode mode, String address, int port, String path) {
    // A newly constructed component is not running, so these null-context sets do not trigger the
    // address-change audit in changed().
    setMode(mode);
    setHostAddress(address);
    setPort(port);
    setPath(path);
  }

  /**
   * Method to check parent legal.
   * @param parent  The parent of this component
   * @return {@code true} if object is parent-legal, {@code false} otherwise
   */
  @Override
  public boolean isParentLegal(BComponent parent) {
    // Placement is limited by ParentLegal relative to BIHttpCommClient.TYPE.
    return ParentLegal.is(this, parent, BIHttpCommClient.TYPE);
  }

  //region Lifecycle
  @Override
  public void started() {
    // If the address is not configured and the path is still the default, set the path
    // to the default path supplied by the enclosing options supplier.
    if (isRunning()
            && !isConfigured()
            && getPath().equalsIgnoreCase(path.getDefaultValue().toString()))
    {
      // This finds the nearest ancestor that supplies options. It is null when there is none, and
      // then the default path is kept.
      BIHttpOptionsSupplier optionsSupplier = (BIHttpOptionsSupplier) DrUtil.getParent(this, BIHttpOptionsSupplier.TYPE);
      if (optionsSupplier != null) {
        // The comparison above ignores case against the default path, so only an unedited path is
        // replaced.
        setPath(optionsSupplier.getDefaultPath());
      }
    }
  }

  /**
   * Audits changes to the address properties that are made without a context.
   * @param property  The changing property
   * @param context   The context of the property change
   */
  @Override
  @SuppressWarnings("PMD.CompareObjectsWithEquals")
  public void changed(Property property, Context context) {
    // Only changes made without a context are audited, and only while running. Changes that carry
    // a context are not audited here.
    if (isRunning() && context == null
      && (property.equals(mode) || property.equals(hostAddress) || property.equals(port) || property.equals(path))) {
      HttpClientUtils.auditAddressChange(this, null);
    }
  }
  //endregion Lifecycle

  //region Action Methods

  /**
   * Populate this address from a fully specified URL String.
   * @param urlString String to populate from
   */
  public void doPopulateFromUrl(BString urlString) {
    HttpClientUtils.populateFromUrl(this, urlString.toString());
  }
  //endregion Action Methods

  //region Execution

  /**
   *
   * @return {@code true} if there is sufficient configuration to resolve a URL.
   */
  public boolean isConfigured() {
    // A whitespace-only host counts as configured here, although buildUrl trims it and rejects it.
    return !getHostAddress().isEmpty() && !getPath().isEmpty();
  }

  /**
   *
   * @param method     Method being used (get/post)
   * @param parameters BHttpParameters (objects that posses key/ value pairs)
   * @return URL
   * @throws MalformedURLException if the host address is blank or the URL is malformed
   */
  public URL getUrl(BHttpRequestMethod method, BHttpParameters parameters) throws MalformedURLException {
    String url = buildUrl(method, parameters);

    return new URL(url);
  }

  /**
   *
   * @param method        Method being used (get/post)
   * @param parameters    BHttpParameters (objects that possess key /value pairs)
   * @return URL
   * @throws MalformedURLException if the host address is blank
   */
  private String buildUrl(BHttpRequestMethod method, BHttpParameters parameters) throws MalformedURLException {
    // The host is trimmed first, so a host of only spaces throws.
    if (getHostAddress().trim().length() < 1) {
      throw new MalformedURLException("Address too short");
    }

    StringBuilder url = new StringBuilder(buildUrlBase());
    // Only GET puts parameters in the query string. An empty parameter map adds no '?'.
    if (method == BHttpRequestMethod.get && !parameters.asMap().isEmpty()) {
      url.append('?').append(buildParameterString(parameters));
    }
    // The message is built lazily and only when FINE is enabled. It includes parameter values.
    PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER,
            Level.FINE,
            () -> "Full url: " + url,
            parameters);

    return url.toString();
  }

  /**
   * Method to build URL base, first step in building URL for use in requests
   *
   * @return String URL
   */
  public String buildUrlBase() {
    // The scheme comes from the mode, and the WebSocket variant is used only when isWebSocket() is
    // true.
    StringBuilder url = new StringBuilder(getMode().getModeString(isWebSocket()))
            .append("://")
            .append(getHostAddress().trim());

    // A negative port leaves the port out so the scheme default applies. For example, host h, port
    // 8443 and path api give <scheme>://h:8443/api.
    if (getPort() > -1) {
      url.append(':').append(getPort());
    }
    // A slash is added when the path is empty or lacks a leading one. An empty path becomes "/"
    // and "api" becomes "/api".
    if (getPath().isEmpty() || getPath().charAt(0) != '/') {
      url.append('/');
    }
    url.append(getPath());
    return url.toString();
  }

  /**
   * Method to build a parameter string to add on to the URL string
   * @param parameters BHttpParameters
   * @return Parameter String to add onto URL
   */
  public static String buildParameterString(BHttpParameters parameters) {
    Map<String, String> paramsMap = parameters.asMap();

    // Pairs are joined with '&' in the map's iteration order.
    return paramsMap.entrySet().stream().map(entry -> {
      StringBuilder paramBuilder = new StringBuilder();
      try {
          // Keys are unescaped from slot-name form before form encoding. For example, key "a b"
          // and value "x&y" become a+b=x%26y.
          return paramBuilder.append(URLEncoder.encode(SlotPath.unescape(entry.getKey()), StandardCharsets.UTF_8.name()))
                  .append('=')
                  .append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8.name()));
      } catch (UnsupportedEncodingException e) {
        // The catch is required by the checked exception. UTF-8 is a standard charset that every
        // JVM supports.
        PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER,
                Level.WARNING,
                "Building URL",
                e,
                parameters);
      }
      return paramBuilder.toString();
    }).collect(Collectors.joining("&"));
  }
  //endregion Execution

  /**
   * Method to determine if this address represents a Web Socket.
   * @return {@code true} if address represents a Web Socket, {@code false} otherwise
   */
  boolean isWebSocket() {
    // This is false while the address is not running, even under a BWebsocketClient. Before start,
    // buildUrlBase therefore uses the non-WebSocket scheme.
    return isRunning() && getParent() instanceof BWebsocketClient;
  }

  //region Logging
  /**
   * Identify the component for log messages.
   * @return the address without parameters
   */
  @Override
  public String identifierForLogs() {
    // Query parameters are left out, so parameter values do not appear in log prefixes.
    return buildUrlBase();
  }
  //endregion Logging

  //region BObject Overrides
  /**
   * Returns a representation of the mode, address, and path for display in Wb purposes.
   * @param context The context to be utilized.
   * @return String representation.
   */
  @Override
  public String toString(Context context) {
    // This always uses the non-WebSocket scheme and leaves the host untrimmed. The path is
    // appended as stored, with no slash added, so the result can differ from buildUrlBase.
    StringBuilder builder = new StringBuilder(getMode().getModeString(false))
            .append("://")
            .append(getHostAddress());
    // The port is shown only when HttpClientUtils does not treat it as the default for the mode.
    if (!HttpClientUtils.isDefaultServicePort(this)) {
      builder.append(':').append(getPort());
    }
    return builder.append(getPath()).toString();
  }

  /**
   * Return the icon for this HttpAddress
   * @return icon
   */
  @Override
  public BIcon getIcon() {
    return BIcon.std("gears.png");
  }
  //endregion BObject Overrides
}
