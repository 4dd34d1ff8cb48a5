/*
 * Lets an implementer supply default alarm metadata facets and handle alarm-inhibit and
 * metadata-change control for a BAlarmSourceExt. The interface declares only these three methods
 * and has no behaviour of its own.
 */
package com.norderio.accessDriver;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIAlarmSourceController extends BInterface
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BIAlarmSourceController.class);

  public BFacets getMetaDataDefaults();
  public void controlAlarmInhibit(BAlarmSourceExt source);
  public void controlMetaDataChange(BAlarmSourceExt source);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
