/*
 * Offers a drop-down of signing profiles fetched from the station's signing service and saves the
 * value mapped to the chosen display name. getItemList fills the profiles map over a Fox RPC, and
 * doSaveValue reads it, so items must be loaded before a save. A missing or non-Fox session, or a
 * failing call, leaves the list empty.
 */
package com.tridium.signingService.ui;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.signing.BSigningServiceRpc;
import com.tridium.signing.SigningServiceUtils;
import com.tridium.workbench.fieldeditors.BDropDownFE;
import com.tridium.workbench.util.WbUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;

import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BProfilePickerFE provides a drop down list available to the user to pick a signing profile
 * offered by the signing service.
 */
@NiagaraType
public class BProfilePickerFE extends BDropDownFE
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProfilePickerFE.class);

  protected BObject doSaveValue(BObject value, Context cx)
  {
    if (dropDown.getSelectedIndex() >= 0)
    {
      String profileDisplayName = dropDown.getSelectedItem().toString();
      // A display name missing from the map saves an empty string.
      return BString.make(profiles.getOrDefault(profileDisplayName, ""));
    }
    else
    {
      // An index of -1 means no selection, so the type's default string is saved.
      return BString.DEFAULT;
    }
  }

  protected List<String> getItemList(BObject loadValue, Context cx)
  {
    BISession session = WbUtil.findSession(this);
    // When the widget has no session, the session of the loaded component is used instead.
    if (session == null && loadValue != null && loadValue.isComponent())
    {
      session = loadValue.asComponent().getSession();
    }
    // Only a Fox session can make the RPC; a null or other session falls through to an empty list.
    if (session instanceof BFoxSession)
    {
      try
      {
        // Ask the station's signing service for its profiles
        Optional<Map<String, String>> result = ((BFoxSession) session).rpc(
          BOrd.make("type:" + BSigningServiceRpc.TYPE.getTypeInfo().toString()),
          "getSigningProfileMap", new Object[]{});
        // An empty Optional becomes an empty map, giving no items.
        profiles = result.orElse(Collections.emptyMap());
        return new ArrayList<>(profiles.keySet());
      } catch (Exception e)
      {
        // The error is only logged; the field keeps any map from an earlier load and the list ends
        // up empty.
        SigningServiceUtils.LOG.log(Level.WARNING, "Failed to retrieve profile map", e);
      }
    }
    return Collections.emptyList();
  }

  // Maps each profile's display name to the value that is saved
  private Map<String, String> profiles;
}
