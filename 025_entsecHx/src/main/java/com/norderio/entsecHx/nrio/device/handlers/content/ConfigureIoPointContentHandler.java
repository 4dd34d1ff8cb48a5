/*
 * Renders the configuration step for one learned IO point, using the colon-separated learnPoint
 * form value in the name:tag:instance form that SelectIoPointContentHandler writes. writeContent
 * prints a heading. writeControlPointDetails then parses that value and writes a table with an
 * editable name field and an IO type drop-down, whose options writeOptions picks from the point's
 * type. The learnPoint value is written back into the form, and an onload script preselects the
 * drop-down entry that matches the ioCategory form value.
 */
package com.norderio.entsecHx.nrio.device.handlers.content;

import com.tridium.nrio.enums.BNrioIoTypeEnum;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.norderio.entsecHx.factory.handlers.ContentHandler;
import com.norderio.entsecHx.nrio.util.INrioLexicon;
import com.norderio.entsecHx.nrio.util.INrioPointCategories;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.util.TextUtil;

public class ConfigureIoPointContentHandler
  extends ContentHandler
  implements INrioPointCategories,INrioLexicon
{
 
  @Override
  public void writeContent(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    
    // Without a learnPoint value there is nothing to configure, so only a notice is written and no
    // table, form value or script is produced.
    if( op.getFormValue("learnPoint") == null )
    {
      out.w("<b>No points are currently available for configuration</b>");
      return;
    }
    
    out.w("<b>" + configureIoPointStepComment + "</b><br /><br />");
    
    writeControlPointDetails(op);
    
    // The name of the learn point entry must be preserved.
    BHxSmartTableView.writeFormValue("learnPoint",op.getFormValue("learnPoint"),op);
    
    // Position in the drop-down to preselect; any ioCategory not listed below keeps 0, the first
    // option. For example, digitalInput gives 3, the fourth option.
    int selectedIndex = 0;
    String ioCategory = op.getFormValue("ioCategory");
    
    if( ioCategory.equals("temperatureInput") )
      selectedIndex = 1;
    else if( ioCategory.equals("resistiveInput") )
      selectedIndex = 2;
    else if( ioCategory.equals("digitalInput") )
      selectedIndex = 3;
    else if( ioCategory.equals("highSpeedCounter") )
      selectedIndex = 4;
    
    // The script looks up the id "ioType" through op.scope, as the select's id is written, so
    // the two match after scoping.
    op.addOnload("document.getElementById('" + op.scope("ioType") + "').selectedIndex=" + selectedIndex );
  }
  
  private void writeControlPointDetails(HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    String[] tokens = parse(op.getFormValue("learnPoint"));
    
    if( tokens.length == 0 )
      return;
    
    // For a value such as "Point1:tag:2" the tokens are Point1, tag and 2; the instance token is
    // not used here.
    String name = tokens[0];
    String type = tokens[1];
    
    HxTabUtil.startTable(out,op);
    
      HxTabUtil.startRow(out,op);
      
        out.w("<td>");
          out.w("Name");
        out.w("</td>");
        
        out.w("<td>");
          out.w("<input ");
            out.w("type='text' ");
            out.w("name='").w(op.scope("ioName")).w("' ");
            out.w("value='").safe(name,false).w("' ");
          out.w("/>");
        out.w("</td>");
        
      HxTabUtil.endRow(out,op);
    
      HxTabUtil.startRow(out,op);
    
        out.w("<td>");
          out.w("IO Type");
        out.w("</td>");
    
        out.w("<td>");
          out.w("<select ");
            out.attr("id",op.scope("ioType"));
            out.attr("name",op.scope("ioType"));
          out.w(">");
          // The second token is a type tag, turned back into the enum so the option list fits the
          // point's type.
          writeOptions(BNrioIoTypeEnum.make(type),op);
        out.w("</select>");
        out.w("</td>");
      
      HxTabUtil.endRow(out,op);
      
    HxTabUtil.endTable(out,op);
  }
  
  private void writeOptions(BNrioIoTypeEnum type, HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    
    // Only the three ordinals below write options; any other type leaves the select with no
    // options. Each option's value is the raw category string and its text is the friendly form
    // from TextUtil.
    switch( type.getOrdinal() )
    {
      case 4: // universal input

        for(int i=0; i<uiArray.length;i++)
        {
          out.w("<option ");
            out.attr("value",uiArray[i]);
          out.w(">").w(TextUtil.toFriendly(uiArray[i])).w("</option>");
        }
        break;
        
      case 5: // analog output

        for(int i=0; i<aoArray.length;i++)
        {
          out.w("<option ");
            out.attr("value",aoArray[i]);
          out.w(">").w(TextUtil.toFriendly(aoArray[i])).w("</option>");
        }
        break;
        
     case 2: // relay output

       for(int i=0; i<roArray.length;i++)
       {
         out.w("<option ");
           out.attr("value",roArray[i]);
         out.w(">").w(TextUtil.toFriendly(roArray[i])).w("</option>");
       }
       break;
    }
  }
  
  private String[] parse( String formValue )
  {
    // A null value yields an empty array, so callers can test length instead of null.
    if( formValue == null )
      return new String[0];
    
    return TextUtil.split(formValue,':');
  }
}
