package com.norderio.videoHx.discover;

import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Discover view for recording servers; its field lists come from the matching table view, so the
 * two stay in step.
 */
@NiagaraType
@NiagaraSingleton
public class BHxVideoRecordingServerDiscoverView
  extends BHxVideoDeviceDiscoverView
{
  /**
   * The lexicon is initialised before INSTANCE, so the constructor could read it.
   */
  static final Lexicon secUtilLex = Lexicon.make(BHxVideoRecordingServerDiscoverView.class);
  public static final BHxVideoRecordingServerDiscoverView INSTANCE = new BHxVideoRecordingServerDiscoverView();

  //region 2 Registry

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxVideoRecordingServerDiscoverView.class);

  //endregion 2 Registry

  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  protected BHxVideoRecordingServerDiscoverView()
  {
  }
  
  ////////////////////////////////////////////////////////////////
  // Specializations
  ////////////////////////////////////////////////////////////////
  
  public BHxAbstractManagerView getAbstractManagerView(HxOp op)            { return BHxVideoRecordingServerTableView.INSTANCE; }
  /**
   * Device and learn fields are read through the table singleton, so the table class must be
   * loaded first.
   */
  public String[] getDeviceFields(HxOp op)                              { return BHxVideoRecordingServerTableView.INSTANCE.getDeviceFields(op); }
  public String[] getLearnFields(HxOp op)                               { return BHxVideoRecordingServerTableView.INSTANCE.getLearnFields(op); }
}
