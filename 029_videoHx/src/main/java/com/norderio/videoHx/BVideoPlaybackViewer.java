/*
 * Renders recorded playback for a camera inside an Hx web page by embedding a Workbench applet,
 * which opens the fixed `videoDriver:VideoPlayback` view on the camera's slot. `write` loads the
 * smartTable stylesheet and script and wraps the applet in a div with an op-scoped id. It then
 * forces an update. `update` resizes that div by the same scope key, so it relies on `write`
 * having created it. Unlike the live viewer, no agent lookup happens, and the view is a shared
 * singleton reached through `INSTANCE`.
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
 * Live Event frame HX view for Recorded video playback.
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
public class BVideoPlaybackViewer extends BHxView
{
  /*
  This is a singleton.
  */
  public static final BVideoPlaybackViewer INSTANCE = new BVideoPlaybackViewer();

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoPlaybackViewer.class);

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  /**
   * Protected singleton constructor.
   */
  protected BVideoPlaybackViewer() {}

  

 /**
   * Writes the video playback applet for the camera.
   */
  @Override
  public void write(HxOp params) throws Exception
  {
    HtmlWriter html = params.getHtmlWriter();
    // The cast throws `ClassCastException` if the view's target is not a `BComponent`.
    BComponent camera = (BComponent) params.get();
    BWebService webSvc = (BWebService) Sys.getService(BWebService.TYPE);
    BWebProfileConfig webProfile = new BWebProfileConfig();
    BOrd ord = BOrd.make("module://smartTableHx/rc/smartTable.css");
    params.addStyleSheet(ord);
    ord = BOrd.make("module://smartTableHx/rc/smartTable.js");
    params.addJavaScript(ord);
    // The scoped id keeps several viewers on one page distinct. `update` looks the div up with the
    // same `"appletdiv"` key.
    html.w("<div id='"+params.scope("appletdiv")+"'>");
     // The view spec in the ord is hard-coded to `videoDriver:VideoPlayback` whatever the camera's
     // own agents are. The applet fills its div and runs under the current user with the
     // `LiveAlarmConsoleProfile` profile.
     WbServlet.writeApplet( params.getUserAgent(), params.getRequest(), params.getResponse(), html,
                    "100%", "100%",
                    "station:|" + camera.getSlotPath() + "|view:videoDriver:VideoPlayback",
                    params.getLanguage(),
                   "entsecHx:LiveAlarmConsoleProfile",
                  params.getUser().getUsername(), webSvc, webProfile,new String[0] );
    html.w("</div>");
    // Requests an update pass so `update` can size the applet after this first write.
    HxUtils.forceUpdate(params);
  }

  @Override
  public void update(HxOp op) throws Exception
  {
    super.update(op);
    // Resizes only after `super.update` has run, targeting the div written in `write`.
    BHxAccessProfile.fixAppletHeight( op.scope("appletdiv"), 2, op );
  }
}
