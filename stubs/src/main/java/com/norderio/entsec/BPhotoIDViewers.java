// Stand-in for the security application's core module (absent): BPhotoIDViewers, the query of the photo ID players that the player manager lists and adds to.
package com.norderio.entsec;

import javax.baja.query.BQuery;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPhotoIDViewers extends BQuery
{
  public static final Type TYPE = Sys.loadType(BPhotoIDViewers.class);
  @Override public Type getType() { return TYPE; }
}
