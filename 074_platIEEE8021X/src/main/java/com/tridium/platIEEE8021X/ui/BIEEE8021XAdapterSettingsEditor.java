package com.tridium.platIEEE8021X.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.view.BWbComponentView;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.platIEEE8021X.BIEEE8021XAdapterSettings;

/**
 * BIEEE8021XAdapterSettingsEditor edits the 802.1X settings of one adapter: a
 * field per setting (certificates are key store aliases of the crypto
 * manager; passphrases are left empty to keep them).
 */
@NiagaraType
public class BIEEE8021XAdapterSettingsEditor
  extends BWbComponentView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIEEE8021XAdapterSettingsEditor.class);

  public BIEEE8021XAdapterSettingsEditor() { this(null); }

  public BIEEE8021XAdapterSettingsEditor(ICoreCryptoManager cryptoManager)
  {
    this.cryptoManager = cryptoManager;
    BGridPane grid = new BGridPane(2);
    for (Property p : BIEEE8021XAdapterSettings.SETTINGS)
    {
      // The readonly flag gets no field, so it is never loaded into or saved from this editor.
      if (p == BIEEE8021XAdapterSettings.ieee8021XReadonly) continue;
      BTextField f = new BTextField("", 30);
      grid.add(null, new BLabel(getLexicon().getText("IEEE8021XAdapterSettingsEditor." + p.getName())));
      grid.add(null, f);
      // Typing in any field marks the view modified, which is what lets it be saved.
      linkTo(null, f, BTextField.textModified, setModified);
      // The linked map keeps SETTINGS order, so fields are shown, loaded and saved in that order.
      fields.put(p, f);
    }
    setContent(grid);
  }

  public ICoreCryptoManager getCryptoManager() { return cryptoManager; }
  public BIEEE8021XAdapterSettings getAdapterSettings() { return (BIEEE8021XAdapterSettings)getCurrentValue(); }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    BIEEE8021XAdapterSettings a = (BIEEE8021XAdapterSettings)value;
    // Setting the texts would fire textModified and mark the view modified; the lock keeps a load
    // from counting as an edit, and the finally releases it even when a value fails.
    lockModifiedState(true);
    try
    {
      for (Map.Entry<Property, BTextField> e : fields.entrySet())
      {
        BValue v = a.get(e.getKey());
        // A passphrase is never shown: its field always starts empty. Every other setting must be
        // a BSimple, or the cast throws.
        e.getValue().setText(v instanceof BPassword ? "" : ((BSimple)v).encodeToString());
      }
    }
    finally
    {
      lockModifiedState(false);
    }
  }

  /** Writes the fields into the adapter settings; an empty passphrase keeps the old one. */
  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    BIEEE8021XAdapterSettings a = (BIEEE8021XAdapterSettings)value;
    for (Map.Entry<Property, BTextField> e : fields.entrySet())
    {
      String text = e.getValue().getText();
      BValue old = a.get(e.getKey());
      if (old instanceof BPassword)
      {
        if (!text.isEmpty()) a.set(e.getKey(), BPassword.make(text), cx);
      }
      else a.set(e.getKey(), (BValue)((BSimple)old).decodeFromString(text), cx);
    }
    return a;
  }

  protected void doSetReadonly(boolean readonly)
  {
    for (BTextField f : fields.values()) f.setEditable(!readonly);
  }

  /** A change of the adapter's settings shows when the editor has no edits of its own. */
  public void processComponentEvent(BComponentEvent event)
  {
    // A reload replaces every field's text, so it runs only when the user has no unsaved edits
    // that it would overwrite.
    if (!isModified() && getCurrentValue() != null) loadValue(getCurrentValue(), getCurrentContext());
  }

  /** The display form of a tunnel phase 1 setting: "peapver=0" is "PEAPv0". */
  public static String phase1StringToModel(String phase1)
  {
    // Eight is the length of "peapver=", so "peapver=1" becomes "PEAPv1"; null and any other text
    // pass through unchanged.
    return phase1 != null && phase1.startsWith("peapver=") ? "PEAPv" + phase1.substring(8) : phase1;
  }

  /** The setting of a tunnel phase 1 display form. */
  public static String phase1ModelToString(String model)
  {
    // Five is the length of "PEAPv", so "PEAPv1" becomes "peapver=1"; the inverse of
    // phase1StringToModel.
    return model != null && model.startsWith("PEAPv") ? "peapver=" + model.substring(5) : model;
  }

  /** The display form of a tunnel phase 2 setting: "autheap=TLS" is "EAP-TLS", "auth=MSCHAPV2" is "MSCHAPV2". */
  public static String phase2StringToModel(String phase2)
  {
    if (phase2 == null) return null;
    if (phase2.startsWith("autheap=")) return "EAP-" + phase2.substring(8);
    if (phase2.startsWith("auth=")) return phase2.substring(5);
    return phase2;
  }

  /** The setting of a tunnel phase 2 display form. */
  public static String phase2ModelToString(String model)
  {
    // Null and empty stay as they are rather than becoming a bare "auth=".
    if (model == null || model.isEmpty()) return model;
    // "EAP-TLS" becomes "autheap=TLS"; any other text gets "auth=", so "MSCHAPV2" becomes
    // "auth=MSCHAPV2".
    return model.startsWith("EAP-") ? "autheap=" + model.substring(4) : "auth=" + model;
  }

  private final ICoreCryptoManager cryptoManager;
  private final Map<Property, BTextField> fields = new LinkedHashMap<>();
}
