// Stand-in for the host framework's batch ord resolution (the framework core is absent): resolves several ords against one base.
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public class BatchResolve
{
  public BatchResolve(BOrd[] ords) { this.ords = ords.clone(); }

  /** Resolves every ord against the base; a failure throws. */
  public BatchResolve resolve(BObject base)
  {
    targets = new BComponent[ords.length];
    for (int i = 0; i < ords.length; ++i) targets[i] = (BComponent)ords[i].get(base);
    return this;
  }

  public BComponent[] getTargetComponents() { return targets.clone(); }

  private final BOrd[] ords;
  private BComponent[] targets = new BComponent[0];
}
