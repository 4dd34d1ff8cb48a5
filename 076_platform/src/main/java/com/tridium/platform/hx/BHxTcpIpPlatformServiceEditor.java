/*
 * Renders and saves a web editor page for a TCP/IP platform service. write() adds the page script,
 * makes sure the service's properties are loaded, polls the system platform service and works out
 * one read-only flag. It then hands the host settings to BHxTcpIpHostEditor under a sub-op named
 * "settings" and writes refresh and save buttons. save() builds a sub-op with the same name, so
 * the settings editor reads back the fields it wrote. Only when the same read-only checks pass
 * does it save the settings, persist the service properties, request a reboot and queue a message
 * for the next render.
 */
package com.tridium.platform.hx;

import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.hx.util.HxButtonHelper;
import com.tridium.platform.hx.util.HxMessageHelper;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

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
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;

@NiagaraType(agent = @AgentOn(types = { "platform:TcpIpPlatformServicePlugin" },
                              requiredPermissions = "W"))
@NiagaraSingleton
public class BHxTcpIpPlatformServiceEditor
  extends BHxView
{

  protected BHxTcpIpPlatformServiceEditor()
  {
  }

////////////////////////////////////////////////////////////////
// HxView
////////////////////////////////////////////////////////////////

  public void write(HxOp op)
    throws Exception
  {
    BOrd ord = BOrd.make("module://platform/lib/BHxTcpIpPlatformServiceEditor.js");
    op.addJavaScript(ord);

    // The op target must be a BTcpIpPlatformService; any other target fails this cast.
    BTcpIpPlatformService service = (BTcpIpPlatformService)op.get();
    service.checkPropertiesLoaded();
    BSystemPlatformService sys = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
    // The system service is polled before its read-only flag is read, as save() also does.
    sys.poll();
    // Any one of three conditions makes the whole page read-only: the op lacks write access, the
    // system service reports read-only, or the settings object itself is read-only.
    boolean readonly = !op.canWrite() || sys.getIsServiceReadonly() || service.getSettings().getIsReadonly();

    HtmlWriter out = op.getHtmlWriter();

    // Writes any message queued under this key, such as the reboot notice that save() adds.
    HxMessageHelper.writeMessage("TcpIpPlatformServiceEditor", op);

    HxOp settingsOp = op.make( "settings", new OrdTarget(op, service.getSettings()));
    settingsOp.setReadonly(readonly);
    BHxTcpIpHostEditor.INSTANCE.write(settingsOp);

    out.println("<div style='padding:10px; text-align:center;'>");
    refreshButton.write(op);

    Map<String, ? super Object> attrs = new HashMap<>();
    // The save button takes the same read-only state as the settings fields.
    saveButton.setReadonly(readonly);
    // The click handler gets two double-quoted arguments: the scoped name of the submit field and
    // the platform lexicon's HTML-safe reboot confirmation text.
    attrs.put("onclick", "onTcpIpPlatformServiceSave(\"" + op.scope("submit") + "\",\"" + Lexicon.make("platform").getHtmlSafeText("TcpIpPlatformServicePlugin.reboot.hxConfirmMessage") + "\")");
    saveButton.write(op, attrs);

    out.println("</div>");
  }

  public BObject save(HxOp op)
    throws Exception
  {
    BTcpIpPlatformService service = (BTcpIpPlatformService)op.get();
    HxOp settingsOp = op.make("settings", new OrdTarget(op, service.getSettings()));

    BSystemPlatformService sys = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
    sys.poll();
    // As in write(), if the op cannot write, the system service is read-only, or the settings are
    // read-only, nothing is saved, no reboot is requested, and the service is returned unchanged.
    if (op.canWrite() && !sys.getIsServiceReadonly() && !service.getSettings().getIsReadonly())
    {
      BHxTcpIpHostEditor.INSTANCE.save(settingsOp);
      // Settings are pushed into the service first, then persisted, and the reboot is requested
      // only after both succeed.
      service.savePlatformServiceProperties();
      sys.reboot();
      HxMessageHelper.addMessage("TcpIpPlatformServiceEditor", LexiconText.make("platform", "TcpIpPlatformServicePlugin.reboot.hxMessage"), op);
    }
    return service;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxTcpIpPlatformServiceEditor.class);

  // Shared instance used by callers instead of the protected constructor.
  public static final BHxTcpIpPlatformServiceEditor INSTANCE = new BHxTcpIpPlatformServiceEditor();

  private final HxButtonHelper refreshButton = HxButtonHelper.makeRefresh();
  private final HxButtonHelper saveButton = HxButtonHelper.makeSave();
}
