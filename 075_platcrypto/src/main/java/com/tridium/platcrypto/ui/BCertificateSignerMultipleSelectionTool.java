/*
 * Declares a final Workbench nav-node tool type that adds no members of its own beyond the
 * generated Niagara type registration.
 */
package com.tridium.platcrypto.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.tool.BWbNavNodeTool;

@NiagaraType
public final class BCertificateSignerMultipleSelectionTool extends BWbNavNodeTool
{
/*-
class BCertificateSignerMultipleSelectionTool
{
}
-*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.platcrypto.ui.BCertificateSignerMultipleSelectionTool(310364305)1.0$ @*/

//region Type

@Override 
public Type getType() { return TYPE; }
/**
 * TYPE is loaded once from this class through Sys.loadType, and getType returns it for every
 * instance.
 */
public static final Type TYPE = Sys.loadType(BCertificateSignerMultipleSelectionTool.class);

//endregion Type

}
