/*
 * Edits the host's hosts file in a browser form. write reads the current text from the TCP/IP
 * platform service's host settings and shows it in a textarea with a save button. save puts the
 * posted text back into those settings, saves the service properties and redirects to the
 * component. Both paths call checkPropertiesLoaded before touching the settings, so they work on
 * the values read from disk.
 */
package com.norderio.entsecHx.setup;

import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType(agent=@AgentOn(types="entsec:PlatformSetup"))
@NiagaraSingleton
public class BHostsFileEditor extends BHxView
{
  /**
   * Framework constructor.
   */
  protected BHostsFileEditor() {}

  /**
   * Write this view.
   */
  public void write(HxOp op)
    throws Exception
  {
    // force load of style sheet
    op.addStyleSheet(BOrd.make("module://entsecHx/rc/platSetup.css"));

    // need to call check so hostFileContents property has been read from disk
    BTcpIpPlatformService tcpService = (BTcpIpPlatformService)Sys.getService(BTcpIpPlatformService.TYPE);
    tcpService.checkPropertiesLoaded();
    BTcpIpHostSettings settings = tcpService.getSettings();
    Lexicon lex = op.getLexicon("entsecHx");
    HtmlWriter out = op.getHtmlWriter();

    writeSectionHeader(lex.getText("plat.setup.hosts.file"), op);
    // The textarea's name is scoped through op as contents, the same key that save reads with
    // getFormValue, so renaming one side means renaming the other.
    out.w("<textarea rows='25' style='width: 100%;' name='").w(op.scope("contents")).w("'>");
    // Written with safe rather than w so the file text is HTML-escaped and characters such as < or
    // & in it cannot close the textarea early.
    out.safe(settings.getHostFileContents());
    out.w("</textarea>");
    out.w("<div style='margin-top: 10px;'>");
    out.w("<input class='plat-setup-command' type='submit' name='").w(op.scope("submit")); 
    out.w("' value='").safe(lex.getText("save.label")).w("'/>");
    out.w("</div>");
  }

  private void writeSectionHeader(String header, HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<div class='plat-setup-section' style='border-bottom: none;'>");
    out.safe(header);
    out.w("</div>");
  }

  /**
   * Save the hosts file.
   */
  public BObject save(HxOp op)
  {
    BTcpIpPlatformService tcpService = (BTcpIpPlatformService)Sys.getService(BTcpIpPlatformService.TYPE);
    // As in write, the properties are loaded before the settings are read, so the update starts
    // from the values stored on disk.
    tcpService.checkPropertiesLoaded();
    BTcpIpHostSettings settings = tcpService.getSettings();
    String contents = op.getFormValue("contents");
    // When the form has no contents field, the stored text stays as it was, but the service
    // properties are still saved on the next line.
    if (contents != null) { settings.setHostFileContents(contents);}
    tcpService.savePlatformServiceProperties();
    // Sends the browser back to this component's own page, built from its slot path ord.
    op.setRedirect("/ord?station:|" + ((BComponent)op.get()).getSlotPathOrd());
    return op.get();
  }

///////////////////////////////////////////////////////////////
// Component
///////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHostsFileEditor.class);

///////////////////////////////////////////////////////////////
// Instance
///////////////////////////////////////////////////////////////

  public static final BHostsFileEditor INSTANCE = new BHostsFileEditor();
}
