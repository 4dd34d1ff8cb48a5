/*
 * Offers a history import manager view as an agent on the BACnet AWS history device extension and
 * history import manager types. It extends the general BACnet history import manager and overrides
 * getJsInfo to point at an AWS-specific script tied to the bacnetAws build.
 */
package com.tridium.bacnetAws.ux.wb.history;

import com.tridium.bacnet.ux.wb.history.BBacnetHistoryImportUxManager;
import com.tridium.bacnetAws.ux.BBacnetAwsJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

@NiagaraType(
  agent = @AgentOn(types = {
           "bacnetAws:BacnetAwsHistoryDeviceExt",
           "bacnetAws:BacnetAwsHistoryImportManager"
           })
)
@NiagaraSingleton
public class BBacnetAwsHistoryImportUxManager
  extends BBacnetHistoryImportUxManager
{
  // Protected rather than private because the class is not final, so subclasses can still call it;
  // otherwise INSTANCE is the shared instance.
  protected BBacnetAwsHistoryImportUxManager()
  {
  }

  // Ignores cx and returns the same static JsInfo on each call.
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return jsInfo;
  }

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://bacnetAws/rc/wb/mgr/history/BacnetAwsHistoryImportUxManager.js"),
    BBacnetAwsJsBuild.TYPE);

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BBacnetAwsHistoryImportUxManager INSTANCE = new BBacnetAwsHistoryImportUxManager();

  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAwsHistoryImportUxManager.class);
}
