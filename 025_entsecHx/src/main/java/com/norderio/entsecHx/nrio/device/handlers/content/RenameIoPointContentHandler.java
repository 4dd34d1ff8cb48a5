/*
 * Builds the rename step. Every database point becomes a radio button whose value is its
 * "station:|" handle ord, followed by one text field for the new name. When NrioUtil finds no
 * points, only a notice is written and no field appears.
 */
package com.norderio.entsecHx.nrio.device.handlers.content;

import com.tridium.nrio.points.BNrio16ProxyExt;
import com.norderio.entsecHx.factory.handlers.ContentHandler;
import com.norderio.entsecHx.nrio.device.BHxNrio16PointManagerView;
import com.norderio.entsecHx.nrio.util.INrioLexicon;
import com.norderio.entsecHx.nrio.util.NrioUtil;

import javax.baja.control.BControlPoint;
import javax.baja.gx.BImage;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;

public class RenameIoPointContentHandler
  extends ContentHandler implements INrioLexicon
{
 
  @Override
  public void writeContent(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    
    NrioUtil util = NrioUtil.make(op);
    
    if( util.isDatabaseEmpty() )
    {
      out.w("<b>").safe(renameNoPointsAvailableMsg, false).w("</b>");
      return;
    }
    
    BControlPoint[] dbPoints = util.getDbPoints();
    
    out.w("<b>").safe(renameIoPointStepComment, false).w("</b><br /><br />");
    
    for(int i=0; i< dbPoints.length;i++)
      writeEntry(dbPoints[i],i,op);
    
    out.w("<b>New Name:</b>&nbsp;");
    out.w("<input ");
      out.attr("type","text");
      out.attr("id",op.scope("newName"));
      out.attr("name",op.scope("newName"));
      
    out.w(" />");
  }
  
  private void writeEntry(BControlPoint point, int index, HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    
    out.w("<input ");
      out.attr("type","radio");
      // All radios share the scoped targetOrd name, so exactly one point is submitted as the
      // rename target.
      out.attr("name",op.scope("targetOrd"));
      out.attr("value","station:|"+point.getHandleOrd().toString());
      // The first point is preselected, so a target is already chosen even if the user clicks
      // nothing.
      if( index == 0 )
      { 
        out.attr("id","first");
        out.attr("checked","checked");
      }
    out.w(" />&nbsp;");
    
    HxUtil.makeImageJS(BImage.make(point.getIcon()),op);
    
    out.w("&nbsp;");
    out.safe(point.getDisplayName(op),false).w("&nbsp;&nbsp;(&nbsp;").safe(getPointCategory(point,op),false).w("&nbsp;)");
    // The double break spaces the radio rows further apart than the rows in the checkbox lists.
    out.w("<br /><br />");  
  }
  
  private String getPointCategory( BControlPoint point, HxOp op )
  {
    // Casts the proxy extension to BNrio16ProxyExt, throwing ClassCastException for any other
    // kind.
    return BHxNrio16PointManagerView.getExtensionType((BNrio16ProxyExt)point.getProxyExt(),op);
  }
}
