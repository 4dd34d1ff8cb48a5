/*
 * A singleton web view registered as the agent for Niagara camera points in the entsec app,
 * requiring read permission. All of its behavior comes from BHxManageDevicesView, because it adds
 * no members of its own.
 */
package com.norderio.videoHx.nd;

import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = {"remoteVideo:NiagaraCameraPoint"}, app = "entsec", requiredPermissions = "r"))
@NiagaraSingleton
public class BHxNiagaraCameraPointView extends BHxManageDevicesView 
{
    public static final BHxNiagaraCameraPointView INSTANCE = new BHxNiagaraCameraPointView();

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHxNiagaraCameraPointView.class);

    protected BHxNiagaraCameraPointView() 
    {
    }    

}
