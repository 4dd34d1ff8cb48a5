package com.tridium.obix.server;

import com.tridium.obix.util.Obj;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.BIObixEncodable;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BUnitEncoder writes a unit of the units lobby as an obix:Unit, named by
 * its unit name.
 */
@NiagaraType
public class BUnitEncoder
  extends BObject
  implements BIObixEncodable
{
  public BUnitEncoder() {}

  public BUnitEncoder(BUnit unit)
  {
    this.unit = unit;
  }

  @Override
  public void encode(ObixEncoder out, Context cx)
  {
    Obj obj = new Obj().initObj(out.getName());
    obj.setIs("obix:Unit");
    obj.setHref(out.getHref());
    obj.setDisplay(unit.getUnitName());
    obj.write(out, true);
    // symbol repeats the unit name, scale is always 1.0, and dimension is written empty.
    obj.initStr("symbol", unit.getUnitName()).write(out, false);
    obj.initReal("scale", 1.0).write(out, false);
    obj.initObj("dimension").write(out, false);
    obj.initObj(null).endElem(out);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnitEncoder.class);

  private BUnit unit;
}
