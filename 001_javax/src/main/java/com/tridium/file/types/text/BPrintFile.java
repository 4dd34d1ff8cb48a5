/*
 * Registers the print extension as an XML file type that inherits all XML file behavior and
 * differs only in the icon it reports.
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
 * BPrintFile represents a Niagara print file.
 *
 */
@NiagaraType(ext = @FileExt(name = "print"))
public class BPrintFile extends BXmlFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPrintFile.class);

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public BPrintFile(BIFileStore store)
  {
    // Hands the backing store to the XML file parent, unlike the no-argument constructor below.
    super(store);
  }
  public BPrintFile()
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
   * Static, so every print file shares one icon; it comes from the top-level print.png rather than
   * the files folder.
   */
  private static final BIcon icon = BIcon.std("print.png");
}
