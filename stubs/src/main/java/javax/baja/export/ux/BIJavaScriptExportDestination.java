// Stand-in for the export module's browser-side export destination (module absent): a JavaScript module that an export is handed to.
package javax.baja.export.ux;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;

public interface BIJavaScriptExportDestination
  extends BIJavaScript
{
  Type TYPE = Sys.loadType(BIJavaScriptExportDestination.class);
}
