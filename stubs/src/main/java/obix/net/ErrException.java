// Stand-in for the oBIX toolkit's exception for an err answer (no registry serves the toolkit).
package obix.net;

import obix.Err;

public class ErrException
  extends Exception
{
  public ErrException(Err err)
  {
    super(err.getDisplay() == null ? "oBIX err" : err.getDisplay());
    this.err = err;
  }

  public final Err err;
}
