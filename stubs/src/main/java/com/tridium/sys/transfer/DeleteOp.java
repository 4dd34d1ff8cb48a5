// Stand-in for the framework's copy/move engine (module absent): removes marked components and can put them back.
package com.tridium.sys.transfer;

import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

public class DeleteOp
{
  public static DeleteOp make(Mark mark, Context cx)
  {
    return new DeleteOp(mark, cx);
  }

  private DeleteOp(Mark mark, Context cx)
  {
    this.mark = mark;
    this.cx = cx;
    int n = mark.size();
    parents = new BComponent[n];
    names = new String[n];
  }

  public void delete()
  {
    for (int i = 0; i < mark.size(); ++i)
    {
      BComponent c = (BComponent)mark.getValues()[i];
      parents[i] = (BComponent)c.getParent();
      names[i] = c.getName();
      parents[i].remove(c.getPropertyInParent(), cx);
    }
  }

  public void undelete()
  {
    for (int i = 0; i < mark.size(); ++i)
      if (parents[i] != null) parents[i].add(names[i], (BComponent)mark.getValues()[i], cx);
  }

  private final Mark mark;
  private final Context cx;
  private final BComponent[] parents;
  private final String[] names;
}
