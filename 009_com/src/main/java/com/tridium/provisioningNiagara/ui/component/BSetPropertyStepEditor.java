package com.tridium.provisioningNiagara.ui.component;

import com.tridium.provisioningNiagara.component.BSetPropertyJobStep;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.fieldeditors.BBooleanFE;
import com.tridium.workbench.fieldeditors.BOrdFE;
import com.tridium.workbench.fieldeditors.BStringFE;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BUnrestrictedFolder;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Editor for Set Property job steps
 */
@NiagaraType
@NiagaraActions(
{
  @NiagaraAction(
    name = "typeModified",
    parameterType = "BWidgetEvent",
    defaultValue = "new BWidgetEvent()"
  ),
  @NiagaraAction(
    name = "targetModified",
    parameterType = "BWidgetEvent",
    defaultValue = "new BWidgetEvent()"
  )
})
public class BSetPropertyStepEditor
  extends  BWbEditor
{
  public static final Action typeModified = newAction(0,new BWidgetEvent(),null);
  public void typeModified(BWidgetEvent parameter) { invoke(typeModified,parameter,null); }

  public static final Action targetModified = newAction(0,new BWidgetEvent(),null);
  public void targetModified(BWidgetEvent parameter) { invoke(targetModified,parameter,null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetPropertyStepEditor.class);

  /**
   * Constructor with parent dialog and station mapping value list
   *
   * @param parent Parent dialog BDialog
   * @param stationValueArray BVector containing a station from the mapping list as well as that station's value
   */
  public BSetPropertyStepEditor(final BDialog parent, final BVector stationValueArray)
  {
    this(parent, stationValueArray, null);
  }

  /**
   * Constructor with parent dialog, station mapping value list, current context
   *
   * @param parent Parent dialog BDialog
   * @param stationValueArray BVector containing a station from the mapping list as well as that station's value
   * @param cx BWbEditor's Context that is passed to some of the FieldEditors
   */
  public BSetPropertyStepEditor(final BDialog parent, final BVector stationValueArray, final Context cx)
  {
    // save the parent so it may appropriately resize
    this.parent = parent;

    // target controls
    ordTargetEditor = new BOrdFE();
    ordTargetEditor.setOrdFieldLength(40);
    ordTargetValue = BOrd.make("station:|slot:/");
    // The saved copy lets the ord survive a switch to the neql editor and back; doTargetModified
    // restores it from here.
    ordTargetEditor.loadValue(ordTargetValue);
    targetEditor = ordTargetEditor;
    targetLabel = new BLabel(BSetPropertyStepEditor.LEX.getText("SetPropertyStepEditor.targetOrd"));

    nameEditor = new BStringFE();
    nameEditor.loadValue(BString.DEFAULT);

    // property type controls
    typeEditor = new BFilteredTypeSpecFE();
    typeEditor.addFilter(new BFilteredTypeSpecFE.CanBeEditedFilter());
    typeEditor.loadValue(BString.TYPE.getTypeSpec(),cx);
    propertyValue = BString.DEFAULT;

    // UseNeql controls
    useNeql = BBoolean.FALSE;
    useNeqlEditor = new BBooleanFE();
    useNeqlEditor.loadValue(useNeql);

    neqlEditor = new BStringFE();
    neqlEditor.loadValue(BString.DEFAULT);

    // add if missing controls
    addIfMissingEditor = new BBooleanFE();
    addIfMissingEditor.loadValue(BBoolean.FALSE);

    // multi-target controls
    isMultipleTarget = BBoolean.FALSE;
    multipleTargetEditor = new BBooleanFE();
    multipleTargetEditor.loadValue(isMultipleTarget);

    // station value list to be provided by the parent dialog
    stationValueList = stationValueArray;

    // create the main grid pane and add the components
    final BGridPane grid = new BGridPane(2);

    // pane holding the current target editor
    targetPane = new BBorderPane();
    targetPane.setPadding(BInsets.make(4.0, 0.0, 6.0, 0.0));

    // add the useNeql toggle to the top
    grid.add(null,new BLabel(BSetPropertyStepEditor.LEX.getText("SetPropertyStepEditor.useNeql")));
    grid.add(null,useNeqlEditor);

    // add standard targetOrd to the middle
    targetEditor = ordTargetEditor;
    targetPane.setContent(targetEditor);
    targetLabelPane = new BBorderPane();
    targetLabelPane.setPadding(BInsets.make(0.0, 0.0, 0.0, 0.0));
    targetLabel = new BLabel(BSetPropertyStepEditor.LEX.getText("SetPropertyStepEditor.targetOrd"));
    targetLabelPane.setContent(targetLabel);
    grid.add(null,targetLabelPane);
    grid.add(null,targetPane);

    // add the name, type, add-if-missing and multi-target rows
    grid.add(null,new BLabel(BSetPropertyStepEditor.LEX.getText("SetPropertyStepEditor.name")));
    grid.add(null,nameEditor);

    grid.add(null,new BLabel(BSetPropertyStepEditor.LEX.getText("SetPropertyStepEditor.type")));
    grid.add(null,typeEditor);

    grid.add(null,new BLabel(BSetPropertyStepEditor.LEX.getText("SetPropertyStepEditor.addIfMissing")));
    grid.add(null,addIfMissingEditor);

    grid.add(null,new BLabel(BSetPropertyStepEditor.LEX.getText("SetPropertyStepEditor.multipleTarget")));
    grid.add(null,multipleTargetEditor);

    // link the field editors to this editor's actions
    // type and multi-target changes rebuild the value editor pane
    linkTo("linkA",typeEditor, BWbPlugin.setModified, typeModified);
    // Edits to these fields only mark the editor modified, while type and multi-target changes
    // also rebuild the value pane through typeModified.
    linkTo("linkB",ordTargetEditor,BWbPlugin.setModified, setModified);
    linkTo("linkC",nameEditor,BWbPlugin.setModified, setModified);
    linkTo("linkD",typeEditor,BWbPlugin.setModified, setModified);
    linkTo("linkE",addIfMissingEditor,BWbPlugin.setModified,setModified);
    // The multi-target toggle goes through typeModified because switching between one value and
    // per-station values needs the same pane rebuild.
    linkTo("linkG",multipleTargetEditor,BWbPlugin.setModified,typeModified);
    linkTo("linkH",neqlEditor,BWbPlugin.setModified, setModified);
    // Toggling neql swaps the target editor and its label rather than rebuilding the value pane.
    linkTo("linkI",useNeqlEditor,BWbPlugin.setModified, targetModified);

    content = new BEdgePane();
    content.setTop(grid);
    setContent(content);

    // Must run after setContent, because updateEditorPane casts getContent() to the BEdgePane to
    // place the value scroll pane in its center.
    updateEditorPane();
  }

  /**
   * Resize the parent dialog to fit the new content
   */
  private void updateSize()
  {
    // Need to recompute the parent's size.
    if (parent != null)
    {
      parent.computePreferredSize();
      parent.setSize(parent.getPreferredWidth(),parent.getPreferredHeight());
      parent.setBoundsCenteredOnOwner();
    }
  }

  /**
   * Clear and rebuild the editor pane
   */
  private void updateEditorPane()
  {
    // get the appropriate layout for the editor
    editorGrid = new BGridPane((stationValueList.getDynamicPropertiesArray().length != 0
        && isMultipleTarget.getBoolean() ? 2 : 1));
    editorGrid.setColorRows(isMultipleTarget.getBoolean());
    editorGrid.setHalign(BHalign.left);
    editorGrid.setValign(BValign.top);
    editorGrid.setRowGap(10.);
    editorGrid.setColumnGap(10.);

    if (isMultipleTarget.getBoolean())
    {
      if (stationValueList.getDynamicPropertiesArray().length == 0)
      {
        // put a default message in there
        final BLabel label = new BLabel(BImage.make(BIcon.std("warning.png")),
                               BSetPropertyStepEditor.LEX.getText("SetPropertyByStationEditor.noStations"));
        editorGrid.add(null,label);
      }
      else
      {
        for (final Property p : stationValueList.getDynamicPropertiesArray())
        {
          final String deviceName = p.getName();

          // Get the station's associated value
          final BValue value = getValueFromList(stationValueList, deviceName);
          final BWbEditor valueEditor = BWbFieldEditor.makeFor(value);
          valueEditor.loadValue(value, getCurrentContext());
          editorGrid.add(null, new BLabel(deviceName));
          // Each editor is named after its station so doSaveValue can look it up again with
          // editorGrid.get(station name).
          editorGrid.add(deviceName, valueEditor);

          // Check for a dangling link (which can happen if the station was removed then re-added)
          if (get(deviceName + "Link") != null)
          {
            remove(deviceName + "Link");
          }
          // When this editor updates, set the "modified" flag in editor.
          linkTo(deviceName + "Link", valueEditor, BWbPlugin.setModified, setModified);
        }
      }
    }
    else
    {
      final BWbEditor valueEditor = BWbFieldEditor.makeFor(propertyValue);
      valueEditor.loadValue(propertyValue);
      // The "singleValue" name is the key doSaveValue reads back from the grid.
      editorGrid.add("singleValue", valueEditor);

      // Remove a link left over from a previous rebuild
      if (get("singleValueLink") != null)
      {
        remove("singleValueLink");
      }
      linkTo("singleValueLink", valueEditor, BWbPlugin.setModified, setModified);
    }

    editorGrid.computePreferredSize();
    final BScrollPane scrollPane = new BScrollPane(new BBorderPane(editorGrid,
                                                     BSetPropertyStepEditor.LEX.getText("SetPropertyStepEditor.value")));
    scrollPane.setBorderPolicy(BScrollBarPolicy.asNeeded);
    scrollPane.setViewportBackground(Theme.scrollPane().getControlBackground());
    // Relies on the constructor having installed a BEdgePane as content; each rebuild replaces the
    // center, leaving the top grid intact.
    final BEdgePane contentPane = (BEdgePane)getContent();
    contentPane.setCenter(scrollPane);
    updateSize();
  }

  /**
   * If the type or the multi-target selection is modified, then update the editorPane
   *
   * @param event Invoke's type
   * @throws Exception
   */
  public void doTypeModified(final BWidgetEvent event) throws Exception
  {
    // Store the type for the elements.
    final BTypeSpec typeSpec = (BTypeSpec)this.typeEditor.saveValue();
    // With no resolved type chosen, the current values and their type are kept.
    if (typeSpec != BTypeSpec.NULL)
    {
      final Type type = typeSpec.getResolvedType();
      // Values are replaced only on a real type change, so re-selecting the same type keeps edited
      // station values.
      if (!type.equals(propertyValue.getType()))
      {
        propertyValue = (BValue)type.getInstance();
        for (final Property p : stationValueList.getDynamicPropertiesArray())
        {
          final BValue value = (BValue)type.getInstance();
          addValueToList(stationValueList, p.getName(), value);
        }
      }
    }

    // Check if the user wants multiple switchable values.
    final BBoolean multipleTargetSelection = (BBoolean)this.multipleTargetEditor.saveValue();
    // A null save from the toggle leaves the current mode unchanged.
    if (multipleTargetSelection != null && !multipleTargetSelection.equals(isMultipleTarget))
    {
      isMultipleTarget = multipleTargetSelection;
    }

    updateEditorPane();
  }

  /**
   * If the useNeql value is modified, then swap the editor for the target
   *
   * @param event Invoke's type
   * @throws Exception
   */
  public void doTargetModified(final BWidgetEvent event) throws Exception
  {
    // Swap the targetEditor shown
    this.useNeql = (BBoolean)useNeqlEditor.saveValue();
    if (this.useNeql.getBoolean())
    {
      // New neql view.  Save the old value first.
      this.ordTargetValue = (BOrd)ordTargetEditor.saveValue(null);
      this.targetEditor = neqlEditor;
      targetPane.setPadding(BInsets.make(4.0, 0.0, 6.0, 0.0));
      this.targetLabel = new BLabel(BSetPropertyStepEditor.LEX.getText("SetPropertyStepEditor.targetNeql"));
    }
    else
    {
      // New targetOrd view.  Restore the saved value.
      ordTargetEditor.loadValue(this.ordTargetValue);
      this.targetEditor = ordTargetEditor;
      targetPane.setPadding(BInsets.make(0.0, 0.0, 0.0, 0.0));
      this.targetLabel = new BLabel(BSetPropertyStepEditor.LEX.getText("SetPropertyStepEditor.targetOrd"));
    }

    targetPane.setContent(targetEditor);
    targetLabelPane.setContent(targetLabel);

    updateSize();
  }

  /**
   * When the value is loaded into the editor, make sure all the stations have proper values and are up to date
   *
   * @param value SetPropertyJobStep being edited
   * @param cx Current BWbEditor's Context that is passed by the FieldEditor
   * @throws Exception
   */
  protected void doLoadValue(final BObject value, Context cx) throws Exception
  {
    // update the context with a facet to specify the value or type target
    cx = new BasicContext(cx,BFacets.make(BFacets.make("targetType",BValue.TYPE.toString()),
                                          "showInterface",BBoolean.FALSE));

    // cast to the proper type, load the remaining editors
    final BSetPropertyJobStep step = (BSetPropertyJobStep)value;
    ordTargetEditor.loadValue(step.getTarget());
    ordTargetValue = step.getTarget();
    nameEditor.loadValue(step.get(BSetPropertyJobStep.propertyName),cx);
    addIfMissingEditor.loadValue(BBoolean.make(step.getAddIfMissing()),cx);
    neqlEditor.loadValue(step.get(BSetPropertyJobStep.neqlPredicate),cx);
    useNeql = BBoolean.make(step.getUseNeql());
    useNeqlEditor.loadValue(useNeql,cx);
    // The shown pane content and label are swapped to match the loaded useNeql value.
    targetEditor = this.useNeql.getBoolean() ? neqlEditor : ordTargetEditor;
    doTargetModified(null);
    typeEditor.loadValue(step.getPropertyType(),cx);

    // determine whether it is a single or multiple target step
    this.isMultipleTarget = BBoolean.make(step.getMultiTarget());
    this.multipleTargetEditor.loadValue(this.isMultipleTarget,cx);

    // if multiple targets, check for stations in the snapshot no longer in mapping, otherwise get single value
    if (this.isMultipleTarget.getBoolean())
    {
      // In multi-target mode propertyValue is a fresh default of the step's type, used only as the
      // type reference for later type-change checks.
      propertyValue = (BValue)step.getPropertyType().getInstance();
      final BList offNetworkStations = new BList();
      for (final Property p : step.getTargetValueList().getDynamicPropertiesArray())
      {
        // Stations in the step but not in the mapping list are removed from the step's list and
        // reported, so only mapped stations are edited.
        if (stationValueList.get(p.getName()) == null)
        {
          offNetworkStations.addItem(p.getName());
          step.getTargetValueList().remove(p.getName());
        }
        // Stale per-station links from an earlier load are removed so updateEditorPane can create
        // fresh ones under the same names.
        if (get(p.getName() + "Link") != null)
        {
          remove(p.getName() + "Link");
        }
      }

      // The warning appears only when the editor sits in a dialog; without a parent the stations
      // are still dropped silently.
      if (parent != null && offNetworkStations.getItemCount() > 0)
      {
        // Shouldn't have any stations that aren't in the mapping list
        final BEdgePane pane = new BEdgePane();
        pane.setTop(new BLabel(BSetPropertyStepEditor.LEX.getText("SetPropertyStepEditor.warningText"), BHalign.left));
        pane.setCenter(offNetworkStations);
        BDialog.warning(this,BSetPropertyStepEditor.LEX.getText("SetPropertyStepEditor.warningTitle"),pane);
      }

      // The mapping list is rebuilt from the step alone, so mapped stations missing from the step
      // are no longer listed.
      stationValueList.removeAll();
      for (final Property p : step.getTargetValueList().getDynamicPropertiesArray())
      {
        addValueToList(stationValueList, p.getName(), step.getByStationValue(p.getName()));
      }
    }
    else
    {
      // Add or replace all station sub-objects with the job step's current value
      propertyValue = step.getInitializedValue();
      for (final Property p : stationValueList.getDynamicPropertiesArray())
      {
        // Every station gets a fresh default instance of the single value's type, not a copy of
        // that value.
        BValue valueToAdd = (BValue)propertyValue.getType().getInstance();
        addValueToList(stationValueList, p.getName(), valueToAdd);
      }
    }
    updateEditorPane();
  }

  /**
   * Read the editor values into the appropriate holding variables
   *
   * @param value SetPropertyJobStep being edited
   * @param cx Current BWbEditor's Context that is passed by the FieldEditor
   * @return The edited value
   * @throws Exception
   */
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    // if value is null, create new instance
    if (value == null)
    {
      value = new BSetPropertyJobStep();
    }

    // read the target ord
    final BOrd targetOrd = (BOrd)ordTargetEditor.saveValue(cx);

    final BString targetNeql = (BString)neqlEditor.saveValue(cx);

    // read the property name
    final BString name = (BString)nameEditor.saveValue(cx);

    // read the add if missing
    final BBoolean addIfMissing = (BBoolean)addIfMissingEditor.saveValue(cx);

    // read the multi-target flag
    final BBoolean multipleTarget = (BBoolean)multipleTargetEditor.saveValue(cx);

    // Neql mode needs a non-empty predicate and ord mode a non-null ord; the unused target is
    // still written to the step.
    if (this.useNeql.getBoolean() && targetNeql.getString().isEmpty())
    {
      throw new LocalizableException("provisioningNiagara", "SetPropertyStepEditor.error.neqlRequired");
    }
    else if (!this.useNeql.getBoolean() && targetOrd.isNull())
    {
      throw new LocalizableException("provisioningNiagara", "SetPropertyStepEditor.error.targetRequired");
    }

    if (name.getString().isEmpty())
    {
      throw new LocalizableException("provisioningNiagara", "SetPropertyStepEditor.error.nameRequired");
    }

    // Neql targeting cannot be combined with adding a missing property.
    if (this.useNeql.getBoolean() && addIfMissing.getBoolean())
    {
      throw new LocalizableException("provisioningNiagara", "SetPropertyStepEditor.error.neqlAdd");
    }

    // write the values to the step
    final BSetPropertyJobStep step = (BSetPropertyJobStep)value;
    step.setTarget(targetOrd);
    step.set(BSetPropertyJobStep.useNeql, this.useNeql);
    step.set(BSetPropertyJobStep.neqlPredicate, targetNeql);
    step.set(BSetPropertyJobStep.propertyName,name);
    step.set(BSetPropertyJobStep.addIfMissing,addIfMissing);
    step.set(BSetPropertyJobStep.multiTarget,multipleTarget);

    // determine whether it is a single or multiple target step
    step.setTargetValueList(new BVector());
    if (multipleTarget.getBoolean())
    {
      step.initValue(this.propertyValue);
      for (final Property p : stationValueList.getDynamicPropertiesArray())
      {
        // Assumes every station in stationValueList has an editor of that name in the current
        // grid, which updateEditorPane guarantees after each rebuild.
        final BValue propValue =
          (BValue)((BWbFieldEditor)editorGrid.get(p.getName())).saveValue();
        step.addByStationValue(p.getName(),propValue);
      }
    }
    else
    {
      this.propertyValue = (BValue)((BWbFieldEditor)editorGrid.get("singleValue")).saveValue();
      step.initValue(this.propertyValue);
    }

    // return the value
    return step;
  }

  /**
   * Support method to encapsulate value inside an unrestricted folder,
   * if value's parent is not Legal for management by the "list" parameter
   *
   * @param list BVector representing the set of possible values
   * @param name String representing the name of the value's counterpart station
   * @param value BValue representing the value that was set with a station
   */
  public static void addValueToList(final BVector list, final String name, final BValue value)
  {
    final BValue valueToAdd;
    // Non-components and components that accept the vector as parent are stored directly; other
    // components are wrapped in a folder under the same name.
    if ((value.isComponent() && value.asComponent().isParentLegal(list)) ||
      (!value.isComponent()))
    {
      valueToAdd = value;
    }
    else
    {
      // Create an unrestricted folder to hold the value that can't have a BVector as a
      // parent.
      valueToAdd = new BUnrestrictedFolder();
      ((BUnrestrictedFolder)valueToAdd).add(name, value);
    }

    // Handle the case where a station's mapping has been adjusted
    if (list.get(name) != null)
    {
      list.remove(name);
    }
    list.add(name, valueToAdd);
   }

  /**
   * Support method to get the value associated with a item name in a list
   *
   * @param list BVector representing the set of set property values
   * @param name String representing the name of the station target (or the temporary unrestricted folder)
   * @return BValue associated with value paired to the station in the BVector
   */
  public static BValue getValueFromList(final BVector list, final String name)
  {
    BValue value = (BValue)list.get(name);
    // Unwraps the folder that addValueToList creates; a folder without an entry of that name is
    // returned as is.
    if (value instanceof BUnrestrictedFolder)
    {
      if (((BUnrestrictedFolder)value).get(name) != null)
      {
        value = (BValue)((BUnrestrictedFolder)value).get(name);
      }
    }

    return value;
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  /**
   * BEdgePane containing the base thing
   */
  private final BEdgePane content;
  /**
   * Parent dialog that is resized when the content changes
   */
  public final BDialog parent;
  /**
   * BGridPane containing the currently selected type's value
   */
  private BGridPane editorGrid;
  /**
   * BValue holding the initial property value that was used to generate the mapping values, used to determine a changed type
   */
  private BValue propertyValue;
  /**
   * BBoolean determining amount of values considered when loading values into the editor
   */
  private BBoolean isMultipleTarget;
  /**
   * BBoolean determining if neql path will be used
   */
  private BBoolean useNeql;
  /**
   * Current target editor that's part of the FieldEditors that get's swapped baed on useNeql
   */
  private BWbEditor targetEditor;
  /**
   * Current target label that's part of the FieldEditors that get's swapped based on useNeql
   */
  private BLabel targetLabel;
  /**
   * Cached BOrd that holds the BOrd editing value when the targetEditor is changed
   */
  private BOrd ordTargetValue;

  // Property Value Field Editors
  /**
   * Panes holding the current target editor and its label
   */
  private final BBorderPane targetPane, targetLabelPane;
  /**
   * Field editor for the job step's neql predicate
   */
  private final BStringFE neqlEditor;
  /**
   * Field editor for the job step's BOrd target
   */
  private final BOrdFE ordTargetEditor;
  /**
   * Field editor for the job step's BString name
   */
  private final BStringFE nameEditor;
  /**
   * Field editor for the job step's BTypeSpec type
   */
  private final BFilteredTypeSpecFE typeEditor;

  /**
   * Field editor for determining whether to target by neql or by ord
   */
  private final BBooleanFE useNeqlEditor;
  /**
   * Field editor for determining whether to add property if not initially present
   */
  private final BBooleanFE addIfMissingEditor;
  /**
   * Field editor for determining whether to use single or switched value editor
   */
  private final BBooleanFE multipleTargetEditor;

  // Multiple Value Field Editors
  /**
   * BVector holding the BValue associated with each valid station
   */
  private final BVector stationValueList;

  private static final Lexicon LEX = Lexicon.make("provisioningNiagara");
}
