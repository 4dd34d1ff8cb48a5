package com.tridium.workbench.transfer;

import com.tridium.sys.transfer.TransferResult;

import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;

/**
 * TransferUtil runs the workbench's clipboard operations.
 */
public class TransferUtil
{
  /**
   * Inserts copies of the marked values under the target (each under its mark name, made unique);
   * the artifact names what was inserted.
   */
  public static CommandArtifact insert(BWidget owner, int flags, Mark mark, BComponent target, BComponent params, Context cx)
    throws Exception
  {
    // final so that the anonymous artifact can use the result.
    final TransferResult result = mark.copyTo(target, params, cx);
    return new CommandArtifact()
    {
      // The inserted names joined by commas, e.g. "a,b".
      public String toString() { return String.join(",", result.getInsertNames()); }
    };
  }

  /**
   * True when the mark holds values and every one is a component.
   */
  public static boolean isComponent(Mark mark)
  {
    // A null or empty mark counts as not holding components.
    if (mark == null || mark.size() == 0) return false;
    for (int i = 0; i < mark.size(); ++i)
      if (!(mark.getValue(i) instanceof BComponent)) return false;
    return true;
  }
}
