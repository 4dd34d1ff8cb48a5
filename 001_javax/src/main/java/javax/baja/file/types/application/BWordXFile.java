/*
 * Registers the docx extension as a Word file type that keeps the Word icon and reports the Word
 * Open XML document MIME type instead of msword.
 */
package javax.baja.file.types.application;

import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWordXFile represents a Microsoft Word Open XML document
 *
 */
@NiagaraType(ext = @FileExt(name = "docx"))
public class BWordXFile
  extends BWordFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * Declares no constructors, so only the implicit no-argument one exists.
   */
  public static final Type TYPE = Sys.loadType(BWordXFile.class);

  @Override
  public String getMimeType()
  {
    return "application/vnd.openxmlformats-officedocument.wordprocessingml.document"; 
  }
}
