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
 * BXXssProtectionHeaderProvider applies an X-XSS-Protection to the http response.
 *
 */
@NiagaraType
@NiagaraProperties({
  // Both properties carry the SECURITY facet, marking them as security-relevant settings.
  @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true",
                   facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")),
  @NiagaraProperty(name = "xXssProtection", type = "BString",
                   defaultValue = "1; mode=block",
                   facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE"))
})
public class BXXssProtectionHeaderProvider
  extends BComponent
  implements BIHttpHeaderProvider
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see BXXssProtectionHeaderProvider#getEnabled
   * @see BXXssProtectionHeaderProvider#setEnabled
   */
  public static final Property enabled = newProperty(0, true, BFacets.make(BFacets.SECURITY, BBoolean.TRUE));

  /**
   * Get the {@code enabled} property.
   * @see BXXssProtectionHeaderProvider#enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * @see BXXssProtectionHeaderProvider#enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "xXssProtection"

  /**
   * Slot for the {@code xXssProtection} property.
   * @see BXXssProtectionHeaderProvider#getXXssProtection
   * @see BXXssProtectionHeaderProvider#setXXssProtection
   */
  public static final Property xXssProtection = newProperty(0, "1; mode=block", BFacets.make(BFacets.SECURITY, BBoolean.TRUE));

  /**
   * Get the {@code xXssProtection} property.
   * @see BXXssProtectionHeaderProvider#xXssProtection
   */
  public String getXXssProtection() { return getString(xXssProtection); }

  /**
   * Set the {@code xXssProtection} property.
   * @see BXXssProtectionHeaderProvider#xXssProtection
   */
  public void setXXssProtection(String v) { setString(xXssProtection, v, null); }

  //endregion Property "xXssProtection"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXXssProtectionHeaderProvider.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final String SYSTEM_PROPERTY_KEY = "niagara.web.security.xssProtectionHeader";
  // Response header name written by applyHeaders when the resolved value is non-empty.
  public static final String HEADER_NAME = "X-XSS-Protection";

  @Override
  public void applyHeaders(HttpServletRequest req, HttpServletResponse resp)
  {
    // A disabled provider leaves any existing X-XSS-Protection header on the response untouched.
    if(!getEnabled()) return;

    String xssProtection = generateHeader();

    // An empty value means no header is sent at all, rather than a header with a blank value.
    if(!xssProtection.isEmpty())
    {
      resp.setHeader(HEADER_NAME, xssProtection);
    }
  }

  // Resolves the header value: a non-empty system property overrides the configured property, and
  // the literal "default" maps to an empty string, which suppresses the header.
  public String generateHeader()
  {
    String xssProtection = SYSTEM_PROPERTY;
    if(xssProtection == null || xssProtection.isEmpty())
    {
      xssProtection = getXXssProtection();
    }

    // "default" from either source, for example
    // -Dniagara.web.security.xssProtectionHeader=default, turns the header off.
    if("default".equals(xssProtection))
    {
      xssProtection = "";
    }
    return xssProtection;
  }

  // Read once at class load, so changing the system property later has no effect until restart.
  // Read in a privileged block so the lookup works under a security manager.
  private static String SYSTEM_PROPERTY = AccessController
    .doPrivileged((PrivilegedAction<String>) () -> System.getProperty(SYSTEM_PROPERTY_KEY));
}
