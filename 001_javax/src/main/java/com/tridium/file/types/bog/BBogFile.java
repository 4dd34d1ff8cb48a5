package com.tridium.file.types.bog;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A .bog file: a component tree saved as a value document, opened as a BBogSpace.
 */
@NiagaraType(
  ext = @FileExt(name = "bog")
)
public class BBogFile
  extends BDataFile
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBogFile.class);

  public BBogFile(BIFileStore fileStore)
  {
    super(fileStore);
  }

  public BBogFile()
  {
  }

  /**
   * Read the file into a new component space.
   */
  public BSpace open()
  {
    // Every open decodes the file again into a new space.
    BBogSpace space = new BBogSpace(this);
    space.load();
    // The space is assigned only after load succeeds. If load throws, the previously opened space
    // stays in place.
    this.space = space;
    return space;
  }

  /** The space of the last open, null while the file is closed. */
  public BBogSpace getBogSpace() { return space; }
  public boolean isOpen() { return space != null; }
  /**
   * Only drops the reference. The space object itself is not touched.
   */
  public void close() { space = null; }

  private BBogSpace space;
}
