// Stand-in for the weather module's advisory list (weather core absent): the advisories in force for a report.
package javax.baja.weather.advisory;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BAdvisoryContainer
  extends BComponent
{
  /** The advisory of the lowest urgency ordinal (most urgent), the first on a tie; null when there are none. */
  public BAdvisory getMostUrgent()
  {
    BAdvisory best = null;
    for (BAdvisory a : getChildren(BAdvisory.class))
      if (best == null || a.getUrgency().getEnum().getOrdinal() < best.getUrgency().getEnum().getOrdinal()) best = a;
    return best;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAdvisoryContainer.class);
}
