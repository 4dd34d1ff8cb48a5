/*
 * Discover view for DVR devices, kept as one shared instance. It names BHxDvrTableView as its
 * manager view and takes both the device and learn column lists from that table view, so the
 * discovered rows and the device table show the same fields. The add and filter buttons come from
 * the video device discover base class.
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
public class BHxDvrDiscoverView
  extends BHxVideoDeviceDiscoverView
{

  public static final BHxDvrDiscoverView INSTANCE = new BHxDvrDiscoverView();

  public Type getType() { return TYPE;}
  public static final Type TYPE = Sys.loadType(BHxDvrDiscoverView.class);

  static final Lexicon secUtilLex = Lexicon.make(BHxDvrDiscoverView.class);

  protected BHxDvrDiscoverView()
  {

    super();
  }

  @Override
  public BHxAbstractManagerView getAbstractManagerView(HxOp op)
  {
    return BHxDvrTableView.INSTANCE;
  }

  @Override
  public String[] getDeviceFields(HxOp op)
  {
    return BHxDvrTableView.INSTANCE.getDeviceFields(op);
  }

  @Override
  public String[] getLearnFields(HxOp op)
  {
    return BHxDvrTableView.INSTANCE.getLearnFields(op);
  }

}
