package com.tridium.seriestransform;

import javax.baja.collection.AbstractCursor;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.Cursor;

/**
 * Walks one input series beside others: the current record stays current until a get at its
 * timestamp takes it, so next() only moves the input on once its record has been used.
 */
public class SubCursor<T extends BComplex>
  extends AbstractCursor<T>
{
  public SubCursor(Cursor<T> cursor, String keyField)
  {
    this.cursor = cursor;
    this.keyField = keyField;
  }

  @Override
  protected boolean advanceCursor()
  {
    // An untaken record stays current, so next() keeps returning true without moving the input.
    if (current != null && !taken) return true;
    taken = false;
    // A null current marks the end of the input.
    current = cursor.next() ? cursor.get() : null;
    return current != null;
  }

  @Override
  protected T doGet()
  {
    return current;
  }

  /** The key time of the current record. */
  public BAbsTime getTimestamp()
  {
    // This needs a current record whose key field holds a BAbsTime. Otherwise it throws.
    return (BAbsTime)current.get(keyField);
  }

  /** The current record, taken, when its key time is the given time; else null. */
  public T get(BAbsTime time)
  {
    // The times must be equal. A record at any other time stays current and untaken.
    if (current == null || !getTimestamp().equals(time)) return null;
    taken = true;
    return current;
  }

  @Override
  protected void closeCursor()
  {
    cursor.close();
  }

  private final Cursor<T> cursor;
  private final String keyField;
  private T current;
  private boolean taken;
}
