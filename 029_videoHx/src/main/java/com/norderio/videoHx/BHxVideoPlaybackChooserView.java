/*
 * Renders an applet that shows the videoDriver VideoPlaybackChooserView of the selected component
 * inside a scoped div, with a page title from the lexicon. write adds the smart-table stylesheet
 * and script, opens the div, writes the applet for the current user and language under the
 * LiveAlarmConsoleProfile profile, then forces an update. update resizes that same div, found
 * again by its scoped "appletdiv" id.
 */
package com.norderio.videoHx;

import com.tridium.hx.util.HxUtils;
import com.tridium.web.servlets.WbServlet;
import com.norderio.entsecHx.BHxAccessProfile;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.BWebService;

/**
 * BHxVideoPlaybackChooserView embeds the video playback chooser view of
 * the target component as an applet.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "videoDriver:VideoPlaybackMultistream" },
    requiredPermissions = "r",
    app = "entsec"
  )
)
@NiagaraSingleton
public class BHxVideoPlaybackChooserView extends BHxView
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * Return the Type registered for this class.
   */

  @Override
  public Type getType()
  {
  	return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BHxVideoPlaybackChooserView.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/



public static final BHxVideoPlaybackChooserView INSTANCE = new BHxVideoPlaybackChooserView();

protected BHxVideoPlaybackChooserView() {}

// The title comes from the "videoPlaybackChooserView.title" key in this view's lexicon, not from
// the component.
public String getPageTitle(HxOp op)
{return getLexicon().get("videoPlaybackChooserView.title");}


public void write(HxOp op)
  throws Exception
{

  final HtmlWriter html = op.getHtmlWriter();
  // The cast assumes the op target is a BComponent, whose slot path becomes part of the applet
  // ord.
  final BComponent surveillanceViewer = (BComponent)op.get();

  BWebService webSvc = (BWebService)Sys.getService(BWebService.TYPE);

  BWebProfileConfig webProfile = new BWebProfileConfig();
  op.addStyleSheet(BOrd.make("module://smartTableHx/rc/smartTable.css"));
  BOrd ord= BOrd.make("module://smartTableHx/rc/smartTable.js");
  op.addJavaScript(ord);

  html.w("<div id='" + op.scope("appletdiv") + "'>");

  // The ord is "station:|", the component's slot path, then
  // "|view:videoDriver:VideoPlaybackChooserView". The applet fills the div at 100% by 100%.
  WbServlet.writeApplet(
      op.getUserAgent(), op.getRequest(), op.getResponse(), html,
      "100%","100%",
      "station:|" + surveillanceViewer.getSlotPath() + "|view:videoDriver:VideoPlaybackChooserView",
      op.getLanguage(),
      //profile:
      "entsecHx:LiveAlarmConsoleProfile",
      op.getUser().getUsername(),
      webSvc,
      webProfile,
      new String[0]);

  html.w("</div>");

  // The forced update makes update run after the page is written, so the div height gets set.
  HxUtils.forceUpdate(op);

}

public void update(HxOp op)
  throws Exception
{
  super.update(op);

  // This runs after the base update and sizes the div that write created, matching it by the
  // scoped id.
  BHxAccessProfile.fixAppletHeight(op.scope("appletdiv"), 2, op);
}
}
