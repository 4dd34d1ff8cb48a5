// Stand-in for the framework's copy/move engine (module absent): where pasted components go on a wire sheet.
package com.tridium.sys.transfer;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.util.BWsAnnotation;

public final class CompToComp
{
  private CompToComp() {}

  /** The top left corner of the first count values' wire sheet positions. */
  public static BWsAnnotation computeOrigin(BObject[] values, int count)
  {
    int x = Integer.MAX_VALUE;
    int y = Integer.MAX_VALUE;
    for (int i = 0; i < count; ++i)
    {
      Object a = values[i] instanceof BComponent ? ((BComponent)values[i]).get("wsAnnotation") : null;
      if (!(a instanceof BWsAnnotation)) continue;
      x = Math.min(x, ((BWsAnnotation)a).getX());
      y = Math.min(y, ((BWsAnnotation)a).getY());
    }
    return x == Integer.MAX_VALUE ? BWsAnnotation.DEFAULT : BWsAnnotation.make(x, y, BWsAnnotation.DEFAULT.getWidth());
  }
}
