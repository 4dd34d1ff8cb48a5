// Stand-in for the host framework's writable point interface (control module absent): the input of a priority level.
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BInterface;

public interface BIWritablePoint
  extends BInterface
{
  /** The input slot of the level ("in1".."in16"), added empty when missing, or the fallback. */
  BStatusValue getInStatusValue(BPriorityLevel level);
}
