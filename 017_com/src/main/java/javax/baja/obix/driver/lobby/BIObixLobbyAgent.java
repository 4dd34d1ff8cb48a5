package javax.baja.obix.driver.lobby;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIObixLobbyAgent serves one name of the oBIX lobby: it lists itself in the
 * lobby and resolves the uris below its name.
 */
@NiagaraType
public interface BIObixLobbyAgent
  extends BInterface
{
  /**
   * Implicitly public, static and final. The lobby picks out its registered agents by whether
   * their class implements this interface.
   */
  Type TYPE = Sys.loadType(BIObixLobbyAgent.class);

  /** The first path name of the uris it serves, such as "about". */
  String getLobbyName();

  /** Writes its entry of the lobby, under the encoder's href. */
  void encodeLobbyChild(ObixEncoder out, Context cx);

  /** Resolves the rest of a uri after the lobby name, starting with '/' ("/" for the agent itself). */
  OrdTarget resolve(String uri, Context cx);
}
