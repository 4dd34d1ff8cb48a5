/*
 * Resolves ords of the bog scheme by opening the bog file at the base target and returning an ord
 * target whose object is the opened space, chained to the base.
 */
package com.tridium.file.types.bog;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBogScheme defines the Ord implementation that resolves a BogFile
 * to its BogSpace.
 *
 */
@NiagaraType(ordScheme = "bog")
@NiagaraSingleton
public class BBogScheme extends BOrdScheme
{
  /**
   * Only instance, since the constructor is private.
   */
  public final static BBogScheme INSTANCE = new BBogScheme();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBogScheme.class);

  // Constructor
  private BBogScheme()
  {
    super("bog");
  }

  // OrdScheme
  public OrdTarget resolve(OrdTarget base, OrdQuery query) throws SyntaxException, UnresolvedException
  {
    // Any other base object is rejected here, before the cast below can fail.
    if (!(base.get() instanceof BBogFile))
    {
      throw new InvalidOrdBaseException("Must be BogFile: " + base.get().getType());
    }

    BBogFile file = (BBogFile)base.get();

    // Opens the file on every resolve; the result must be a BBogSpace or the cast throws.
    BBogSpace space = (BBogSpace) file.open();

    return new OrdTarget(base, space);
  }
}
