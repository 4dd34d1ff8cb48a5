package com.tridium.nmilestone.display;

import com.tridium.nmilestone.display.enums.BMilestoneDisplayLayoutTypesEnum;
import com.tridium.videoDriver.display.BVideoDisplayMultistream;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Multistream settings whose layout slot is overridden to hold a Milestone layout enum, starting
 * at quad.
 */
@NiagaraType
//By annotating a property we are adding it to the type's properties, but only if this is new property or overriden
@NiagaraProperty(name = "layout", type = "BFrozenEnum",
        defaultValue = "BMilestoneDisplayLayoutTypesEnum.quad", override = true)
public class BMilestoneVideoDisplayMultistream extends BVideoDisplayMultistream
{
/** Slot for the {@code layout} property. */
public static final Property layout = newProperty(0, BMilestoneDisplayLayoutTypesEnum.quad, null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }

/** Type for this object. */
public static final Type TYPE = Sys.loadType(BMilestoneVideoDisplayMultistream.class);
}
