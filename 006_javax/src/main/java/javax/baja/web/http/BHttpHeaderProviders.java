package javax.baja.web.http;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * BHttpHeaderProviders is a folder for applying http headers set by its children.
 * All of them can be toggled on and off at once using {@link BHttpHeaderProviders#getEnabled()}.
 *
 */
@NiagaraType
@NiagaraProperties({
  // The master switch below gates every child provider; when false, applyHeaders returns before
  // any child is visited, whatever the children's own enabled flags say.
  @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name="contentSecurityPolicy", type="BCspHeaderProvider", defaultValue="new BCspHeaderProvider()"),
  @NiagaraProperty(name="crossOriginOpenerPolicy", type="BGenericHttpHeaderProvider", defaultValue="BGenericHttpHeaderProvider.forFixedHeaderName(\"Cross-Origin-Opener-Policy\", \"same-origin\")"),
  @NiagaraProperty(name="xContentTypeOptions", type="BXContentTypeOptionsHeaderProvider", defaultValue="new BXContentTypeOptionsHeaderProvider()"),
  @NiagaraProperty(name="xFrameOptions", type="BXFrameOptionsHeaderProvider", defaultValue="new BXFrameOptionsHeaderProvider()"),
  @NiagaraProperty(name="xXssProtection", type="BXXssProtectionHeaderProvider", defaultValue="new BXXssProtectionHeaderProvider()")
})
public class BHttpHeaderProviders
  extends BComponent
  implements BIHttpHeaderProvider
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see BHttpHeaderProviders#getEnabled
   * @see BHttpHeaderProviders#setEnabled
   */
  public static final Property enabled = newProperty(0, true, null);

  /**
   * Get the {@code enabled} property.
   * @see BHttpHeaderProviders#enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * @see BHttpHeaderProviders#enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "contentSecurityPolicy"

  /**
   * Slot for the {@code contentSecurityPolicy} property.
   * @see BHttpHeaderProviders#getContentSecurityPolicy
   * @see BHttpHeaderProviders#setContentSecurityPolicy
   */
  public static final Property contentSecurityPolicy = newProperty(0, new BCspHeaderProvider(), null);

  /**
   * Get the {@code contentSecurityPolicy} property.
   * @see BHttpHeaderProviders#contentSecurityPolicy
   */
  public BCspHeaderProvider getContentSecurityPolicy() { return (BCspHeaderProvider)get(contentSecurityPolicy); }

  /**
   * Set the {@code contentSecurityPolicy} property.
   * @see BHttpHeaderProviders#contentSecurityPolicy
   */
  public void setContentSecurityPolicy(BCspHeaderProvider v) { set(contentSecurityPolicy, v, null); }

  //endregion Property "contentSecurityPolicy"

  //region Property "crossOriginOpenerPolicy"

  /**
   * Slot for the {@code crossOriginOpenerPolicy} property.
   * @see BHttpHeaderProviders#getCrossOriginOpenerPolicy
   * @see BHttpHeaderProviders#setCrossOriginOpenerPolicy
   */
  public static final Property crossOriginOpenerPolicy = newProperty(0, BGenericHttpHeaderProvider.forFixedHeaderName("Cross-Origin-Opener-Policy", "same-origin"), null);

  /**
   * Get the {@code crossOriginOpenerPolicy} property.
   * @see BHttpHeaderProviders#crossOriginOpenerPolicy
   */
  public BGenericHttpHeaderProvider getCrossOriginOpenerPolicy() { return (BGenericHttpHeaderProvider)get(crossOriginOpenerPolicy); }

  /**
   * Set the {@code crossOriginOpenerPolicy} property.
   * @see BHttpHeaderProviders#crossOriginOpenerPolicy
   */
  public void setCrossOriginOpenerPolicy(BGenericHttpHeaderProvider v) { set(crossOriginOpenerPolicy, v, null); }

  //endregion Property "crossOriginOpenerPolicy"

  //region Property "xContentTypeOptions"

  /**
   * Slot for the {@code xContentTypeOptions} property.
   * @see BHttpHeaderProviders#getXContentTypeOptions
   * @see BHttpHeaderProviders#setXContentTypeOptions
   */
  public static final Property xContentTypeOptions = newProperty(0, new BXContentTypeOptionsHeaderProvider(), null);

  /**
   * Get the {@code xContentTypeOptions} property.
   * @see BHttpHeaderProviders#xContentTypeOptions
   */
  public BXContentTypeOptionsHeaderProvider getXContentTypeOptions() { return (BXContentTypeOptionsHeaderProvider)get(xContentTypeOptions); }

  /**
   * Set the {@code xContentTypeOptions} property.
   * @see BHttpHeaderProviders#xContentTypeOptions
   */
  public void setXContentTypeOptions(BXContentTypeOptionsHeaderProvider v) { set(xContentTypeOptions, v, null); }

  //endregion Property "xContentTypeOptions"

  //region Property "xFrameOptions"

  /**
   * Slot for the {@code xFrameOptions} property.
   * @see BHttpHeaderProviders#getXFrameOptions
   * @see BHttpHeaderProviders#setXFrameOptions
   */
  public static final Property xFrameOptions = newProperty(0, new BXFrameOptionsHeaderProvider(), null);

  /**
   * Get the {@code xFrameOptions} property.
   * @see BHttpHeaderProviders#xFrameOptions
   */
  public BXFrameOptionsHeaderProvider getXFrameOptions() { return (BXFrameOptionsHeaderProvider)get(xFrameOptions); }

  /**
   * Set the {@code xFrameOptions} property.
   * @see BHttpHeaderProviders#xFrameOptions
   */
  public void setXFrameOptions(BXFrameOptionsHeaderProvider v) { set(xFrameOptions, v, null); }

  //endregion Property "xFrameOptions"

  //region Property "xXssProtection"

  /**
   * Slot for the {@code xXssProtection} property.
   * @see BHttpHeaderProviders#getXXssProtection
   * @see BHttpHeaderProviders#setXXssProtection
   */
  public static final Property xXssProtection = newProperty(0, new BXXssProtectionHeaderProvider(), null);

  /**
   * Get the {@code xXssProtection} property.
   * @see BHttpHeaderProviders#xXssProtection
   */
  public BXXssProtectionHeaderProvider getXXssProtection() { return (BXXssProtectionHeaderProvider)get(xXssProtection); }

  /**
   * Set the {@code xXssProtection} property.
   * @see BHttpHeaderProviders#xXssProtection
   */
  public void setXXssProtection(BXXssProtectionHeaderProvider v) { set(xXssProtection, v, null); }

  //endregion Property "xXssProtection"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  // Type registration must stay in sync with the class; the property slots above are resolved
  // through this type.
  public static final Type TYPE = Sys.loadType(BHttpHeaderProviders.class);

  //endregion Type

  //region Icon

  public BIcon getIcon()
  {
    // A dynamically added "icon" slot overrides the default icon; any value that is not a BIcon is
    // ignored and the default wrench icon is used.
    BValue v = get("icon");
    if (v instanceof BIcon) return (BIcon)v;
    return ICON;
  }
  private static final BIcon ICON = BIcon.std("wrench.png");

  //endregion Icon

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void applyHeaders(HttpServletRequest req, HttpServletResponse resp)
  {
    // Turning this off suppresses all headers from this folder at once, without touching the
    // children's settings, so re-enabling restores the previous per-provider state.
    if(!getEnabled()) return;
    // Only children implementing BIHttpHeaderProvider are applied, so other slots can live in the
    // folder without effect. This covers dynamically added providers as well as the frozen
    // properties above.
    BIHttpHeaderProvider[] headers = (BIHttpHeaderProvider[]) getChildren(BIHttpHeaderProvider.class);
    // Children are applied in slot order; if two providers set the same header name, the later one
    // wins because setHeader replaces the earlier value.
    for(BIHttpHeaderProvider header : headers)
    {
      // Each child applies its own enabled check and value rules; this folder adds no filtering of
      // its own beyond the master switch.
      header.applyHeaders(req, resp);
    }
  }
}
