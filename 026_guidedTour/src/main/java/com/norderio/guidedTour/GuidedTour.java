/*
 * Loads a guided tour from an XML file into an array of step components, where each step holds
 * instructions and options carrying a target ord, goto step, exit flag and progress updates. The
 * tour is then rendered into an Hx page as a row of clickable step markers. When a visible width
 * is set and is smaller than the step count, left and right scroll arrows are added. Each click
 * writes a value into the scoped guidedTourStep form field and fires one GuideCommand, which popUp
 * and write register lazily and share. The constructor marks steps before the initial step number
 * complete, and getNextStep picks the step to highlight.
 */
package com.norderio.guidedTour;

import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class GuidedTour
{
  private String cancelText;
  private BStep[] steps;
  /**
   * Supplies the label shown on step 0 instead of a number.
   */
  public Lexicon lex = Lexicon.make(getClass());
  /**
   * Number of numbered markers visible at once; -1 (attribute absent) disables scrolling and
   * hiding.
   */
  public int uiWidth;

  /**
   * Any failure while reading or parsing is printed and swallowed, so steps may stay null or hold
   * null entries after a partial read.
   */
  public GuidedTour(BOrd pathToXml, int initialStepNumber)
  {
    try
    {
      BIFile file = (BIFile)pathToXml.get();
      InputStream in = file.getInputStream();
      XElem tour = XParser.make(in).parse();
      in.close();
      this.uiWidth = Integer.parseInt(tour.get("uiWidth", "-1"));

      XElem[] stepElems = tour.elems("step");
      steps = new BStep[stepElems.length];

      for (int i = 0; i < stepElems.length; i++)
      {
        BStep step = new BStep();
        String n = stepElems[i].get("name", "");
        step.setStepName(n);
        XElem e = stepElems[i].elem("instructions");
        // Instruction text may be a lexicon reference, resolved through getText.
        step.setInstructions(getText(e.text().toString()));
        XElem[] options = stepElems[i].elems("option");

        for (int j = 0; j < options.length; j++)
        {
          BStepOption option = new BStepOption();
          XElem ee = options[j].elem("instructions");
          option.setInstructions(getText(ee.text().toString()));
          XElem o = options[j].elem("ord");
          // The ord and goto child and attribute are optional and only set when present.
          if (o != null)
          {
            option.setOrd(BOrd.make(o.text().toString()));
          }
          String g = options[j].get("goto", null);
          if (g != null)
          {
            option.setGotoStep(g);
          }
          // A missing progress attribute defaults to inProgress.
          String p = options[j].get("progress", "inProgress");
          if (p != null)
          {
            option.setProgressUpdate(BStepProgress.make(p));
          }
          boolean exit = options[j].getb("exit", false);
          option.setExit(exit);

          XElem[] progressUpdates = options[j].elems("progressUpdate");

          for (int k = 0; k < progressUpdates.length; k++)
          {
            BStepUpdate update = new BStepUpdate();
            String updateText = progressUpdates[k].text().toString();
            // Update text has the form "stepName,progress"; "intro,complete" sets name intro and
            // progress complete, while text with no comma sets only the name.
            String[] split = TextUtil.split(updateText, ',');
            String name = split[0];
            update.setStepName(name);
            if (split.length > 1)
            {
              update.setProgress(BStepProgress.make(split[1]));
            }
            // Children are named progressUpdate0, progressUpdate1 and so on, in document order.
            option.add("progressUpdate" + k, update);
          }
          step.add("option" + j, option);

        }
        // For example, initialStepNumber 3 marks steps 0, 1 and 2 complete.
        if (initialStepNumber > i)
        {
          step.setProgress(BStepProgress.complete);
        }

        steps[i] = step;
      }
    }
    catch (Exception e)
    {
      System.out.println("Guided Step Unavailable");
      e.printStackTrace();
    }
  }

  /**
   * Created on first use and registered with the profile once, then reused by every later popUp
   * and write call.
   */
  private Command guideCommand;

  /**
   * Queues onload script that sets guidedTourStep to "0" and fires the guide command, opening the
   * tour at its first step.
   */
  public void popUp(HxOp op) throws Exception
  {
    if (this.guideCommand == null)
    {
      op.getProfile().registerEvent(guideCommand = new GuideCommand(null, this));
    }
    StringBuffer b = new StringBuffer();
    b.append("hx.setFormValue(&quot;").append(op.scope("guidedTourStep")).append("&quot;,&quot;");
    b.append("0&quot;);");
    //Call the GuideCommand
    b.append("hx.fireEvent(");
    b.append("&quot;").append(op.getPath()).append("&quot;");
    b.append(",");
    b.append("&quot;").append(guideCommand.getId()).append("&quot;");
    b.append(");");
    op.addOnload(b.toString());
  }

  public void write(HxOp op) throws Exception 
  {
    op.addStyleSheet(BOrd.make("module://guidedTour/com/norderio/guidedTour/guidedTour.css"));

    if (this.guideCommand == null)
    {
      op.getProfile().registerEvent(this.guideCommand = new GuideCommand(null, this));
    }
    HtmlWriter out = op.getHtmlWriter();
    op.getOrd();
    int nextStep = getNextStep();
    out.w("<span style='cursor:default'");
    out.attr("id", op.scope("guideSpan")).w(">");

    // The cookie holds how many numbered steps are scrolled off to the left. With no cookie and
    // uiWidth 5, nextStep 7 gives amount 2, so onload sends "right2"; this render still draws the
    // window from the start.
    String hideStart = op.getCookie("hideStart");
    if (hideStart == null)
    {
      int amount = nextStep - this.uiWidth;
      if (amount >= 0)
      {
        StringBuffer b = new StringBuffer();
        b.append("hx.setFormValue(&quot;").append(op.scope("guidedTourStep")).append("&quot;,&quot;");
        b.append("right" + amount + "&quot;);");
        b.append(this.guideCommand.getInvokeCode(op));
        op.addOnload(b.toString());
      }

      // A missing cookie is treated as an unscrolled window.
      hideStart = "0";
    }

    int iHide = Integer.parseInt(hideStart);

    if (this.steps.length > 0)
    {
      // Step 0 is always visible, is labelled with lexicon text and, unlike numbered steps, has no
      // click guard for notStarted.
      String tag = this.steps[0].getProgress().getTag();
      // The next step is styled available whatever its stored progress.
      if (0 == nextStep) {
        tag = "available";
      }
      out.w("<span ");
      out.attr("id", op.scope("stepSpanSpacer"));
      out.w(">&nbsp;");
      out.w("<span class='step-").w(tag).w("' ");
      out.attr("id", op.scope("stepSpan0"));
      out.w("onclick='");
      out.w("hx.setFormValue(&quot;").w(op.scope("guidedTourStep")).w("&quot;,&quot;");
      out.w("0");
      out.w("&quot;);");
      out.w(this.guideCommand.getInvokeCode(op)).w("'");
      out.w(">").safe(this.lex.getText("guidedTour.guidedTour")).w("</span>");
      out.w("&nbsp;");
      out.w("</span>");
    }

    // Arrows appear only when the window is narrower than the step count.
    if ((this.uiWidth > -1) && (this.uiWidth < getStepLength()))
    {
      String tag = "available";
      out.w("&nbsp;<span class='step-").w(tag).w("' ");
      out.attr("style", "padding: 1px 4px 2px");
      out.w("onclick='");
      out.w("hx.setFormValue(&quot;").w(op.scope("guidedTourStep")).w("&quot;,&quot;");
      out.w("left");
      out.w("&quot;);");
      out.w(this.guideCommand.getInvokeCode(op)).w("'");
      out.w(">");
      out.w("<span ");
      // The disabled left image shows only at the start (iHide 0); otherwise the enabled one
      // shows.
      if (iHide != 0)
      {
        out.attr("style", "display: none");
      }
      out.attr("id", op.scope("stepLeftDisabled")).w(">");
      HxUtil.makeImageJS(this.arrowLeftDisabled, op);
      out.w("</span>");

      out.w("<span ");
      if (iHide == 0)
      {
        out.attr("style", "display: none");
      }
      out.attr("id", op.scope("stepLeft")).w(">");
      HxUtil.makeImageJS(this.arrowLeft, op);
      out.w("</span>");
      out.w("</span>");
      out.w("&nbsp;");
    }

    for (int i = 1; i < this.steps.length; i++)
    {
      String tag = this.steps[i].getProgress().getTag();
      if (i == nextStep) {
        tag = "available";
      }
      out.w("<span ");
      out.attr("id", op.scope("stepSpanSpacer" + i));
      // Visible steps are iHide+1 through iHide+uiWidth; with uiWidth 4 and iHide 2, steps 3 to 6
      // are shown.
      if ((this.uiWidth > -1) && ((i <= iHide) || (i > iHide + this.uiWidth)))
      {
        out.attr("style", "display:none");
      }
      out.w(">&nbsp;");
      out.w("<span class='step-").w(tag).w("' ");
      out.attr("id", op.scope("stepSpan" + i));
      // Clicks on markers whose class is step-notStarted do nothing in the browser.
      out.w("onclick='if(this.className != &quot;step-notStarted&quot;){");
      out.w("hx.setFormValue(&quot;").w(op.scope("guidedTourStep")).w("&quot;,&quot;");
      out.w(i);
      out.w("&quot;);");
      //Call the GuideCommand
      out.w(this.guideCommand.getInvokeCode(op)).w("}'");
      out.w(">");
      // Single-digit numbers are padded so markers keep a similar width.
      if (i < 10)
      {
        out.w("&nbsp;").w(i).w("&nbsp;");
      }
      else
      {
        out.w(i);
      }
      out.w("</span>");
      out.w("&nbsp;");
      out.w("</span>");
    }

    if ((this.uiWidth > -1) && (this.uiWidth < getStepLength()))
    {
      String tag = "available";
      out.w("&nbsp;<span class='step-").w(tag).w("' ");
      out.attr("style", "padding: 1px 4px 2px");
      out.w("onclick='");
      out.w("hx.setFormValue(&quot;").w(op.scope("guidedTourStep")).w("&quot;,&quot;");
      out.w("right");
      out.w("&quot;);");
      out.w(this.guideCommand.getInvokeCode(op)).w("'");
      out.w(">");
      out.w("<span ");
      // Right is disabled when the last step is in view; with 10 steps, uiWidth 4 and iHide 5,
      // steps 6 to 9 show and 5+4+1 equals 10.
      if (iHide + this.uiWidth + 1 != getStepLength())
      {
        out.attr("style", "display: none");
      }
      out.attr("id", op.scope("stepRightDisabled")).w(">");
      HxUtil.makeImageJS(this.arrowRightDisabled, op);
      out.w("</span>");

      out.w("<span ");
      if (iHide + this.uiWidth + 1 == getStepLength())
      {
        out.attr("style", "display: none");
      }
      out.attr("id", op.scope("stepRight")).w(">");
      HxUtil.makeImageJS(this.arrowRight, op);
      out.w("</span>");
      out.w("</span>");
    }

    out.w("</span>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
  }

  /**
   * Walks past completed steps and returns the first other index only if it is notStarted. So
   * [complete, complete, notStarted] gives 2, [complete, inProgress, notStarted] gives -1, and all
   * complete also gives -1.
   */
  public int getNextStep()
  {
    for (int i = 0; i < this.steps.length; i++)
    {
      BStepProgress progress = this.steps[i].getProgress();
      if (!progress.equals(BStepProgress.complete))
      {
        if (progress.equals(BStepProgress.notStarted))
        {
          return i;
        }

        return -1;
      }
    }
    return -1;
  }

  /**
   * "lexicon:module:key" is looked up as key in that module's lexicon; other text comes back
   * unchanged. A malformed reference throws inside the try and also returns the original.
   */
  public String getText(String original)
  {
    try
    {
      if (!original.trim().startsWith("lexicon:")) {
        return original;
      }
      String[] split = TextUtil.split(original, ':');
      String module = split[1];
      String lexEntry = split[2];
      return Lexicon.make(module).getText(lexEntry);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return original;
  }

  /**
   * Throws ArrayIndexOutOfBoundsException for an index outside 0 to getStepLength()-1.
   */
  public BStep getStep(int i)
  {
    return this.steps[i];
  }

  public int getStepLength()
  {
    return this.steps.length;
  }

  public String getCancelText()
  {
    return this.cancelText;
  }

  /**
   * Arrow images drawn by write through HxUtil.makeImageJS; the disabled variants mark the ends of
   * the scroll range.
   */
  private BImage arrowLeft = 
    BImage.make("module://guidedTour/com/norderio/guidedTour/img/arrowLeft.png");
  private BImage arrowRight = 
    BImage.make("module://guidedTour/com/norderio/guidedTour/img/arrowRight.png");
  
  private BImage arrowLeftDisabled = 
    BImage.make("module://guidedTour/com/norderio/guidedTour/img/arrowLeft-disabled.png");
  private BImage arrowRightDisabled = 
    BImage.make("module://guidedTour/com/norderio/guidedTour/img/arrowRight-disabled.png");
}
