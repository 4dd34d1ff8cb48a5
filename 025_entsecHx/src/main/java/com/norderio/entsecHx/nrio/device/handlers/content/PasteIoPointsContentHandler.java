/*
 * Shows what a paste would place: the points held by the copy mark and the cut mark of NrioCCPMap,
 * each as a checkbox with icon, display name and extension category. getCopyItems and getCutItems
 * turn the stored ord objects into resolved components. writeContent lists copied entries before
 * cut ones, and a notice replaces both lists when neither mark holds anything.
 */
package com.norderio.entsecHx.nrio.device.handlers.content;

import com.tridium.nrio.points.BNrio16ProxyExt;
import com.norderio.entsecHx.factory.handlers.ContentHandler;
import com.norderio.entsecHx.nrio.device.BHxNrio16PointManagerView;
import com.norderio.entsecHx.nrio.util.INrioLexicon;
import com.norderio.entsecHx.nrio.util.NrioCCPMap;

import javax.baja.control.BControlPoint;
import javax.baja.gx.BImage;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;

public class PasteIoPointsContentHandler
  extends ContentHandler implements INrioLexicon
{
 
  @Override
  public void writeContent(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    
    BComponent[] copyPoints = getCopyItems();
    BComponent[] cutPoints  = getCutItems();
    
    // The notice appears only when both lists are empty; one non-empty mark is enough to show the
    // heading and its entries.
    if( copyPoints.length == 0 && cutPoints.length == 0 )
    {
      out.w("<b>").safe(pasteNoPointsAvailableMsg, false).w("</b>");
      return; 
    }
    else
      out.w("<b>").safe(pasteIoPointsStepComment, false).w("</b><br /><br />");
    
    for(int i=0; i< copyPoints.length;i++)
      writeCopyEntry(i,copyPoints[i],op);
    
    for(int i=0; i< cutPoints.length;i++)
      writeCutEntry(i,cutPoints[i],op);
  }
  
  private BComponent[] getCopyItems()
  {
    NrioCCPMap map = NrioCCPMap.getMap();
    
    NrioCCPMap.CopyMark copyMark = map.getCopyMark();
    
    // A missing copy mark, or a mark with a null objects array, yields an empty array rather than
    // null, so writeContent can test lengths directly.
    if( copyMark == null )
      return new BComponent[0];
    
    Object[] targetOrds = map.getCopyMark().objects;
    
    if( targetOrds == null )
      return new BComponent[0];
    
    Array<BComponent> components = new Array(BComponent.class);
    
    for(int i = 0; i< targetOrds.length; i++)
    {
      // Each stored object's toString is parsed as an ord, resolved with get, and the result is
      // taken as a component.
      components.add(BOrd.make(targetOrds[i].toString()).get().asComponent());
    }
    
    // trim returns an array sized to the added elements; the cast relies on the Array having been
    // created with BComponent.class.
    return (BComponent[])components.trim();
  }
  
  private BComponent[] getCutItems()
  {
    NrioCCPMap map = NrioCCPMap.getMap();
    
    NrioCCPMap.CutMark cutMark = map.getCutMark();
    
    // Handled like the copy mark: a missing mark or a null objects array gives an empty array.
    if( cutMark == null )
      return new BComponent[0];
    
    Object[] targetOrds = map.getCutMark().objects;
    
    if( targetOrds == null )
      return new BComponent[0];
    
    Array<BComponent> components = new Array(BComponent.class);
    
    for(int i = 0; i< targetOrds.length; i++)
    {
      components.add(BOrd.make(targetOrds[i].toString()).get().asComponent());
    }
    
    return (BComponent[])components.trim();
  }
  
  private void writeCopyEntry(int index, BComponent point, HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    
    out.w("<input ");
      out.attr("type","checkbox");
      // Copy and cut entries are each numbered from 0; the copyPointHandleOrd and
      // cutPointHandleOrd prefixes keep their names apart.
      out.attr("name",  "copyPointHandleOrd"+index);
      out.attr("value", "station:|"+point.getHandleOrd());
    out.w(" />&nbsp;");
    HxUtil.makeImageJS(BImage.make(point.getIcon()),op);
    out.w("&nbsp;");
    // The cast to BControlPoint means every component in the marks must be a control point, or
    // ClassCastException is thrown.
    out.safe(point.getDisplayName(op),false).w("&nbsp;&nbsp;(&nbsp;").safe(getPointCategory((BControlPoint)point,op),false).w("&nbsp;)");
    out.w("<br />");  
  }
  
  private void writeCutEntry(int index, BComponent point, HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    
    out.w("<input ");
      out.attr("type","checkbox");
      out.attr("name",  "cutPointHandleOrd"+index);
      out.attr("value", "station:|"+point.getHandleOrd());
    out.w(" />&nbsp;");
    HxUtil.makeImageJS(BImage.make(point.getIcon()),op);
    out.w("&nbsp;");
    out.safe(point.getDisplayName(op),false).w("&nbsp;&nbsp;(&nbsp;").safe(getPointCategory((BControlPoint)point,op),false).w("&nbsp;)");
    out.w("<br />");  
  }
  
  private String getPointCategory( BControlPoint point, HxOp op )
  {
    return BHxNrio16PointManagerView.getExtensionType((BNrio16ProxyExt)point.getProxyExt(),op);
  }
}
