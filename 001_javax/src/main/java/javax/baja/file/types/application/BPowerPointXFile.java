/*
 * Registers the pptx extension as a PowerPoint file type that inherits the PowerPoint icon and
 * reports the OOXML presentation MIME type.
 */
package javax.baja.file.types.application;

import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPowerPointXFile represents a Microsoft PowerPoint Document
 *
 */
@NiagaraType(ext = @FileExt(name = "pptx"))
public class BPowerPointXFile
  extends BPowerPointFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * Without declared constructors, only the implicit no-argument constructor is available here.
   */
  public static final Type TYPE = Sys.loadType(BPowerPointXFile.class);

  @Override
  public String getMimeType()
  {
    return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
  }
}
