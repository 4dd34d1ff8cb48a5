package javax.baja.retention;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Type;
import javax.baja.util.BObjectArrayCursor;

import org.junit.Test;

public class RetentionPolicyTest
{
  /** Time since last modified disposes of the older retainables only; keep N keeps the newest N; permanent keeps all. */
  @Test
  public void policiesDisposeWhatTheyDoNotKeep()
  {
    BTimeSinceLastModified age = new BTimeSinceLastModified();
    age.setMaxAge(BRelTime.makeHours(60));
    assertEquals("[older]", run(age));
    BKeepNExecutionsRetentionPolicy keep = new BKeepNExecutionsRetentionPolicy();
    keep.setExecutionsToKeep(1);
    assertEquals("[old, older]", run(keep));
    assertEquals("[]", run(new BPermanentRetentionPolicy()));
  }

  private static String run(BRetentionPolicy policy)
  {
    List<String> disposed = new ArrayList<>();
    Item[] items = { new Item("old", 2, disposed), new Item("new", 0, disposed), new Item("older", 3, disposed) };
    policy.executePolicy(new BIRetentionPolicyDomain()
    {
      public IterableCursor<? extends BIRetainable> getRetainables() { return new BObjectArrayCursor<>(items, null); }
      public Type getType() { return BIRetentionPolicyDomain.TYPE; }
    });
    return disposed.toString();
  }

  /** A retainable last modified some days ago. */
  private static class Item
    extends javax.baja.sys.BObject
    implements BILastModifiedRetainable
  {
    Item(String name, int daysAgo, List<String> disposed)
    {
      this.name = name;
      this.time = BAbsTime.now().subtract(BRelTime.makeDays(daysAgo));
      this.disposed = disposed;
    }

    public BAbsTime getLastModified() { return time; }
    public void dispose() { disposed.add(name); }
    public Type getType() { return BILastModifiedRetainable.TYPE; }

    private final String name;
    private final BAbsTime time;
    private final List<String> disposed;
  }
}
