/*
 * Describes a file whose content is generated on demand: it reports the output's MIME type and
 * writes that output as text to a PrintWriter.
 */
package javax.baja.web;

import java.io.PrintWriter;

import javax.baja.file.BIFile;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIDynamicFile
  extends BIFile
{
  public static final Type TYPE = Sys.loadType(BIDynamicFile.class);

  public String getDynamicMimeType();
  
  public void write(Object job, OrdTarget base, PrintWriter out)
    throws Exception;
}
