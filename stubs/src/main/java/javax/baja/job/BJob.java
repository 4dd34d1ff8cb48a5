// Stand-in for the host framework's job (job module absent): a long task that reports progress.
package javax.baja.job;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJob
  extends BComponent
{
  /** Removes the job from its service. */
  public void dispose()
  {
    BComplex parent = getParent();
    if (parent instanceof BComponent) ((BComponent)parent).remove(getPropertyInParent());
  }

  public static final Type TYPE = Sys.loadType(BJob.class);
}
