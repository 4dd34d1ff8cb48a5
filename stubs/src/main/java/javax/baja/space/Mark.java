// Stand-in for the framework's clipboard mark (module absent): the components last marked for copy or cut.
package javax.baja.space;

import com.tridium.sys.transfer.TransferResult;

import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public class Mark
{
  public Mark(Object[] values) { this.values = values.clone(); this.names = null; }

  /** Marks the values, to be pasted under the given names. */
  public Mark(BObject[] values, String[] names) { this.values = values.clone(); this.names = names.clone(); }

  /** Marks one value, to be pasted under the name. */
  public Mark(BObject value, String name) { this(new BObject[] { value }, new String[] { name }); }

  public static Mark getCurrent() { return current; }
  public static void setCurrent(Mark mark) { current = mark; }

  public void dump(SpyWriter out) throws Exception
  {
    for (Object v : values) out.w(v).w("\n");
  }

  public int size() { return values.length; }

  /** The value at the index. */
  public BObject getValue(int i) { return (BObject)values[i]; }

  public BObject[] getValues()
  {
    BObject[] a = new BObject[values.length];
    for (int i = 0; i < a.length; ++i) a[i] = (BObject)values[i];
    return a;
  }

  /** The name a value is pasted under: the one given, else its own name. */
  public String getName(int i)
  {
    if (names != null) return names[i];
    return values[i] instanceof BComponent ? ((BComponent)values[i]).getName() : null;
  }

  public boolean areAllValuesComponents()
  {
    for (Object v : values) if (!(v instanceof BComponent)) return false;
    return true;
  }

  /** Adds a copy of each marked component under the target. */
  /** Copies the marked values into the target under their names. */
  public TransferResult copyTo(BObject target, Context cx) { return copyTo(target, null, cx); }

  public TransferResult copyTo(BObject target, BComponent params, Context cx)
  {
    return TransferResult.copy(this, (BComponent)target, cx);
  }

  /** Moves each marked component from its parent to the target, under the name it was marked with (else its own). */
  public void moveTo(BObject target, Context cx)
  {
    for (int i = 0; i < values.length; ++i)
    {
      BComponent c = (BComponent)values[i];
      String name = getName(i);
      if (c.getParent() != null) ((BComponent)c.getParent()).remove(c);
      ((BComponent)target).add(name, c, 0, cx);
    }
  }

  private static Mark current;
  private final Object[] values;
  private final String[] names;
}
