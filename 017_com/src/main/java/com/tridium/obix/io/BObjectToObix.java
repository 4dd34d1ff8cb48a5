/*
 * Exports any object as an oBIX text document. The agent applies to every baja:Object the user can
 * read. export drives an ObixEncoder over the export's output stream: it writes the prolog,
 * encodes the operation, then commits. The file extension and file type tell the exporter
 * framework to produce an .obix file.
 */
package com.tridium.obix.io;

import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.file.types.text.BObixFile;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObjectToObix exports any object to obix text format.
 */
@NiagaraType(
  agent = @AgentOn(
    types = "baja:Object", 
    requiredPermissions = "r")
)
public class BObjectToObix
  extends BExporter
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObjectToObix.class);

////////////////////////////////////////////////////////////////////////////////////
// BExporter
////////////////////////////////////////////////////////////////////////////////////

  public void export(ExportOp op) throws Exception
  {
    // The export's ord, rendered with the op as context, is handed to the encoder along with the
    // output stream.
    ObixEncoder enc = new ObixEncoder("", op.getOrd().toString(op), op.getOutputStream());
    enc.getWriter().prolog();
    enc.encode(op);
    enc.commit();
  }
  
  public String getFileExtension() { return "obix"; }
  
  public TypeInfo getFileType() { return BObixFile.TYPE.getTypeInfo(); }

}
