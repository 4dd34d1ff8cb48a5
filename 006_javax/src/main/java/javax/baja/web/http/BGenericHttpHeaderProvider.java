package javax.baja.web.http;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends one configured HTTP header on each response, either appended to or replacing existing
 * headers of the same name.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "headerName",
    type = "BString",
    defaultValue = "",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "headerValue",
    type = "BString",
    defaultValue = "",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "appendHeader",
    type = "BBoolean",
    defaultValue = "BBoolean.TRUE",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  )
})
public class BGenericHttpHeaderProvider extends BComponent implements BIHttpHeaderProvider
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, true, BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "headerName"

  /**
   * Slot for the {@code headerName} property.
   * Name of the HTTP header to send.
   * @see #getHeaderName
   * @see #setHeaderName
   */
  public static final Property headerName = newProperty(0, "", BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code headerName} property.
   * Name of the HTTP header to send.
   * @see #headerName
   */
  public String getHeaderName() { return getString(headerName); }

  /**
   * Set the {@code headerName} property.
   * Name of the HTTP header to send.
   * @see #headerName
   */
  public void setHeaderName(String v) { setString(headerName, v, null); }

  //endregion Property "headerName"

  //region Property "headerValue"

  /**
   * Slot for the {@code headerValue} property.
   * Value of the HTTP header to send.
   * @see #getHeaderValue
   * @see #setHeaderValue
   */
  public static final Property headerValue = newProperty(0, "", BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code headerValue} property.
   * Value of the HTTP header to send.
   * @see #headerValue
   */
  public String getHeaderValue() { return getString(headerValue); }

  /**
   * Set the {@code headerValue} property.
   * Value of the HTTP header to send.
   * @see #headerValue
   */
  public void setHeaderValue(String v) { setString(headerValue, v, null); }

  //endregion Property "headerValue"

  //region Property "appendHeader"

  /**
   * Slot for the {@code appendHeader} property.
   * if true, then this header is appended to other headers of the same name.  If false, any other
   * header of the same name is replaced.
   * @see #getAppendHeader
   * @see #setAppendHeader
   */
  public static final Property appendHeader = newProperty(0, BBoolean.TRUE.getBoolean(), BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code appendHeader} property.
   * if true, then this header is appended to other headers of the same name.  If false, any other
   * header of the same name is replaced.
   * @see #appendHeader
   */
  public boolean getAppendHeader() { return getBoolean(appendHeader); }

  /**
   * Set the {@code appendHeader} property.
   * if true, then this header is appended to other headers of the same name.  If false, any other
   * header of the same name is replaced.
   * @see #appendHeader
   */
  public void setAppendHeader(boolean v) { setBoolean(appendHeader, v, null); }

  //endregion Property "appendHeader"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGenericHttpHeaderProvider.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  @Override
  public void applyHeaders(HttpServletRequest req, HttpServletResponse resp)
  {
    final String name = getHeaderName();
    final String value = getHeaderValue();
    // Nothing is sent when disabled, or when the name or the value is empty, so a half-configured
    // provider adds no header.
    if (!getEnabled() || name.isEmpty() || value.isEmpty()) return;
    // addHeader leaves earlier headers of the same name in place. setHeader replaces them all with
    // this one value.
    if (getAppendHeader()) resp.addHeader(name, value);
    else resp.setHeader(name, value);
  }
  
  /**
   * Create a BGenericHttpHeaderProvider from a header name and value.
   */
  public static BGenericHttpHeaderProvider forFixedHeaderName(String headerNameValue, String headerValue)
  {
    // Builds a provider for one fixed header. The value is set here but gets no added flags.
    final BGenericHttpHeaderProvider provider = new BGenericHttpHeaderProvider();
    
    provider.setHeaderName(headerNameValue);
    provider.setHeaderValue(headerValue);
    // Fixed headers replace any earlier header of the same name instead of adding another one.
    provider.setAppendHeader(false);
    
    // Fix the values of the header name and the append header property
    provider.setFlags(headerName, provider.getFlags(headerName) | 1);
    // The bits are OR-ed into the current flags so existing flags stay set. appendHeader gets one
    // more bit than headerName.
    provider.setFlags(appendHeader, provider.getFlags(appendHeader) | 1 | 4);

    return provider;
  }
}
