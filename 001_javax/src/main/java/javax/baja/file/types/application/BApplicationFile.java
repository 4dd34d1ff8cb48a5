/*
 * Base data file type for application documents: it reports a wildcard application MIME type and a
 * generic file icon, and subclasses such as the Excel, PDF and Word types override both with
 * format-specific values.
 */
package javax.baja.file.types.application;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BApplicationFile the base class for application-specific file types
 *
 */
@NiagaraType
public class BApplicationFile
  extends BDataFile
  implements BIApplicationFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BApplicationFile.class);

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public BApplicationFile(BIFileStore fileStore)
  {
    super(fileStore);
  }

  public BApplicationFile()
  {
  }
  
  /**
   * Use application/* as default.
   */
  @Override
  public String getMimeType()
  {
    // Wildcard subtype, used when a subclass does not supply a specific MIME type.
    return "application/*";
  }

  /** Standard icon */
  public BIcon getIcon()
  {
    return icon;
  }
  
  /**
   * Generic file icon shared by every instance that does not override getIcon.
   */
  private static final BIcon icon = BIcon.std("file.png");
}
