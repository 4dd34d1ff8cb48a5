package javax.baja.ui;

import java.util.ArrayList;

import javax.baja.sys.BComponent;

/**
 * A Subject is immutable list of objects and
 * an optional active object that the subject is focused on.
 * See <b>BTopMenu</b> for example usage.
 *
 */
public class Subject
{
  /**
   * Construct with a list of objects, but no active object.
   */
  public Subject(Object[] list)
  {
    // The active object is left null, so getActive() returns null for subjects built this way.
    this(list, null);
  }

  /**
   * Construct with a list of objects and an active object.
   */
  public Subject(Object[] list, Object active)
  {
    // A null list is rejected up front, so the other methods can use list.length without checking.
    if (list == null) throw new NullPointerException();
    this.list = list;
    this.active = active;
  }

/////////////////////////////////////////////////////////////////
// The List
/////////////////////////////////////////////////////////////////

  /**
   * Get the list of objects (returns a clone).
   */
  public Object[] get()
  {
    // Returns a shallow clone, so callers can't reorder or replace entries in the shared array.
    // The elements themselves are still shared.
    return list.clone();
  }

  /**
   * Load the list of objects into the specified array.
   * throws IllegalArgumentException if array.length != size().
   */
  public Object[] get(Object[] array)
  {
    // The array must be exactly the same size, so a shorter or longer array fails instead of being
    // partly filled.
    if (array.length != list.length) throw new IllegalArgumentException("array.length != size()");
    System.arraycopy(list, 0, array, 0, list.length);
    return array;
  }

  /**
   * Convenience for <code>list[i]</code>.
   */
  public Object get(int index)
  {
    return list[index];
  }

  /**
   * Convenience for <code>list.length</code>.
   */
  public int size()
  {
    return list.length;
  }

  /**
   * Convenience for <code>list.length == 0</code>.
   */
  public boolean isEmpty()
  {
    return list.length == 0;
  }

/////////////////////////////////////////////////////////////////
// The Active Object
/////////////////////////////////////////////////////////////////

  /**
   * Get the subject's active object which may be null.
   */
  public Object getActive() { return active; }

/////////////////////////////////////////////////////////////////
// Lease
/////////////////////////////////////////////////////////////////

  /**
   * Lease any BComponents in the list.  We simply filter
   * our list for components and lease the batch.
   */
  public void lease()
  {
    // Only BComponent entries are collected. Other objects are skipped, and null entries fail
    // instanceof.
    ArrayList<BComponent> c = new ArrayList<>();
    for (int i=0; i<list.length; ++i)
      if (list[i] instanceof BComponent)
        c.add((BComponent)list[i]);
    // The lease call is skipped entirely when the list holds no components.
    if (c.size() > 0)
        BComponent.lease(c.toArray(new BComponent[]{}), 0);
  }

/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////

  private Object[] list;
  private Object active;
}
