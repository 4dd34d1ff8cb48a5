// Stand-in for the NRIO driver's point manager view that 067_nrio does not hold: BNrio16PointManager, only the members the web UI parts call.
package com.tridium.nrio.ui;

import com.tridium.nrio.components.BUIPointEntry;
import com.tridium.nrio.enums.BNrioIoTypeEnum;
import com.tridium.nrio.points.BNrio16ProxyExt;
import com.tridium.nrio.points.BNrioBooleanInputProxyExt;
import com.tridium.nrio.points.BNrioCounterInputProxyExt;
import com.tridium.nrio.points.BNrioRelayOutputProxyExt;
import com.tridium.nrio.points.BNrioResistiveInputProxyExt;
import com.tridium.nrio.points.BNrioVoltageInputProxyExt;
import com.tridium.nrio.points.BNrioVoltageOutputProxyExt;

import java.util.function.Supplier;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.sys.Sys;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.sys.Type;

@javax.baja.nre.annotations.NiagaraType(agent = @javax.baja.nre.annotations.AgentOn(types = "nrio:Nrio16Points"))
public class BNrio16PointManager extends javax.baja.driver.ui.point.BPointManager
{
  public static final Type TYPE = Sys.loadType(BNrio16PointManager.class);
  @Override public Type getType() { return TYPE; }
  protected javax.baja.workbench.mgr.MgrModel makeModel() { return new javax.baja.workbench.mgr.MgrModel(this); }
  /** Loads the points folder: the learn pane lists the IO-16's channels, 8 universal inputs, 4 relay and 4 analog outputs. */
  public void loadValue(javax.baja.driver.point.BPointDeviceExt pointDeviceExt, javax.baja.hx.HxOp op)
  {
    javax.baja.sys.BComponent channels = new javax.baja.sys.BComponent();
    java.util.List<BUIPointEntry> entries = new java.util.ArrayList<>();
    for (int i = 1; i <= 8; i++) entries.add(entry(channels, "ui", BNrioIoTypeEnum.universalInput, i));
    for (int i = 1; i <= 4; i++) entries.add(entry(channels, "ro", BNrioIoTypeEnum.relayOutput, i));
    for (int i = 1; i <= 4; i++) entries.add(entry(channels, "ao", BNrioIoTypeEnum.analogOutput, i));
    getLearn().updateRoots(entries.toArray(new BUIPointEntry[0]));
  }

  private static BUIPointEntry entry(javax.baja.sys.BComponent channels, String prefix, BNrioIoTypeEnum type, int instance)
  {
    BUIPointEntry e = new BUIPointEntry(type, instance);
    channels.add(prefix + instance, e);
    return e;
  }

  protected MgrLearn makeLearn() { return new Learn(this); }

  /** The channels of the module; a channel may become any point whose proxy serves its kind. */
  static class Learn extends MgrLearn
  {
    Learn(javax.baja.workbench.mgr.BAbstractManager manager) { super(manager); }
    protected javax.baja.workbench.mgr.MgrColumn[] makeColumns() { return new javax.baja.workbench.mgr.MgrColumn[0]; }

    public MgrTypeInfo[] toTypes(Object discovery)
    {
      BNrioIoTypeEnum t = ((BUIPointEntry)discovery).getIoType();
      if (t == BNrioIoTypeEnum.relayOutput) return new MgrTypeInfo[] { point(BBooleanWritable::new, BNrioRelayOutputProxyExt::new) };
      if (t == BNrioIoTypeEnum.analogOutput) return new MgrTypeInfo[] { point(BNumericWritable::new, BNrioVoltageOutputProxyExt::new) };
      return new MgrTypeInfo[] { point(BNumericPoint::new, BNrioVoltageInputProxyExt::new), point(BNumericPoint::new, BNrioResistiveInputProxyExt::new),
        point(BBooleanPoint::new, BNrioBooleanInputProxyExt::new), point(BNumericPoint::new, BNrioCounterInputProxyExt::new) };
    }

    private static MgrTypeInfo point(Supplier<? extends BControlPoint> point, Supplier<? extends BNrio16ProxyExt> ext)
    {
      return new MgrTypeInfo()
      {
        public javax.baja.sys.Type getType() { return point.get().getType(); }
        public javax.baja.sys.BComponent newInstance()
        {
          BControlPoint p = point.get();
          p.setProxyExt(ext.get());
          return p;
        }
      };
    }
  }
}
