package com.tridium.platIEEE8021X.hx;

import com.tridium.platIEEE8021X.BIEEE8021XPlatformService;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.hx.util.HxButtonHelper;
import com.tridium.platform.hx.util.HxMessageHelper;

import java.util.HashMap;
import java.util.Map;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;

/**
 * BHxIEEE8021XPlatformServiceEditor is the HTML view for IEEE8021XPlatformServicePlugin.  It displays
 * the settings of the associated BIEEE8021XPlatformService together with refresh and save buttons.
 *
 */
@NiagaraType(agent = @AgentOn(types = "platIEEE8021X:IEEE8021XPlatformServicePlugin",
        requiredPermissions = "W"))
@NiagaraSingleton
public class BHxIEEE8021XPlatformServiceEditor extends BHxView {
  /**
   * Singleton instance.
   */
  public static final BHxIEEE8021XPlatformServiceEditor INSTANCE = new BHxIEEE8021XPlatformServiceEditor();


  /**
   * Class constructor.
   */
  protected BHxIEEE8021XPlatformServiceEditor() { }  // singleton - don't allow instances

  /**
   * Writes the HTML to display the HxView
   *
   * @param op - the HxOp of the view
   * @throws Exception - if an exception occurs while attempting to write view.
   */
  @Override
  public void write(HxOp op) throws Exception {
    //add our java script
    BOrd ord = BOrd.make("module://platIEEE8021X/lib/BHxIEEE8021XPlatformServiceEditor.js");
    op.addJavaScript(ord);

    // Both the service and the system platform service are polled first, so the settings written
    // below reflect the current host state.
    BIEEE8021XPlatformService service = (BIEEE8021XPlatformService) op.get();
    service.poll();

    BSystemPlatformService sys = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
    sys.poll();

    // Always true, so the host settings editor and the save button are always rendered readonly
    // here.
    boolean readonly = true;

    HtmlWriter out = op.getHtmlWriter();
    // The view name passed here selects which pending message, if any, is shown above the
    // settings.
    HxMessageHelper.writeMessage("BHxIEEE8021XPlatformServiceEditor", op);

    //write out host settings
    HxOp settingsOp = op.make("settings", new OrdTarget(op, service.getSettings()));
    settingsOp.setReadonly(readonly);
    BHxIEEE8021XHostSettingsEditor.INSTANCE.write(settingsOp);

    //// Buttons
    out.println("<div style='padding:10px; text-align:center;'>");

    refreshButton.write(op);
    Map<String, ? super Object> attrs = new HashMap<>();
    saveButton.setReadonly(readonly);
    // The onclick passes the scoped submit name and the confirmation text to the page script; the
    // lexicon text is HTML-escaped because it sits inside an attribute.
    attrs.put("onclick", "onIEEE8021XPlatformServiceSave(\""
                         + op.scope("submit") + "\",\""
                         + LEXICON.getHtmlSafeText("IEEE8021XPlatformServicePlugin.reboot.hxConfirmMessage", op)
                         + "\")");
    saveButton.write(op, attrs);

    out.println("</div>");

  }


  /**
   * Saving is not supported by this view.
   *
   * @param op - HxOp
   * @throws UnsupportedOperationException always
   */
  @Override
  public BObject save(HxOp op) {
    throw new UnsupportedOperationException("Save not supported");
  }

   /////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxIEEE8021XPlatformServiceEditor.class);

  protected static final LexiconModule LEXICON = LexiconModule.make(TYPE);

  /**
   * The button helpers are instance fields of the singleton, so every request shares them; the
   * readonly state set on the save button persists between writes.
   */
  private final HxButtonHelper refreshButton = HxButtonHelper.makeRefresh();
  private final HxButtonHelper saveButton = HxButtonHelper.makeSave();
}
