// Stand-in for the host framework's data policy of a tag or tag group definition (tag dictionary framework absent).
package javax.baja.tagdictionary.data;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BDataPolicy
  extends BComponent
  implements javax.baja.tag.DataPolicy
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataPolicy.class);
}
