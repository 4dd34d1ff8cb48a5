package com.norderio.jsonToolkit.outbound.schema.property;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Simple property that when referenced in a schema outputs the "current time".
 */
@NiagaraType
public class BJsonSchemaCurrentTimeProperty
  extends BJsonSchemaProperty<BAbsTime>
{

//region Type
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $BJsonSchemaCurrentTimeProperty.type(2694876859)1.0$ @*/



  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaCurrentTimeProperty.class);
///*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Type

  @Override
  public BAbsTime getJsonValue()
  {
    // A fresh time is taken on every call, so each schema generation outputs its own time.
    return BAbsTime.now();
  }

  @Override
  public BIcon getIcon()
  {
    return BIcon.std("clock.png");
  }
}
