package com.norderio.accessDriver.components;

import com.norderio.accessDriver.BAccessAuxOutput;
import com.norderio.accessDriver.enums.BReaderOutputEnum;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BReaderOutputConfig is a class used to encapsulate the behavior of an auxiliary output: the
 * output type, the custom on time and the burst settings.  Minimum 200ms supported for the
 * custom time and the burst off time.
 *
 **/
@NiagaraType
@NiagaraProperties({
	// Both timing properties carry a minimum facet of 200 ms. currentBursts defaults to -1 and has
	// flag 4, and it is read by getDuration for burstBeep timing.
	@NiagaraProperty(
		name = "auxType",
		type = "BReaderOutputEnum",
		defaultValue = "BReaderOutputEnum.inactive"
	),
	@NiagaraProperty(
		name = "customTime",
		type = "BRelTime",
		defaultValue = "BRelTime.makeSeconds(2)",
		facets = @Facet("BFacets.make( BFacets.MIN, BRelTime.make(200l))")
	),
	@NiagaraProperty(
		name = "initialBursts",
		type = "int",
		defaultValue = "2"
	),
	@NiagaraProperty(
		name = "currentBursts",
		type = "int",
		defaultValue = "-1",
		flags = 4
	),
	@NiagaraProperty(
		name = "burstOffTime",
		type = "BRelTime",
		defaultValue = "BRelTime.makeSeconds(1)",
		facets = @Facet("BFacets.make( BFacets.MIN, BRelTime.make(200l))")
	)
})
public class BReaderOutputConfig extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norderio.accessDriver.components.BReaderOutputConfig(2084319130)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "auxType"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code auxType} property.
       * @see #getAuxType
   * @see #setAuxType
   */
  public static final Property auxType = newProperty(0, BReaderOutputEnum.inactive,null); 
  
  /**
   * Get the {@code auxType} property.
       * @see #auxType
   */
  public BReaderOutputEnum getAuxType() { return (BReaderOutputEnum)get(auxType); }
  
  /**
   * Set the {@code auxType} property.
       * @see #auxType
   */
  public void setAuxType(BReaderOutputEnum v) { set(auxType,v,null); }

////////////////////////////////////////////////////////////////
// Property "customTime"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code customTime} property.
       * @see #getCustomTime
   * @see #setCustomTime
   */
  public static final Property customTime = newProperty(0, BRelTime.makeSeconds( 2 ),BFacets.make( BFacets.MIN, BRelTime.make( 200 ) )); 
  
  /**
   * Get the {@code customTime} property.
       * @see #customTime
   */
  public BRelTime getCustomTime() { return (BRelTime)get(customTime); }
  
  /**
   * Set the {@code customTime} property.
       * @see #customTime
   */
  public void setCustomTime(BRelTime v) { set(customTime,v,null); }

////////////////////////////////////////////////////////////////
// Property "initialBursts"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code initialBursts} property.
       * @see #getInitialBursts
   * @see #setInitialBursts
   */
  public static final Property initialBursts = newProperty(0, 2,null); 
  
  /**
   * Get the {@code initialBursts} property.
       * @see #initialBursts
   */
  public int getInitialBursts() { return getInt(initialBursts); }
  
  /**
   * Set the {@code initialBursts} property.
       * @see #initialBursts
   */
  public void setInitialBursts(int v) { setInt(initialBursts,v,null); }

////////////////////////////////////////////////////////////////
// Property "currentBursts"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code currentBursts} property.
       * meaning specific to burst behavior of the aux outputs.
   * @see #getCurrentBursts
   * @see #setCurrentBursts
   */
  public static final Property currentBursts = newProperty(4, -1,null); 
  
  /**
   * Get the {@code currentBursts} property.
       * meaning specific to burst behavior of the aux outputs.
   * @see #currentBursts
   */
  public int getCurrentBursts() { return getInt(currentBursts); }
  
  /**
   * Set the {@code currentBursts} property.
       * meaning specific to burst behavior of the aux outputs.
   * @see #currentBursts
   */
  public void setCurrentBursts(int v) { setInt(currentBursts,v,null); }

////////////////////////////////////////////////////////////////
// Property "burstOffTime"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code burstOffTime} property.
       * @see #getBurstOffTime
   * @see #setBurstOffTime
   */
  public static final Property burstOffTime = newProperty(0, BRelTime.makeSeconds( 1 ),BFacets.make( BFacets.MIN, BRelTime.make( 200 ) )); 
  
  /**
   * Get the {@code burstOffTime} property.
       * @see #burstOffTime
   */
  public BRelTime getBurstOffTime() { return (BRelTime)get(burstOffTime); }
  
  /**
   * Set the {@code burstOffTime} property.
       * @see #burstOffTime
   */
  public void setBurstOffTime(BRelTime v) { set(burstOffTime,v,null); }

//@ $com.norderio.accessDriver.components.BReaderOutputConfig(2084319130)1.0$ @*/
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReaderOutputConfig.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	public BReaderOutputConfig(){};
	
	// This is used by the shared static instances below to preset the aux type. All other
	// properties keep their declared defaults.
	public BReaderOutputConfig(BReaderOutputEnum type)
	{
		this.setAuxType(type);
	}
	
	/**
   * OnSet callback.
   */
  public void changed(Property property, Context context)
  {
	  // Changes made before the component is running, such as during load, are ignored here.
	  if ( !this.isRunning() ) return; // not started
	  // An auxType change only rebuilds the unlock link of a BAccessAuxOutput parent. Under any
	  // other parent it has no effect, and super.changed is not called for it.
	  if (property.equals(auxType)){
		  if (getParent() instanceof BAccessAuxOutput) {
			 BAccessAuxOutput aux = (BAccessAuxOutput)getParent();
			 aux.initUnlockLink();
		  }
	  }
	  else
	  {
		// Every property other than auxType is passed up unchanged.
		super.changed(property, context);
	  }
  } 
 
  /*
   *  Resolves the duration of the output for the configured aux type.  The boolean "on" tells
   *  whether the duration of the on or the off phase is asked for.
   */
  public BRelTime getDuration(boolean on)
  {
  	// The checks are ordered, and the first match wins. unlockTime returns BRelTime.DEFAULT for
  	// both the on and the off phase.
  	if(getAuxType().equals(BReaderOutputEnum.unlockTime)) return BRelTime.DEFAULT;
	// For burst, only the off phase uses burstOffTime. The on phase falls through to customTime at
	// the end.
	if(getAuxType().equals(BReaderOutputEnum.burst) && !on) return this.getBurstOffTime();
  	// For burstFlash, both phases are fixed at 1 second, and customTime and burstOffTime are
  	// ignored.
  	if(getAuxType().equals(BReaderOutputEnum.burstFlash)) return BRelTime.makeSeconds(1);
	// For the burstBeep off phase, currentBursts * 2 seconds is compared against burstOffTime.
	// With the default currentBursts of -1, that is -2 s, which is below the 1 s default, so the
	// result is 1 second.
	if(getAuxType().equals(BReaderOutputEnum.burstBeep) && !on && 
		BRelTime.makeSeconds(getCurrentBursts()*2).compareTo(this.getBurstOffTime())<0) return BRelTime.makeSeconds(1);
	// This is the complement of the previous check. For example, currentBursts = 1 gives 2 s,
	// which is at least 1 s, so the off phase lasts 4 seconds. The burstBeep on phase, and any
	// other type, returns customTime.
	if(getAuxType().equals(BReaderOutputEnum.burstBeep) && !on && 
		BRelTime.makeSeconds(getCurrentBursts()*2).compareTo(this.getBurstOffTime())>=0) return BRelTime.makeSeconds(4);
  	else return this.getCustomTime();
  }
  
   // These public static instances are each created once when the class loads, with only auxType
   // preset, and all code that reads these fields shares the same instance.
   static public BReaderOutputConfig active = new BReaderOutputConfig(BReaderOutputEnum.active);
   static public BReaderOutputConfig auto = new BReaderOutputConfig(BReaderOutputEnum.auto);
   static public BReaderOutputConfig burstBeep = new BReaderOutputConfig(BReaderOutputEnum.burstBeep);
   static public BReaderOutputConfig burstFlash = new BReaderOutputConfig(BReaderOutputEnum.burstFlash);
}
