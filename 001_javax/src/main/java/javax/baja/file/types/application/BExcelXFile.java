/*
 * Registers the xlsx extension as an Excel file type that keeps the parent's Excel icon and
 * overrides only the MIME type with the OOXML spreadsheet type.
 */
package javax.baja.file.types.application;

import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BExcelXFile represents a Microsoft Excel OOXML (.xlsx) Document
 *
 */
@NiagaraType(ext = @FileExt(name = "xlsx"))
public class BExcelXFile
  extends BExcelFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * No constructors are declared, so only the implicit no-argument constructor exists for this
   * type.
   */
  public static final Type TYPE = Sys.loadType(BExcelXFile.class);

  /**
   * Get the mimetype "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".
   */
  @Override
  public String getMimeType()
  {
    return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
  }
}
