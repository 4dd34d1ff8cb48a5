package com.norderio.guidedTour;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStepUpdate modifies the status of other steps.
 */
@NiagaraType
@NiagaraProperties(
{
  @NiagaraProperty( name="stepName", type="String", defaultValue="" ),
  @NiagaraProperty( name="progress", type="BStepProgress", defaultValue="BStepProgress.complete" )
})
public final class BStepUpdate extends BComponent
{
  /**
   * Name used to reference this step.
   */
  public String getStepName() { return getString(stepName); }
  public void setStepName(String v) { setString(stepName, v, null); }
  // Applied to every step whose name matches exactly, stopping at the first match in tour order.
  public static final Property stepName = newProperty(0,"", null);

  /**
   * The completion status of this step.
   */
  public BStepProgress getProgress() { return (BStepProgress)get(progress); }
  public void setProgress(BStepProgress v) { set(progress, v, null); }
  // Defaults to complete, so a bare update entry marks its target step finished.
  public static final Property progress = newProperty(0,BStepProgress.complete, null);

  /**
   * Default the type for this component.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStepUpdate.class);
}
