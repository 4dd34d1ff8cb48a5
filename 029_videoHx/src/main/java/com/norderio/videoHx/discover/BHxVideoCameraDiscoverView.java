/*
 * Discover view for video cameras, shared as one instance and built the same way as the DVR
 * discover view. Its manager view is BHxVideoCameraTableView, and both the device and learn column
 * lists come from that table view so discovered rows and table rows line up. The add and filter
 * buttons come from the base discover view.
 */
package com.norderio.videoHx.discover;

import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraSingleton
public class BHxVideoCameraDiscoverView
        extends BHxVideoDeviceDiscoverView
{
  
  public static final BHxVideoCameraDiscoverView INSTANCE = new BHxVideoCameraDiscoverView();
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxVideoCameraDiscoverView.class);
  
  static final Lexicon secUtilLex = Lexicon.make(BHxVideoCameraDiscoverView.class);
  
  protected BHxVideoCameraDiscoverView() 
  {
    super();
  }
  
  @Override
  public BHxAbstractManagerView getAbstractManagerView(HxOp op)
  {
    return BHxVideoCameraTableView.INSTANCE;
  }
  
  @Override
  public String[] getDeviceFields(HxOp op)
  {
    return BHxVideoCameraTableView.INSTANCE.getDeviceFields(op);
  }
  
  @Override
  public String[] getLearnFields(HxOp op)
  {
    return BHxVideoCameraTableView.INSTANCE.getLearnFields(op);
  }
  
}
