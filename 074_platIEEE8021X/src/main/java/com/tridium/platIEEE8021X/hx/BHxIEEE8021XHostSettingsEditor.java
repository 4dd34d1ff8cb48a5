package com.tridium.platIEEE8021X.hx;

import com.tridium.platIEEE8021X.BIEEE8021XAdapterSettings;
import com.tridium.platIEEE8021X.BIEEE8021XHostSettings;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;

/**
 * BHxIEEE8021XHostSettingsEditor is the HTML view for IEEE8021XHostSettingsEditor.
 * It displays the associated BIEEE8021XHostSettings and the editors of its adapters.
 *
 */
@NiagaraType(agent = @AgentOn(types = "platIEEE8021X:IEEE8021XHostSettingsEditor",
        requiredPermissions = "W"))
@NiagaraSingleton
public class BHxIEEE8021XHostSettingsEditor extends BHxView {
  /**
   * Singleton instance.
   */
  public static final BHxIEEE8021XHostSettingsEditor INSTANCE = new BHxIEEE8021XHostSettingsEditor();


  /**
   * Class constructor.
   */
  protected BHxIEEE8021XHostSettingsEditor() { }  // singleton - don't allow instances

  /**
   * Writes the HTML to display the HxView
   *
   * @param op - the HxOp of the view
   * @throws Exception - if an exception occurs while attempting to write view.
   */
  @Override
  public void write(HxOp op) throws Exception {
    // The view target must be a BIEEE8021XHostSettings; any other target fails here with a
    // ClassCastException before any HTML is written.
    BIEEE8021XHostSettings hostSettings = (BIEEE8021XHostSettings) op.get();

    BOrd ord = BOrd.make("module://platIEEE8021X/lib/BHxIEEE8021XHostSettingsEditor.js");
    op.addJavaScript(ord);

    // We must lease the hostSettings.
    hostSettings.lease();
    // Both flags are written into hidden inputs below so the page script sees the same writability
    // that governs each adapter editor.
    boolean operatorCanWrite = op.canWrite();
    boolean isHostReadonly = hostSettings.getIeee8021XReadonly();

    HtmlWriter out = op.getHtmlWriter();
    out.println();
    // send writability state down to JavaScript
    out.w("<input type='hidden' name='").w(op.scope("operatorCanWrite.hidden")).w("' value='" + operatorCanWrite)
       .println("'/>");
    out.w("<input type='hidden' name='").w(op.scope("hostReadonly.hidden")).w("' value='" + isHostReadonly)
       .println("'/>");

    out.println("<table cellpadding='5'>");

    // Adapter Settings
    String function = "executeHostOnLoad(\"" + op.getPath() + "\");";
    // The onload hook gets this view's path, which lets the script find the fields scoped under
    // this op.
    op.addOnload(function);

    boolean foundAtLeastOne = false;
    out.w("<tr>");
    out.w("<td>").w("<b>").safe(LEXICON.getText("IEEE8021XHostSettingsEditor.interfaceCategory", op)).w("</b>").w("</td>");
    out.w("<td>");
    // Slots are loaded before iterating; each property of the adapter settings container is taken
    // to be one adapter.
    SlotCursor<Property> c = hostSettings.getAdapterSettings().loadSlots().getProperties();
    while (c.next())
    {
      // Every property must be a BIEEE8021XAdapterSettings; any other property type fails this
      // cast and aborts the whole view.
      BIEEE8021XAdapterSettings adapter = (BIEEE8021XAdapterSettings) c.get();
      foundAtLeastOne = true;
      // The slot name scopes each adapter's form fields, keeping several adapters on one page from
      // clashing.
      HxOp adapterOp = op.make(c.slot().getName(), new OrdTarget(op, adapter));
      // An adapter is editable only when the operator can write and the host is not flagged
      // readonly.
      adapterOp.setReadonly(!op.canWrite() || hostSettings.getIeee8021XReadonly()); // make readonly for config not writable
      BHxIEEE8021XAdapterSettingsEditor.INSTANCE.write(adapterOp);
      out.println("<br/>");
    }
    // With zero adapters the cell holds a single notice instead of being left empty.
    if (!foundAtLeastOne) {
      out.w("<b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.ieee8021XEditor.noAdapters", op)).w("</b>").w("<br/>");
    }
    out.w("</td>");
    out.println("</tr>");

    out.println("</table>");
  }


  /**
   * Saving is not supported by this view.
   *
   * @param op - HxOp
   * @throws UnsupportedOperationException always
   */
  @Override
  public BObject save(HxOp op) {
    // Edits are not persisted through this view; this always throws.
    throw new UnsupportedOperationException("Save not supported");
  }

   /////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxIEEE8021XHostSettingsEditor.class);

  protected static final LexiconModule LEXICON = LexiconModule.make(TYPE);
}
