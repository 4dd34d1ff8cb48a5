// Stand-in for the host framework's substitutable ord schemes (module absent): a scheme whose ords are shown as another ord in links.
package com.tridium.util;

import java.util.Optional;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISubstitutableOrdScheme
  extends BInterface
{
  Type TYPE = Sys.loadType(BISubstitutableOrdScheme.class);

  String SUBSTITUTE_NAV_ORD_FACET = "substituteNavOrd";

  BOrd convertToSubstituteOrd(BOrd ord, OrdTarget target, String facet);

  /** The first scheme of the ord that is substitutable. */
  static Optional<BISubstitutableOrdScheme> findSubstitutableOrdScheme(BOrd ord)
  {
    try
    {
      for (OrdQuery q : ord.parse())
      {
        TypeInfo t = Sys.getRegistry().getOrdSchemeType(q.getScheme());
        if (t != null && t.is(TYPE)) return Optional.of((BISubstitutableOrdScheme)t.getInstance());
      }
    }
    catch (RuntimeException e)
    {
      // an ord that does not parse has no scheme to substitute
    }
    return Optional.empty();
  }
}
