package javax.baja.web.http;

import java.security.AccessController;
import java.security.PrivilegedAction;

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
 * BXContentTypeOptionsHeaderProvider applies an X-Content-Type-Options to the http response.
 *
 */
@NiagaraType
@NiagaraProperties({
  // Both properties carry the SECURITY facet, marking them as security-relevant settings.
  @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true",
                   facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")),
  @NiagaraProperty(name = "xContentTypeOptions", type = "BString",
                   defaultValue = "nosniff",
                   facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE"))
})
public class BXContentTypeOptionsHeaderProvider
  extends BComponent
  implements BIHttpHeaderProvider
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see BXContentTypeOptionsHeaderProvider#getEnabled
   * @see BXContentTypeOptionsHeaderProvider#setEnabled
   */
  public static final Property enabled = newProperty(0, true, BFacets.make(BFacets.SECURITY, BBoolean.TRUE));

  /**
   * Get the {@code enabled} property.
   * @see BXContentTypeOptionsHeaderProvider#enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * @see BXContentTypeOptionsHeaderProvider#enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "xContentTypeOptions"

  /**
   * Slot for the {@code xContentTypeOptions} property.
   * @see BXContentTypeOptionsHeaderProvider#getXContentTypeOptions
   * @see BXContentTypeOptionsHeaderProvider#setXContentTypeOptions
   */
  public static final Property xContentTypeOptions = newProperty(0, "nosniff", BFacets.make(BFacets.SECURITY, BBoolean.TRUE));

  /**
   * Get the {@code xContentTypeOptions} property.
   * @see BXContentTypeOptionsHeaderProvider#xContentTypeOptions
   */
  public String getXContentTypeOptions() { return getString(xContentTypeOptions); }

  /**
   * Set the {@code xContentTypeOptions} property.
   * @see BXContentTypeOptionsHeaderProvider#xContentTypeOptions
   */
  public void setXContentTypeOptions(String v) { setString(xContentTypeOptions, v, null); }

  //endregion Property "xContentTypeOptions"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXContentTypeOptionsHeaderProvider.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final String SYSTEM_PROPERTY_KEY = "niagara.web.security.contentTypeOptionsHeader";
  // Response header name written by applyHeaders when the resolved value is non-empty.
  public static final String HEADER_NAME = "X-Content-Type-Options";

  @Override
  public void applyHeaders(HttpServletRequest req, HttpServletResponse resp)
  {
    // A disabled provider leaves any existing X-Content-Type-Options header on the response
    // untouched.
    if(!getEnabled()) return;

    String contentTypeOptions = generateHeader();

    // An empty value means no header is sent at all, rather than a header with a blank value.
    if(!contentTypeOptions.isEmpty())
    {
      resp.setHeader(HEADER_NAME, contentTypeOptions);
    }
  }

  // Resolves the header value: a non-empty system property overrides the configured property, and
  // the literal "default" maps to an empty string, which suppresses the header. Never returns
  // null, provided the property getter does not.
  public String generateHeader()
  {
    String contentTypeOptions = SYSTEM_PROPERTY;
    if(contentTypeOptions == null || contentTypeOptions.isEmpty())
    {
      contentTypeOptions = getXContentTypeOptions();
    }

    // "default" from either source, for example
    // -Dniagara.web.security.contentTypeOptionsHeader=default, turns the header off.
    if("default".equals(contentTypeOptions))
    {
      contentTypeOptions = "";
    }
    return contentTypeOptions;
  }

  // Read once at class load, so changing the system property later has no effect until restart.
  // Read in a privileged block so the lookup works under a security manager.
  private static String SYSTEM_PROPERTY = AccessController
    .doPrivileged((PrivilegedAction<String>) () -> System.getProperty(SYSTEM_PROPERTY_KEY));
}
