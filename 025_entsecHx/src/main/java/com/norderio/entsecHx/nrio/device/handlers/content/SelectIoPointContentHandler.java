/*
 * Lists the learn entries that NrioUtil reports as available for the chosen IO category, each as a
 * selectable input whose value ConfigureIoPointContentHandler later splits back into name and
 * type. writeContent maps the ioCategory form value to an IO type and writes that value back into
 * the form. writeEntry writes each input with a type icon and a label. When nothing is available,
 * a notice is shown and an onload script clears the onclick handlers of the page's submit buttons.
 */
package com.norderio.entsecHx.nrio.device.handlers.content;

import com.tridium.nrio.components.BUIPointEntry;
import com.tridium.nrio.enums.BNrioIoTypeEnum;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.norderio.entsecHx.factory.handlers.ContentHandler;
import com.norderio.entsecHx.nrio.util.INrioLexicon;
import com.norderio.entsecHx.nrio.util.INrioPointCategories;
import com.norderio.entsecHx.nrio.util.NrioUtil;

import javax.baja.gx.BImage;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;

public class SelectIoPointContentHandler
  extends ContentHandler implements INrioPointCategories, INrioLexicon
{
 
  @Override
  public void writeContent(HxOp op) throws Exception
  {
    String ioCategory = op.getFormValue("ioCategory");
    
    BHxSmartTableView.writeFormValue("ioCategory",ioCategory,op);
    
    BUIPointEntry[] availableEntries = null;
    
    NrioUtil util = NrioUtil.make(op);
    
    HtmlWriter out = op.getHtmlWriter();
    
    // relayOutput asks for relay output entries and voltageOutput for analog output entries; every
    // other category, such as temperatureInput or digitalInput, asks for universal input entries.
    if( ioCategory.equals("relayOutput") || ioCategory.equals("voltageOutput") )
    {
      if( ioCategory.equals("relayOutput"))
        availableEntries = util.getAvailableLearnEntries(BNrioIoTypeEnum.relayOutput);
      else
        availableEntries = util.getAvailableLearnEntries(BNrioIoTypeEnum.analogOutput);
    }
    else
      availableEntries = util.getAvailableLearnEntries(BNrioIoTypeEnum.universalInput);
      
    if(availableEntries.length > 0)
    {
      out.w("<b>").w(selectIoPointStepComment).w("</b><br /><br />");
      
      // checked is instance state, reset here so the first radio of this render is preselected
      // even if writeContent already ran on the same object.
      checked = false;
  
      for(int i=0; i<availableEntries.length;i++)
      {
        BUIPointEntry entry = availableEntries[i];
        writeEntry(entry,op,USE_CHECKBOXES);
      }
    }
    else
    {
      out.w("<b>No points are currently available for assignment</b>");
      
      StringBuffer script = new StringBuffer();
      
      // Disable the submit buttons when nothing can be assigned.
      script.append("var elems = document.getElementsByTagName(\"input\");");
      script.append("for(var i = 0; i < elems.length; i++){");
      script.append("if(elems[i].type == \"submit\"){");
      // Only the onclick handlers are replaced, with empty functions; this covers every input of
      // type submit that is present when the page loads.
      script.append("elems[i].onclick = function(){}");
      script.append("}");
      script.append("}");
      
      op.addOnload(script.toString());
    }
  }
  
  private void writeEntry(BUIPointEntry entry, HxOp op, boolean multiSelect)
    throws Exception
  {
    BNrioIoTypeEnum type  = entry.getIoType();
    // Colon-joined name, type tag and instance: an entry named Point1 with instance 2 gives
    // "Point1:<tag>:2", whose first two parts ConfigureIoPointContentHandler reads back.
    String value = entry.getName()+":"+type.getTag()+":"+entry.getInstance();
    int instance = entry.getInstance();
      
    HtmlWriter out = op.getHtmlWriter();
    
    out.w("<input ");
      out.attr("type",multiSelect ? "checkbox" : "radio");
      out.attr("name",op.scope("learnPoint"));
      out.attr("value",value);
      // With checkboxes nothing is preselected; with radios only the first entry is, through the
      // shared checked flag.
      if( !checked && !multiSelect )
      {
        out.attr("checked","checked");
        checked = true;
      }
    out.w(" />");
    
    switch( type.getOrdinal() )
    {
    case 4: // universal input
      HxUtil.makeImageJS(mixIcon,op);
      out.w(space + "Universal Input " + instance + "<br />");
      break;
      
    case 5: // analog output
      HxUtil.makeImageJS(floatIcon,op);
      out.w(space + "Analog Output " + instance + "<br />");
      break;
      
   case 2: // relay output
     HxUtil.makeImageJS(booleanIcon,op);
     out.w(space + "Relay Output " + instance + "<br />");
     break;
      
    // Types other than the three handled ordinals get no icon, only a generic label with the
    // instance number.
    default:
      out.w(space + "Unknown Type " + instance + "<br />");
    }  
  }
  private static String space = "&nbsp;";
  private boolean checked = false;
  /**
   * Always false here, so entries are radios sharing the scoped learnPoint name and only one point
   * is submitted.
   */
  private boolean USE_CHECKBOXES = false;
  private BImage booleanIcon = BImage.make("module://icons/x16/statusBoolean.png");
  private BImage floatIcon   = BImage.make("module://icons/x16/statusNumeric.png");
  private BImage mixIcon     = BImage.make("module://icons/x16/statusMixed.png");
}
