/*
 * Application file type for the xls extension that reports the msexcel MIME type and an Excel
 * icon; the xlsx type extends it and changes only the MIME type.
 */
package javax.baja.file.types.application;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BExcelFile represents a Microsoft Excel document
 *
 */
@NiagaraType(ext = @FileExt(name = "xls"))
public class BExcelFile
  extends BApplicationFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExcelFile.class);

  /**
   * Hands the store to the application file parent; the xlsx subclass declares no such
   * constructor.
   */
  public BExcelFile(BIFileStore fileStore)
  {
    super(fileStore);
  }

  public BExcelFile()
  {
  }

  /**
   * Get the mimetype "application/msexcel".
   */
  @Override
  public String getMimeType()
  {
    return "application/msexcel";
  }

  /** Standard icon */
  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * Shared by subclasses that do not override getIcon.
   */
  private static final BIcon icon = BIcon.std("files/excel.png");

}
