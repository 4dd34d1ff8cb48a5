// Stand-in for the workbench shell's view exporter marker (workbench module absent): an exporter that exports a view.
package javax.baja.workbench.view;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIWbViewExporter
  extends BInterface
{
  Type TYPE = Sys.loadType(BIWbViewExporter.class);
}
