/*
 * Handles every request from the guided tour strip in a Hx view, for both scrolling and step
 * selection. handle reads the guidedTourStep form value. For "left" or "right…" it calls move,
 * which writes JavaScript that shows or hides stepSpanSpacer elements and the arrow buttons, and
 * keeps the scroll offset in the hideStart cookie between requests. A numeric step first scrolls
 * the strip toward that step and opens the dialog. On dialog submit, the chosen option updates
 * step statuses, then redirects, re-fires this command for its goto step, or hides the tour. Step
 * data and uiWidth come from the shared GuidedTour.
 */
package com.norderio.guidedTour;

import javax.baja.hx.BHxProfile;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;

/**
 * GuideCommand navigates to the next step in the GuidedTour if
 * this is called after a given step is executed.
 */

public class GuideCommand extends Command
{
  /**
   * Built once in the constructor and reused. Its content depends on the guidedTourStep value of
   * each request.
   */
  private GuidedTourDialog dialog;
  private GuidedTour guidedTour;

  public GuideCommand(BHxView view,GuidedTour guidedTour)
  {
    super(view);
    this.guidedTour = guidedTour;

    // The dialog title comes from the tour's lexicon.
    dialog = new GuidedTourDialog(guidedTour.lex.getText("guidedTour.dialogLabel"), this);
  }

  /**
   * Returns the new offset iHide. Spacers iHide+1 through iHide+uiWidth are visible. A request
   * that cannot move returns iHide unchanged, which is how callers detect the end.
   */
  public int move(String stepNumber,int iHide,HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();

    int uiWidth = guidedTour.uiWidth;
    int stepLength = guidedTour.getStepLength();

    // A left request does nothing when iHide is already 0.
    if( stepNumber.equals("left") && iHide > 0 )
    {
      //Hide the old span and show the new one.
      out.w("document.getElementById('stepSpanSpacer").w(iHide).w("')");
      out.w(".style.display='';");

      out.w("document.getElementById('stepSpanSpacer").w(iHide+uiWidth).w("')");
      out.w(".style.display='none';");

      //Enable the right arrow
      if( iHide+uiWidth+1 == guidedTour.getStepLength() )
      {
        out.w("document.getElementById('stepRight')");
        out.w(".style.display='';");

        out.w("document.getElementById('stepRightDisabled')");
        out.w(".style.display='none';");
      }

      //Disable the left arrow
      if( iHide==1 )
      {
        out.w("document.getElementById('stepLeft')");
        out.w(".style.display='none';");

        out.w("document.getElementById('stepLeftDisabled')");
        out.w(".style.display='';");
      }

      iHide--;
    }

    // Matches both "right" and "rightN". A shift is possible only while spacer iHide+uiWidth+1 is
    // below stepLength.
    if( stepNumber.indexOf("right") == 0 && iHide+uiWidth+1 < guidedTour.getStepLength() )
    {
      //Hide the old span and show the new one.
      out.w("document.getElementById('stepSpanSpacer").w(iHide+1).w("')");
      out.w(".style.display='none';");

      out.w("document.getElementById('stepSpanSpacer").w(iHide+uiWidth+1).w("')");
      out.w(".style.display='';");

      //Disable the right arrow
      if( iHide+uiWidth+2==guidedTour.getStepLength() )
      {
        out.w("document.getElementById('stepRight')");
        out.w(".style.display='none';");

        out.w("document.getElementById('stepRightDisabled')");
        out.w(".style.display='';");
      }

      //Enable the left arrow
      if( iHide==0)
      {
        out.w("document.getElementById('stepLeft')");
        out.w(".style.display='';");

        out.w("document.getElementById('stepLeftDisabled')");
        out.w(".style.display='none';");
      }

      iHide++;

      // "rightN" asks for N shifts. One is done here, and N-1 are requested again after 100 ms by
      // setting the form value and re-firing this command. "right3" runs, then "right2", then
      // "right1", where amount is 0 and the chain stops.
      if( !stepNumber.equals("right") )
      {
        // Drops the five characters of "right".
        String subString = stepNumber.substring(5,stepNumber.length());
        if( subString.length() > 0 )
        {
          int amount = Integer.parseInt(subString)-1;
          if( amount > 0 )
          {
            StringBuffer b = new StringBuffer();
            b.append("setTimeout(\"");
            b.append("hx.setFormValue('").append(op.scope("guidedTourStep")).append("','");
            b.append("right"+amount+"');");
            b.append("hx.fireEvent(");
            b.append("'").append(op.getPath()).append("'");
            b.append(",");
            b.append("'").append(getId()).append("'");
            b.append(");");
            b.append("\", 100);");

            out.w(b.toString());
          }
        }
      }
    }

    // Written on every call, even when nothing moved, so the next request starts from the current
    // offset.
    op.addCookie("hideStart",""+iHide);

    return iHide;
  }

  public void handle(HxOp op)
    throws Exception
  {
    // Either a scroll word or the numeric index of a step.
    String stepNumber = op.getFormValue("guidedTourStep");

    if( stepNumber.equals("left") || stepNumber.indexOf("right") == 0 )
    {
      String hideStart = op.getCookie("hideStart");
      // With no cookie, the strip is treated as unscrolled.
      if( hideStart == null ) hideStart = "0";

      move(stepNumber,Integer.parseInt(hideStart),op);
    }
    else
    {
      // Tells a dialog submission apart from a first click on a step.
      if( !dialog.isSubmit(op) )
      {
        String hideStart = op.getCookie("hideStart");
        if( hideStart == null ) hideStart = "0";

        int iStep = Integer.parseInt(stepNumber);

        //Update the commands restart step number
        BHxProfile p = op.getProfile();
        if( p instanceof IGuidedTourProfile )
          ((IGuidedTourProfile)p).updateRestartStepNumber(iStep);

        int iHide = Integer.parseInt(hideStart);
        int uiWidth = guidedTour.uiWidth;
        // Scrolls right until iHide reaches iStep-1-uiWidth/2, using integer division. With iStep
        // 7 and uiWidth 5 the target is 4, unless the strip's end is reached first.
        while( iHide < iStep - 1 - uiWidth/2 )
        {
          int oldHide = iHide;
          iHide = move("right",iHide,op);
          // Without this check the loop would never end once move can no longer shift.
          if( oldHide == iHide ) break; //This indicates we are at the end.
        }

        // If the step lies left of the window, scroll back until iHide is no greater than iStep.
        while( iHide > iStep )
        {
          int oldHide = iHide;
          iHide = move("left",iHide,op);
          if( oldHide == iHide ) break; //This indicates we are at the end.
        }

        dialog.open(op);
      }
      else //Lets navigate to a new step.
      {
        // Index of the chosen radio button. writeContent writes the same index into the same
        // getChildren ordering.
        String optionNumber = op.getFormValue("optionNumber");
        int iStep = Integer.parseInt(stepNumber);

        BStep step = guidedTour.getStep(iStep);
        BStepOption[] options = (BStepOption[])step.getChildren(BStepOption.class);

        BStepOption option = options[Integer.parseInt(optionNumber)];
        BOrd ord = option.getOrd();
        HtmlWriter out = op.getHtmlWriter();

        //Update the statuses.
        BStepUpdate[] updates = (BStepUpdate[])option.getChildren(BStepUpdate.class);
        // Each update changes the first step whose name equals its stepName and rewrites that
        // step's CSS class. Names with no matching step are ignored.
        for( int i=0; i<updates.length; i++ )
        {
          for( int k=0; k<guidedTour.getStepLength(); k++ )
          {
            BStep s = guidedTour.getStep(k);
            if( s.getStepName().equals(updates[i].getStepName()) )
            {
              s.setProgress(updates[i].getProgress());

              out.w("document.getElementById('").w(op.scope("stepSpan"+k)).w("')");
              out.w(".className='step-").w(s.getProgress().getTag()).w("';");
              break;
            }
          }
        }

        //No need to update the span style class if we are complete.
        if( !step.getProgress().equals(BStepProgress.complete) )
        {
          // The option's progressUpdate applies only while the step is not complete. The update
          // list above can still change a complete step.
          step.setProgress(option.getProgressUpdate());
          out.w("document.getElementById('").w(op.scope("stepSpan"+stepNumber)).w("')");
          out.w(".className='step-").w(step.getProgress().getTag()).w("';");
        }

        int nextStep = -1;

        // Walks the steps in order. It stops at the first inProgress step without marking
        // anything, or styles the first notStarted step as step-available without changing its
        // stored progress.
        for( int k=0; k<guidedTour.getStepLength(); k++ )
        {
          if( guidedTour.getStep(k).getProgress().equals(BStepProgress.inProgress) )
            break;

          if( guidedTour.getStep(k).getProgress().equals(BStepProgress.notStarted) )
          {
            out.w("var span =document.getElementById('").w(op.scope("stepSpan"+k)).w("'); ");
            out.w("if( span != null) span.className='step-available';");
            break;
          }
        }

        BHxProfile p = op.getProfile();

        // A non-null ord takes precedence over both gotoStep and exit.
        if( ord != null && !ord.equals(BOrd.NULL) )
        {
          redirect(op,ord);
        }
        else if( !option.getExit() )
        {
          // Writes the index of the first step named by gotoStep, then re-fires this command so
          // the dialog opens for that step.
          out.w("hx.setFormValue('").w(op.scope("guidedTourStep")).w("','");
          for( int k=0; k<guidedTour.getStepLength(); k++ )
          {
            if( guidedTour.getStep(k).getStepName().equals(option.getGotoStep()) )
            {
              out.w(k);
              break;
            }
          }
          out.w("');");

          out.w("hx.fireEvent(");
          out.w("'").w(op.getPath()).w("'");
          out.w(",");
          out.w("'").w(getId()).w("'");
          out.w(");");
        }
        else
        {
          // An exit option hides the whole tour element and tells the profile that the tour is
          // complete.
          out.w("document.getElementById('").w(op.scope("guideSpan"));
          out.w("').style.display='none';");

          //Notify the profile that the tour is complete.
          if( p instanceof IGuidedTourProfile )
            ((IGuidedTourProfile)p).guidedTourComplete();
        }
      }
    }
  }

  /**
   * An inner class, so it reads the enclosing command's guidedTour.
   */
  class GuidedTourDialog extends Dialog
  {
    public GuidedTourDialog(String title, Command handler)
    {
      super(title, handler);
    }

    protected void writeContent(HxOp op) throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();
      String step = op.getFormValue("guidedTourStep");

      //Write the Instructions for the step
      out.w("<table>");
        out.w("<tr><td>");
        // Parses the same step index that handle used to open this dialog.
        int i = Integer.parseInt(step);
        // safe escapes the instruction text for HTML output.
        out.safe( guidedTour.getStep(i).getInstructions() );
        out.w("</td></tr>");

        BStepOption[] options = (BStepOption[])guidedTour.getStep(i).getChildren(BStepOption.class);
        for( i=0; i<options.length; i++ )
        {
          out.w("<tr><td>");
          out.w("<input type='radio'");
            out.attr("name",op.scope("optionNumber"));
            out.attr("id",op.scope("optionNumber"+i));
            out.attr("value",i);
            // The first option is preselected, so a submit made without choosing sends option 0.
            if( i == 0 )
              out.w("checked");
          out.w("/>");
            out.w("&nbsp;");
            out.w("<label for='"+op.scope("optionNumber"+i)+"'>");
            out.safe( options[i].getInstructions() );
            out.w("</label>");
          out.w("</td></tr>");
        }
      out.w("</table>");
    }
  }
}
