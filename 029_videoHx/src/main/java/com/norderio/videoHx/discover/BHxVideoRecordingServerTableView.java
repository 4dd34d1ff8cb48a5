package com.norderio.videoHx.discover;

import com.tridium.videoDriver.recordingServer.BIVideoRecordingServer;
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
 * Agent view for video recording server device extensions in entsec, opened with read permission.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "videoDriver:IVideoRecordingServerDeviceExt" },
    app = "entsec",
    requiredPermissions = "r"
  )
)

@NiagaraSingleton
public class BHxVideoRecordingServerTableView extends BHxVideoDeviceTableView
{
  // Static order puts the lexicon before INSTANCE is built.
  static final Lexicon secUtilLex = Lexicon.make(BHxVideoRecordingServerTableView.class);
  public static final BHxVideoRecordingServerTableView INSTANCE = new BHxVideoRecordingServerTableView();

  //region 2 Registry

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxVideoRecordingServerTableView.class);

  //endregion 2 Registry

  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  protected BHxVideoRecordingServerTableView()
  {
  }
  
  ////////////////////////////////////////////////////////////////
  // Specializations
  ////////////////////////////////////////////////////////////////
  
  public  BTypeSpec getDeviceTypeSpec(HxOp op)    { return BIVideoRecordingServer.TYPE.getTypeSpec(); }
  // As with displays, the query type is resolved per request from the op, while the device type is
  // fixed to the recording server interface.
  public  Type getQueryType(HxOp op)              { return VideoHxUtil.getRecordingServerType(op); }
  
  // Links this table to its discover view, which in turn reads its field lists from this table.
  public BHxAbstractDiscoverView getDiscoverView(HxOp op) { return BHxVideoRecordingServerDiscoverView.INSTANCE; }
}
