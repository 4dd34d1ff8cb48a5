package javax.baja.obix.driver.schedule;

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

/**
 * BObixScheduleDiscoveryResult stores results of discovery.
 */
@NiagaraType
@NiagaraProperties
({
  // Each slot under kids is either a nested result or a BString href of a ref that has not been
  // fetched yet.
  @NiagaraProperty
  (
    name = "obixName",
    type = "BString",
    defaultValue = ""
  ),
  @NiagaraProperty
  (
    name = "href",
    type = "BString",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "schedule",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty
  (
    name = "kids",
    type = "BComponent",
    defaultValue = "new BComponent()"
  )
})
public class BObixScheduleDiscoveryResult
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Property "obixName"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code obixName} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#getObixName
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#setObixName
   */
  public static final Property obixName = newProperty(0, "",null);
    
  /**
   * Get the {@code obixName} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#obixName
   */
  public String getObixName() { return getString(obixName); }
    
  /**
   * Set the {@code obixName} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#obixName
   */
  public void setObixName(String v) { setString(obixName, v, null); }

////////////////////////////////////////////////////////////////
// Property "href"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code href} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#getHref
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#setHref
   */
  public static final Property href = newProperty(0, "",null);
    
  /**
   * Get the {@code href} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#href
   */
  public String getHref() { return getString(href); }
    
  /**
   * Set the {@code href} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#href
   */
  public void setHref(String v) { setString(href, v, null); }

////////////////////////////////////////////////////////////////
// Property "schedule"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code schedule} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#getSchedule
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#setSchedule
   */
  public static final Property schedule = newProperty(0, false,null);
    
  /**
   * Get the {@code schedule} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#schedule
   */
  public boolean getSchedule() { return getBoolean(schedule); }
    
  /**
   * Set the {@code schedule} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#schedule
   */
  public void setSchedule(boolean v) { setBoolean(schedule, v, null); }

////////////////////////////////////////////////////////////////
// Property "kids"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code kids} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#getKids
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#setKids
   */
  public static final Property kids = newProperty(0, new BComponent(),null);
    
  /**
   * Get the {@code kids} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#kids
   */
  public BComponent getKids() { return (BComponent)get(kids); }
    
  /**
   * Set the {@code kids} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryResult#kids
   */
  public void setKids(BComponent v) { set(kids, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixScheduleDiscoveryResult.class);

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BObixScheduleDiscoveryResult[] getChildren(BObixScheduleDiscoveryJob job)
  {
    // return if we've already done this work
    if (children != null) return children;

    // The array is cached after the first call, so later changes to kids are not seen and job is
    // used only the first time.
    BComponent kids = getKids();

    // Assumes every slot of kids is a property, so the cursor can advance exactly len times.
    int len = kids.getSlotCount();
    Vector<BObixScheduleDiscoveryResult> v = new Vector<>(len);
    SlotCursor<Property> c = kids.getProperties();
    for (int i=0; i<len; ++i)
    {
      c.next();
      BObixScheduleDiscoveryResult res;
      if (c.get() instanceof BString)
      {
        // A ref child is read from the server through the job's fetch action. It yields null if
        // the read fails or the subtree is empty.
        res = job.fetch((BString)c.get());
      } else {
        res = (BObixScheduleDiscoveryResult)c.get();
      }
      // Null results are dropped, so the array can be shorter than the slot count. For example, 3
      // slots with one failed fetch give 2 entries.
      if (res != null)
      {
        v.addElement(res);
        // An unnamed result takes its slot name, which is already escaped and made unique by
        // add().
        if (res.getObixName().isEmpty())
          res.setObixName(c.slot().getName());
      }
    }

    this.children = new BObixScheduleDiscoveryResult[v.size()];
    v.copyInto(children);
    return this.children;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private BObixScheduleDiscoveryResult[] children;

}
