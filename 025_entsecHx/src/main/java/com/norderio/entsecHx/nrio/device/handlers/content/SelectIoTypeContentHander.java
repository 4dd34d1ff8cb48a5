/*
 * Writes one radio button per IO category from the universal input, relay output and analog output
 * arrays, in that order. All of them share the scoped ioCategory name, so a single category is
 * submitted.
 */
package com.norderio.entsecHx.nrio.device.handlers.content;

import com.norderio.entsecHx.factory.handlers.ContentHandler;
import com.norderio.entsecHx.nrio.util.INrioLexicon;
import com.norderio.entsecHx.nrio.util.INrioPointCategories;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.util.TextUtil;

public class SelectIoTypeContentHander
  extends ContentHandler implements INrioPointCategories, INrioLexicon
{
 
  @Override
  public void writeContent(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    
    out.w("<b>").w(selectIoTypeStepComment).w("</b><br /><br />");
    
    // checked is shared across the three writeArray calls, so only the first radio written starts
    // selected; resetting it on each render keeps that true when the same instance renders again.
    checked = false;
    writeArray(uiArray,op);
    writeArray(roArray,op);
    writeArray(aoArray,op);
  }
  
  private void writeArray(String[] array, HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    
    for( int i=0; i<array.length; i++)
    {
      out.w("<input ");
        out.attr("type","radio");
        out.attr("name",op.scope("ioCategory"));
        out.attr("value",array[i]);
        if( !checked )
        {
          out.attr("checked","checked");
          checked = true;
        }
      out.w(" />");
      out.w( space );
      out.w(TextUtil.toFriendly(array[i]));
      out.w("<br /><br />");
    }
  }
  private static String space = "&nbsp;";
  private boolean checked = false;
}
