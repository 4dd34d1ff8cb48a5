package com.tridium.help.bajadoc.ui;

import com.tridium.workbench.fieldeditors.BStringFE;

import javax.baja.gx.BSize;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BToolBar;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;
import javax.baja.workbench.commands.HtmlHelpCommand;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(
  agent = @AgentOn( types = { "baja:Format" } )
) 
@NiagaraAction(
  name = "formatModified"
) 
public class BFormatFE extends BWbFieldEditor
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code formatModified} action.
   * @see #formatModified()
   */
  public static final Action formatModified = newAction(0, null);
  
  /**
   * Invoke the {@code formatModified} action.
   * @see #formatModified
   */
  public void formatModified() { invoke(formatModified, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFormatFE.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private final BStringFE format = new BStringFE();
  private BButton help;
  
  private static String description;
  
  public BFormatFE()
  {
    // The help text is read into a static field, so every instance overwrites the value for all of
    // them.
    Lexicon lex = Lexicon.make(getClass());

    description = lex.get("bformatfe.help");
    // Without help text, the editor shows only the string field and no help button.
    if (description == null)
    {
      setContent(format);
    }
    else
    {
      // The help dialog opens at a fixed 500 by 400 size, titled with the display name of the
      // format type.
      help = new BButton(new HtmlHelpCommand(this, BFormat.TYPE.getDisplayName(null), description, BSize.make(500.0, 400.0),getCurrentContext()));
      help.setFocusTraversable(false);

      BToolBar toolbar = new BToolBar();
      toolbar.setOrientation(BOrientation.vertical);
      toolbar.add(null, help);
      
      BEdgePane edge = new BEdgePane();
      edge.setCenter(format);
      edge.setRight(toolbar);
    
      setContent(edge);
    }    
    
    // Edits in the inner string editor fire formatModified, which marks this editor modified.
    linkTo(format, pluginModified, formatModified);
    // Action events from the inner string editor are passed on as this editor's own
    // actionPerformed.
    linkTo(format, actionPerformed, actionPerformed);
  } 

  /**
   * Set the readonly flag on the plugin.
   * Delegates to the format field editor.
   */
  protected void doSetReadonly(boolean readonly) { format.setReadonly(readonly); }
  
  /**
   * Load the value into the plugin.
   * Delegates to the format field editor.
   */
  protected void doLoadValue(BObject value, Context context) { format.loadValue(value, context); }
  
  /**
   * Save the plugin to the value.
   * Builds a BFormat from the string saved by the format field editor.
   */
  protected BObject doSaveValue(BObject value, Context cx) throws Exception 
  { 
    // The inner editor saves a string, which is rewrapped as a BFormat here.
    return BFormat.make(format.saveValue(value, cx).toString()); 
  }
  
  /**
   * Action callback.
   */
  public void doFormatModified() { setModified(); }
}
