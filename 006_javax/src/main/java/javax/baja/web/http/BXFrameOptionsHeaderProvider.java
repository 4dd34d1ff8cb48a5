package javax.baja.web.http;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BXFrameOptionsEnum;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * BXFrameOptionsHeaderProvider applies an X-Frame-Options header to the http response: DENY or
 * SAMEORIGIN, and none when any framing is allowed.
 */
@NiagaraType
@NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true",
                 facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE"))
@NiagaraProperty(name = "xFrameOptions", type = "BXFrameOptionsEnum", defaultValue = "BXFrameOptionsEnum.sameorigin",
                 facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE"))
public class BXFrameOptionsHeaderProvider
  extends BComponent
  implements BIHttpHeaderProvider
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property enabled = newProperty(0, true, BFacets.make(BFacets.SECURITY, BBoolean.TRUE));
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /**
   * Defaults to SAMEORIGIN. Both properties carry the SECURITY facet.
   */
  public static final Property xFrameOptions = newProperty(0, BXFrameOptionsEnum.sameorigin, BFacets.make(BFacets.SECURITY, BBoolean.TRUE));
  public BXFrameOptionsEnum getXFrameOptions() { return (BXFrameOptionsEnum)get(xFrameOptions); }
  public void setXFrameOptions(BXFrameOptionsEnum v) { set(xFrameOptions, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXFrameOptionsHeaderProvider.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final String HEADER_NAME = "X-Frame-Options";

  @Override
  public void applyHeaders(HttpServletRequest req, HttpServletResponse resp)
  {
    // When disabled, no header is set, whatever xFrameOptions holds.
    if (!getEnabled()) return;
    // Only DENY and SAMEORIGIN produce a header. Any other ordinal leaves the response without
    // one, which browsers take as framing allowed.
    switch (getXFrameOptions().getOrdinal())
    {
      // setHeader replaces any X-Frame-Options value already on the response rather than adding a
      // second one.
      case BXFrameOptionsEnum.DENY: resp.setHeader(HEADER_NAME, "DENY"); break;
      case BXFrameOptionsEnum.SAMEORIGIN: resp.setHeader(HEADER_NAME, "SAMEORIGIN"); break;
      default: break;
    }
  }
}
