// Stand-in for the host framework's file space over the local file system: "/" paths are absolute, "^" the station home, "~" the user home (the framework core is absent).
package javax.baja.file;

import java.io.File;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFileSystem
  extends BFileSpace
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileSystem.class);

  public static final BFileSystem INSTANCE = new BFileSystem();

  private BFileSystem()
  {
    super("file");
    setAbsoluteOrd(BOrd.make("local:|file:"));
  }

  public File pathToLocalFile(FilePath path)
  {
    String body = path.getBody();
    if (body.startsWith("/")) return new File(body);
    if (body.startsWith("~")) return new File(Sys.getNiagaraUserHome(), body.substring(1));
    return new File(Sys.getStationHome(), body.startsWith("^") ? body.substring(1) : body);
  }

  public BIFileStore findStore(FilePath path)
  {
    File f = pathToLocalFile(path);
    return f.exists() ? new BLocalFileStore(this, path, f) : null;
  }
}
