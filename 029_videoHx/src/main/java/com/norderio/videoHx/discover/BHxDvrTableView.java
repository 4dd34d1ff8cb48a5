/*
 * Manager table view for DVR devices, attached in the entsec app to the listed video network
 * types. It declares the video device system interface as the device type and queries devices of
 * the network's own device type. It pairs with BHxDvrDiscoverView for discovery, and that view in
 * turn borrows this view's field lists.
 */
package com.norderio.videoHx.discover;

import com.tridium.videoDriver.BIVideoDeviceSystem;
import com.tridium.videoDriver.BIVideoNetwork;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

@NiagaraType(
  agent = @AgentOn(
    // on the base type of the network definition
    types = {
              "naxisVideo:AxisVideoNetwork",
              "nmilestone:MilestoneNetwork",
              "xprotect:MilestoneXProtectNetwork",
              "videoDriver:IVideoNetwork",
              "maxpro:MaxproNetwork"
    },
    app = "entsec",
    requiredPermissions = { "r" }
  )
)
@NiagaraSingleton
public class BHxDvrTableView
  extends BHxVideoDeviceTableView
{

  public static final BHxDvrTableView INSTANCE = new BHxDvrTableView();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxDvrTableView.class);
  static final Lexicon secUtilLex = Lexicon.make(BHxDvrTableView.class);

  protected BHxDvrTableView()
  {
    super();
  }
  
  @Override
  public BTypeSpec getDeviceTypeSpec(HxOp op)
  {
    return BIVideoDeviceSystem.TYPE.getTypeSpec();
  }
  
  @Override
  public Type getQueryType(HxOp op)
  {
    // Only a video network yields a query type, and null is returned for any other subject. The
    // cast requires that subject to also be a BDeviceNetwork, otherwise it throws
    // ClassCastException.
    if (op.get() instanceof BIVideoNetwork)
    {
      return ((BDeviceNetwork)op.get()).getDeviceType();
    }
    return null;
  }

  @Override
  public BHxAbstractDiscoverView getDiscoverView(HxOp op)
  {
    return BHxDvrDiscoverView.INSTANCE;
  }

}
