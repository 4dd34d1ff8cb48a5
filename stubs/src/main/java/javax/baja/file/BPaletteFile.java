// Stand-in for the host framework's palette file type (the framework core is absent): a "module.palette" value document, read into a component space.
package javax.baja.file;

import java.io.InputStream;

import javax.baja.io.ValueDocDecoder;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ext = @FileExt(name = "palette"))
public class BPaletteFile
  extends BSubSpaceFile
{
  /** The palette's components, read from the file on first use. */
  public synchronized BComponentSpace getSubSpace()
  {
    if (space != null) return space;
    try (InputStream in = getInputStream())
    {
      space = new BComponentSpace(getFileName(), (BComponent)new ValueDocDecoder(in).decodeDocument());
      return space;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot read palette " + getFilePath(), e);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPaletteFile.class);

  private BComponentSpace space;
}
