package javax.baja.obix.driver.alarm;

import java.util.Vector;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "obixName",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "href",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "feed",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "kids",
    type = "BComponent",
    defaultValue = "new BComponent()"
  ),
})
public class BObixAlarmDiscoveryResult
  extends BComponent
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Properties
  
  /** Slot for the <code>obixName</code> property. */
  public static final Property obixName = newProperty(0, "", null);
  
  //region Property "obixName"
  
  /**
   * Get the <code>obixName</code> property.
   * @see #obixName
   */
  public String getObixName() { return getString(obixName); }
  
  /**
   * Set the <code>obixName</code> property.
   * @see #obixName
   */
  public void setObixName(String v) { setString(obixName, v, null); }
  
  //endregion obixName
  
  /** Slot for the <code>href</code> property. */
  public static final Property href = newProperty(0, "", null);
  
  //region Property "href"
  
  /**
   * Get the <code>href</code> property.
   * @see #href
   */
  public String getHref() { return getString(href); }
  
  /**
   * Set the <code>href</code> property.
   * @see #href
   */
  public void setHref(String v) { setString(href, v, null); }
  
  //endregion href
  
  /** Slot for the <code>feed</code> property. */
  public static final Property feed = newProperty(0, "", null);
  
  //region Property "feed"
  
  /**
   * Get the <code>feed</code> property.
   * @see #feed
   */
  public String getFeed() { return getString(feed); }
  
  /**
   * Set the <code>feed</code> property.
   * @see #feed
   */
  public void setFeed(String v) { setString(feed, v, null); }
  
  //endregion feed
  
  /** Slot for the <code>kids</code> property. */
  public static final Property kids = newProperty(0, new BComponent(), null);
  
  //region Property "kids"
  
  /**
   * Get the <code>kids</code> property.
   * @see #kids
   */
  public BComponent getKids() { return (BComponent)get(kids); }
  
  /**
   * Set the <code>kids</code> property.
   * @see #kids
   */
  public void setKids(BComponent v) { set(kids, v, null); }
  
  //endregion kids
  
  //endregion Properties

  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixAlarmDiscoveryResult.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
/*+ ------------------------------------------------------------------------+
    | Class BObixAlarmDiscoveryResult
    +------------------------------------------------------------------------+ */

  private BObixAlarmDiscoveryResult[] children;

  // Builds this node's child results once and caches them, so a later call returns the same array
  // even if kids changes. A kid slot holding a BString is treated as a reference and resolved
  // through job.fetch; any other kid must be a BObixAlarmDiscoveryResult, or the cast throws.
  public BObixAlarmDiscoveryResult[] getChildren(BObixAlarmDiscoveryJob job)
  {
    // A cached empty array still counts as computed, so a node with no children is never
    // rescanned.
    if (children != null) return children;

    BComponent kids = getKids();
    int len = kids.getSlotCount();
    Vector<BObixAlarmDiscoveryResult> v = new Vector<BObixAlarmDiscoveryResult>(len);
    SlotCursor<Property> c = kids.getProperties();
    // Loops on the slot count instead of the cursor's own end, which assumes every slot of kids is
    // a property the cursor will visit.
    for(int i=0; i<len; ++i)
    {
      c.next();
      BObixAlarmDiscoveryResult res;
      if (c.get() instanceof BString)
        res = job.fetch((BString)c.get());
      else
        res = (BObixAlarmDiscoveryResult)c.get();
      // A fetch that yields null drops that child, so the array can be shorter than the slot
      // count, e.g. 3 slots with one failed fetch give 2 children.
      if (res == null) continue;
      v.addElement(res);

      // set name by key since an override wasn't given
      if (res.getObixName().isEmpty())
        res.setObixName(((Property)c.slot()).getName());
    }
    // Copies the Vector into an exact-size array so callers get a fixed snapshot.
    children = new BObixAlarmDiscoveryResult[v.size()];
    v.copyInto(children);
    return children;
  }

  // A result counts as an alarm feed only when feed is non-empty, and the default is the empty
  // string.
  public boolean isAlarmFeed() { return !getFeed().isEmpty(); }

}
