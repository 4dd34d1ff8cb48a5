/*
 * Default property sheet for platform services. On save it first applies the sheet's edits through
 * the base class and then persists them with savePlatformServiceProperties.
 */
package com.tridium.platform.ui;

import com.tridium.platform.BPlatformService;
import com.tridium.workbench.propsheet.BPropertySheet;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is the default <code>BPropertySheet</code> for arbitrary
 * <code>BPlatformService</code> instances
 */
@NiagaraType(
  agent=@AgentOn(
    types = { "platform:PlatformService" },
    requiredPermissions = {"ri"}
  )
)
public class BPlatformServiceProperties
  extends BPropertySheet
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

 public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformServiceProperties.class);

/////////////////////////////////////////////////////////////////////////
//  BPropertySheet
/////////////////////////////////////////////////////////////////////////

   @Override
   public BObject doSaveValue(BObject value, Context cx)
     throws Exception
   {
     BPlatformService service = (BPlatformService)value;
     // The base save must run first so the persisted properties include the edits just made.
     super.doSaveValue(service, cx);
     service.savePlatformServiceProperties();
     return service;
   }

}
