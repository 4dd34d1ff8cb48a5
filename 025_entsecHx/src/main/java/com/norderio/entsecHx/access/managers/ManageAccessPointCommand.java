/*
 * Manages the extensions under a point by adapting the shared manage-devices command. Each naming
 * method and getDevices first checks whether the op's component sits at or under a BAccessNetwork.
 * Inside one, the base names are used and only the two access alarm types are offered. Outside,
 * the command is labelled through its own lexicon and offers alarm and history extensions chosen
 * by point type. When an alarm source extension is added, its offnormal algorithm may be replaced
 * to suit the parent point before the base added handling runs.
 */
package com.norderio.entsecHx.access.managers;

import com.norderio.accessDriver.BAccessAlarmSourceExt;
import com.norderio.accessDriver.BAccessNetwork;
import com.norderio.entsecHx.securityUtilHx.manager.ManageDevicesCommand;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * Command for managing the extensions of a point.
 *
 */
public class ManageAccessPointCommand extends ManageDevicesCommand
{
  public ManageAccessPointCommand(BHxView view)
  {
    super(view);
  }

  public String getName(HxOp op)
  {
    // Outside an access network the command uses its own name key; inside one it keeps the base
    // name.
    if (!inNetwork(BAccessNetwork.TYPE, op))
    {
      return "nrio16.manageExtensionsCommand";
    }

    return super.getName(op);
  }

  public String getDevicesTypeName(HxOp op)
  {
    if (!inNetwork(BAccessNetwork.TYPE, op))
    {
      // Plural label read from this class's lexicon; getDeviceTypeName below reads the singular
      // key.
      return Lexicon.make(getClass()).getText("nrio16.manageExtensionsCommand.extensions");
    }

    return super.getDevicesTypeName(op);
  }

  @Override
  public String getDeviceTypeName(HxOp op)
  {
    if (!inNetwork(BAccessNetwork.TYPE, op))
    {
      return Lexicon.make(getClass()).getText("nrio16.manageExtensionsCommand.extension");
    }

    return super.getDeviceTypeName(op);
  }

  public void added(BValue added, HxOp op) throws Exception
  {
    // Only alarm source extensions are adjusted, and the base added handling still runs for every
    // value.
    if (added instanceof BAlarmSourceExt)
    {
      setAlarmExtAlgorithms((BAlarmSourceExt)added, op);
    }

    super.added(added, op);
  }

  /**
   * Replaces the default offnormal algorithm of a newly added alarm extension
   * with one that fits the parent point's type.
   *
   * @param alarmSourceExt
   */
  private void setAlarmExtAlgorithms(BAlarmSourceExt alarmSourceExt, HxOp op)
  {
    // don't do anything for NRIO Alarm Source Exts
    if (alarmSourceExt instanceof BAccessAlarmSourceExt)
      return;

    // The type check uses equals, so only an extension still holding the plain BOffnormalAlgorithm
    // is changed. A boolean parent gets BBooleanChangeOfStateAlgorithm, a numeric parent gets
    // BOutOfRangeAlgorithm, and other points are left as they are.
    if (alarmSourceExt.getParentPoint().getType().is(BBooleanPoint.TYPE))
    {
      if (alarmSourceExt.getOffnormalAlgorithm().getType().equals(BOffnormalAlgorithm.TYPE))
        alarmSourceExt.setOffnormalAlgorithm(new BBooleanChangeOfStateAlgorithm());
    }
    else if (alarmSourceExt.getParentPoint().getType().is(BNumericPoint.TYPE))
    {
      if (alarmSourceExt.getOffnormalAlgorithm().getType().equals(BOffnormalAlgorithm.TYPE))
        alarmSourceExt.setOffnormalAlgorithm(new BOutOfRangeAlgorithm());
    }
  }

  /**
   * Points inside the access network only offer access alarm types; other points
   * offer alarm and history extensions matching their type.
   */
  public String[] getDevices(BTypeSpec parentTypeSpec, HxOp op)
  {
    // The network check comes first, so a numeric point inside the access network is still offered
    // only the two access types. The same point outside it is offered three types.
    if (inNetwork(BAccessNetwork.TYPE, op))
      return new String[]{"accessDriver:AccessAlarmRelay", "accessDriver:AccessAlarmSourceExt"};

    else if (op.get().getType().is(BNumericPoint.TYPE))
      return new String[] { "alarm:AlarmSourceExt", "history:NumericIntervalHistoryExt", "history:NumericCovHistoryExt" };

    else if (op.get().getType().is(BBooleanPoint.TYPE))
      return new String[] { "alarm:AlarmSourceExt", "history:BooleanIntervalHistoryExt", "history:BooleanCovHistoryExt" };

    // Fallback for points that are neither numeric nor boolean.
    return new String[] { "alarm:AlarmSourceExt" };
  }

  private boolean inNetwork(Type networkType, HxOp op)
  {
    // The walk starts at the component itself, so a network component counts as inside. It then
    // climbs getParent until a matching type is found, or returns false at a null parent.
    BComplex p = op.get().asComplex();
    while(!p.getType().is(networkType))
    {
      p = p.getParent();
      if (p == null)
        return false;
    }
    return true;
  }
}
