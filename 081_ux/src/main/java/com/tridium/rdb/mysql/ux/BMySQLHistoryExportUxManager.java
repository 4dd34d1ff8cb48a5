/*
 * Provides the browser-based view for the MySQL history device extension and the MySQL history
 * export manager. The NiagaraType annotation registers this one instance as an agent on those two
 * types. When a view is needed, getJsInfo hands back a fixed JsInfo that points at a module
 * JavaScript file and names BMySQLJsBuild as the build that supplies its code.
 */
package com.tridium.rdb.mysql.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BMySQLHistoryExportUxManager adds UX elements for exporting history data
 * to a MySQL RDB database.
 */
@NiagaraType
(
  agent = @AgentOn
    (
      types =
        {
          "rdbMySQL:MySQLHistoryDeviceExt",
          "rdbMySQL:MySQLHistoryExportManager"
        }
    )
)

@NiagaraSingleton
public final class BMySQLHistoryExportUxManager extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  public static final BMySQLHistoryExportUxManager INSTANCE = new BMySQLHistoryExportUxManager();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Sys.loadType registers the class once, and getType returns this shared value for the instance.
  public static final Type TYPE = Sys.loadType(BMySQLHistoryExportUxManager.class);

  // With the constructor private, INSTANCE is the only object of this class that can exist.
  private BMySQLHistoryExportUxManager() {}

////////////////////////////////////////////////////////////////
// BIJavaScript
////////////////////////////////////////////////////////////////

  /**
   * {@inheritDoc}
   */
  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }
  // The JsInfo is built once and returned for every Context. Naming BMySQLJsBuild.TYPE ties the
  // script to that module build.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://rdbMySQL/rc/history/MySQLHistoryExportUxManager.js"),
    com.tridium.rdb.mysql.ux.BMySQLJsBuild.TYPE
  );
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
