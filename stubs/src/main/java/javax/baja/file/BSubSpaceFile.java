// Stand-in for the host framework's file holding a component space (the framework core is absent): a bog file whose space can be saved back to it.
package javax.baja.file;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.io.ValueDocEncoder;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSubSpaceFile
  extends BDataFile
{
  /** The space read from the file. */
  public abstract BComponentSpace getSubSpace();

  /** Writes the space's root back to the file. */
  public void save()
    throws IOException
  {
    try (OutputStream out = getStore().getOutputStream(); ValueDocEncoder enc = new ValueDocEncoder(out))
    {
      enc.encodeDocument(getSubSpace().getRootComponent());
    }
  }

  public static final Type TYPE = Sys.loadType(BSubSpaceFile.class);
}
