package javax.baja.web.mobile;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIWebProfile;

/**
 * BIMobileWebProfile is a web profile for mobile.
 *
 */
@NiagaraType
public interface BIMobileWebProfile
  extends BIWebProfile
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  public static final Type TYPE = Sys.loadType(BIMobileWebProfile.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
