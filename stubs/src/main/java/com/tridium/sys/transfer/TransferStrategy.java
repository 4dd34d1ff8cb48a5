// Stand-in for the framework's copy/move engine (module absent): a transfer of marked components to a target.
package com.tridium.sys.transfer;

import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public class TransferStrategy
{
  /** A transfer of the mark to the target; the stand-in knows one kind, a move. */
  public static TransferStrategy make(int kind, Mark mark, BObject target, BComponent params, Context cx)
  {
    return new TransferStrategy(mark, (BComponent)target, cx);
  }

  private TransferStrategy(Mark mark, BComponent target, Context cx)
  {
    this.mark = mark;
    this.target = target;
    this.cx = cx;
  }

  public TransferResult transfer()
  {
    return TransferResult.move(mark, target, cx);
  }

  private final Mark mark;
  private final BComponent target;
  private final Context cx;
}
