/*
 * Abstract point device extension for video events; it adds only type registration and an events
 * icon to its point-extension base.
 */
package com.tridium.nvideo.event;

import com.tridium.ndriver.point.BNPointDeviceExt;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BVideoEventDeviceExt extends BNPointDeviceExt 
{

///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BVideoEventDeviceExt.class);

public BIcon getIcon() { return icon; }
/**
 * Built once for the class, so every instance shares one icon object.
 */
private static final BIcon icon = BIcon.make("module://videoDriver/icons/eventsExt.png");

}
