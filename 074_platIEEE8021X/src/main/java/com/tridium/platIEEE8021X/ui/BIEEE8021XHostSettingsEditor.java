package com.tridium.platIEEE8021X.ui;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.platIEEE8021X.BIEEE8021XAdapterSettings;
import com.tridium.platIEEE8021X.BIEEE8021XHostSettings;
import com.tridium.platIEEE8021X.IEEE8021XUtil;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.util.WbViewEventWorker;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.baja.gx.BImage;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.util.LexiconModule;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BIEEE8021XHostSettingsEditor class encapsulates logic for user interface component responsible
 * for host IEEE 802.1X host settings editor.
 *
 */
@NiagaraType
public class BIEEE8021XHostSettingsEditor extends BWbComponentView
{
  /**
   * Method getType.
   *
   * @return a {@link javax.baja.sys.Type} object.
   * @see javax.baja.sys.BObject#getType()
   */
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIEEE8021XHostSettingsEditor.class);

  /**
   * Set the crypto manager used by the adapter editors for certificate enumeration.
   * @param cryptoManager the crypto manager interface.
   */
  public void setCryptoManager(ICoreCryptoManager cryptoManager)
  {
    this.cryptoManager = cryptoManager;
  }

  /**
   * Rebuilds one tab and one adapter editor per adapter slot of the host settings. Earlier tabs
   * and editors are dropped first, so loading a new value never leaves editors from the previous
   * load behind. A missing crypto manager only logs a warning; the editors are still built with a
   * null manager.
   */
  @Override
  protected void doLoadValue(BObject value, Context cx)
  {

    // Empty if re-laoding new value
    if (tabbedPane != null)
    {
      tabbedPane.removeAll();
    }
    if (ieee8021XAdapterSettingsEditors != null)
    {
      ieee8021XAdapterSettingsEditors.clear();
    }

    if (cryptoManager == null)
    {
      LOG.warning("IEEE 802.1X Host Settings Editor was created without crypto manager interface, certificate enumeration unavailable");
    }

    // create new pane
    tabbedPane = new BTabbedPane();
    ieee8021XAdapterSettingsEditors = new HashMap<>();

    boolean foundAtLeastOne = false;
    BIEEE8021XHostSettings hostSettings = (BIEEE8021XHostSettings)value;
    // loadSlots() comes before getProperties() so the cursor walks the adapter slots that are
    // actually loaded. With no adapters the loop does not run, and the "no adapters" label is
    // shown in place of the tabs.
    SlotCursor<Property> cursor = hostSettings.getAdapterSettings().loadSlots().getProperties();
    while (cursor.next())
    {
      foundAtLeastOne = true;
      BIEEE8021XAdapterSettings adapterSettings = (BIEEE8021XAdapterSettings)cursor.get();

      // Get the OS adapter name from the slot name
      String adapterOsName = SlotPath.unescape(cursor.property().getName());

      // create adapter editor
      BIEEE8021XAdapterSettingsEditor editor = new BIEEE8021XAdapterSettingsEditor(cryptoManager);

      // create grid Pane
      BGridPane authenticationPane = new BGridPane(1);
      authenticationPane.setHalign(BHalign.left);
      authenticationPane.setValign(BValign.top);
      authenticationPane.setRowAlign(BValign.top);
      authenticationPane.setColumnGap(DEFAULT_GRID_PANE_COLUMN_GAP);
      authenticationPane.setRowGap(DEFAULT_GRID_PANE_ROW_GAP);
      authenticationPane.setColorRows(false);

      // The value is loaded before the editor is stored and linked, so the initial load cannot
      // fire pluginModified into this view.
      editor.loadValue(adapterSettings);
      ieee8021XAdapterSettingsEditors.put(adapterOsName, editor);
      // New editors pick up the current readonly state here. The block after the loop may still
      // narrow it further.
      editor.setReadonly(isReadonly());
      // Forwards any adapter editor modification to this view's setModified, which enables saving.
      linkTo(null, editor, BIEEE8021XAdapterSettingsEditor.pluginModified, setModified);

      authenticationPane.add(null, editor);

      // add editor to tab
      tabbedPane.addPane(new BLabel(BImage.make(BIcon.std("connection.png")), LEXICON.getText("IEEE8021XAdapterSettingsEditor.adapter.label", cx)
        + " " + IEEE8021XUtil.getAdapterIdFromOsName(adapterOsName), Theme.widget().getBoldText()),
        new BBorderPane(authenticationPane));
    }

    // check if this editor is readonly
    boolean readonly = hostSettings.getIeee8021XReadonly() || isReadonly();
    // setReadonly only triggers doSetReadonly when the state changes. When the state is unchanged,
    // doSetReadonly is called directly so the freshly built editors still receive it.
    if (isReadonly() == readonly)
    {
      doSetReadonly(readonly);
    }
    else
    {
      setReadonly(readonly);
    }

    // lay out
    setContent(new BBorderPane(foundAtLeastOne ? tabbedPane : new BLabel(LEXICON.getText(
      "IEEE8021XAdapterSettingsEditor.ieee8021XEditor.noAdapters", cx)), new BLabel(LEXICON.getText(
      "IEEE8021XAdapterSettingsEditor.ieee8021XEditor.border", cx), Theme.widget().getBoldText()),
      BBorder.inset));
  }

  @Override
  protected void doSetReadonly(boolean readonly)
  {
    if (ieee8021XAdapterSettingsEditors != null)
    {
      for (BIEEE8021XAdapterSettingsEditor plugin : ieee8021XAdapterSettingsEditors.values())
      {
        plugin.setReadonly(readonly);
      }
    }
  }

  /**
   * Returns the same value in every case. Adapter editors save only when this view is writable,
   * the host settings are not flagged readonly, and something was modified.
   */
  @Override
  protected final BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    BIEEE8021XHostSettings hostSettings = (BIEEE8021XHostSettings)value;
    if (isReadonly())
    {
      return value;
    }
    if (hostSettings.getIeee8021XReadonly())
    {
      return value;
    }
    if (!isModified())
    {
      return value;
    }
    if (ieee8021XAdapterSettingsEditors != null)
    {
      for (BIEEE8021XAdapterSettingsEditor plugin : ieee8021XAdapterSettingsEditors.values())
      {
        plugin.saveValue(cx);
      }
    }
    return value;
  }

  /**
   * Process any {@code BComponentEvent}s fired from events on the adapter settings, if the
   * adapter settings sent it.
   */
  @Override
  public final void handleComponentEvent(BComponentEvent evt)
  {
    // defer processing of adapter events to the view event worker
    if (evt.getSourceComponent() instanceof BIEEE8021XAdapterSettings)
    {
      // Runs later on the view event worker instead of the calling thread. The map is read again
      // when the task runs, so it sees whatever editors exist at that time.
      WbViewEventWorker.getInstance().invokeLater(() ->
      {
        BIEEE8021XAdapterSettings adapterSettings = (BIEEE8021XAdapterSettings)evt.getSourceComponent();
        if (ieee8021XAdapterSettingsEditors != null)
        {
          for (BIEEE8021XAdapterSettingsEditor adapterEditor : ieee8021XAdapterSettingsEditors.values())
          {
            // Only the first editor whose adapter settings equal the event source receives the
            // event.
            if (adapterSettings.equals(adapterEditor.getAdapterSettings()))
            {
              adapterEditor.processComponentEvent(evt);
              break;
            }
          }
        }
      });
    }
    else
    {
      super.handleComponentEvent(evt);
   }
  }

  /** Lexicon module for IEEE8021XHostSettingsEditor */
  protected static final LexiconModule LEXICON = LexiconModule.make(BIEEE8021XHostSettingsEditor.TYPE);
  /** Tabbed pane storing all adapter editors. */
  private BTabbedPane tabbedPane;
  /** Adapter settings editors keyed by OS adapter name. */
  private HashMap<String, BIEEE8021XAdapterSettingsEditor> ieee8021XAdapterSettingsEditors;
  /**
   * The column gap between the columns in a grid pane
   */
  private static final int DEFAULT_GRID_PANE_COLUMN_GAP = 10;
  /**
   * The row gap between the rows in a grid pane
   */
  private static final int DEFAULT_GRID_PANE_ROW_GAP = 6;
  /**
   * Crypto manager handed to the adapter editors.
   */
  private ICoreCryptoManager cryptoManager;

  /**
   * The logger for IEEE8021XHostSettingsEditor class
   */
  protected static final Logger LOG = Logger.getLogger("platIEEE8021X.editor");

}
