/*
 * Registers the nav extension as an XML file type that keeps all XML file behavior from its parent
 * and only replaces the default icon.
 */
package com.tridium.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.file.types.text.BXmlFile;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNavFile represents a Niagara navigation file.
 *
 */
@NiagaraType(ext = @FileExt(name = "nav"))
public class BNavFile extends BXmlFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavFile.class);

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public BNavFile(BIFileStore store)
  {
    // Passes the backing store up to the XML file parent; the no-argument form below passes none.
    super(store);
  }
  public BNavFile()
  {
  }

  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  /**
   * Get the default icon to be used for files of this type.
   */
  @Override
  public BIcon getIcon() { return icon; }

  /**
   * One icon shared by every instance, loaded once from the standard icon set when the class
   * initializes.
   */
  private static final BIcon icon = BIcon.std("files/nav.png");
}
