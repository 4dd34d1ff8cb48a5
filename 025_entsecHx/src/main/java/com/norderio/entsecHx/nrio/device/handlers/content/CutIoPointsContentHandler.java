/*
 * Builds the cut step. When NrioUtil reports points in the database, each one is written as a
 * checkbox with its icon, display name and extension category; otherwise a single notice replaces
 * the list. It follows the copy step, differing only in its messages and the checkbox name prefix.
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

public class CutIoPointsContentHandler
  extends ContentHandler implements INrioLexicon
{
 
  @Override
  public void writeContent(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    
    NrioUtil util = NrioUtil.make(op);
    
    if( util.isDatabaseEmpty() )
    {
      out.w("<b>").safe(cutNoPointsAvailableMsg, false).w("</b>");
      return;
    }
    
    out.w("<b>").safe(cutIoPointsStepComment, false).w("</b><br /><br />");
    
    BControlPoint[] dbPoints = util.getDbPoints();
    
    for(int i=0; i< dbPoints.length;i++)
      writeEntry(i,dbPoints[i],op);
  }
  
  private void writeEntry(int index, BControlPoint point, HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    
    out.w("<input ");
      out.attr("type","checkbox");
      // Names run cutPointHandleOrd0, cutPointHandleOrd1 and so on in database order, and the
      // "station:|" prefix makes each value a full ord string.
      out.attr("name",  "cutPointHandleOrd"+index);
      out.attr("value", "station:|"+point.getHandleOrd());
    out.w(" />&nbsp;");
    HxUtil.makeImageJS(BImage.make(point.getIcon()),op);
    out.w("&nbsp;");
    out.safe(point.getDisplayName(op),false).w("&nbsp;&nbsp;(&nbsp;").safe(getPointCategory(point,op),false).w("&nbsp;)");
    out.w("<br />");  
  }
  
  private String getPointCategory( BControlPoint point, HxOp op )
  {
    // The cast expects a BNrio16ProxyExt on every listed point and throws ClassCastException for
    // any other extension.
    return BHxNrio16PointManagerView.getExtensionType((BNrio16ProxyExt)point.getProxyExt(),op);
  }
}
