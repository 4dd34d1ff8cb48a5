/*
 * Renders, for a hyperlink slot whose value is a BTypeSpec, a table with one link row per point of
 * that type, by handing the component two base ords above the slot to
 * BHxNrio16PointManagerView.writeTypeHyperlinks. Its update then emits JavaScript that rewrites
 * the value spans in those rows. It finds each span by the same ui, ro or ao prefix plus proxy
 * instance that getInstanceAndStatusValue uses, so the two id schemes must stay identical.
 */
package com.norderio.entsecHx.nrio.device;

import com.tridium.nrio.points.BNrio16ProxyExt;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDeviceHyperlinks;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

@NiagaraType
@NiagaraSingleton
public class BHxNrio16ManageDeviceHyperlinks extends BHxManageDeviceHyperlinks
{
    public Type getType() { return TYPE; }

    @Override
    public void write(HxOp op) throws Exception
    {
    	// Marked dynamic so the framework follows up with update calls that refresh the values
    	// written here.
    	op.setDynamic();

    	HtmlWriter out = op.getHtmlWriter();

    	// Fetch the target set for the current hyperlink slot
    	final BTypeSpec child  = (BTypeSpec)op.get();
        final BComponent parent = (BComponent)op.getBaseOrdTarget().getBaseOrdTarget().get(); // magic here has something to do with the ord structure...

        out.w("<table>");
        BHxNrio16PointManagerView.writeTypeHyperlinks(parent, child.getResolvedType(), op);
        out.w("</table>");
    }

    @Override
    public void update(HxOp op) throws Exception
    {
    	// Fetch the target set for the current hyperlink slot
    	final BTypeSpec child  = (BTypeSpec)op.get();
        final BComponent parent = (BComponent)op.getBaseOrdTarget().getBaseOrdTarget().get(); // magic here has something to do with the ord structure...

    	// Only direct children whose class is the resolved type are refreshed, the same set that
    	// writeTypeHyperlinks lists.
    	Object[] points = parent.getChildren(child.getResolvedType().getTypeClass());

    	for (int i = 0; i < points.length; i++)
        {
    		BControlPoint cp = (BControlPoint)points[i];
    		BNrio16ProxyExt ext = (BNrio16ProxyExt)cp.getProxyExt();

    		String spanId = null;

    		// Read-only boolean or numeric points get the ui prefix, writable booleans get ro, and
    		// all others get ao; a writable boolean on instance 3 updates span ro3.
    		if (cp instanceof BBooleanPoint && !(cp instanceof BBooleanWritable) ||
                cp instanceof BNumericPoint && !(cp instanceof BNumericWritable))
    		{
    			spanId = "ui" + ext.getInstance();
    		}
    		else if (cp instanceof BBooleanWritable)
    		{
    			spanId = "ro" + ext.getInstance();
    		}
    		else
    		{
    			spanId = "ao" + ext.getInstance();
    		}

    		HtmlWriter out = op.getHtmlWriter();

    		out.w("var span = document.getElementById('" + spanId + "');");
    		// The guard skips points that have no span on the page, such as hidden points that
    		// writeTypeHyperlinks left out.
    		out.w("if(span != null){");

    		// Only Mozilla user agents get the textContent assignment; for other agents the
    		// emitted block is empty.
    		if (op.getUserAgent() != null
    				&& op.getUserAgent().isMozilla())
    		{
    			out.w("span.textContent = '").w(cp).w("';");
    		}

    		out.w("}");
    	}
    }

    public static final BHxNrio16ManageDeviceHyperlinks INSTANCE = new BHxNrio16ManageDeviceHyperlinks();
    public static final Type TYPE = Sys.loadType(BHxNrio16ManageDeviceHyperlinks.class);

    protected BHxNrio16ManageDeviceHyperlinks() {}
  
}
