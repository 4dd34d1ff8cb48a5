package com.norderio.guidedTour;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStepOption represents one option that is associated to a step within a tutorial.
 */
@NiagaraType
@NiagaraProperties(
{
  @NiagaraProperty( name="ord", type="BOrd", defaultValue="BOrd.NULL" ),
  @NiagaraProperty( name="gotoStep", type="String", defaultValue="" ),
  @NiagaraProperty( name="instructions", type="String", defaultValue="" ),
  @NiagaraProperty( name="progressUpdate", type="BStepProgress", defaultValue="BStepProgress.inProgress" ),
  @NiagaraProperty( name="exit", type="boolean", defaultValue="false" )
})
public final class BStepOption extends BComponent
{
  /**
   * The BOrd of a resource to navigate to.
   */
  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }
  // BOrd.NULL means no navigation; any other ord redirects and takes precedence over both gotoStep
  // and exit.
  public static final Property ord = newProperty(0,BOrd.NULL, null);

  /**
   * The name of the step to proceed to next.
   */
  public String getGotoStep() { return getString(gotoStep); }
  public void setGotoStep(String v) { setString(gotoStep, v, null); }
  // Only used when ord is BOrd.NULL and exit is false; a name matching no step writes an empty
  // step value to the form.
  public static final Property gotoStep = newProperty(0,"", null);

  /**
   * A description of this option.
   */
  public String getInstructions() { return getString(instructions); }
  public void setInstructions(String v) { setString(instructions, v, null); }
  public static final Property instructions = newProperty(0,"", null);

  /**
   * The completion status given to the step when this option is chosen.
   */
  public BStepProgress getProgressUpdate() { return (BStepProgress)get(progressUpdate); }
  public void setProgressUpdate(BStepProgress v) { set(progressUpdate, v, null); }
  // Applied to the parent step only while that step is not yet complete, so a finished step never
  // moves back.
  public static final Property progressUpdate = newProperty(0,BStepProgress.inProgress, null);

  /**
   * Exit the guided tour.
   */
  public boolean getExit() { return getBoolean(exit); }
  public void setExit(boolean v) { setBoolean(exit, v, null); }
  // Checked after ord, so an option with a non-null ord redirects without hiding the tour or
  // signalling completion.
  public static final Property exit = newProperty(0,false, null);

  /**
   * Default the type for this component.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStepOption.class);
}
