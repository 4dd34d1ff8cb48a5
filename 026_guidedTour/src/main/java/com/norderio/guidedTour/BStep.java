/*
 * Holds one tour step as a Niagara component: a name that other records look up by string
 * equality, instruction text shown in the step dialog, and a BStepProgress status. The annotation
 * block declares these three properties, and the accessors and Property slots below mirror it.
 */
package com.norderio.guidedTour;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStep represents one step within a tutorial.
 */
@NiagaraType
@NiagaraProperties(
{ 
  // An empty default name only matches options or updates whose referenced name is also empty.
  @NiagaraProperty( name="stepName", type="String", defaultValue="" ),
  @NiagaraProperty( name="instructions", type="String", defaultValue="" ),
  @NiagaraProperty( name="progress", type="BStepProgress", defaultValue="BStepProgress.notStarted" )
})
public final class BStep extends BComponent
{
  /**
   * Name used to reference this step.
   */
  public String getStepName() { return getString(stepName); }
  public void setStepName(String v) { setString(stepName, v, null); }
  public static final Property stepName = newProperty(0,"", null);
  
  /**
   * A description of this step.
   */
  public String getInstructions() { return getString(instructions); }
  public void setInstructions(String v) { setString(instructions, v, null); }
  public static final Property instructions = newProperty(0,"", null);
  
  /**
   * The completion status of this step.
   */
  public BStepProgress getProgress() { return (BStepProgress)get(progress); }
  public void setProgress(BStepProgress v) { set(progress, v, null); }
  // New steps start as notStarted, so GuideCommand's scan for the next step to mark as available
  // picks them up.
  public static final Property progress = newProperty(0,BStepProgress.notStarted, null);
  
  /**
   * Default the type for this component.
   */  
  public Type getType() { return TYPE; }
  // Loaded once per class; getType returns this shared instance.
  public static final Type TYPE = Sys.loadType(BStep.class);
}
