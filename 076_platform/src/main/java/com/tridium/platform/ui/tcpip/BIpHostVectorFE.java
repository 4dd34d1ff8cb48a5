/*
 * Edits a vector of host strings as a stacked list of BIpHostFE editors, with an
 * add/delete/up/down toolbar below them. Loading clears the list and creates one editor per
 * BString property of the vector. Saving empties that same vector and re-adds one read-only
 * property per editor, named by the escaped host text, in display order. Focus events from each
 * child editor are linked to the hidden handleFocusChange action, which records the focused
 * editor. The delete, up and down commands act on that editor, and its position decides which of
 * them are enabled. The maxHosts facet caps how many entries the add command allows and can also
 * set the preferred height.
 */
package com.tridium.platform.ui.tcpip;

import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.ui.theme.TextFieldTheme;
import com.tridium.ui.theme.Theme;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BIpHostVectorFE is a field editor that allows the user to save a vector of
 * IP host information.  This is used for storing DNS addresses.
 */
@NiagaraType
@NiagaraAction(
  name = "handleFocusChange",
  parameterType = "BFocusEvent",
  defaultValue = "new BFocusEvent()",
  flags = Flags.HIDDEN
)
public class BIpHostVectorFE extends BWbFieldEditor
{

////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////

  /*
   . Facet key for the maximum amount of hosts.
   */
  public static final String MAX_HOSTS = "maxHosts";

////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////

  public static final Action handleFocusChange = newAction(Flags.HIDDEN, new BFocusEvent(), null);

  /**
   * Invoking the action runs doHandleFocusChange by framework convention; addElement links each
   * child editor's focus event to this action.
   */
  public void handleFocusChange(BFocusEvent parameter) { invoke(handleFocusChange, parameter, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIpHostVectorFE.class);

////////////////////////////////////////////////////////////////
// Defaults
////////////////////////////////////////////////////////////////

  private static final int DEFAULT_MAX_HOSTS = 2;

  /**
   * Caps the number of rows reserved by computePreferredSize, so a maxHosts of 50 still reserves
   * only ten rows of height.
   */
  private static final int MAX_HOSTS_HEIGHT_MULTIPLIER = 10;

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
  
  public BIpHostVectorFE()
  {
    // The flag is only passed on to each BIpHostFE created in addElement.
    this(false);
  }

  public BIpHostVectorFE(boolean isIpv6Vector)
  {
    isIpv6 = isIpv6Vector;
    
    // Set up the view of the add commands
    //---------------------------------------------
    
    toolbarPane = new BFlowPane(BHalign.center);
    
    // Add the tool bar
    //---------------------------------------------
    
    BToolBar toolbar;
    // Each button's command is also kept in a field, so setEnabled, the focus handler and the
    // commands themselves can toggle these buttons later.
    toolbarPane.add(null, toolbar = new BToolBar(), null);
    
    BButton button;
    toolbar.add("add", button = new BButton(addCommand = new AddCommand()), null);
    button.setButtonStyle(BButtonStyle.toolBar);
    
    toolbar.add("delete", button = new BButton(deleteCommand = new DeleteCommand()), null);
    button.setButtonStyle(BButtonStyle.toolBar);

    toolbar.add("up", button = new BButton(upCommand = new UpCommand()), null);
    button.setButtonStyle(BButtonStyle.toolBar);

    toolbar.add("down", button = new BButton(downCommand = new DownCommand()), null);
    button.setButtonStyle(BButtonStyle.toolBar);
    
    // Set up the view of the content
    //---------------------------------------------
    
    contentPane = new BGridPane(1);
    // One column stacks the host editors vertically, one per row.
    contentPane.setValign(BValign.top);
    
    // Put it all together
    //---------------------------------------------
    
    BGridPane outerGrid = new BGridPane(1);
    // The content grid is added first, so the host list sits above the toolbar.
    outerGrid.add(null, contentPane);
    outerGrid.add(null, toolbarPane);
    outerGrid.setHalign(BHalign.left);
    outerGrid.setValign(BValign.top);
    outerGrid.setColumnAlign(BHalign.center);
    
    setContent(outerGrid);
  }
  
  //////////////////////////////////////////////////////////////////
  // Overrides
  //////////////////////////////////////////////////////////////////

  @Override
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    // Read again on every load, falling back to 2 without a context or facet; for example, a
    // maxHosts facet of 3 lets the add command stay enabled until three editors exist.
    maxHosts = ((cx == null) ? DEFAULT_MAX_HOSTS : cx.getFacets().geti(MAX_HOSTS, DEFAULT_MAX_HOSTS));

    BVector vector = (BVector)value;
    
    // Add the existing values to the field editor
    //---------------------------------------------
    
    contentPane.removeAll();

    // Only BString properties become editors, and loadSlots ensures they exist before the cursor
    // walks them; each one is appended in vector order.
    SlotCursor<Property> c = vector.loadSlots().getProperties();
    while (c.next(BString.class))
      addElement(c.get());
  }

  @Override
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    BVector vector = (BVector)value;

    // After removeAll the slot count is checked, and saving aborts rather than appending to
    // leftover entries.
    vector.lease();
    vector.removeAll();
    if (vector.getSlotCount() > 0)
    { 
      throw new Exception("Failed to remove DNS slots");  // TODO: Don't hardcode error message strings!
    }
    
    // Children are walked in display order, so the order set with the up and down commands becomes
    // the vector's property order.
    for (BWidget child : contentPane.getChildWidgets())
    {
      // The cast holds because addElement is the only place that adds children to contentPane, and
      // it adds BIpHostFE editors.
      BString fieldValue = (BString)((BWbFieldEditor)child).saveValue(cx);

      //no empty entries, throw exception
      if ( fieldValue.toString().trim().length() == 0)
        throw new LocalizableRuntimeException("platform", "IpHostVectorFE.emptyDnsHost");

      //no duplicate entries, throw exception
      String propName = SlotPath.escape(fieldValue.toString());
      if ( vector.getProperty( propName ) != null )
        throw new LocalizableRuntimeException("platform", "IpHostVectorFE.duplicate", new Object[]{ fieldValue });

      // Each stored entry is read-only and carries a fieldEditor facet pointing at the single-host
      // editor type.
      vector.add(propName, fieldValue, Flags.READONLY, BFacets.make("fieldEditor", BString.make("platform:IpHostFE")), null);
    }

    // The final count must equal the number of editors, confirming that every add produced exactly
    // one slot.
    if (vector.getSlotCount() != contentPane.getChildWidgets().length)
    { 
      throw new Exception("Failed to add DNS slots");  // TODO: Don't hardcode error message strings!
    }
    
    return vector;
  }

  @Override
  public void setEnabled(boolean isEnabled)
  {
    super.setEnabled(isEnabled);
    // Delete needs both an enabled editor and a focused child to act on.
    deleteCommand.setEnabled(isEnabled && focusedEditor != null);
    
    BWidget[] children = contentPane.getChildWidgets();
    // For example, with the default maxHosts of 2 and two editors present, add is disabled even
    // when the editor is enabled.
    addCommand.setEnabled(isEnabled && children.length < maxHosts);
    
    for (BWidget child : children)
    {
      child.setEnabled(isEnabled);
    }
  }

  @Override
  protected void doSetReadonly(boolean readonly)
  {
    // Enabled state follows read-only state first, and then each child editor gets the read-only
    // flag itself.
    setEnabled(!readonly);
    BWidget[] children = contentPane.getChildWidgets();
    for (BWidget child : children)
    {
      ((BWbFieldEditor)child).setReadonly(readonly);
    }
  }

  //////////////////////////////////////////////////////////////////
  // Public
  //////////////////////////////////////////////////////////////////

  /**
   . Add each of the given values to the field editor.
   */
  public void addElements(BValue[] values)
  {
    for (BValue value : values)
    {
      addElement(value);
    }
  }

  /**
   . Add a value to the field editor.  Creates an IP Host field editor
     with the given value and adds the field editor to the view.
   */
  public void addElement(BValue value)
  {
    // A fresh editor is built and loaded before it is added, so it never appears empty.
    BIpHostFE editor = new BIpHostFE(isIpv6);
    editor.loadValue(value);
    contentPane.add(null, editor, 0);
    // New editors take the current enabled state, so adding one while disabled does not produce an
    // editable field.
    editor.setEnabled(isEnabled());
    // Relayout and size recomputation let the pane grow to show the extra row.
    getContent().relayout();
    getContent().computePreferredSize();
    
    // Link to the UI event responsible for the enabling/disabling the delete command
    //-------------------------------------------------------------------------

    linkTo(null, editor, focusEvent, handleFocusChange);
    // Edits inside any child propagate to this editor's setModified, so typing in a host marks the
    // whole vector modified.
    linkTo(null, editor, pluginModified, setModified);

    // Running setEnabled again updates the add command for the new count against maxHosts.
    setModified();
    setEnabled(isEnabled());
  }

  /**
   . Handle the focus event sent by the IP address field editor
     object where the focus has changed.
   */
  public void doHandleFocusChange(BFocusEvent evt)
  {
    try
    {
      // While disabled, focus changes are ignored and focusedEditor keeps its last value.
      if (!isEnabled())
        return;

      if (evt.getId() == 1005)  // focus lost
      {
        // Only the recorded editor clears focusedEditor, so a late focus-lost from an editor that
        // already lost out to another one does not clear the newer selection.
        if (focusedEditor == evt.getWidget())
          focusedEditor = null;
      }
      else if (evt.getId() == 1004)  // focus gained
      {
        focusedEditor = (BWbFieldEditor)evt.getWidget();
      }

      // Arrow and delete states are recomputed after every focus change, because both depend on
      // which editor is focused.
      setArrowCommandEnabledStates();
      deleteCommand.setEnabled(focusedEditor != null);
    }
    catch (Exception e)
    {
      // Failures are logged at warning level and not rethrown to the event dispatcher.
      LOG.log(Level.WARNING, "Exception occurred while handling focus change", e);
    }
  }

  /**
   * This only takes effect at the next computePreferredSize.
   */
  public void setUseMaxHostsForPreferredHeight(boolean newUseMaxHostsForPreferredHeight)
  {
    useMaxHostsForPreferredHeight = newUseMaxHostsForPreferredHeight;
  }

  @Override
  public void computePreferredSize()
  {
    // Unless the flag is set, the preferred size comes from the content as usual.
    if (!useMaxHostsForPreferredHeight)
    {
      super.computePreferredSize();
      return;
    }

    BWidget c = getContent();
    c.computePreferredSize();
    TextFieldTheme textFieldTheme = Theme.textField();
    BInsets textFieldInsets = textFieldTheme.getInsets();
    // One row is the text field's top and bottom insets plus its font height plus the grid row
    // gap; for example, insets 2+2, font 14 and gap 4 give 22, times min(maxHosts, 10) = 2 gives
    // 44, and then the toolbar height is added.
    double height = textFieldInsets.top + textFieldInsets.bottom + textFieldTheme.getFont().getHeight();
    height += contentPane.getRowGap();
    height *= Math.min(maxHosts, MAX_HOSTS_HEIGHT_MULTIPLIER);
    height += toolbarPane.getPreferredHeight();
    // Only the height is overridden; the width still comes from the content's preferred width.
    setPreferredSize(c.getPreferredWidth(), height);
  }

  // TODO: Set in a util?
  public static Property[] getDynamicPropertiesArray(BObject obj, boolean autoLoad)
  {
    if (autoLoad)
      obj.asComplex().loadSlots();

    Property[] allProps = obj.asComplex().getPropertiesArray();
    for (int i = 0; i < allProps.length; i++)
    {
      // Returns the tail starting at the first non-frozen property, relying on frozen properties
      // being listed before dynamic ones; for example, with 5 properties of which the first 3 are
      // frozen, it returns the last 2, and with none it returns an empty array.
      if (!allProps[i].isFrozen())
      {
        Property[] result = new Property[allProps.length - i];
        System.arraycopy(allProps, i, result, 0, result.length);
        return result;
      }
    }

    return new Property[0];
  }

////////////////////////////////////////////////////////////////
// Private
////////////////////////////////////////////////////////////////

  /**
   . Called when the focus changes or when the content edit
     components are added, deleted or reordered.
   */
  private void setArrowCommandEnabledStates()
  {
    BWidget[] children = contentPane.getChildWidgets();
    if (children.length > 1 && focusedEditor != null)
    {
      // Up is disabled on the first editor and down on the last, which keeps the swaps in the up
      // and down commands inside the array.
      upCommand.setEnabled(children[0] != focusedEditor);
      downCommand.setEnabled(children[children.length - 1] != focusedEditor);
    }
    else
    {
      // With fewer than two editors or no focused editor, neither move is possible.
      upCommand.setEnabled(false);
      downCommand.setEnabled(false);
    }
  }

  private class DeleteCommand extends Command
  {
    /**
     * Starts disabled because nothing is focused when the editor is built.
     */
    public DeleteCommand() { super(BIpHostVectorFE.this, "", BImage.make(BIcon.std("delete.png")), null, ""); super.setEnabled(false); }

    public CommandArtifact doInvoke()
    {
      if (focusedEditor == null)
        return null;

      try
      {
        // Find the focused editor; nothing to do if it is gone
        SlotCursor<Property> c = contentPane.loadSlots().getProperties();
        // Walks contentPane's field-editor properties until the one holding focusedEditor; if the
        // cursor runs out first, that editor is no longer present and nothing is removed.
        do
        {
          if (!c.next(BWbFieldEditor.class))
            return null;
        }
        while (c.get() != focusedEditor);

        contentPane.remove(c.property());

        // Clearing the focused editor keeps later commands from acting on a removed widget.
        focusedEditor = null;

        deleteCommand.setEnabled(false);
        // An entry was just removed, so add is re-enabled.
        addCommand.setEnabled(true);
        setModified();
        setArrowCommandEnabledStates();
        // Relayout shrinks the list after the row disappears.
        relayout();
      }
      catch (Throwable t)
      {
        CommandUtil.error(this, t);
      }

      return null;
    }
  }

  private class AddCommand extends Command
  {
    public AddCommand() { super(BIpHostVectorFE.this, "", BImage.make(BIcon.std("add.png")), null, ""); }

    public CommandArtifact doInvoke()
    {
      addElement(BString.DEFAULT);
      
      setArrowCommandEnabledStates();
      
      // addElement already ran setEnabled; this sets the add command again from the new child
      // count against maxHosts.
      super.setEnabled(contentPane.getChildWidgets().length < maxHosts);

      return null;
    }
  }

  private class UpCommand extends Command
  {
    public UpCommand() { super(BIpHostVectorFE.this, "", BImage.make(BIcon.std("arrowUp.png")), null, ""); super.setEnabled(false); }

    @Override
    public CommandArtifact doInvoke()
    {
      try
      {
        // The editors are contentPane's dynamic properties, returned here in display order.
        Property[] props = getDynamicPropertiesArray(contentPane, true);

        for (int i = 0; i < props.length; i++)
        {
          // For example, with editors [a, b, c] and b focused, swapping with the previous entry
          // and reordering gives [b, a, c].
          if (focusedEditor == contentPane.get(props[i]))
          {
            Property temp = props[i];
            props[i] = props[i - 1];
            props[i - 1] = temp;
            // Reordering the pane's properties changes the child order that doSaveValue later
            // walks.
            contentPane.reorder(props);

            setModified();
            setArrowCommandEnabledStates();

            break;
          }
        }
      }
      catch (Throwable t)
      {
        CommandUtil.error(this, t);
      }

      return null;
    }
  }

  private class DownCommand extends Command
  {
    public DownCommand() { super(BIpHostVectorFE.this, "", BImage.make(BIcon.std("arrowDown.png")), null, ""); super.setEnabled(false); }

    @Override
    public CommandArtifact doInvoke()
    {
      try
      {
        Property[] props = getDynamicPropertiesArray(contentPane, true);

        for (int i = 0; i < props.length; i++)
        {
          if (focusedEditor == contentPane.get(props[i]))
          {
            Property temp = props[i];
            // With [a, b, c] and b focused, this yields [a, c, b].
            props[i] = props[i + 1];
            props[i + 1] = temp;
            contentPane.reorder(props);

            setModified();
            setArrowCommandEnabledStates();

            break;
          }
        }
      }
      catch (Throwable t)
      {
        CommandUtil.error(this, t);
      }

      return null;
    }
  }

  private boolean useMaxHostsForPreferredHeight;

  /**
   * Stays at the default until doLoadValue reads the facet.
   */
  private int maxHosts = DEFAULT_MAX_HOSTS;

  /**
   * The child editor that last gained focus, or null when none is focused or after a delete.
   */
  private BWbFieldEditor focusedEditor;

  private final BFlowPane toolbarPane;
  private final BGridPane contentPane;

  private final Command addCommand, deleteCommand;
  private final Command upCommand, downCommand;
  
  /**
   * Fixed at construction and passed to every BIpHostFE that addElement creates.
   */
  private final boolean isIpv6;

  private static final Logger LOG = Logger.getLogger( "platform" );
}
