/*
 * Renders an Hx page that embeds an applet opening the image crop dialog view for a file. The file
 * ord, the new file ord and the image ratio are read from HTTP session attributes, so these must
 * be stored before this view is written. A missing attribute is concatenated into the ord as the
 * text "null".
 */
package com.norderio.entsecHx.photoID;

import com.tridium.web.servlets.WbServlet;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraSingleton
public class BCropViewer extends BHxView {
    /**
     * Single shared instance; the constructor is protected, so other code uses this field.
     */
    public static final BCropViewer INSTANCE = new BCropViewer();

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BCropViewer.class);
    private static final String APPLET_RESTART_PARAM = "allowAppletRestart:false";
    
    protected BCropViewer() {
    }

    public void write(HxOp op) throws Exception {
        HtmlWriter html = op.getHtmlWriter();

        String imageRatio = (String) op.getRequest().getSession().getAttribute("imageRatio");
        String fileOrd = (String) op.getRequest().getSession().getAttribute("fileOrd");
        String newFileOrd = (String) op.getRequest().getSession().getAttribute("newFileOrd");
        // Resolves fileOrd under the AccessControlService and opens the crop dialog view with file
        // and imageRatio as view parameters, e.g. "...?file=B;imageRatio=R".
        String ord = "station:|service:entsec:AccessControlService|" + fileOrd  + "|view:entsec:ImageCropDialogView?file=" + newFileOrd + ";imageRatio=" + imageRatio;
        String profile = "entsecHx:LiveAlarmConsoleProfile";
        String quote = HxUtil.getInnerQuote(op);
        String width = "0px";  // size should be zero when using a DIV overlay
        String height = "0px"; // size should be zero when using a DIV overlay
        String[] extraParams = new String[] { APPLET_RESTART_PARAM };

        op.addStyleSheet(BOrd.make("module://smartTableHx/rc/smartTable.css"));
        op.addJavaScript(BOrd.make("module://smartTableHx/rc/smartTable.js"));

        // The scoped id keeps the div unique when several Hx views share a page. The applet is
        // attached to the div by an onload script, which runs after the div has been written.
        String appletDivId = op.scope("appletdiv");
        html.w("<div id='" + appletDivId + "'></div>");

        op.addOnload(WbServlet.embedApplet(op, quote, appletDivId, width, height, ord, profile, extraParams));
    }
}
