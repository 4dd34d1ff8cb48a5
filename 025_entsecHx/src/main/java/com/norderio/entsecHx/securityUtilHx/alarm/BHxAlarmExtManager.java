package com.norderio.entsecHx.securityUtilHx.alarm;

import com.norderio.entsecHx.securityUtilHx.query.consolidated.BHxConsolidatedQueryView;
import com.tridium.smartTableHx.SmartCommand;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The consolidated table of alarm extensions across the stations, with the commands that edit
 * the selected extensions' alarm class, instructions and video.
 */
@NiagaraType
@NiagaraSingleton
public class BHxAlarmExtManager
  extends BHxConsolidatedQueryView
{
  public static final BHxAlarmExtManager INSTANCE = new BHxAlarmExtManager();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAlarmExtManager.class);

  protected BHxAlarmExtManager()
  {
    // The commands are registered in the constructor, so their events reach this singleton.
    registerEvent(editAlarmClass = new EditAlarmClass(this));
    registerEvent(editInstructions = new EditInstructions(this));
    registerEvent(videoCommand = new TableVideoCommand(this));
  }

  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // The array's order is the order of the buttons; the three edit commands come first, then the
    // inherited table commands.
    return new SmartCommand[] { editAlarmClass, editInstructions, videoCommand, columnsCommand, filterCommand,
                                refreshCommand, reportCommand, exportCommand };
  }

  private final SmartCommand editAlarmClass;
  private final SmartCommand editInstructions;
  private final SmartCommand videoCommand;
}
