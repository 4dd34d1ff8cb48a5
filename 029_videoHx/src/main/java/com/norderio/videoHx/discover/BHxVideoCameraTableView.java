/*
 * Manager table view for video cameras, attached in the entsec app to the same network types as
 * the DVR table. It offers the video camera interface as the device type and pairs with
 * BHxVideoCameraDiscoverView. The query type depends on where the view is opened: under a device
 * extension it uses that device's camera type, and on a network it uses the network's device type.
 */
package com.norderio.videoHx.discover;

import com.tridium.videoDriver.BIVideoDeviceSystem;
import com.tridium.videoDriver.BIVideoNetwork;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;

import javax.baja.driver.BDeviceExt;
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
public class BHxVideoCameraTableView
  extends BHxVideoDeviceTableView
{

  public static final BHxVideoCameraTableView INSTANCE = new BHxVideoCameraTableView();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxVideoCameraTableView.class);
  static final Lexicon secUtilLex = Lexicon.make(BHxVideoCameraTableView.class);

  protected BHxVideoCameraTableView()
  {
    super();
  }

  @Override
  public BTypeSpec getDeviceTypeSpec(HxOp op)
  {
    return BIVideoCamera.TYPE.getTypeSpec();
  }

  @Override
  public Type getQueryType(HxOp op)
  {
    // The device extension case is tested first, and its device must be a BIVideoDeviceSystem or
    // the cast throws ClassCastException. For example, when the view is opened under an extension
    // of a video device system, the query uses that system's getVideoCameraType() result.
    if (op.get() instanceof BDeviceExt)//at device level, query the device's camera type
    {
      return ((BIVideoDeviceSystem)((BDeviceExt)op.get()).getDevice()).getVideoCameraType();
    }
    else if (op.get() instanceof BIVideoNetwork)
    {
      return ((BDeviceNetwork)op.get()).getDeviceType();
    }
    // Any subject that is neither a device extension nor a video network gets null.
    return null;
  }

  @Override
  public BHxAbstractDiscoverView getDiscoverView(HxOp op)
  {
    return BHxVideoCameraDiscoverView.INSTANCE;
  }

}
