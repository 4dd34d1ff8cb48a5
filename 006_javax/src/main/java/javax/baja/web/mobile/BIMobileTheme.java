package javax.baja.web.mobile;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebProfileConfig;

/**
 * Mobile theme interface
 *
 */
@NiagaraType
public interface BIMobileTheme extends BInterface
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  public static final Type TYPE = Sys.loadType(BIMobileTheme.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  default String getBajauxThemeName(BWebProfileConfig mobileConfig)
  {
    // Default theme name for every implementor; the profile config argument is ignored unless an
    // implementor overrides this method.
    return "Zebra";
  }
}
