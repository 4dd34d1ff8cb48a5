/*
 * Attaches a browser-side manager to the SQL Server history device extension and history export
 * manager types. The @AgentOn annotation registers it as an agent on those two types, and the one
 * shared instance supplies a JsInfo. That JsInfo names the module's
 * SqlServerHistoryExportUxManager.js resource and ties it to BSqlServerJsBuild, whose bundle
 * packages that script.
 */
package com.tridium.rdb.sqlserver.ux;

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
 * The JavaScript manager for SQL Server history export functionality.
 */
@NiagaraType(
  agent = {
    @AgentOn(
      types = { 
        "rdbSqlServer:SqlServerHistoryDeviceExt",
        "rdbSqlServer:SqlServerHistoryExportManager"
      }
    )
  }
)
@NiagaraSingleton
public final class BSqlServerHistoryExportUxManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  private BSqlServerHistoryExportUxManager() {}
  
////////////////////////////////////////////////////////////////
// BIJavaScript Interface
////////////////////////////////////////////////////////////////

  /**
   * {@inheritDoc}
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context is ignored, so every caller receives the same JsInfo, built once when the class
    // is initialized.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Convenience
////////////////////////////////////////////////////////////////
  
  public static final BSqlServerHistoryExportUxManager INSTANCE = new BSqlServerHistoryExportUxManager();
  
  // Static fields initialize in textual order, so INSTANCE is constructed before TYPE and jsInfo
  // exist; the private constructor must therefore not read either field.
  public static final Type TYPE = Sys.loadType(BSqlServerHistoryExportUxManager.class);

  @Override
  public Type getType()
  {
    // Returns the type loaded through Sys, which is how the framework matches this singleton to
    // its registered NiagaraType and agent entries.
    return TYPE;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://rdbSqlServer/rc/history/SqlServerHistoryExportUxManager.js"),
    BSqlServerJsBuild.TYPE
  );
}
