// Stand-in for the Hx smart-table module (absent): DialogWizardCommand, only the members the web UI parts call.
package com.tridium.smartTableHx;

public class DialogWizardCommand extends com.tridium.smartTableHx.SmartCommand
{
  public DialogWizardCommand(javax.baja.hx.BHxView view) { super(view); }

  /**
   * Fired, opens the first step as a dialog; the OK of a step's dialog (the step named in "<id>Step") runs the step's
   * handle, then opens the step it answers, or closes the dialog when it answers none.
   */
  public void handle(javax.baja.hx.HxOp op) throws Exception
  {
    Step step = getStep(String.valueOf(op.getFormValue(getId() + "Step")), op);
    String next = step != null && step.isSubmit(op) ? step.handle(op) : getFirstStepName(op);
    setFormValue(op.scope(getId() + "Submit"), "", op);
    if (next == null) { op.getHtmlWriter().w("hx.closeDialog();"); return; }
    setFormValue(op.scope(getId() + "Step"), next, op);
    getStep(next, op).open(op);
  }
  public DialogWizardCommand(javax.baja.hx.BHxView view, javax.baja.util.LexiconModule lexModule) { super(view, lexModule); }
  public String getDisplayName(javax.baja.hx.HxOp op) { return getDisplayName((Object)op); }
  /** One page of the wizard: a dialog whose handle answers the name of the next step, or null to finish. */
  public abstract static class Step
    extends javax.baja.hx.Dialog
  {
    public Step(String name, javax.baja.hx.Command handler)
    {
      super(name, handler);
      this.name = name;
    }

    public Step(DialogWizardCommand wizard, String name, javax.baja.hx.Command handler) { this(name, handler); }

    public String getName() { return name; }

    public String getName(javax.baja.hx.HxOp op) { return getName(); }

    /** The name of the next step: by default the one chosen among the step's choices ("nextStep"). */
    public String handle(javax.baja.hx.HxOp op) throws Exception { return op.getFormValue("nextStep"); }

    /** The step's page; a step reached straight from another writes none. */
    protected void writeContent(javax.baja.hx.HxOp op) throws Exception {}

    /** Handles the posted form of the step's page; the step itself takes none. */
    public boolean process(javax.baja.hx.HxOp op) throws Exception { return false; }

    private final String name;
  }

  /** Handles the posted form of the wizard's page; the wizard itself takes none. */
  public boolean process(javax.baja.hx.HxOp op) throws Exception { return false; }

  /** The steps last made. */
  protected Step[] steps;

  /** The wizard's steps; the first is shown first unless getFirstStepName says otherwise. */
  public Step[] makeSteps() { return new Step[0]; }

  public String getFirstStepName(javax.baja.hx.HxOp op)
  {
    Step[] steps = makeSteps();
    return steps.length == 0 ? null : steps[0].getName();
  }
  /** How a choice shows in writeChoices: its posted value, its text and its icon. */
  public interface ChoiceRenderer
  {
    String getValue(Object choice, javax.baja.hx.HxOp op);
    String getDisplayName(Object choice, javax.baja.hx.HxOp op);
    javax.baja.gx.BImage getIcon(Object choice, javax.baja.hx.HxOp op);
  }

  public static void writeChoices(Object[] choices, String comment, boolean multi, String name, javax.baja.hx.HxOp op)
    throws Exception
  {
    writeChoices(choices, comment, multi, name, null, op);
  }

  /**
   * Writes the comment and one radio button (check box when multi) per choice, named by the scoped
   * name; a step's or component's value is its name, else the renderer's value or the text.
   */
  public static void writeChoices(Object[] choices, String comment, boolean multi, String name, ChoiceRenderer renderer,
                                  javax.baja.hx.HxOp op)
    throws Exception
  {
    javax.baja.io.HtmlWriter out = op.getHtmlWriter();
    if (comment != null) out.w("<p>").safe(comment).w("</p>");
    for (int i = 0; i < choices.length; i++)
    {
      Object c = choices[i];
      String value = renderer != null ? renderer.getValue(c, op)
        : c instanceof Step ? ((Step)c).getName()
        : c instanceof javax.baja.sys.BComponent ? ((javax.baja.sys.BComponent)c).getName()
        : String.valueOf(c);
      String text = renderer != null ? renderer.getDisplayName(c, op) : c instanceof Step ? ((Step)c).getName() : String.valueOf(c);
      out.w("<div><input type='").w(multi ? "checkbox" : "radio").w("' name='").safe(op.scope(name))
        .w("' value='").safe(value).w("'").w(i == 0 && !multi ? " checked" : "").w("/>").safe(text).w("</div>");
    }
  }

  /** The step of the name among makeSteps, or null. */
  public Step getStep(String name, javax.baja.hx.HxOp op)
  {
    for (Step s : makeSteps()) if (s.getName().equals(name)) return s;
    return null;
  }
}
