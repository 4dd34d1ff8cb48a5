/*
 * Proxy extension for access-driver points: it reads values through the device's bulk proxy update
 * rather than per-point subscription, and sends relay writes to two-reader modules through the
 * device. started() subscribes an enabled extension to the network's poll scheduler and stopped()
 * unsubscribes it, while poll() drops the subscription once a read leaves the status not stale.
 * Changes to instance or enabled re-check the device for instance conflicts, refresh all proxy
 * values and re-run general use point fixing. updateReaderStatus() keeps the disabled status bit
 * in step with this point, its reader and its device.
 */
package com.norderio.accessDriver.points;

import com.tridium.nrio.BNrioDevice;
import com.tridium.nrio.points.BNrioPointDeviceExt;
import com.tridium.nrio.points.BNrioProxyExt;
import com.norderio.accessDriver.BAccess2ReaderModule;
import com.norderio.accessDriver.BAccessDoor;
import com.norderio.accessDriver.BAccessNetwork;
import com.norderio.accessDriver.BAccessReader;
import com.norderio.accessDriver.BAccessSdi;
import com.norderio.accessDriver.BAccessStrike;
import com.norderio.accessDriver.BIAccessDevice;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDeviceExt;
import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  The proxy extension used by the points of the access driver modules.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "conversion",
    type = "BProxyConversion",
    defaultValue = "BDefaultProxyConversion.DEFAULT",
    facets = @Facet(name = "BFacets.FIELD_EDITOR", value = "\"nrio:NrioProxyConversionFE\""),
    override = true
  ),
  @NiagaraProperty(
    name = "isStrike",
    type = "boolean",
    defaultValue = "false",
    flags = 5,
    override = true
  ),
  @NiagaraProperty(
    name = "isSdi",
    type = "boolean",
    defaultValue = "false",
    flags = 5,
    override = true
  )
})
public class BAccessProxyExt extends BNrioProxyExt
{  

  // Overrides the inherited conversion slot so that it defaults to the default conversion and is
  // edited with the nrio conversion field editor named in its facets.
  public static final Property conversion = newProperty(0, BDefaultProxyConversion.DEFAULT,
    BFacets.make("fieldEditor", "nrio:NrioProxyConversionFE"));
  public static final Property isStrike = newProperty(5, false, null);
  public boolean getIsStrike() { return getBoolean(isStrike); }
  public void setIsStrike(boolean v) { setBoolean(isStrike, v, null); }
  public static final Property isSdi = newProperty(5, false, null);
  public boolean getIsSdi() { return getBoolean(isSdi); }
  public void setIsSdi(boolean v) { setBoolean(isSdi, v, null); }

//region Lifecycle
////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////
  @Override
  public void started()
    throws Exception
  {
    // Base start-up runs first, and isRunning() then decides whether the network's poll scheduler
    // is touched at all.
    super.started();
    if (isRunning())
    {
      BAccessNetwork network = (BAccessNetwork)getNetwork();
      // Records the starting instance as the last conflict-free value, and changed() refreshes it
      // after each instance change that passes the conflict check.
      undoInstance = getInstance();
      if (getEnabled())
        network.getPollScheduler().subscribe(this);
    }

    // OR-ing adds the high bit to the conversion slot and to this extension's slot in its parent
    // point while keeping their existing flags.
    setFlags(conversion, getFlags(conversion) | 0x80000000);
    getParent().setFlags(getPropertyInParent(), getParent().getFlags(getPropertyInParent()) | 0x80000000);
    
    // points directly under a device ext get an extra flag on their instance
    if (getParent().getParent() instanceof BDeviceExt)
    {
      setFlags(instance, getFlags(instance) | 1);
    }
  }

  @Override
  public void stopped()
    throws Exception
  {
    // Checked before super.stopped(), so the scheduler subscription is released while the
    // extension still reports running.
    if (isRunning())
    {
      BAccessNetwork network = (BAccessNetwork)getNetwork();
      network.getPollScheduler().unsubscribe(this);
    }

    super.stopped();
  }

  public String getDisplayName(Slot slot, Context cx)
  {
    // Strike parents are tested before Sdi parents, and any other parent falls back to the plain
    // conversion lexicon key.
    if (slot.equals(conversion))
    {
      // Return something more intuitive to the user.
      if (getParent() instanceof BAccessStrike)
        return BAccessNetwork.lex.getText("AccessStrike.conversion");
      else if (getParent() instanceof BAccessSdi)
        return BAccessNetwork.lex.getText("AccessSdi.conversion");
      else return BAccessNetwork.lex.getText("conversion");
    }
    return super.getDisplayName(slot, cx);
  }
  
//endregion

//region Scheduler
////////////////////////////////////////////////////////////////
// Scheduler section
////////////////////////////////////////////////////////////////
  public boolean requiresPointSubscription()
  {
    // Always false: values arrive through poll(), doReadPoint() and the device's proxy updates,
    // not through point subscription.
    return false;
  }

  
  @Override
  public Type getDeviceExtType()
  {
    return BNrioPointDeviceExt.TYPE;
  }
  
  // Writable parent points report readWrite and all others readonly.
  public BReadWriteMode getMode()
  {
    // set mode based on point type
    return getParentPoint().isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
  }
  
  // Uses the same private read() as poll().
  public void doReadPoint()
  {
    read();
  }
  
  // Empty: subscription changes start no reads here.
  public void readSubscribed(Context cx)
    throws Exception
  {
  }

  public void readUnsubscribed(Context cx)
    throws Exception
  {
  }
//endregion

//region Point Instance Conflict Checking

  /** Checks for instance conflicts and fixes the general use points. */
  public void changed(Property property, Context cx)
  {
    super.changed(property, cx);
    if (isRunning())
    {
      // Changes made while decoding are skipped, so loading stored values triggers no conflict
      // check, disabling or device update.
      if (cx == Context.decoding)
        return;

      if (property.equals(instance))
      {
        // A non-null result is the point whose proxy clashes with this one; its name is appended
        // to the fail text. Calling setEnabled(false) then re-enters changed() for enabled, which
        // with enabled false only re-runs general use fixing.
        BControlPoint conflictPoint = device().checkForProxyExtConflicts(getParentPoint());
        if (conflictPoint != null)
        {
          readFail(getLexicon().getText("readFail.pointInstanceConflict")+" "+conflictPoint.getName());
          // disable the point
          setEnabled(false);
        }
        else
        {
          // keep track of old value
          undoInstance = getInstance();
        }

        // ask the device to update all proxy values
        device().updateProxyValues();
        // Runs after every instance change, whether or not a conflict was found.
        accessDevice().fixGeneralUsePoints();
      }
      else if (property.equals(enabled))
      {
        // Only re-enabling checks for conflicts; disabling goes straight to the general use fixing
        // below.
        if (getEnabled())
        {
          BControlPoint conflictPoint = device().checkForProxyExtConflicts(getParentPoint());
          if (conflictPoint != null)
          {
            readFail(getLexicon().getText("readFail.pointInstanceConflict")+" "+conflictPoint.getName());
            // disable the point
            setEnabled(false);
          }
          else
          {
            // refresh with the current read value
            readOk(getReadValue());
          }

          // ask the device to update all proxy values
          device().updateProxyValues();

        }
        accessDevice().fixGeneralUsePoints();
      }
    }
  }
//endregion
  
//region Poll/Read Data
////////////////////////////////////////////////////////////////
// Poll/Read Data
////////////////////////////////////////////////////////////////
  public void poll()
  {
    BAccessNetwork network = getAccessNetwork();
    if (network.getLog().isTraceOn())
      network.getLog().trace(this + ".poll()");

    read();

    // The subscription acts as a retry: after a read leaves status not stale, the extension leaves
    // the scheduler until it is subscribed again.
    if (!getStatus().isStale())
      network.getPollScheduler().unsubscribe(this);
    }
  
  private void read()
  {
    // Boolean writable outputs echo their own write value as the read value instead of asking the
    // device.
    if (getParentPoint() instanceof BBooleanWritable)
    {
      readOk(getWriteValue());
      return;
    }

    // Other points ask the device to refresh all proxy values, which includes this one.
    device().updateProxyValues();
  }
  
  @Override
  public void writeData(BStatusValue out)
  {
    BAccessNetwork network = (BAccessNetwork)getNetwork();
    // With no network the write is dropped and neither writeOk nor writeFail is called.
    if (network == null)
      return;

    if (device() instanceof BAccess2ReaderModule)
    {
      BAccessDoor door = null;
      // Passes the boolean and this extension's instance to the device; a status of 0 means
      // success, and any other code goes into the fail text, so 3 gives "writeError: 3". The cast
      // assumes a boolean output value.
      int wrStatus = device().setDoValue(((BStatusBoolean)out).getValue(), getInstance());
      if (wrStatus == 0) 
        writeOk(out);
      else
        writeFail("writeError: "+wrStatus);
    }
    else
    {
      // Devices other than two-reader modules use the base write path.
      super.writeData(out);
    }
  }
//endregion
  
//region Reader Fail Status
  public void updateReaderStatus()
  {
    if (!isRunning()) return;
    
    // Only points whose grandparent is a reader are updated.
    if (getParent().getParent() instanceof BAccessReader)
    {
      BAccessReader reader = (BAccessReader)getParent().getParent();

      int status = getStatus().getBits();
      reader.getStatus();
      
      // The point should be enabled only when it, its reader and its device are all enabled; for
      // example, a disabled reader forces the disabled state.
      boolean shouldBeEnabled = getEnabled() && reader.getEnabled() && !getDevice().isDisabled();
      boolean shouldBeDisabled = !shouldBeEnabled;
      // Only the lowest status bit, the one tested by isDisabled(), is set or cleared; other bits
      // are kept, and nothing is set when the status already matches.
      if (shouldBeEnabled && getStatus().isDisabled())
        setStatus(BStatus.make(status & ~1));
      else if (shouldBeDisabled && !getStatus().isDisabled())
        setStatus(BStatus.make(status | 1));
      
      // After the check, the tuning policy is told of a transition and executePoint() is run so
      // the point takes up the current status.
      getTuning().transition();
      executePoint();
    }
  }
//endregion  
    
//region Miscellaneous
////////////////////////////////////////////////////////////////
// Miscellaneous
////////////////////////////////////////////////////////////////
  public String toString(Context cx)
  {
    return super.toString(cx);
  }

//endregion
  
//region Implementation
////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////
  private BNrioDevice device() { return (BNrioDevice)getDevice(); }
  // These casts need the device to implement BIAccessDevice and its network to be a
  // BAccessNetwork; otherwise they throw ClassCastException.
  private BIAccessDevice accessDevice() { return (BIAccessDevice)getDevice(); }
  private BAccessNetwork getAccessNetwork() { return (BAccessNetwork)getDevice().getNetwork(); }
//endregion

  public boolean isBoolean()
  {
    // Decided by the runtime class of the parent point's out value, not by the point's declared
    // type.
    return getParentPoint().getOutStatusValue() instanceof BStatusBoolean;
  }
  
  public boolean isEnum()
  {
    return getParentPoint().getOutStatusValue() instanceof BStatusEnum;
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessProxyExt.class);

  // One-byte payloads, 1 for active and 0 for inactive.
  public static final byte[] ACTIVE_DATA = new byte[1];
  static { ACTIVE_DATA[0]=1; }
  public static final byte[] INACTIVE_DATA = new byte[1];
  static { INACTIVE_DATA[0]=0; }

  // Stays -1 until started() runs on a running extension.
  private int undoInstance = -1;
}
