package com.norderio.videoHx.discover;

import com.tridium.videoDriver.display.BIVideoDisplay;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;
import com.norderio.videoHx.VideoHxUtil;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * Agent view for video display device extensions in the entsec app, opened with read permission;
 * it reuses the generic video device table and only pins the device and query types.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "videoDriver:IVideoDisplayDeviceExt" },
    app = "entsec",
    requiredPermissions = "r"
  )
)

@NiagaraSingleton
public class BHxVideoDisplayTableView extends BHxVideoDeviceTableView
{
  // INSTANCE is created after the lexicon, so static field order matters if the constructor ever
  // reads secUtilLex.
  static final Lexicon secUtilLex = Lexicon.make(BHxVideoDisplayTableView.class);
  public static final BHxVideoDisplayTableView INSTANCE = new BHxVideoDisplayTableView();

  //region 2 Registry

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxVideoDisplayTableView.class);

  //endregion 2 Registry

  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  protected BHxVideoDisplayTableView()
  {
  }
  
  ////////////////////////////////////////////////////////////////
  // Specializations
  ////////////////////////////////////////////////////////////////

  public  BTypeSpec getDeviceTypeSpec(HxOp op) { return BIVideoDisplay.TYPE.getTypeSpec(); }

  // The query type is resolved per request from the op, while getDeviceTypeSpec is fixed to the
  // display interface.
  public  Type getQueryType(HxOp op)      { return VideoHxUtil.getDisplayType(op); }
  
  // Pairs this table with the display discover view so the discover frame and the manager table
  // refer to each other.
  public BHxAbstractDiscoverView getDiscoverView(HxOp op) { return BHxVideoDisplayDiscoverView.INSTANCE; }
}
