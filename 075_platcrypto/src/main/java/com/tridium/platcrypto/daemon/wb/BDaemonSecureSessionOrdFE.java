/*
 * Host ord editor for secure daemon sessions. It changes only the base editor's defaults, setting
 * port 5011 and the platformssl scheme.
 */
package com.tridium.platcrypto.daemon.wb;

import com.tridium.platform.ui.BDaemonSessionOrdFE;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BDaemonSecureSessionOrdFE
    extends BDaemonSessionOrdFE
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonSecureSessionOrdFE.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// BDaemonSessionOrdFE
////////////////////////////////////////////////////////////////

  protected int getDefaultPort() { return BDaemonSecureScheme.DEFAULT_PORT; }
  /**
   * This scheme name matches the one registered by BDaemonSecureScheme and used in its query text.
   */
  protected String getDefaultOrdScheme() { return "platformssl"; }
}
