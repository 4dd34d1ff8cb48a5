/*
 * Header options component that adds a default agent slot at start when none exists. It then runs
 * the base start-up, which loads every dynamic slot, that one included, into the request map.
 */
package com.tridium.httpClient.datatypes.options;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BHttpHeaders
    extends BAbstractHttpOptions
{

  /**
   * Get the type.
   */
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BHttpHeaders.class);

  private static final String USER_AGENT_SLOT_NAME = "User$2dAgent";

  @Override
  public void started()
      throws Exception
  {
    // The slot name is in escaped form, the same form addNewOption and doAdd produce. A user-added
    // slot with that header name is therefore found and kept.
    if (get(USER_AGENT_SLOT_NAME) == null)
    {
      // Add a default User-Agent header when none is set
      add(USER_AGENT_SLOT_NAME, BString.make("niagara"));
    }
    super.started();
  }
}
