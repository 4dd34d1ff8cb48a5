// Stand-in for the host framework's "file:" ord scheme: resolves a file path in the base's file space (a fox session's, for a component reached over one), else the local file system (the framework core is absent).
package javax.baja.file;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "file")
public final class BFileScheme
  extends BOrdScheme
{
  public static final BFileScheme INSTANCE = new BFileScheme();

  private BFileScheme() { super("file"); }

  public OrdQuery parse(String body) { return new FilePath(body); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    // a component reached over a fox session has the files of the station at its other end
    javax.baja.naming.BISession session = base.get() instanceof javax.baja.sys.BComponent ? ((javax.baja.sys.BComponent)base.get()).getSession() : null;
    BFileSpace space = base.get() instanceof BFileSpace ? (BFileSpace)base.get()
      : session instanceof com.tridium.fox.sys.BFoxSession ? ((com.tridium.fox.sys.BFoxSession)session).getFileSpace() : BFileSystem.INSTANCE;
    if (query.getBody().isEmpty()) return new OrdTarget(base, space);
    BIFile file = space.findFile((FilePath)query);
    if (file == null) throw new UnresolvedException(query.toString());
    return new OrdTarget(base, (BObject)file);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileScheme.class);
}
