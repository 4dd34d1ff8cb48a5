package com.tridium.platcrypto.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509Extension;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;

/**
 * BX509ExtensionChangedPane shows the extensions of the certificate a host
 * was exempted for beside those of the one it presents now, by identifier;
 * the ones that differ are marked.
 */
@NiagaraType
public class BX509ExtensionChangedPane
  extends BGridPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BX509ExtensionChangedPane.class);

  public BX509ExtensionChangedPane() { super(3); }

  public BX509ExtensionChangedPane(IX509Extension[] oldExtensions, IX509Extension[] newExtensions)
  {
    super(3);
    // The linked map puts the old certificate's identifiers first, then any that only the new one
    // has.
    Map<String, String[]> byId = new LinkedHashMap<>();
    // Slot 0 holds the old JSON and slot 1 the new; if an identifier repeats in one array, its
    // last JSON wins.
    for (IX509Extension e : oldExtensions) byId.computeIfAbsent(e.getIdentifier(), k -> new String[2])[0] = e.getJSON();
    for (IX509Extension e : newExtensions) byId.computeIfAbsent(e.getIdentifier(), k -> new String[2])[1] = e.getJSON();
    for (Map.Entry<String, String[]> row : byId.entrySet())
    {
      String[] v = row.getValue();
      // An extension that only one certificate has counts as changed; an absent side shows empty.
      boolean changed = v[0] == null ? v[1] != null : !v[0].equals(v[1]);
      add(null, new BLabel((changed ? "* " : "") + row.getKey()));
      add(null, new BLabel(v[0] == null ? "" : v[0]));
      add(null, new BLabel(v[1] == null ? "" : v[1]));
    }
  }
}
