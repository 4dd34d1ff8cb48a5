/*
 * Provides a modal dialog for composing a BQL query ord. The user picks a base node, an extent, an
 * optional history time range, and rows that each pair a property with an operator and a value,
 * joined by all or any. open shows the dialog, and Model.toOrd turns the widgets into an ord
 * string. parseOrd does the reverse: it tokenizes an existing ord's bql body and rebuilds the
 * base, extent, period and rows. The widget fields (baseLabel, periodFE, extent, extentParent,
 * qualPane, qualDrop) are created by makeBase and makeQualHeader, which the constructor runs
 * before doBaseChanged and parseOrd because both read those fields. Saved queries from the
 * bqlQueries options can replace the current query.
 */
package com.tridium.report.grid.editor;

import com.tridium.bql.compiler.BqlTokenizer;
import com.tridium.bql.compiler.Constants;
import com.tridium.bql.compiler.Token;
import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.script.ScriptField;
import com.tridium.script.ScriptUtil;
import com.tridium.ui.BOptionDialog;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.util.LayoutUtil;
import com.tridium.util.AbstractStubGen;
import com.tridium.workbench.bql.builder.BExtentChooser;
import com.tridium.workbench.fieldeditors.BDynamicTimeRangeFE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIComparable;
import javax.baja.sys.BModule;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BMenu;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BWindowSizeEnum;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.DefaultListModel;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTreePane;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeNode;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.nav.tree.BNavTree;
import javax.baja.workbench.nav.tree.NavTreeNode;
import javax.baja.workbench.ord.BIOrdChooser;

/**
 * Edits a BQL ord as a dialog widget and also serves as an ord chooser. The qualChanged action is
 * linked from each row's source drop-down, so editing a row's property reaches doQualChanged, the
 * handler the do-prefix names for that action.
 */
@NiagaraType
@NiagaraAction(
  name = "qualChanged",
  parameterType = "BWidgetEvent",
  defaultValue = "new BWidgetEvent()"
)
public class BComponentGridQueryEditor extends BEdgePane implements BIOrdChooser {

//region Niagara Type

////////////////////////////////////////////////////////////////
// Action "qualChanged"
////////////////////////////////////////////////////////////////
  
/**
   * Slot for the {@code qualChanged} action.
   * @see #qualChanged(BWidgetEvent parameter)
   */
  public static final Action qualChanged = newAction(0, new BWidgetEvent(), null);
  
    /** Invoke the {@code qualChanged} action. */
  public void qualChanged(BWidgetEvent parameter) { invoke(qualChanged, parameter, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
@Override
  public Type getType() { return TYPE; }
  
public static final Type TYPE = Sys.loadType(BComponentGridQueryEditor.class);
   
//endregion

  public static BOrd open(BWidget owner, BObject base, BOrd ord) {

    // Each call builds a fresh editor around the given ord; the result is the composed ord, or
    // null when the dialog is not confirmed.
    BComponentGridQueryEditor editor = new BComponentGridQueryEditor(base, ord);
    return editor.open(owner);

  }

////////////////////////////////////////////////////////////////
// BIOrdChooser
////////////////////////////////////////////////////////////////
  public BOrd openChooser(BWidget owner, BObject base, BOrd ord, Context cx)
  {
    // The context is ignored; the chooser behaves exactly like the static open.
    return open(owner, base, ord);
  }

  public BOrd open(BWidget owner) {

    // The ord is built only when BDialog.open returns 1; any other result yields null, so the
    // caller cannot tell cancel from other non-confirming results.
    if (1 == BDialog.open(owner,
                          text("queryBuilder"),
                          LayoutUtil.getScrollablePaneForDialogEditor(this),
                          BDialog.OK|BDialog.CANCEL ))
    {

      // In the row-based mode the extent chooser's cleanup runs before toOrd, because toOrd reads
      // the extent through toBql.
      if (model.expr == null)
        extent.cleanup();

      BOrd ord = model.toOrd();
      return ord;

    }
    else
      return null;

  }


  /**
   * Builds no content and leaves model and station null; only the two-argument constructor sets up
   * the state that open and the other methods use.
   */
  public BComponentGridQueryEditor() { }

  ///////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////
  public BComponentGridQueryEditor(BObject base, BOrd query) {

    this.base = base;
    // A component base gives its own space directly; any other base resolves the "station:" ord
    // against it and must yield a BComponentSpace or the cast fails.
    if (base instanceof BComponent)
      this.station = ( (BComponent) base).getComponentSpace();
    else
      this.station = ( (BComponentSpace)
                       BOrd.make("station:").resolve(base).get());
    model = new Model();
    // model.base has to be set before makeBase runs, because makeBase picks the extent chooser
    // from this object's agents.
    model.base = station.getRootComponent();

    BButton load = new BButton(new Load(this), false, true);
    load.setMenuController(new LoadController());

    BGridPane grid = new BGridPane(1);
    grid.setStretchColumn(0);
    grid.setColumnAlign(BHalign.fill);
    grid.setRowGap(15);
    // makeBase must come before makeQualHeader and before doBaseChanged, since it assigns
    // baseLabel, extent, periodFE and extentParent.
    grid.add(null, makeBase());
    grid.add(null, makeQualHeader());

    BEdgePane content = new BEdgePane();
    content.setCenter(grid);
    setCenter(content);

    try {

      // The base is applied first so that parseOrd, which may change the base again, finds the
      // extent chooser in place; a failure is only printed and the dialog still opens.
      doBaseChanged(model.base);
      parseOrd(query);

    } catch(Exception e) { e.printStackTrace(); }

  }

  ///////////////////////////////////////////////////////////
  // Make
  ///////////////////////////////////////////////////////////
  private BButton makeButton(Command cmd, BColor fill)
  {
    BButton button = new BButton(cmd);
    button.setButtonStyle(BButtonStyle.toolBar);
    // A null fill keeps the button's default background.
    if (fill != null)
    button.setBackground(fill.toBrush());
    return button;
  }

  private BWidget makeInset(BWidget content) {
    // Two nested borders, a thin black line inside an inset bevel, both with zero padding.
    BBorderPane pane = new BBorderPane(content,
                                       BBorder.make("1px solid black"),
                                       BInsets.make(0,0,0,0));
    return new BBorderPane(pane,
                           BBorder.inset,
                           BInsets.make(0,0,0,0));
  }

  /**
   * Builds the dark "find" header and the base row: label, base display field, browse button and
   * period editor on the left, extent chooser on the right.
   */
  private BWidget makeBase() {
    BLabel label = new BLabel(text("find"));
    label.setForeground(BColor.white.toBrush());
    label.setFont(Theme.widget().getBoldText());
    label.setHalign(BHalign.left);
    BEdgePane labelEdge = new BEdgePane();
    labelEdge.setLeft(label);
    BBorderPane top = new BBorderPane(labelEdge, BInsets.make(3,6,3,6));
    top.setFill(BColor.make(0x666666).toBrush());

    baseLabel = new BLabel(BImage.make(station.getNavIcon()),
                           station.getNavDisplayName(null));
    // The first extent chooser comes from the station's root component, which the constructor
    // stored in model.base.
    extent = getExtentChooser((BObject) model.base);
    // With support attached, changes in the extent chooser call Support.changed, which refreshes
    // every row's property list.
    extent.setSupport(support);
    BBorderPane field = new BBorderPane(baseLabel,
                                        BBorder.solid,
                                        BInsets.make(1,10,1,2));
    field.setFill(BColor.make(0xeeeeee).toBrush());
    BGridPane baseEntry = new BGridPane(4);
    baseEntry.setHalign(BHalign.left);
    baseEntry.add(null, new BLabel(text("in")));
    baseEntry.add(null, new BBorderPane(field, BBorder.inset, BInsets.DEFAULT));
    baseEntry.add(null, makeButton(new Chooser(this), null));

    periodFE = new BDynamicTimeRangeFE();
    // The period starts at DEFAULT, and toOrd adds time parameters only when the user picks a
    // different value.
    periodFE.loadValue(BDynamicTimeRange.DEFAULT);
    baseEntry.add("period", periodFE);

    BGridPane extentHolder = new BGridPane(1);
    extentHolder.setHalign(BHalign.right);
    extentHolder.add("extent", extent);
    // Stored so doBaseChanged can swap the chooser in the "extent" slot when a new base needs a
    // chooser of another type.
    extentParent = extentHolder;

    BEdgePane rowEdge = new BEdgePane();
    rowEdge.setLeft(baseEntry);
    rowEdge.setCenter(extentHolder);

    BBorderPane pane = new BBorderPane(rowEdge, insets);
    pane.setBorder(BBorder.make("top(black)"));

    BGridPane grid = new BGridPane(1);
    grid.setStretchColumn(0);
    grid.setColumnAlign(BHalign.fill);
    grid.setRowGap(0);
    grid.add(null, top);
    grid.add(null, pane);

    return makeInset(grid);

  }

  private BExtentChooser getExtentChooser(BObject obj) {
    // Keeps only agents matching the ExtentChooser filter and instantiates the default one; the
    // cast assumes that agent is a BExtentChooser.
    AgentList list = obj.getAgents().filter(filter);
    return (BExtentChooser) list.getDefault().getInstance();
  }

  static AgentFilter filter = AgentFilter.is("workbench:ExtentChooser");

  /**
   * Builds the qualifier header with the all/any drop-down; index 0 (all) joins rows with " and "
   * in toOrd, and index 1 (any) with " or ".
   */
  private BWidget makeQualHeader() {
    BLabel label = new BLabel(text("qualifier"));
    label.setForeground(BColor.white.toBrush());
    label.setFont(Theme.widget().getBoldText());
    label.setHalign(BHalign.left);
    BListDropDown drop = new BListDropDown();
    drop.getList().addItem(text("all"));
    drop.getList().addItem(text("any"));
    drop.getList().setSelectedIndex(0);
    qualDrop = drop;
    BGridPane labelGrid = new BGridPane(2);
    labelGrid.add(null, label);
    labelGrid.add(null, drop);
    BEdgePane headerEdge = new BEdgePane();
    headerEdge.setLeft(labelGrid);
    headerEdge.setRight(makeButton(new AddQual(this), BColor.make(0x666666)));
    BBorderPane top = new BBorderPane(headerEdge, insets);
    top.setFill(BColor.make(0x666666).toBrush());

    BGridPane grid = new BGridPane(1);
    grid.setStretchColumn(0);
    grid.setColumnAlign(BHalign.fill);
    grid.setRowGap(0);
    grid.add(null, top);

    // The header is this grid's first child; setQuery relies on that when it clears rows from
    // index 1 on.
    qualPane = grid;

    return makeInset(grid);

  }

  /**
   * Builds one qualifier row; s is null for a new row or a saved [property, operator, value]
   * triple from parseOrd.
   */
  private BWidget makeQualSlice(String[] s) {

    Match m = new Match();
    // The Match is registered before doQualChanged runs, because that method finds the row by
    // scanning model.qual for this source drop-down.
    model.qual.add(m);
    m.source = new BTextDropDown();
    // Property choices come from the extent's base type, not from the base node.
    m.source.getList().setModel(getPropertyModelFromExtent());
    m.source.getList().setSelectedIndex(0);
    m.source.setText(String.valueOf(m.source.getList().getSelectedItem()));

    if (s != null) { // load saved query into slice
      // The saved name is shown even when no list item has that name; the selection then stays on
      // the first item.
      m.source.setText(s[0]);
      for( int i=0; i<m.source.getList().getItemCount(); ++i) {
        Item item = (Item) m.source.getList().getItem(i);
        if( item.name.equals(s[0]) ) {
          m.source.getList().setSelectedIndex(i);
          break;
        }
      }
    }

    // Every edit to the property drop-down fires the qualChanged action, so the operator list and
    // value editor follow the chosen property.
    linkTo(m.source, BTextDropDown.valueModified, qualChanged);
    m.op = new BListDropDown();
    String[] ops = Constants.OPTYPE_STRINGS;
    for( int i=0; i<ops.length; ++i )
      m.op.getList().addItem(ops[i]);
    m.op.getList().setSelectedIndex(5);
    m.editor = new BTextField("", 40);
    BGridPane grid = new BGridPane(3);
    grid.add("source", m.source);
    grid.add("op", m.op);
    grid.add("editor", m.editor);
    m.parent = grid;
    // This has to run after m.parent is set, since it puts the type-specific editor into the
    // grid's "editor" slot; it also replaces the operator list filled above and resets the
    // selection to its first item.
    doQualChanged(new BWidgetEvent(1, m.source));

    if( s != null )
    {
      // The saved operator is matched by its text against the list doQualChanged just installed;
      // an operator missing from that list leaves the selection at index 0.
      for( int i=0; i<m.op.getList().getItemCount(); ++i )
      {
        if( m.op.getList().getItem(i).toString().equals(s[1]) )
        {
          m.op.getList().setSelectedIndex(i);
          break;
        }
      }

      if( m.editor instanceof BTextField )
      {
        ((BTextField) m.editor).setText(s[2]);
      }
      else if( m.editor instanceof BWbFieldEditor )
      {
        // The editor's current value serves as a sample of the right type, and decodeFromString
        // turns the saved text into a value of that type; for example a number editor given "5"
        // loads 5. Decode errors are printed and the editor keeps its prior value.
        try
        {
          BWbFieldEditor fe = (BWbFieldEditor) m.editor;
          BObject obj = fe.saveValue();
          if( obj instanceof BSimple )
          {
            obj = ((BSimple) obj).decodeFromString(s[2]);
            fe.loadValue(obj);
          }
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
      }
    }

    BEdgePane edge = new BEdgePane();
    edge.setLeft(grid);
    BBorderPane pane = new BBorderPane(edge, insets);
    pane.setBorder(BBorder.make("top(groove)"));
    // The remove command holds both the Match and this outer pane, so it can drop the row from the
    // model and from qualPane together.
    edge.setRight(makeButton(new RemoveQual(this, m, pane), null));

    return pane;

  }

  public void computePreferredSize() {
    getCenter().computePreferredSize();
    // The width has a floor of 750 while the height follows the content, so adding rows grows the
    // dialog only vertically.
    double pw = Math.max(750, getCenter().getPreferredWidth());
    double ph = getCenter().getPreferredHeight();
    setPreferredSize(pw, ph);
  }

  ///////////////////////////////////////////////////////////
  // Internal Classes
  ///////////////////////////////////////////////////////////

  class AddQual extends Command {
    public AddQual(BWidget owner) { super(owner, ""); }
    public BImage getIcon() { return addIcon; }
    @Override public CommandArtifact doInvoke() {
      // The new row is appended after existing rows, matching its position at the end of
      // model.qual.
      qualPane.add(null, makeQualSlice(null));
      resize();
      return null;
    }
  }

  class RemoveQual extends Command {
    Match m; BWidget w;
    public RemoveQual(BWidget owner, Match m, BWidget w) {
      super(owner, ""); this.m = m; this.w = w; }
    public BImage getIcon() { return minusIcon; }
    @Override public CommandArtifact doInvoke() {
      model.qual.remove(m);
      // The widget is removed by its slot in qualPane; the resize then shrinks the dialog to the
      // remaining rows.
      qualPane.remove(w.getPropertyInParent());
      resize();
      return null;
    }
  }

  class LoadController implements BAbstractButton.MenuController {
    public boolean isMenuDistinct() { return false; }
    /**
     * The menu is rebuilt on every open, so saved queries changed elsewhere appear without
     * restarting the editor.
     */
    public BMenu getMenu(BAbstractButton b) {
      BMenu menu = new BMenu();
      SavedQuery[] q = getQueryArray();
      for( int i=0; i<q.length; ++i )
        menu.add(null, new LoadQuery(b, q[i].name, q[i].query));
      return menu;
    }
  }

  class Load extends Command {
    public Load(BWidget owner) {
      // Label and icon come from the module lexicon key, not from this file's text lookup.
      super(owner, module, "bqlQueryBuilder.loadQuery");
    }
  }

  class LoadQuery extends Command {

    private BOrd ord;

    public LoadQuery(BWidget owner, String name, BOrd ord) {
      super(owner, name);
      this.ord = ord;
    }

    @Override public CommandArtifact doInvoke() {
      // Replaces the whole current query with the saved ord rather than merging into it.
      setQuery(ord);
      return null;
    }

  }

  class Chooser extends Command {
    public Chooser(BWidget owner) { super(owner, ""); }
    public BImage getIcon() { return browseIcon; }
    @Override public CommandArtifact doInvoke() {

      // The tree is rooted at the station's nav parent and opened at the current base; a failed
      // expansion is ignored and the tree stays collapsed.
      BNavTree tree = new BNavTree(station.getNavParent());
      try { tree.expandToNavNode(model.base); }
      catch(Exception e) { }
      tree.setReadonly(true);
      tree.setController(new Controller());
      BConstrainedPane cpane = new BConstrainedPane(new BTreePane(tree));
      cpane.setMinWidth(300);
      cpane.setMinHeight(400);
      BBorderPane pane = new BBorderPane(cpane,
                                         BBorder.inset,
                                         BInsets.make(0,0,0,0));
      if (1 == BDialog.open(getOwner(),
                            text("chooseBase"),
                            pane,
                            BDialog.OK|BDialog.CANCEL)) {
        // An OK with no selection leaves the base unchanged.
        NavTreeNode node = (NavTreeNode) tree.getSelection().getNode();
        if (node != null)
          doBaseChanged(node.getNavNode());
      }
      return null;

    }
  }

  class Controller extends TreeController {
    protected void doSelectAction(TreeNode target, double x, double y) {
      // A select action on a tree node presses OK on the enclosing dialog; this assumes the tree's
      // shell is the BOptionDialog that BDialog.open created.
      BOptionDialog dlg = (BOptionDialog) getTree().getShell();
      dlg.getOkButton().invokeAction();
    }
  }

  private void setQuery(BOrd ord) {

    // Clears the model rows and every qualifier widget except the header, then rebuilds from the
    // ord; any exception is printed, which can leave a partly loaded query.
    try {
      model.expr = null;
      model.qual.clear();
      if (qualPane != null) {
        BWidget[] kids = qualPane.getChildWidgets();
        for( int i=1; i<kids.length; ++i ) // skip qualifier header
          qualPane.remove(kids[i].getPropertyInParent());
      }
      parseOrd(ord);
      resize();

    } catch(Exception e) { e.printStackTrace(); }

  }

  private void resize() {
    // Refits the dialog to the new preferred height after rows change.
    LayoutUtil.resizeDialog(this, BWindowSizeEnum.fitPreferredHeight);
  }

  /**
   * Applies a new base: a component space is mapped to its root component, the label and icon
   * update, and the period editor is shown only for history bases.
   */
  public void doBaseChanged(BINavNode node) {

    if (node instanceof BComponentSpace)
      node = ((BComponentSpace) node).getRootComponent();
    model.base = node;
    baseLabel.setText(node.getNavDisplayName(null));
    baseLabel.setImage(BImage.make(node.getNavIcon()));
    periodFE.setVisible(model.isHistoryQuery());
    BExtentChooser ec = getExtentChooser((BObject) model.base);

    // A chooser of the same type is kept and told about the new root. A chooser of another type is
    // swapped in only in the row-based mode, and support.changed then refreshes the rows' property
    // lists for its base type.
    if (extent.getType().equals(ec.getType())) {
      extent.rootChanged(model.base);
    }
    else if (model.expr == null) {
      extent = ec;
      extent.setSupport(support);
      extent.rootChanged(model.base);
      extentParent.set("extent", extent);
      support.changed();
    }

    // When an expr drop-down exists, its list is rebuilt from the new base's properties, and the
    // previously selected name is reselected if present, else the first item.
    if (model.expr != null) {

      ListModel m = model.expr.getList().getModel();
      int index = m.getSelection().getItem();
      String curr = (m.getItem(index)).toString();

      m = getPropertyModelFromBase();
      model.expr.getList().setModel(m);
      model.expr.getList().setSelectedIndex(0);
      for( int k=0; k<m.getItemCount(); ++k) {
        if((m.getItem(k)).toString().equals(curr)) {
          model.expr.getList().setSelectedIndex(k);
          break;
        }
      }
      model.expr.relayout();

    }

  }

  /**
   * Refreshes every row after the extent changes: the property list is rebuilt from the extent's
   * base type and the old name is kept when present. For example, a row on "out" whose new type
   * has no "out" falls back to item 0, and because the selection changed, doQualChanged resets its
   * operator and editor.
   */
  class Support extends BExtentChooser.Support {
    public void changed() {
      if (model.expr == null) {
        for( int i=0; i<model.qual.size(); ++i)
        {
          Match match = model.qual.get(i);
          ListModel m = match.source.getList().getModel();
          // The previously selected item is read by its selection index before the model is
          // replaced, so its name can be looked up in the new list.
          int index = m.getSelection().getItem();
          String curr = (m.getItem(index)).toString();
          m = getPropertyModelFromExtent();
          match.source.getList().setModel(m);
          match.source.getList().setSelectedIndex(0);
          for( int k=0; k<m.getItemCount(); ++k)
          {
            if((m.getItem(k)).toString().equals(curr))
            {
              match.source.getList().setSelectedIndex(k);
              break;
            }
          }
          if(!match.source.getList().getSelectedItem().toString().equals(curr))
            doQualChanged(new BWidgetEvent(1, match.source));
          match.source.relayout();
        }
      }
    }
  }

  public void doQualChanged(BWidgetEvent event) {
    // The event may come from the drop-down itself or from a child widget inside it, so a
    // non-drop-down source is mapped to its parent.
    BTextDropDown drop;
    if (event.getWidget() instanceof BTextDropDown)
      drop = (BTextDropDown) event.getWidget();
    else
      drop = (BTextDropDown) event.getWidget().getParentWidget();

    for( int i=0; i<model.qual.size(); ++i ) {
      Match m = model.qual.get(i);
      if (m.source == drop) {
        Item item = (Item) m.source.getList().getSelectedItem();
        // The type-specific editor is used only when the typed text equals the selected item's
        // name and that item has a sample value; free text or a property whose type could not be
        // instantiated gets all seven operators and a plain text field.
        if( drop.getText().equals(item.toString()) && item.obj != null ) {
          // BString is tested before BIComparable, so string properties get only = and like even
          // if they also match the comparable check.
          if( item.obj instanceof BString )
            m.op.getList().setModel(getStringOpModel());
          else if( item.obj instanceof BIComparable )
            m.op.getList().setModel(getComparableOpModel());
          else
            m.op.getList().setModel(getObjectOpModel());
          BWbFieldEditor ed = BWbFieldEditor.makeFor(item.obj);
          ed.loadValue(item.obj);
          m.editor = ed;
        }
        else {
          m.op.getList().setModel(getAllOpModel());
          m.editor = new BTextField("", 40);
        }
        // The operator resets to the first entry, which is "=" in every model below.
        m.op.getList().setSelectedIndex(0);
        m.parent.set("editor", m.editor);
      }
    }
  }

  ///////////////////////////////////////////////////////////
  // Models
  ///////////////////////////////////////////////////////////
  private ListModel getAllOpModel() {
    // Each model call returns a new instance, so rows never share an operator list.
    ListModel m = new DefaultListModel();
    m.addItem("=");
    m.addItem("!=");
    m.addItem("<");
    m.addItem("<=");
    m.addItem(">");
    m.addItem(">=");
    m.addItem("like");
    return m;
  }

  private ListModel getStringOpModel() {
    ListModel m = new DefaultListModel();
    m.addItem("=");
    m.addItem("like");
    return m;
  }

  private ListModel getComparableOpModel() {
    ListModel m = new DefaultListModel();
    m.addItem("=");
    m.addItem("!=");
    m.addItem("<");
    m.addItem("<=");
    m.addItem(">");
    m.addItem(">=");
    return m;
  }

  private ListModel getObjectOpModel() {
    ListModel m = new DefaultListModel();
    m.addItem("=");
    m.addItem("!=");
    return m;
  }

  private ListModel getPropertyModelFromBase() {
    return getPropertyModel((BObject) model.base);
  }

  /**
   * Builds a sample object of the extent's base type to list its properties; an abstract type is
   * replaced by a concrete stub class so it can be instantiated. Any Throwable is printed and a
   * null object is passed on.
   */
  private ListModel getPropertyModelFromExtent() {
    BObject obj = null;
    try {
      BTypeSpec spec = extent.getBaseType().getTypeSpec();
      Type type = spec.getResolvedType();
      if (type.isAbstract()) {
        Class<?> cls = AbstractStubGen.getConcreteClass(type.getTypeClass());
        obj = (BObject) cls.getDeclaredConstructor().newInstance();
      }
      else {
        obj = type.getInstance();
      }
    }
    catch (Throwable t) { t.printStackTrace(); }

    return getPropertyModel(obj);
  }

  private ListModel getPropertyModel(BObject obj) {

    // One Item per script field, holding its name, display name and, when the field type is
    // concrete and can be instantiated, a sample value; failures leave the sample null, which
    // makes the row fall back to a text field.
    ScriptField[] fields = ScriptUtil.scriptFields(obj, true);
    Item[] s = new Item[fields.length];
    for( int i=0; i<fields.length; ++i ) {
      s[i] = new Item(fields[i].scriptName(),
                      fields[i].scriptDisplayName(obj, null),
                      null);
      try {
        Type type = Sys.getType(fields[i].scriptType());
        if( !type.isAbstract() ) {
          s[i].obj = type.getInstance();
        }
      }
      catch(Exception err) {
      }
    }
    // Items are sorted by name with String.compareTo, which is case-sensitive, so "Zone" sorts
    // before "alarm".
    Arrays.sort(s, new Comparator<Object>() {
      public int compare(Object o1, Object o2) {
        Item a = (Item) o1;
        Item b = (Item) o2;
        return a.name.compareTo(b.name);
      }
    });

    ListModel m = new DefaultListModel();
    for( int i=0; i<s.length; ++i ) {
      m.addItem(s[i]);
    }
    return m;
  }

  /**
   * List entry for one property; toString returns the script name, which is the text shown, typed
   * and compared by doQualChanged and the parse code.
   */
  class Item {
    public Item(String name, String displayName, BObject obj) {
      this.name = name;
      this.displayName = displayName;
      this.obj = obj;
    }
    public String toString() { return name; }
    String name;
    String displayName;
    BObject obj;
  }

  ///////////////////////////////////////////////////////////
  // Query Model
  ///////////////////////////////////////////////////////////
  private class Model {
    /**
     * Nav node the query runs against; its nav ord is the prefix of the built ord and decides
     * whether the query is a history query.
     */
    BINavNode base;
    /**
     * One Match per visible row, in display order; toOrd joins the rows in this order.
     */
    ArrayList<Match> qual = new ArrayList<Match>();
    boolean matchAll = true;
    /**
     * When non-null, toOrd appends the selected item directly after the select and skips the
     * extent and rows.
     */
    BTextDropDown expr = null;

    public boolean isHistoryQuery() {
      // A base counts as a history query when the last query of its nav ord uses the history
      // scheme.
      OrdQuery[] q = base.getNavOrd().parse();
      return q[q.length-1].getScheme().equals("history");
    }

    /**
     * Example: with no extent text and two rows, "out" > with a BNumber 5 and "name" like with
     * text "A*", and "any" selected, the result is the base ord plus "|bql:select ordInSession
     * where out > 5 or name like 'A*'".
     */
    public BOrd toOrd() {
      String q = "|bql:select ordInSession";
      if( expr != null ) {
          ListModel m = expr.getList().getModel();
          q += m.getItem(m.getSelection().getItem());
      }
      if( expr == null ) {
        String e = extent.toBql();
        if( e != null )
          q += " " + e;
        for( int i=0; i<qual.size(); ++i ) {
          try {
            // The joiner is read from the all/any drop-down for each row; the first row uses "
            // where " instead.
            String bool = (qualDrop.getList().getSelectedIndex() == 0 ?
                           " and " : " or ");
            Match match = qual.get(i);
            String s = match.source.getText();
            s += " " + match.op.getList().getSelectedItem().toString();
            if( match.editor instanceof BTextField )
              s += " '" + ((BTextField) match.editor).getText() + "'";
            else if( match.editor instanceof BWbFieldEditor ) {
              BObject obj = ((BWbFieldEditor) match.editor).saveValue();
              // Null, number and boolean values go in bare; other field-editor values and all
              // text-field values are wrapped in single quotes. A row that throws is printed and
              // left out of the query.
              if( obj.isNull() || obj instanceof BNumber || obj instanceof BBoolean )
                s += " " + obj.toString();
              else
                s += " '" + obj.toString() + "'";
            }
            q += (i == 0 ? " where " : bool) + s;
          }
          catch(Exception err) { err.printStackTrace(); }
        }
      }
      // A non-default period is placed as "?params" before the bql part, so it ends up at the end
      // of the history query's body, where parseHistorySubOrd reads it back from after the '?'.
      if (isHistoryQuery())
      {
        BDynamicTimeRange period = BDynamicTimeRange.DEFAULT;
        try { period = (BDynamicTimeRange) periodFE.saveValue(); }
        catch(Exception e) { e.printStackTrace(); }
        if (!period.equals(BDynamicTimeRange.DEFAULT))
          q = "?" + period.toOrdParams() + q;
      }

      return BOrd.make(base.getNavOrd().toString() + q);
    }
  }

  /**
   * Widgets of one qualifier row; parent is the row's grid, whose "editor" slot doQualChanged
   * replaces when the property type changes.
   */
  private class Match {
    BWidget parent = null;
    BTextDropDown source = null;
    BListDropDown op = null;
    BWidget editor = null;
  }

  ///////////////////////////////////////////////////////////
  // Parse
  ///////////////////////////////////////////////////////////
  private void parseOrd(BOrd ord) throws Exception {

    // A null or empty ord leaves the defaults set by the constructor.
    if( null == ord || ord.isNull() || ord.toString().isEmpty() ) return;

    // Only an ord whose last query uses the bql scheme is parsed further; anything else changes
    // nothing.
    OrdQuery[] qs = ord.parse();
    OrdQuery q = qs[qs.length-1];
    ArrayList<String> temp1 = new ArrayList<String>();
    ArrayList<String[]> temp2 = new ArrayList<String[]>();
    ArrayList<String> as = new ArrayList<String>();
    boolean and = true;
    int end = qs.length;

    if( q.getScheme().equals("bql") ) {
      end--;
      // Everything before the bql query names the base; history time parameters are stripped from
      // it first, then it is resolved against the original base and applied.
      BOrd sub = ord.getSubOrd(0, end);

      OrdQuery[] subQs = sub.parse();
      if (subQs[subQs.length-1].getScheme().equals("history"))
        sub = parseHistorySubOrd(sub, subQs);

      BObject obj = sub.resolve(base).get();
      doBaseChanged((BINavNode) obj);
      String body = q.getBody();
      // A body with no select and not "null" is treated as an expr name: the text before the first
      // space, for example "foo" from "foo bar", selects the expr item of that name, and parsing
      // stops.
      if( !body.toLowerCase().contains("select") && !body.equals("null") ) {
        int j = 0;
        while( j < body.length() && body.charAt(j) != ' ' ) ++j;
        if( j>0 ) {
          String toMatch = body.substring(0,j);
          ListModel m = model.expr.getList().getModel();
          for( int i=0; i<m.getItemCount(); ++i ) {
            Item item = (Item) m.getItem(i);
            if( item.name.equals(toMatch) ) {
              model.expr.getList().setSelectedIndex(i);
              break;
            }
          }
        }
        return; // not a select query, nothing more to parse

      }
      BqlTokenizer t = new BqlTokenizer(q.getBody());

      // token types: 1 identifier, 2 end of input, 11 comma, 12 dot,
      // 13 select, 14 as, 15 where, 16 from
      Token token = t.next();
      while( token.type != 2 ) {
        switch( token.type ) {
          case 13:
            token = t.next();
            // Collects select columns up to from, where or end: dotted names are joined, as in
            // "a.b", and an optional alias is recorded, giving "" when absent.
            while( token.type != 15 &&
                   token.type != 16 &&
                   token.type != 2 ) {
              if( token.type == 1 ) {
                String lex = token.lex;
                token = t.next();
                while( token.type == 12 ) {
                  token = t.next();
                  lex += ( "." + token.lex );
                  token = t.next();
                }
                temp1.add(lex);
                if( token.type == 14 ) {
                  token = t.next();
                  as.add(token.lex);
                }
                else {
                  as.add("");
                }
                if( token.type == 11 )
                  token = t.next();
              }
              else {
                token = t.next();
              }
            }
            break;
          case 16:
            token = t.next();
            StringBuilder buf = new StringBuilder();
            // The from clause's token texts are concatenated without separators up to where or end
            // and passed to the extent chooser as its extent.
            while( token.type != 15 && token.type != 2 ) {
              buf.append(token.lex);
              token = t.next();
            }
            extent.setExtent(buf.toString());
            break;
          case 15:
            token = t.next();
            // Each condition is read as three tokens, a dotted left side, an operator and a value.
            // For example "a.b = 5 or c != 2" gives [a.b, =, 5] and [c, !=, 2], and a single "or"
            // anywhere switches the whole set to "any".
            while( token.type != 2 ) {
              if( token.lex.equals("and") ) {
                token = t.next();
              }
              else if( token.lex.equals("or") ) {
                and = false;
                token = t.next();
              }
              String[] s = new String[3];
              s[0] = token.lex;
              token = t.next();
              while( token.type == 12 ) {
                token = t.next();
                s[0] += ( "." + token.lex );
                token = t.next();
              }
              s[1] = token.lex;
              token = t.next();
              s[2] = token.lex;
              token = t.next();
              temp2.add(s);
            }
            break;
          default:
            token = t.next();
            break;
        }
      }

      // Rows are built only after the base and extent are set, so each row's property list comes
      // from the parsed extent.
      qualDrop.setSelectedIndex(and ? 0 : 1);
      for( int i=0; i<temp2.size(); ++i ) {
        String[] s = temp2.get(i);
        qualPane.add(null, makeQualSlice(s));
      }

    }

  }

  /**
   * Splits a history query's body at '?'. For example, body "/a/b?x" loads period params "x" into
   * periodFE and rebuilds the sub-ord as the earlier queries plus "history:/a/b". Without '?', the
   * period resets to DEFAULT and the ord is returned unchanged.
   */
  private BOrd parseHistorySubOrd(BOrd sub, OrdQuery[] subQueries) {

    BOrd histSubOrd = sub;
    OrdQuery hist = subQueries[subQueries.length-1];

    int paramStart = hist.getBody().indexOf('?');

    if (paramStart < 0)
      periodFE.loadValue(BDynamicTimeRange.DEFAULT);
    else {
      String period = hist.getBody().substring(paramStart+1);
      try { periodFE.loadValue(BDynamicTimeRange.fromOrdParams(period)); }
      catch(Exception e) { e.printStackTrace(); }
      histSubOrd = BOrd.make("history:" +
                             hist.getBody().substring(0, paramStart));
      if (subQueries.length > 1)
        histSubOrd = BOrd.make(sub.getSubOrd(0, subQueries.length-1),
                               histSubOrd);
    }

    return histSubOrd;

  }

  private BOptions getQueries() {
    // Saved queries live in the "bqlQueries" options, loaded as plain BOptions.
    return ( BOptions.load("bqlQueries", BOptions.TYPE) );
  }

  private SavedQuery[] getQueryArray() {
    ArrayList<SavedQuery> list = new ArrayList<SavedQuery>();
    BOptions op = getQueries();
    BComponent[] kids = op.getChildComponents();
    for( int i=0; i<kids.length; ++i )
      list.add(new SavedQuery(kids[i].get("name"), kids[i].get("query")));
    return list.toArray(new SavedQuery[0]);
  }

  class SavedQuery {
    public SavedQuery(BValue name, BValue query) {
      this.name = ((BString) name).getString();
      this.query = (BOrd) query;
    }
    public String name;
    public BOrd query;
  }


  private static BModule module = Sys.getModuleForClass(BComponentGridQueryEditor.class);
  private static Lexicon lex = Lexicon.make("report");
  /**
   * Every key is prefixed with "ComponentGridQueryEditor." and looked up in the report lexicon.
   */
  private static String text(String s) { return lex.getText("ComponentGridQueryEditor."+s); }

  private static BImage addIcon = BImage.make("module://icons/x16/add.png");
  private static BImage minusIcon = BImage.make("module://icons/x16/subtract.png");
  private static BImage browseIcon = BImage.make("module://icons/x16/magnifyingGlass.png");
  /**
   * Shared padding for the base row, the qualifier header and each qualifier row.
   */
  private static BInsets insets = BInsets.make(3,6,3,6);

  /**
   * Original base object; nested sub-ords in parseOrd are resolved against it.
   */
  private BObject base;
  private BComponentSpace station;
  private Model model;
  private BLabel baseLabel;
  private BDynamicTimeRangeFE periodFE;
  /**
   * Current extent chooser; doBaseChanged may replace it, so code must read this field rather than
   * keep a copy.
   */
  private BExtentChooser extent;
  private BWidget extentParent;
  /**
   * One Support instance is handed to every extent chooser this editor installs.
   */
  private Support support = new Support();
  /**
   * Grid holding the qualifier header at index 0 and one pane per row after it.
   */
  private BGridPane qualPane;
  private BListDropDown qualDrop;

}
