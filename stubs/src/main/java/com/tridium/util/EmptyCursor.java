// Stand-in for the host framework's cursor with no elements (the framework core is absent).
package com.tridium.util;

import javax.baja.collection.AbstractCursor;
import javax.baja.sys.Context;

public class EmptyCursor<T>
  extends AbstractCursor<T>
{
  public EmptyCursor(Context cx) { this.cx = cx; }

  protected boolean advanceCursor() { return false; }

  protected T doGet() { return null; }

  public Context getContext() { return cx; }

  private final Context cx;
}
