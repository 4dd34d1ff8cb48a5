/*
 * Frozen Niagara enum for a network's operating mode, managed (ordinal 0) or ad hoc (ordinal 1).
 * Lookups by ordinal or tag return the same shared instances.
 */
package com.tridium.platwifi;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWifiNetworkMode enumerates the network modes (managed or ad hoc)
 */

@NiagaraType
@NiagaraEnum(range={
		@Range(value="managed",		ordinal=0),
		@Range(value="ad_hoc",		ordinal=1)
})
public final class BWifiNetworkMode extends BFrozenEnum {

	public static final int MANAGED			= 0;
	public static final int AD_HOC			= 1;

	public static final BWifiNetworkMode managed =	new BWifiNetworkMode(MANAGED);
	public static final BWifiNetworkMode ad_hoc =	new BWifiNetworkMode(AD_HOC);

	public static BWifiNetworkMode make(int ordinal)
	{
		return (BWifiNetworkMode)managed.getRange().get(ordinal, false);
	}

	// Looks up an instance by tag, such as "ad_hoc", through the same range that the ordinal
	// lookup uses.
	public static BWifiNetworkMode make(String tag)
	{
		return (BWifiNetworkMode)managed.getRange().get(tag);
	}

	/** Private Constructor **/
	private BWifiNetworkMode(int ordinal)
	{
		super(ordinal);
	}
  
	/** Return type for this class. */
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BWifiNetworkMode.class);
	
	// Same instance as managed, the mode a new BWifiNetwork starts with.
	public static final BWifiNetworkMode DEFAULT = BWifiNetworkMode.managed;
	  
}
