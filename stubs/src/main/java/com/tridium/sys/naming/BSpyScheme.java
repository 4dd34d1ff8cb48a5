// Stand-in for the host framework's "spy:" ord scheme (the framework core is absent): "spy:/a/b" is the spy page that the spy root finds by the name "a" and that page by "b".
package com.tridium.sys.naming;

import javax.baja.file.FilePath;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.BSpy;
import javax.baja.spy.ISpyDir;
import javax.baja.spy.Spy;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "spy")
public final class BSpyScheme
  extends BOrdScheme
{
  public static final BSpyScheme INSTANCE = new BSpyScheme();

  private BSpyScheme() { super("spy"); }

  public OrdQuery parse(String body) { return new FilePath("spy", body); }

  /** The page at the path; a name that its page does not find is unresolved. */
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    FilePath path = (FilePath)query;
    Spy spy = Spy.ROOT;
    for (String name : path.getNames())
      if ((spy = spy instanceof ISpyDir ? ((ISpyDir)spy).find(name) : null) == null) throw new UnresolvedException(query.toString());
    return new OrdTarget(base, new BSpy(path, spy));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpyScheme.class);
}
