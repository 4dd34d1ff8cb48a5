// Stand-in for the host framework's exporter agent (the framework core is absent): writes a target to a file format.
package javax.baja.file;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BExporter
  extends BComponent
{
  public abstract void export(ExportOp op) throws Exception;

  public abstract String getFileExtension();

  public abstract TypeInfo getFileType();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExporter.class);
}
