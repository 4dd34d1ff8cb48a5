/*
 * Edits an NTP server vector as a vertical list of per-server row editors, with a toolbar of add,
 * delete, up and down commands under it. doLoadValue leases the vector and picks the row editor
 * prototype, either from the fieldEditor facet or from the registry agent for the element type. It
 * then builds an optional shared header row and one row for each BNtpServer property. Each row's
 * focus events feed doHandleFocusChange, which keeps focusedEditor; that shared field decides
 * which commands are enabled and which row they act on. doSaveValue empties the target vector and
 * syncs it from the rows' server strings in their current order.
 */
package com.tridium.platform.ui.ntp;

import com.tridium.platform.ntp.BNtpServer;
import com.tridium.platform.ntp.BNtpServerVector;
import com.tridium.platform.ui.util.CommandUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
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
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;


@NiagaraType

@NiagaraAction(
  name = "handleFocusChange",
  parameterType = "BFocusEvent",
  defaultValue = "new BFocusEvent()",
  flags = Flags.HIDDEN
)

@NiagaraAction(
  name = "setEnabledStates",
  flags = Flags.HIDDEN
)

public class BNtpServerVectorFE
  extends BWbFieldEditor
{

  /**
   * Passing null leaves feFactory unset, so getFeFactory resolves it later from the loaded
   * vector's element type.
   */
  public BNtpServerVectorFE()
  {
    this(null);
  }

  /**
   * Builds the layout once: a one-column grid with contentPane for the rows above a centered
   * toolbar. All four commands start disabled in their own constructors, and add is enabled only
   * later, by setEnabledStates or doSetReadonly.
   */
  public BNtpServerVectorFE(Type elementFeType)
  {
    // A non-null type is instantiated as the row editor prototype; that instance is not placed in
    // the pane, because addElement creates fresh instances of its type.
    if (elementFeType != null)
      feFactory = (BNtpServerFE)elementFeType.getInstance();

    BFlowPane commandPane = new BFlowPane(BHalign.center);
    BToolBar toolBar = new BToolBar();
    commandPane.add(null, toolBar);
    BButton button;

    addCommand = new AddCommand();
    toolBar.add("add", button = new BButton(addCommand));
    button.setButtonStyle(BButtonStyle.toolBar);
    
    deleteCommand = new DeleteCommand();
    toolBar.add("delete", button = new BButton(deleteCommand));
    button.setButtonStyle(BButtonStyle.toolBar);

    upCommand = new UpCommand();
    toolBar.add("up", button = new BButton(upCommand));
    button.setButtonStyle(BButtonStyle.toolBar);

    downCommand = new DownCommand();
    toolBar.add("down", button = new BButton(downCommand));
    button.setButtonStyle(BButtonStyle.toolBar);


    BGridPane p = new BGridPane(1);
    contentPane = new BGridPane(1);
    p.add(null, contentPane);
    p.add(null, commandPane);
    p.setHalign(BHalign.left);
    p.setColumnAlign(BHalign.center);

    setContent(p);
    
  }
  
  /**
   * Validates every row, then rejects the list if two rows resolve to the same server property
   * name. For example, two rows that are each valid but map to the same name make the second one
   * throw duplicateServer.
   */
  public void doValidate(Context cx)
    throws Exception
  {
    BWidget[] children = contentPane.getChildWidgets();
    // Child 0 is the header row when one exists, so row editors start at index 1.
    int firstChild = header == null ? 0 : 1;
    Set<String> propNames = new HashSet<>();

    for (int i = firstChild; i < children.length; i++)
    {
      BNtpServerFE fe = (BNtpServerFE)children[i];
      fe.doValidate(cx);
      String propName = fe.getServerPropertyName(cx);

      if (propNames.contains(propName))
        throw new LocalizableRuntimeException("platform", "NtpServerVectorFE.duplicateServer");
      else
        propNames.add(propName);
    }
  }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    vector = (BNtpServerVector)value;
    // Leases the whole subtree (depth Integer.MAX_VALUE) so the nested server properties are
    // available before the slots are read.
    vector.lease(Integer.MAX_VALUE);
    
    // A fieldEditor facet in the context replaces any prototype given to the constructor.
    if (cx != null && cx.getFacet("fieldEditor") != null)
    {  
      feFactory = (BNtpServerFE)BTypeSpec.make(cx.getFacet("fieldEditor").toString()).getInstance();
    }    

    // Read-only state is taken from the vector's slot flags in its parent only until setReadonly
    // has run once. doSetReadonly sets readonlyInitialized, so this happens on the first load at
    // most, and an explicit choice is kept.
    if (!readonlyInitialized && vector.getParent() != null)
    {
      BComplex parent = vector.getParent();
      int flags = parent.loadSlots().getFlags(vector.getPropertyInParent());
      setReadonly((flags & Flags.READONLY) > 0);
    }
    
    // Rows are rebuilt from scratch on each load, and the header is recreated because addElement
    // hands it to every new row.
    contentPane.removeAll();
    header = getFeFactory().makeHeader();

    if (header != null)
      contentPane.add(null, header, 0);
    
    SlotCursor<Property> c = vector.loadSlots().getProperties();
    // Only BNtpServer properties become rows; other properties of the vector are skipped.
    while(c.next(BNtpServer.class))
    {
      addElement((BNtpServer)c.get());
    }
    
    // Goes through the hidden action to enable add according to the read-only state.
    setEnabledStates();
  }
  
  /**
   * Writes into the passed vector, not the loaded one. The vector is emptied, checked to be empty,
   * then synced from the server strings of the rows in pane order, so reordering with up and down
   * changes the saved order. A pane holding only the header syncs an empty array.
   */
  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    BNtpServerVector vector = (BNtpServerVector)value;
    vector.lease();
    vector.removeAll();

    if (vector.getSlotCount() > 0)
      throw new Exception("Failed to remove NTP slots");

    BWidget[] children = contentPane.getChildWidgets();
    int firstChild = header == null ? 0 : 1;
    // One entry per row, excluding the header; for example, a header and three rows give length 3,
    // filled at index i - firstChild.
    String[] serverStrings = new String[children.length - firstChild];
    for (int i = firstChild; i < children.length; i++)
    {
      BNtpServer fieldValue = (BNtpServer)(((BWbFieldEditor)children[i]).saveValue(cx));
      serverStrings[i - firstChild] = fieldValue.getServerString();
    }

    vector.sync(serverStrings);
    
    return vector;
  }


  /**
   * Records that read-only was set explicitly, then applies it to the commands and to every row;
   * delete also needs a focused row.
   */
  protected void doSetReadonly(boolean readonly)
  {
    readonlyInitialized = true;
    super.doSetReadonly(readonly);
    deleteCommand.setEnabled(!readonly && focusedEditor != null);
    addCommand.setEnabled(!readonly);

    BWidget[] children = contentPane.getChildWidgets();
    int firstChild = header == null ? 0 : 1;
    
    for (int i = firstChild; i < children.length; i++)
    {
      ((BWbFieldEditor)children[i]).setReadonly(readonly);
    }
  }


  /**
   * Lazily looks up the default BNtpServerFE agent registered for the vector's element type. When
   * no prototype was given, this requires vector, so doLoadValue must have run first.
   */
  protected BNtpServerFE getFeFactory()
  {
    if (feFactory == null)
    {
      feFactory = (BNtpServerFE)Sys.getRegistry().getAgents(vector.getElementType()).filter(AgentFilter.is(BNtpServerFE.TYPE)).getDefault().getInstance();
    }
    
    return feFactory;
  }

  /**
   * Creates a row editor of the prototype's type and loads value into it when non-null. It then
   * links the row's focus and modified events back to this editor, so focus tracking and the dirty
   * state follow the row.
   */
  public void addElement(BNtpServer value)
  {
    BNtpServerFE editor = (BNtpServerFE)getFeFactory().getType().getInstance();
    
    // Every row receives the same header object.
    if (header != null)
      editor.useHeader(header);
    
    if (value != null)
      editor.loadValue(value);
    
    contentPane.add(null, editor, 0);
    editor.setReadonly(isReadonly());
    getContent().relayout();
    getContent().computePreferredSize();
    linkTo(null, editor, BWbFieldEditor.focusEvent, handleFocusChange);
    linkTo(null, editor, BWbFieldEditor.pluginModified, setModified);
    // Marks this editor modified on every add, including the rows created while loading.
    setModified();

  }
  
  /**
   * Records which row has focus. Losing focus clears focusedEditor only if it was that same row,
   * so a loss event from another row does not wipe a newer focus; gaining focus sets it. Nothing
   * is tracked while read-only.
   */
  public void doHandleFocusChange(BFocusEvent evt)
  {
    try
    {
      if (isReadonly())
        return;

      // 1005 = focus lost, 1004 = focus gained
      if (evt.getId() == 1005)
      {
        if (focusedEditor == evt.getWidget())
          focusedEditor = null;
      }
      else if (evt.getId() == 1004)
      {
        focusedEditor = (BWbFieldEditor)evt.getWidget();
      }

      setArrowCommandEnabledStates();
      deleteCommand.setEnabled(focusedEditor != null);
    }
    catch(Exception e)
    {
      log.log(Level.WARNING, "Exception occurred while handling focus change", e);
    }
  }
  
  public void doSetEnabledStates()
  {
    addCommand.setEnabled(!isReadonly());
  }
  
  /**
   * Returns the properties from the first non-frozen one to the end. For example, [frozenA,
   * frozenB, dynC, dynD] gives [dynC, dynD], and an all-frozen list gives an empty array. When
   * autoLoad is true, slots are loaded before they are read.
   */
  public static Property[] getDynamicPropertiesArray(BObject obj, boolean autoLoad)
  {
    if (autoLoad)
      obj.asComplex().loadSlots();

    Property[] allProps = obj.asComplex().getPropertiesArray();

    for (int i = 0; i < allProps.length; i++)
    {
      if (!allProps[i].isFrozen())
      {
        Property[] result = new Property[allProps.length - i];

        System.arraycopy(allProps, i, result, 0, result.length);

        return result;
      }
    }
    return new Property[0];
  }
  
  /**
   * Up is enabled unless the focused row is the first child after the header, and down unless it
   * is the last child. For example, a header plus one row gives length 2, and that row is both
   * first and last, so both stay off. With no focus, or with fewer than two children, both are
   * disabled.
   */
  private void setArrowCommandEnabledStates()
  {
    BWidget[] children = contentPane.getChildWidgets();
    if (children.length > 1 && focusedEditor != null)
    {
      int firstChild = header == null ? 0 : 1;
      upCommand.setEnabled(children[firstChild] != focusedEditor);
      downCommand.setEnabled(children[children.length - 1] != focusedEditor);
    }
    else
    {
      upCommand.setEnabled(false);
      downCommand.setEnabled(false);
    }
  }


  /**
   * Moves the focused row up one place by swapping its property with the one before it in the
   * pane's dynamic property order, then reordering the pane. setArrowCommandEnabledStates keeps
   * this command disabled while the first row has focus.
   */
  private class UpCommand
    extends Command
  {
    public UpCommand()
    {
      super(BNtpServerVectorFE.this, "", javax.baja.gx.BImage.make(javax.baja.sys.BIcon.std("arrowUp.png")), null, "");
      super.setEnabled(false);
    }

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
            props[i] = props[i - 1];
            props[i - 1] = temp;
            contentPane.reorder(props);
            setModified();
            setArrowCommandEnabledStates();
            return null;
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

  /**
   * Mirrors UpCommand but swaps the focused row with the following property; it is disabled while
   * the last row has focus.
   */
  private class DownCommand
    extends Command
  {
    public DownCommand()
    {
      super(BNtpServerVectorFE.this, "", javax.baja.gx.BImage.make(javax.baja.sys.BIcon.std("arrowDown.png")), null, "");
      super.setEnabled(false);
    }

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
            props[i] = props[i + 1];
            props[i + 1] = temp;
            contentPane.reorder(props);
            setModified();
            setArrowCommandEnabledStates();
            return null;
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
  
  /**
   * Removes the focused row's slot from the pane and clears focus, so delete and the arrows stay
   * off until another row gains focus.
   */
  private class DeleteCommand
    extends Command
  {
    public DeleteCommand()
    {
      super(BNtpServerVectorFE.this, "", BImage.make(BIcon.std("delete.png")), null, "");
      super.setEnabled(false);
    }
    
    public CommandArtifact doInvoke()
    {
      if (focusedEditor == null)
        return null;
      
      try
      {
        SlotCursor<Property> c = contentPane.loadSlots().getProperties();
        while(c.next(BWbFieldEditor.class))
        {
          if (c.get() == focusedEditor)
          {
            contentPane.remove(c.property());
            focusedEditor = null;
            deleteCommand.setEnabled(false);
            addCommand.setEnabled(true);
            setModified();
            setArrowCommandEnabledStates();
            relayout();
            break;
          }
        }
      }
      catch(Throwable t)
      {
        CommandUtil.error(this, t);
      }
      
      
      return null;
    }
  }
  
  /**
   * Appends a row loaded from a new instance of the vector's element type. The new row has no
   * focus yet, so the arrow states are refreshed.
   */
  private class AddCommand
    extends Command
  {
    public AddCommand()
    {
      super(BNtpServerVectorFE.this, "", BImage.make(BIcon.std("add.png")), null, "");
      super.setEnabled(false);
    }
    
    public CommandArtifact doInvoke()
    {
      addElement((BNtpServer)vector.getElementType().getInstance());
      setArrowCommandEnabledStates();
      
      return null;
    }
  }
  
  /**
   * Set by doSetReadonly; once it is true, doLoadValue stops deriving the read-only state from
   * slot flags.
   */
  boolean readonlyInitialized;
  /**
   * Prototype row editor. Only its type is used, to create rows, along with its makeHeader, to
   * build the header.
   */
  private BNtpServerFE feFactory;
  private BNtpServerVector vector;

  private BWidget header;
  private final BGridPane contentPane;
  /**
   * Row that last gained focus, or null; this is the target of delete, up and down.
   */
  private BWbFieldEditor focusedEditor;

  private final Command addCommand;
  private final Command deleteCommand;
  private final Command upCommand;
  private final Command downCommand;


  /**
   * Hidden actions, so row focus events can be linked to this component and handled by
   * doHandleFocusChange.
   */
  public static final Action handleFocusChange = newAction(Flags.HIDDEN,new BFocusEvent(),null);
  public void handleFocusChange(BFocusEvent parameter) { invoke(handleFocusChange,parameter,null); }
  public static final Action setEnabledStates = newAction(Flags.HIDDEN,null);
  public void setEnabledStates() { invoke(setEnabledStates,null,null); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNtpServerVectorFE.class);

  private final static Logger log = Logger.getLogger("platform");
}
