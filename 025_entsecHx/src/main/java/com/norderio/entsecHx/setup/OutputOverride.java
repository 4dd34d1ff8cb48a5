/*
 * Backs a per-reader output test button with a dialog that either overrides one of the reader's
 * green, red or beeper outputs or releases all three. The button's invoke code stores the reader
 * handle in the form. On the first request handle() opens the dialog, whose writeContent reads
 * that handle and renders either the output and duration form or a cancel prompt, depending on
 * whether any output is already overridden. Each branch stores a hidden isCancel value. On submit,
 * handle() uses isCancel to choose between returning every output to auto and overriding the
 * chosen output. The dialog editor and the submit parser share outputRange, so the submitted tag
 * always matches one of the three output names.
 */
package com.norderio.entsecHx.setup;

import com.tridium.hx.fieldeditors.BHxEnumFE;
import com.tridium.hx.fieldeditors.BHxRelTimeFE;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.norderio.accessDriver.BAccessReader;

import javax.baja.control.util.BOverride;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;

/**
 * OutputOverride is a view command that brings up a dialog
 * for overriding reader outputs.
 *
 */
public class OutputOverride extends SmartCommand
{
  public OutputOverride(BHxView view)
  {
    super(view);
  }

  // For non-post requests the component handle is appended to the lex name.
  public String getName(HxOp op)
  {
    // Outside a post, the reader's handle is appended so each row gets its own button name, for
    // example "outputTest" plus handle 12 gives "outputTest12"; posts use the bare lex name.
    if(!HxUtil.isPost(op))
    {
      BComponent c = (BComponent)op.get();
      return getLexName(op)+c.getHandle();
    }
    return getLexName(op);
    
  }//getName(op)

  public String getLexName(HxOp op)
  {
    return "outputTest";
  }

  /**
   * getEnablePolicy
   */
  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.always;
  }

  /**
   * getEnabledInvokeCode
   */
  public String getEnabledInvokeCode(HxOp op)
  {
    BComponent c = (BComponent)op.get();
    StringBuffer b = new StringBuffer();
    // The quotes are written as &quot; because this script is placed inside an HTML attribute. The
    // handle is set before the superclass invoke code runs, so it is already in the form when
    // handle() and the dialog read it.
    b.append("hx.setFormValue(&quot;handle&quot;,&quot;");
    b.append(c.getHandle()).append("&quot;);");
    b.append(super.getEnabledInvokeCode(op));
    return b.toString();
  }//getEnabledInvokeCode(op)

  /**
   * handle an override request
   */
  public void handle(HxOp op)
    throws Exception
  {
    // Only a dialog submission continues; any other request just opens the dialog.
    if(!dialog.isSubmit(op))
    {
      dialog.open(op);
      return;
    }

    // Reader
    String handle = op.getFormValue("handle");
    BAccessReader reader = (BAccessReader)HxTabUtil.getComponent(handle);

    String cancel = op.getFormValue("isCancel");

    // The dialog writes "true" only when some output was already overridden, and then every output
    // is returned to auto, not just the one that was overridden.
    if(cancel.equals("true")) 
    {
      reader.getGreen().doAuto();
      reader.getRed().doAuto();
      reader.getBeeper().doAuto();
      return;
    }

    // Output tag
    BEnum outputEnum = 
      (BEnum)BHxEnumFE.INSTANCE.save(op.make("output", BDynamicEnum.make(0, outputRange), BHxEnumFE.PREFER_FROZEN_EDITOR));
    String duration = op.getFormValue("duration");

    BRelTime overrideTime = BRelTime.make(0L);
    // "custom" reads the minute and second fields from the time editor. Any other value is an
    // encoded BRelTime taken from the option value, for example the permanent option's "0".
    if(duration.equals("custom"))
    {
      // The zero BRelTime gives the field editor a base value to save the posted fields into.
      OrdTarget target = new OrdTarget(op.getBaseOrdTarget(), overrideTime);
      overrideTime = (BRelTime)BHxRelTimeFE.INSTANCE.save(op.make("overrideTime", target));
    }
    else
    {
      overrideTime = (BRelTime)BRelTime.DEFAULT.decodeFromString(duration);
    }

    BOverride overrideArg = new BOverride();
    overrideArg.setDuration(overrideTime);

    if(outputEnum.getTag().equals("green"))
    {
      reader.getGreen().doActive(overrideArg);
    }
    else if(outputEnum.getTag().equals("red"))
    {
      reader.getRed().doActive(overrideArg);
    }
    else
    {
      reader.getBeeper().doActive(overrideArg);
    }
  }

  private class OutputOverrideDialog extends Dialog
  {
    public OutputOverrideDialog(String title, Command handler)
    {
      super(title, handler);
    }

    protected void writeContent(HxOp op)
      throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();

      // Uses the handle that the button's invoke code stored in the form.
      BAccessReader reader = (BAccessReader)HxTabUtil.getComponent(op.getFormValue("handle"));
      
      boolean isOverridden = reader.getGreen().getStatus().isOverridden() ||
        reader.getRed().getStatus().isOverridden() ||
        reader.getBeeper().getStatus().isOverridden();

      // With no output overridden, the override form is shown; otherwise only a cancel prompt is
      // shown.
      if(!isOverridden)
      {
        BHxSmartTableView.writeUnscopedFormValue("isCancel", "false", op);

        out.w("<table>");
        out.w("<tr>");
        out.w("<td class='smartTable-setup-label'>");
        out.safe(lexModule.getText("output", op));
        out.w("</td><td>");
        BHxEnumFE.INSTANCE.write(op.make("output", BDynamicEnum.make(0,outputRange), BHxEnumFE.PREFER_FROZEN_EDITOR));
        out.w("</td>");
        out.w("</tr>");
            
        String name = "duration";
        out.w("<tr>");
        out.w("<td><b>").safe(lexModule.getText(name, op)).w("</td>");
        out.w("<td>");
        out.w("<select style='width: 196px' name='").w(name).w("' id='").w(name).w("'");
        // Each preset option carries min and sec attributes that are copied into the read-only
        // time fields. Only the last option (custom) makes them editable, so custom must stay the
        // final option.
        out.w("onchange='");
        out.w("var m = this.options[this.selectedIndex].getAttribute(&quot;min&quot;);");
        out.w("var s = this.options[this.selectedIndex].getAttribute(&quot;sec&quot;);");
        out.w("var time = document.getElementById(&quot;").w(op.scope("overrideTimeSpan")).w("&quot;);");
        out.w("var min = document.getElementsByName(&quot;").w("overrideTime.min").w("&quot;)[0];");
        out.w("var sec = document.getElementsByName(&quot;").w("overrideTime.sec").w("&quot;)[0];");
        out.w("if(this.selectedIndex != this.options.length - 1){ ");
        out.w("min.readOnly=&quot;readOnly&quot;;min.value=m;");
        out.w("sec.readOnly=&quot;readOnly&quot;;sec.value=s;");
        out.w("}else{");
        out.w("min.readOnly=&quot;&quot;;");
        out.w("sec.readOnly=&quot;&quot;;");
        out.w("}'");
        out.w(">");

        // The permanent option posts 0 and shows 00:00 in the time fields.
        out.w("<option min='00' sec='00' value='0'");
        out.w(">").safe(lexModule.getText("permanent", op));
        out.w("</option>");

        writeOption(BRelTime.makeSeconds(5), op);
        writeOption(BRelTime.makeSeconds(30), op);
        writeOption(BRelTime.makeMinutes(1), op);
        writeOption(BRelTime.makeMinutes(5), op);
        writeOption(BRelTime.makeMinutes(30), op);
            
        //write custom option, the last one, which makes the time fields editable.
        out.w("<option value='custom' min='00' sec='00'");
        out.w(">").safe(lexModule.getText("custom", op));
        out.w("</option>");
        out.w("</select>");
        out.w("</td></tr>");

        out.w("<tr>");
        out.w("<td><span class='smartTable-setup-label'>");
        out.w("&nbsp;<br/>&nbsp;");
        out.w("</span></td><td>");
        
        //write the override time editor, read-only unless custom is selected
        out.w("<span ");
        HxTabUtil.scope("overrideTimeSpan", out, op);
        out.w(">");
            
        // The editor starts at zero and is read-only. Its facets cap it at 59 minutes and hide
        // milliseconds, so only the minute and second fields referenced by the onchange script are
        // rendered.
        OrdTarget target = new OrdTarget(op.getBaseOrdTarget(), BRelTime.makeSeconds(0));
        HxOp timeOp = op.make("overrideTime", target);
        timeOp.setReadonly(true);
        timeOp.mergeFacets(BFacets.make("min", BRelTime.DEFAULT, "max", BRelTime.makeMinutes(59)));
        timeOp.mergeFacets(BFacets.make("showMilliseconds", false));
        BHxRelTimeFE.INSTANCE.write(timeOp);
            
            
        out.w("</span>");

        out.w("</td>");
        out.w("</tr>");

        out.w("</table>");

        return;
      }
      else
      {
        out.w("<table>");
        out.w("<tr>");
        out.w("<td><span class='smartTable-setup-label'>");
        out.safe(lexModule.getText("cancelOutputTest",op));
        out.w("</span></td></tr></table>");
        BHxSmartTableView.writeUnscopedFormValue("isCancel", "true", op);
      }
    }

    /**
     *
     * Writes an option for the Duration drop down.
     */
    public void writeOption(BRelTime time, HxOp op)
      throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();

      // Seconds are filled in only when the minute count is zero. For example, 30 s gives min
      // "00", sec "30" and the label "30 seconds", while 5 min gives min "05", sec "00" and the
      // label "5 minutes".
      String sec = "00";
      int minI = time.getMinutes();
      String min = "" + minI;
      if (minI < 10) min = "0" + minI;
      if (minI == 0)
      {
        int secI = time.getSeconds();
        sec = "" + secI;
        if (secI < 10) sec = "0" + secI;
      }

      out.w("<option min='").w(min).w("' sec='").w(sec).w("' value='").w(time.encodeToString()).w("'");
      out.w(">");
      if (minI < 1)
      {
        out.w(time.getSeconds()).w(" ").safe(lexModule.getText("seconds", op));
      }
      else if (time.getMinutes() == 1)
      {
        out.w("1 ").safe(lexModule.getText("minute", op));
      }
      else
      {
        out.w(time.getMinutes()).w(" ").safe(lexModule.getText("minutes", op));
      }
      out.w("</option>");
    }
  }

  /**
   * Points the enum range at the lexicon of the module that holds BAccessReader, where the output
   * tags are looked up.
   */
  private static BFacets options = 
  BFacets.make("lexicon", Sys.getModuleForClass(BAccessReader.class).getModuleName());

  /**
   * Ordinals 0, 1 and 2 map to the tags green, red and beeper that handle() compares against.
   */
  private static BEnumRange  outputRange = 
    BEnumRange.make(null, new int[] {0, 1, 2}, new String[] {"green", "red", "beeper"}, 3, options);
  
  /**
   * The dialog is titled with this command's display name and sends its submit back to this
   * command.
   */
  private OutputOverrideDialog dialog = 
    new OutputOverrideDialog(getDisplayName(null), this);
}
