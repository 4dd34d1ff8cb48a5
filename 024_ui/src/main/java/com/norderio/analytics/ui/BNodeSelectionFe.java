/*
 * Edits one string that holds a node path. It pairs a lazily built navigation tree with an
 * editable drop-down text field that keeps a history of recent values shared by every instance.
 * Loading the value reads the analytic service's hierarchy-cache flag, fills the text, links tree
 * and text events to actions, and then expands the tree toward that text. Picking a tree node
 * writes its subject string into the text. Typing re-expands the tree to the matching node and
 * marks the editor modified, and the text is saved as a BString.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.util.Utils;

import java.util.ArrayList;
import java.util.logging.Level;

import javax.baja.gx.BImage;
import javax.baja.hierarchy.BLevelElem;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

///
/// BNodeSelectionFe is a field editor for a single string that is a path to a node.
///
@NiagaraType
@NiagaraActions({
  @NiagaraAction(name="findNode"),
  @NiagaraAction(name="textModified"),
  @NiagaraAction(name="treeSelection")
})
public class BNodeSelectionFe extends BWbFieldEditor
{
  ////////////////////////////////////////////////////////////////
  // Declarations
  ////////////////////////////////////////////////////////////////
  public static final Action findNode = newAction(0, null);
  public static final Action textModified = newAction(0, null);
  public static final Action treeSelection = newAction(0, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNodeSelectionFe.class);

  ////////////////////////////////////////////////////////////////
  // Null Constructor
  ////////////////////////////////////////////////////////////////
  public BNodeSelectionFe()
  {
    BEdgePane content = new BEdgePane();

    // The model is kept in a field so doFindNode can walk its roots, and this editor is passed in
    // as the component that station ords are resolved against.
    tree = new BTree(model = new MyTreeModel(this));
    // With single selection, doTreeSelection only ever reads one node.
    tree.setMultipleSelection(false);
    content.setCenter(new BScrollPane(tree));

    text = new BTextDropDown(true);
    content.setBottom(Ui.pad(Ui.solid(text, 0, 1, 1, 1), 2.0, 2.0, 2.0, 2.0));

    BConstrainedPane cp = new BConstrainedPane(content);
    cp.setMinWidth(300);
    cp.setMinHeight(400);

    setContent(cp);
  }

  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////
  public void findNode() { invoke(findNode, null, null); }
  public void textModified() { invoke(textModified, null, null); }
  public void treeSelection() { invoke(treeSelection, null, null); }

  // Walks the roots from last to first and lets expand open each branch whose subject is a prefix
  // of the current text, selecting the node whose subject equals it.
  public void doFindNode()
  {
    String value = text.getText();
    // getRootCount must come first because it is what resolves and fills the roots that getRoot
    // reads.
    int i = model.getRootCount();
    while(--i >= 0)
      expand(value, model.getRoot(i));
  }

  public void doTextModified()
  {
    // Each text edit moves the tree toward the typed path and also flags the field as changed.
    doFindNode();
    setModified();
  }

  public void doTreeSelection()
  {
    TreeNode node = tree.getSelection().getNode();
    // The null check covers a selection that holds no node, and in that case the text is left as
    // it is.
    if (node == null) return;
    // The subject is the node's ord string in text-field form, and updateText also moves it to the
    // front of the history.
    updateText(node.getSubject().toString());
  }

  ////////////////////////////////////////////////////////////////
  // Static Helpers
  ////////////////////////////////////////////////////////////////
  static BTree makeTree(BWbPlugin owner)
  {
    // Gives any BWbPlugin owner the same lazily resolved station and hierarchy roots, with single
    // selection.
    BTree ret = new BTree(new MyTreeModel(owner));
    ret.setMultipleSelection(false);
    return ret;
  }

  ////////////////////////////////////////////////////////////////
  // BComponent
  ////////////////////////////////////////////////////////////////
  public void started() throws Exception
  {
    super.started();
    // Focusing the editor and selecting all of its text lets the first keystroke replace the
    // loaded path.
    text.getEditor().requestFocus();
    text.getEditor().getSelection().selectAll();
  }

  ////////////////////////////////////////////////////////////////
  // FieldEditor
  ////////////////////////////////////////////////////////////////
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    try
    {
      // The service is leased before useHier is read so that its properties are loaded.
      BAnalyticService svc = (BAnalyticService)Ui.resolveOrd(this, "service:analytics:AnalyticService");
      svc.lease();
      // useHier is static, so the flag from the latest successful load applies to every editor and
      // every tree node's getSubject.
      useHier = svc.getUseHierarchyCache();
    }
    catch (Exception x)
    {
      // If the service cannot be resolved, cast or leased, only a warning is logged and useHier
      // keeps its earlier value, which starts as false.
      Utils.log().log(Level.WARNING, Utils.lex("analyticServiceNotAvaiable"), x);
    }

    updateText(value.toString(null));
    // The text is set before these links exist, so filling it here cannot reach doTextModified and
    // mark the editor modified.
    linkTo(tree, BTree.actionPerformed, treeSelection);
    linkTo(text.getEditor(), BTextEditor.textModified, textModified);
    // Invoked as an action after the links are made, this expands the tree to the loaded path.
    findNode();
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    // The text is saved exactly as typed, whether or not any tree node matches it.
    return BString.make(text.getText());
  }

  protected void doSetReadonly(boolean readonly)
  {
    text.setEnabled(!readonly);
  }

  ////////////////////////////////////////////////////////////////
  // Implementation
  ////////////////////////////////////////////////////////////////
  private void expand(String value, TreeNode node)
  {
    // Example: for the text slot:/A/B, the subject slot:/ is a prefix and opens, then slot:/A
    // opens, then slot:/A/B equals the text and is selected. A sibling such as slot:/AB is never
    // entered, but slot:/A also prefixes slot:/AB/C.
    if (node == null) return;

    String s = node.getSubject().toString();
    if (!value.startsWith(s)) return;

    // Expanding a node lets its children be listed, and getChildCount loads them on first use.
    node.setExpanded(true);
    if (value.equals(s))
    {
      node.getTree().getSelection().select(node);
      // relayout runs after the selection so that the newly expanded branches are laid out.
      relayout();
      return;
    }

    // Recursion reaches the children only under a prefix match, so branches that do not match are
    // never loaded.
    int i = node.getChildCount();
    while(--i >= 0) expand(value, node.getChild(i));
  }

  private void updateText(String value)
  {
    // An empty value skips the history but still clears the text.
    if (value.length() > 0)
    {
      // Removing the value and then inserting it at index 0 moves a repeated path to the front
      // instead of listing it twice.
      history.remove(value);
      history.add(0, value);

      // The history keeps 25 entries at most. With 26 entries, i becomes 25 and index 25 is
      // removed, then i becomes 24 and the loop stops.
      int i = history.size();
      while (--i >= 25) history.remove(i);

      // The drop-down is rebuilt from the history, newest value first.
      BList list = text.getList();
      list.removeAllItems();
      int len = history.size();
      for (int i1 = 0; i1 < len; i1++) list.addItem(history.get(i1));
    }
    text.setText(value);
  }

////////////////////////////////////////////////////////////////
// MyTreeModel
////////////////////////////////////////////////////////////////
  static class MyTreeModel extends TreeModel
  {
    MyTreeModel(BWbPlugin owner) { this.owner = owner; }

    public TreeNode getRoot(int idx)
    {
      // This is valid only after getRootCount has filled roots.
      return roots.get(idx);
    }

    public int getRootCount()
    {
      // Roots are resolved on the first count: first the station slot tree, then the hierarchy
      // space, each added only when the resolve gives non-null. While neither is found the list
      // stays empty and the next call tries again.
      if (roots.size() == 0)
      {
        BINavNode root = (BINavNode)Ui.resolveOrd(owner, "station:|slot:/");
        if (root != null) roots.add(new MyTreeNode(this, root));

        root = (BINavNode)Ui.resolveOrd(owner, "station:|hierarchy:");
        if (root != null) roots.add(new MyTreeNode(this, root));
      }

      return roots.size();
    }

    BWbPlugin owner;
    ArrayList<MyTreeNode> roots = new ArrayList<>();
  }

////////////////////////////////////////////////////////////////
// MyTreeNode
////////////////////////////////////////////////////////////////
  static class MyTreeNode extends TreeNode
  {
    MyTreeNode(TreeModel model, BINavNode node)
    {
      super(model);
      this.node = node;
    }

    MyTreeNode(TreeModel model, TreeNode parent, BINavNode node)
    {
      super(model, parent);
      this.node = node;
    }

    public TreeNode getChild(int idx)
    {
      // Asking for a child first makes sure the children have been loaded.
      if (kids == null) getChildCount();
      return kids[idx];
    }

    public int getChildCount()
    {
      if (kids == null)
      {
        // Nav children are read once and kept in kids, so later changes to them do not show in
        // this node.
        BINavNode[] tmp = node.getNavChildren();
        kids = new MyTreeNode[tmp.length];
        int i = tmp.length;
        while (--i >= 0) kids[i] = new MyTreeNode(getModel(), this, tmp[i]);
      }
      return kids.length;
    }

    public BImage getIcon()
    {
      // The icon is built on first request and then reused.
      if (icon == null) icon = BImage.make(node.getNavIcon());
      return icon;
    }

    public Object getSubject()
    {
      // Builds the text-field form of the node's ord. When useHier is set the hierarchy scheme is
      // shortened and escaped entity ords are swapped for target names, and the station prefix is
      // always stripped.
      BOrd ord = Utils.getNodeOrd(node);
      String s = ord.toString(null);
      if (BNodeSelectionFe.useHier)
      {
        // Only the scheme name is shortened, and the rest of the ord is kept.
        s = s.replace("hierarchy:", "hier:");
        if (node instanceof BLevelElem)
        {
          BLevelElem temp = (BLevelElem)node;
          BComponent tgt = temp.getTargetComponent();
          // Walks up through the level elements, replacing each escaped entity ord in the path
          // with the target's nav name, while the escaped station prefix remains. The loop stops
          // at a parent that is not a level element.
          while (temp != null && s.indexOf("/station$3a$7c") > -1)
          {
            if (tgt != null)
            {
              // The entity ord is escaped so that it matches the way it appears inside the escaped
              // path.
              String handleOrd = SlotPath.escape(temp.getEntityOrd().toString());
              String navName = tgt.getNavName();
              s = s.replace(handleOrd, navName);
            }

            BINavNode parent = temp.getNavParent();
            temp = parent instanceof BLevelElem ? (BLevelElem)parent : null;
            tgt = temp == null ? null : temp.getTargetComponent();
          }
        }
      }
      // 9 is the length of "station:|", so for example station:|slot:/Drivers becomes
      // slot:/Drivers.
      if (s.startsWith("station:|")) s = s.substring(9);
      return s;
    }

    public boolean hasChildren()
    {
      // Once children are cached their count is used, and before that the nav node is asked
      // without loading them.
      if (kids != null) return kids.length > 0;
      return node.hasNavChildren();
    }


    public String getText()
    {
      return node.getNavDisplayName(null);
    }

    BINavNode node;
    MyTreeNode[] kids;
    BImage icon;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  private static ArrayList<String> history = new ArrayList<>();

  private MyTreeModel model;
  private BTextDropDown text;
  private BTree tree;
  // The field is static because the static nested MyTreeNode reads it in getSubject.
  private static boolean useHier = false;
}
