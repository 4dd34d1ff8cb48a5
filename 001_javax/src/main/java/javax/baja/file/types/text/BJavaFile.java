/*
 * Represents Java source under the java extension. It extends BTextFile but does not override
 * getMimeType, so it reports whatever MIME type BTextFile reports. It replaces the icon with
 * files/java.png, which sits in a subfolder unlike the other icons here.
 */
package javax.baja.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A java source code file.
 *
 */
@NiagaraType(
  ext = @FileExt(name = "java")
)
public class BJavaFile extends BTextFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Loaded once; getType returns it so the source file is distinguishable from a plain text file.
   */
  public static final Type TYPE = Sys.loadType(BJavaFile.class);

//////
// Constructor
/////

public BJavaFile(BIFileStore fileStore)
{
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BJavaFile()
{
}

////////////////////////////////////////////////////////////////
// BIObject
////////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }
  /**
   * A static icon shared by all instances and read by getIcon.
   */
  private static final BIcon icon = BIcon.std("files/java.png");
  
}
