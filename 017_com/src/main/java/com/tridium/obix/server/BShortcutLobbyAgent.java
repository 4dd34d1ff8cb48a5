/*
 * Base for lobby entries that point at one fixed component. Subclasses supply that component and
 * the lobby name. encodeLobbyChild writes a ref entry for the component by resolving its path
 * string through resolve, and resolve builds an ORD through toOrdString, which subclasses can
 * override. Exceptions raised while writing the entry are caught and discarded, so none reach the
 * caller.
 */
package com.tridium.obix.server;

import com.tridium.obix.util.ObixConstants;
import com.tridium.obix.util.ObixUtils;
import com.tridium.obix.util.WrapperException;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.lobby.BIObixLobbyAgent;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BShortcutLobbyAgent
  extends BObject
  implements BIObixLobbyAgent, ObixConstants
{
/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BShortcutLobbyAgent.class);

/*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

////////////////////////////////////////////////////////////////
// Abstract
////////////////////////////////////////////////////////////////

  public abstract BComponent getComponent();
  
  public abstract String getLobbyName();

////////////////////////////////////////////////////////////////
// BIObixLobbyAgent
////////////////////////////////////////////////////////////////

  public void encodeLobbyChild(ObixEncoder out, Context cx)
  {
      try
      {
        BComponent cmp = getComponent();

        // Name, href and the ref flag are set on the encoder before out.encode, the call that
        // writes them; the href is built from the component's path string.
        out.setName(getLobbyName());
        out.setHref(ObixUtils.makeSlotPathUri(out, cmp.toPathString()));
        out.setRef(true);
        // Resolves through this agent's own resolve, so a subclass override of toOrdString also
        // shapes the lobby entry.
        out.encode(resolve(cmp.toPathString(), cx));
      }
      catch(Exception e)
      {
      }
  }

  /** convert uri to an ord string and resolve it */
  public OrdTarget resolve(String uri, Context cx) 
  {
    try
    {
      uri = toOrdString(uri, cx);
      return BOrd.make(uri).resolve(null, cx);
    }
    catch(Exception x)
    {
      // Failures are rethrown wrapped; when called from encodeLobbyChild, they are then swallowed
      // there.
      throw new WrapperException(x);
    }    
  }

  /** Convert relative slotPath to full ORD string */
  protected String toOrdString(String uri, Context cx)
  {
    // Default mapping: "/Drivers" becomes "station:|slot:/Drivers".
    return "station:|slot:" + uri;
  }
}
