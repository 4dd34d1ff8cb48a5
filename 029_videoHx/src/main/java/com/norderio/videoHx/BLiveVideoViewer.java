/*
 * Renders a camera's live video inside an Hx web page by embedding a Workbench applet, which opens
 * the camera's live-video view. `write` adds the smartTable stylesheet and script, opens a div
 * whose id is scoped to this op, and has `WbServlet` write the applet into it. It then forces an
 * update pass. `update` resizes that same div through `BHxAccessProfile.fixAppletHeight`, so it
 * depends on the `"appletdiv"` scope key matching the one used in `write`. The view is a shared
 * singleton reached through `INSTANCE`.
 */
package com.norderio.videoHx;

import com.tridium.hx.util.HxUtils;
import com.tridium.videoDriver.ui.playback.BLiveVideo;
import com.tridium.web.servlets.WbServlet;
import com.norderio.entsecHx.BHxAccessProfile;

import javax.baja.agent.AgentFilter;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.BWebService;

/**
 * Live Event frame HX view for live video display.
 *
 */
@NiagaraType(agent = @AgentOn( types={"naxisVideo:AxisVideoCamera",
      "nmilestone:MilestoneCamera",
      "xprotect:XProtectCamera",
      "videoDriver:IVideoCamera",
      "maxpro:MaxproCamera"},
      app = "entsec",
      requiredPermissions = "r"))
@NiagaraSingleton
public class BLiveVideoViewer extends BHxView
{
  /*
  This is a singleton.
  */
  public static final BLiveVideoViewer INSTANCE = new BLiveVideoViewer();

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLiveVideoViewer.class);

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  /**
   * Protected singleton constructor.
   */
  protected BLiveVideoViewer() {}

  

 /**
   * Writes the live video applet for the camera.
   */
  @Override
  public void write(HxOp params) throws Exception
  {
    HtmlWriter html = params.getHtmlWriter();
    // The agent annotation limits this view to camera types, but the cast still throws
    // `ClassCastException` if the target is not a `BComponent`.
    BComponent camera = (BComponent) params.get();
    BWebService webSvc = (BWebService) Sys.getService(BWebService.TYPE);
    BWebProfileConfig webProfile = new BWebProfileConfig();
    // Starts with the generic `BLiveVideo` type as a fallback. The try block then replaces it with
    // the type of the camera's default agent that is a `BLiveVideo`, so driver-specific live views
    // take precedence.
    TypeInfo typeInfo = BLiveVideo.TYPE.getTypeInfo();
    try {
		// Any exception while filtering or reading the default agent is swallowed, leaving the
		// generic type in place.
		typeInfo = camera.getAgents().filter(AgentFilter.is(BLiveVideo.TYPE)).getDefault().getAgentType();
	} catch (Exception e) {
		// keep the default live video view
	}
    BOrd ord = BOrd.make("module://smartTableHx/rc/smartTable.css");
	params.addStyleSheet(ord);
	ord = BOrd.make("module://smartTableHx/rc/smartTable.js");
	params.addJavaScript(ord);
	// `scope` makes the id unique to this view instance, so several viewers on one page do not
	// collide. `update` must rebuild the id with the same key.
	html.w("<div id='"+params.scope("appletdiv")+"'>");
    // The applet ord joins the station scheme, the camera's slot path and the chosen view type
    // spec. The applet fills its div, uses the `LiveAlarmConsoleProfile` profile, and runs as the
    // current user.
    WbServlet.writeApplet( params.getUserAgent(), params.getRequest(), params.getResponse(), html,
		        "100%", "100%",
		        "station:|" + camera.getSlotPath() + "|view:" + typeInfo.getTypeSpec().toString() ,
	      params.getLanguage(),
	      "entsecHx:LiveAlarmConsoleProfile",
	      params.getUser().getUsername(), webSvc, webProfile,new String[0] );
	html.w("</div>");

    // Requests an update pass after the initial write, so `update` gets a chance to size the
    // applet.
    HxUtils.forceUpdate(params);
  }

  @Override
  public void update(HxOp op) throws Exception
  {
      super.update(op);
      // Calls `super.update` first, then adjusts the height of the div that `write` created.
      BHxAccessProfile.fixAppletHeight( op.scope("appletdiv"), 2, op );
  }
}
