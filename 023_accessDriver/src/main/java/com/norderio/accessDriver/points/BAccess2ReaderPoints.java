/*
 * Keeps the reader components of a two reader module in step with the module's latest IO status.
 * setIoStatus stores the status and pushes its di and sdi values into the enabled read-only input
 * points below the extension. It then hands each reader its own part of the status, and
 * updateStatus fans out to the readers in the same way. Readers are looked up again on every call
 * by scanning for a matching instance number, so no reference to them is kept. Add, remove and
 * rename events go to the superclass first, then to AccessPointDeviceExtUtil.
 */
package com.norderio.accessDriver.points;

import com.tridium.bql.cursor.BogCursor;
import com.tridium.nrio.components.BSdiValueConfig;
import com.tridium.nrio.enums.BSdiEnum;
import com.tridium.nrio.points.BNrioPointDeviceExt;
import com.norderio.accessDriver.BAccess2ReaderModule;
import com.norderio.accessDriver.BAccessReader;
import com.norderio.accessDriver.messages.TwoReaderIOStatus;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Point device extension of a two reader module; holds the reader components.
 */
@NiagaraType
public abstract class BAccess2ReaderPoints
    extends BNrioPointDeviceExt
    implements BIAccessPointDeviceExt    
{

  public Type getType() { return TYPE; }

  public static final Type TYPE =Sys.loadType(BAccess2ReaderPoints.class);

  // Looks through the reader components below this extension for the given instance.
  private BAccessReader getReader (int instance)
  {
    // The cursor yields only BAccessReader components. The scan restarts on each call, so a reader
    // that was just added or renumbered is found at once.
    BogCursor readerCursor = new BogCursor(this, 2, new Type[]{BAccessReader.TYPE}, true, null);
    while (readerCursor.next()) {
     BAccessReader reader = (BAccessReader) readerCursor.get();
      // The first reader whose instance matches is returned. If two readers share a number, the
      // later one is never reached.
      if (reader.getInstance() == instance) {
        return reader;
      }
    }
    // Null means no reader has that number; updateStatus and setIoStatus check for it before use.
    return null;
  }

  public BAccessReader getReader1 () { return getReader(1); }
  public BAccessReader getReader2 () { return getReader(2); }

  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BAccess2ReaderModule;
  }

  public void started()
      throws Exception
  {
    super.started();
  }

  public void descendantsStarted()
      throws Exception
  {
    super.descendantsStarted();
    hasDescendantsStarted = true;
  }

  public boolean hasDescendantsStarted()
  {
    return hasDescendantsStarted;
  }

  public void added(Property prop, Context cx)
  {
    super.added(prop, cx);
    // While the extension is not running, an addition skips both the util hook and the link setup;
    // only additions to a running extension get them.
    if (!isRunning()) {
      return;
    }
    AccessPointDeviceExtUtil.added(this, prop, cx);

    BValue val = get(prop);
    // Only an added reader gets its links initialised; any other added value stops after the util
    // hook.
    if (val instanceof BAccessReader) {
      ((BAccessReader) val).initLinks();
    }
  }

  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    super.checkAdd(name, value, flags, facets, cx);
    AccessPointDeviceExtUtil.checkAdd(this, name, value, flags, facets, cx);
  }

  public void checkRemove(Property prop, Context cx)
  {
    super.checkRemove(prop, cx);
    AccessPointDeviceExtUtil.checkRemove(this, prop, cx);
  }

  public void removed(Property prop, BValue value, Context cx)
  {
    super.removed(prop, value, cx);
    AccessPointDeviceExtUtil.removed(this, prop, value, cx);
  }

  public void renamed(Property prop, String oldName, Context cx)
  {
    super.renamed(prop, oldName, cx);
    AccessPointDeviceExtUtil.renamed(this, prop, oldName, cx);
  }  

  public void updateStatus()
  {
    super.updateStatus();
    BAccessReader reader1 = getReader1();
    BAccessReader reader2 = getReader2();
    if (reader1 != null)
    {
      getReader1().updateStatus();
    }

    if (reader2 != null)
    {
      getReader2().updateStatus();
    }
  }

//////////////////////////////////////////////////////////
//  Adjustables
//////////////////////////////////////////////////////////

  public Type getPointFolderType() { return BAccessReader.TYPE; }

//////////////////////////////////////////////////////////
//  Access Methods
//////////////////////////////////////////////////////////

  public void setIoStatus (TwoReaderIOStatus ioStatusIn)
  {
    // The field is set before setDynamicPoints because that method reads ioStatus, not the
    // argument.
    this.ioStatus = ioStatusIn;
    setDynamicPoints();
    BAccessReader reader1 = getReader1();
    if (reader1 != null)
    {
      reader1.setIoStatus(ioStatus.getReader1());
    }

    BAccessReader reader2 = getReader2();
    if (reader2 != null)
    {
      reader2.setIoStatus(ioStatus.getReader2());
    }
  }

//////////////////////////////////////////////////////////
//  Attributes
//////////////////////////////////////////////////////////
  /**
   * Gives the enabled input points below the extension their value from the last status: a
   * digital input is active when its bit says so, a supervised input while it reads open; a cut or
   * shorted supervised input is in fault.
   */
  private void setDynamicPoints()
  {
    for (BControlPoint p : getPoints())
    {
      // Writable points and points without a BAccessProxyExt are skipped, so only access input
      // points take values here.
      if (p.isWritablePoint() || !(p.getProxyExt() instanceof BAccessProxyExt)) continue;
      BAccessProxyExt ext = (BAccessProxyExt)p.getProxyExt();
      if (!ext.getEnabled()) continue;
      int i = ext.getInstance();
      if (!ext.getIsSdi())
      {
        // Instance 1 reads di1 and 2 reads di2; any other number falls to di3, so instance 3 and
        // instance 7 both read di3.
        ext.readOk(new BStatusBoolean(i == 1 ? ioStatus.getDi1() : i == 2 ? ioStatus.getDi2() : ioStatus.getDi3()));
        continue;
      }
      // The raw sdi value for this instance is mapped through SDI_CONFIG to a state. Cut and
      // shorted put the point in fault, with the state's tag as the reason. Open gives true, and
      // any other state gives false.
      BSdiEnum sdi = SDI_CONFIG.getEnumValue(ioStatus.getSdi(i));
      if (sdi == BSdiEnum.cut || sdi == BSdiEnum.shorted) ext.readFail(sdi.getTag());
      else ext.readOk(new BStatusBoolean(sdi == BSdiEnum.open));
    }
  }

  /**
   * One config instance is shared by all extensions of this type for the enum mapping.
   */
  private static final BSdiValueConfig SDI_CONFIG = new BSdiValueConfig();

  /**
   * Starts as a fresh status, so the field holds a value before the first setIoStatus call.
   */
  private TwoReaderIOStatus ioStatus = new TwoReaderIOStatus();
  private boolean hasDescendantsStarted;
}
