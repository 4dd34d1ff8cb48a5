package com.tridium.file.types.bog;

import java.io.InputStream;

import javax.baja.io.ValueDocDecoder;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The component space of a BBogFile: its root is the file's decoded component tree.
 */
@NiagaraType
public class BBogSpace
  extends BComponentSpace
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBogSpace.class);

  public BBogSpace(BBogFile file)
  {
    super(file.getFileName(), null);
    this.file = file;
    // The space's ord is the file's nav ord followed by "bog:", so components resolve through the
    // file.
    setAbsoluteOrd(BOrd.make(file.getNavOrd(), "bog:"));
  }

  /**
   * Decode the file and make its root component the root of this space.
   */
  public void load()
  {
    try (InputStream in = file.getInputStream())
    {
      ValueDocDecoder decoder = new ValueDocDecoder(in);
      try
      {
        // The document root must be a BComponent. Any other root fails the cast and is reported by
        // the catch below.
        setRootComponent((BComponent)decoder.decodeDocument());
      }
      finally
      {
        // The decoder is closed even when decoding fails, and the try above closes the input
        // stream after it.
        decoder.close();
      }
    }
    catch (Exception e)
    {
      // Every failure, whether I/O, parsing or the cast, is rethrown unchecked with the file path.
      throw new BajaRuntimeException("Cannot load " + file.getFilePath(), e);
    }
  }

  private final BBogFile file;
}
