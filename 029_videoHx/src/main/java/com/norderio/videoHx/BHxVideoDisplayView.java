/*
 * Renders an applet that hosts a video display view for the selected component inside a scoped
 * div, then sizes that div on update. write picks the view type to load. It starts from
 * BVideoDisplayView and switches to the component's default agent of that type when the lookup
 * succeeds. The applet opens with the LiveAlarmConsoleProfile profile for the current user. update
 * finds the div by the same scoped "appletdiv" id, so both methods must keep that name in step.
 */
package com.norderio.videoHx;

import com.tridium.hx.util.HxUtils;
import com.tridium.videoDriver.ui.display.BVideoDisplayView;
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
 * BHxVideoDisplayView embeds the video display view of the target
 * component as an applet.
 */
@NiagaraType(
    agent = @AgentOn(
        types = {"videoDriver:IVideoDisplay",
            "videoDriver:VideoDisplayView"},
        requiredPermissions = "r",
        app = "entsec"
    )
)
@NiagaraSingleton
public class BHxVideoDisplayView extends BHxView {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Return the Type registered for this class.
   */

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHxVideoDisplayView.class);
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final BHxVideoDisplayView INSTANCE = new BHxVideoDisplayView();

  protected BHxVideoDisplayView() {
  }

  @Override
  public void write(HxOp op)
      throws Exception {

    final HtmlWriter html = op.getHtmlWriter();
    final BComponent camera = (BComponent) op.get();

    BWebService webSvc = (BWebService) Sys.getService(BWebService.TYPE);

    // Starting from the base display view type means the applet still gets a view if the agent
    // lookup below throws.
    TypeInfo typeInfo = BVideoDisplayView.TYPE.getTypeInfo();
    try {
      // If a matching agent is found, its type replaces the default. Any exception, for example
      // when the filter leaves no default agent, skips the assignment so the base type stays.
      typeInfo = camera.getAgents().filter(AgentFilter.is(BVideoDisplayView.TYPE)).getDefault().getAgentType();
    } catch (Exception e) {
      // no matching agent: keep the default display view type
    }

    BWebProfileConfig webProfile = new BWebProfileConfig();
    op.addStyleSheet(BOrd.make("module://smartTableHx/rc/smartTable.css"));
    BOrd ord = BOrd.make("module://smartTableHx/rc/smartTable.js");
    op.addJavaScript(ord);

    // The id is scoped through the op, and update recomputes the same scoped id to find this div
    // again.
    html.w("<div id='" + op.scope("appletdiv") + "'>");

    // The applet fills the div at 100% by 100%. Its ord is "station:|", then the camera's slot
    // path, then "|view:" and the chosen type spec, which is the BVideoDisplayView spec when no
    // agent was found.
    WbServlet.writeApplet(op.getUserAgent(), op.getRequest(), op.getResponse(), html, "100%", "100%",
        "station:|" + camera.getSlotPath() + "|view:" + typeInfo.getTypeSpec().toString(), op.getLanguage(),
        // profile:
        "entsecHx:LiveAlarmConsoleProfile", op.getUser().getUsername(), webSvc, webProfile, new String[0]);

    html.w("</div>");

    // Forcing an update after the page is written makes update run, which is where the applet div
    // gets its height.
    HxUtils.forceUpdate(op);
  }

  public void update(HxOp op) throws Exception {
    super.update(op);

    // This runs after the base update and resizes the div that write created, matching it by the
    // scoped id.
    BHxAccessProfile.fixAppletHeight(op.scope("appletdiv"), 2, op);
  }
}
