/*
 * Drives the Hx discovery view for Niagara camera points. Adding a learn entry builds a
 * BNiagaraCameraPoint whose proxy point id is the remote camera's slot path; matching rewrites
 * that id on an existing point. Both paths then call updateUsedBy, which writes the device's
 * display name into the chosen entry and clears that name from sibling entries. The device is
 * leased, and after a one-second pause forceReload asks the paired table view to reload.
 */
package com.norderio.videoHx.nd;

import com.tridium.nd.point.BNiagaraProxyExt;
import com.tridium.remoteVideo.nd.BNiagaraCameraPoint;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraSingleton
public class BHxNiagaraCameraExtDiscoverView
  extends BHxAbstractDiscoverView {
  public static final BHxNiagaraCameraExtDiscoverView INSTANCE = new BHxNiagaraCameraExtDiscoverView();
  
  public Type getType() {
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BHxNiagaraCameraExtDiscoverView.class);
  
  protected BHxNiagaraCameraExtDiscoverView() {
    super();
  }
  
  @Override
  public BHxAbstractManagerView getAbstractManagerView(HxOp op) {
    // Discover and table views form a pair; reload requests go to this shared table instance.
    return BHxNiagaraCameraExtTableView.INSTANCE;
  }
  
  public String getDeviceTypeDisplayName(BComponent newDevice, HxOp op) throws Exception {
    // The learn subject must be a BCameraLearnEntry; any other type fails this cast.
    BCameraLearnEntry learnEntry = (BCameraLearnEntry) getLearnEntrySubject(op);
    return learnEntry.getCameraType().getResolvedType().getDisplayName(op);
  }
  
  @Override
  public String getDefaultAddName(BComponent newDevice, HxOp op) throws Exception {
    BCameraLearnEntry learnEntry = (BCameraLearnEntry) getLearnEntrySubject(op);
    String cameraName = learnEntry.getCameraDescription();
    // A null or empty description falls back to the base class's default name.
    if (cameraName != null && !cameraName.equals("")) {
      return cameraName;
    }
    return super.getDefaultAddName(newDevice, op);
  }
  
  @Override
  public void handleAdd(BComponent newDevice, String addName, HxOp op) throws Exception {
    // The base add runs first so the device exists before its usage is recorded.
    super.handleAdd(newDevice, addName, op);
    //update used by column
    BComponent learnEntry = getLearnEntrySubject(op).asComponent();
    updateUsedBy(learnEntry, newDevice, op);
    
    if (newDevice.getType().is(BNiagaraCameraPoint.TYPE)) {
      BNiagaraCameraPoint cameraPoint = (BNiagaraCameraPoint) newDevice;
      cameraPoint.lease();
    }
    // wait briefly, then reload the manager tables
    Thread.sleep(1000);
    forceReload(op);
  }
  
  public BComponent getDeviceSubject(HxOp op) {
    BCameraLearnEntry entry = (BCameraLearnEntry) getLearnEntrySubject(op);
    // Only the proxy point id ties this new point to the remote camera slot; no other fields are
    // filled in.
    BNiagaraCameraPoint cameraPoint = new BNiagaraCameraPoint();
    BNiagaraProxyExt niagaraProxyExt = new BNiagaraProxyExt();
    niagaraProxyExt.setPointId(entry.getCameraSlotPath());
    
    cameraPoint.setProxyExt(niagaraProxyExt);
    return cameraPoint;
  }
  
  public void match(BComplex learnEntry, BComponent databaseDevice, HxOp op) {
    BCameraLearnEntry cameraLearnEntry = (BCameraLearnEntry) learnEntry;
    BNiagaraCameraPoint cameraPoint = (BNiagaraCameraPoint) databaseDevice;
    // The matched device must already carry a BNiagaraProxyExt; its point id is overwritten with
    // the entry's slot path.
    BNiagaraProxyExt ext = (BNiagaraProxyExt) cameraPoint.getProxyExt();
    ext.setPointId(cameraLearnEntry.getCameraSlotPath());
    updateUsedBy(cameraLearnEntry, databaseDevice, op);
    
    try {
      databaseDevice.lease();
      // wait briefly, then reload the manager tables
      Thread.sleep(1000);
      forceReload(op);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
  
  private void updateUsedBy(BComplex learnEntry, BComponent device, HxOp op) {
    BCameraLearnEntry cameraLearnEntry = (BCameraLearnEntry) learnEntry;
    cameraLearnEntry.setInUseBy(device.getDisplayName(op));
    
    // clear inUseBy on the other learn entries that name the same device
    Object[] learnEntries = learnEntry.getParent().asComponent().getChildren(BCameraLearnEntry.class);
    for (int i = 0; i < learnEntries.length; i++) {
      if (!learnEntries[i].equals(cameraLearnEntry)) {
        BCameraLearnEntry entry = (BCameraLearnEntry) learnEntries[i];
        // Entries are compared by display name text, not by device identity.
        if (entry.getInUseBy().equals(device.getDisplayName(op))) {
          entry.setInUseBy("");
        }
      }
    }
  }
  
  private void forceReload(HxOp op) {
    try {
      HxOp parentOp = null;
      
      String parentOpOrdFromValue = op.getFormValue("parentOp");
      // The ord two base levels up is compared with the "parentOp" form value; only on a match is
      // that op passed on, otherwise reloadTables receives null.
      String parentOpOrdStr =
        op.getBaseOrdTarget().getBaseOrdTarget().getOrd().encodeToString();
      
      if (parentOpOrdStr.equals(parentOpOrdFromValue)) {
        parentOp = (HxOp) op.getBase().getBase();
      }
      
      getAbstractManagerView(op).reloadTables(parentOp);
    } catch (Exception e) {
      // Any failure while resolving the parent op or reloading is printed and swallowed, so add
      // and match still complete.
      e.printStackTrace();
    }
  }
  
  public String[] getDeviceFields(HxOp op) {
    // An empty array means no device-side columns are shown.
    return new String[]{};
  }
  
  public String[] getLearnFields(HxOp op) {
    // These names equal the properties declared on BCameraLearnEntry.
    return new String[]{"cameraDescription", "cameraType", "cameraSlotPath", "inUseBy"};
  }
  
}
