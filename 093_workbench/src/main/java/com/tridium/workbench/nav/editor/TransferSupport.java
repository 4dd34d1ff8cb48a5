/*
 * Edit operations on the nav file editor's tree of `Node` objects, each returned as an undoable
 * `CommandArtifact`. `insert` builds new nodes either as copies of the editor's `dragNodes` or
 * from the nav nodes in a dropped `Mark`, with names made unique under the target. Deletion groups
 * the chosen nodes by parent. Every change goes through an `InsertArtifact` or `DeleteArtifact`,
 * which looks up the target by path and then adds or removes children by name. Each change then
 * refreshes the editor model, clears the selection and marks the editor modified.
 */
package com.tridium.workbench.nav.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.space.Mark;
import javax.baja.sys.BObject;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.ui.treetable.TreeTableNode;

public class TransferSupport
{
  public TransferSupport(BNavFileEditor editor)
  {
    this.editor = editor;
  }

  /**
   * Deep copy whose top name is made valid under the target and whose child names are made valid
   * under the new copy. The copy is not attached to the target here; `doInsert` does that later.
   */
  private Node addNodeCopy(Node target, Node n)
  {
    Node foo = new Node(target, editor.getValidName(target, n.name), n.ord, n.icon);
    for (int i=0; i<n.getChildCount(); ++i)
    {
      Node child = addNodeCopy(foo, (Node) n.getChild(i));
      foo.kids.add(child);
    }

    return foo;
  }

  public CommandArtifact insert(Node target, TransferContext cx)
    throws Exception
  {
    String s = (String)cx.getEnvelope().getData(TransferFormat.string);
    Node[] nodes;
    // The marker string set by `BNavTable` means an internal drag, so the editor's `dragNodes` are
    // copied instead of reading a `Mark`.
    if (s.startsWith("navFileEditorNode"))
    {
      nodes = new Node[editor.dragNodes.length];
      for (int i=0; i<editor.dragNodes.length; ++i)
        nodes[i] = addNodeCopy(target, editor.dragNodes[i]);
    }
    else
    {
      Mark mark = (Mark)cx.getEnvelope().getData(TransferFormat.mark);
      BObject[] obj = mark.getValues();
      nodes = new Node[obj.length];
      for (int i=0; i<obj.length; ++i)
      {
        BINavNode nav  = (BINavNode)obj[i];
        String    name = editor.toNodeName(nav);
        BOrd      ord  = nav.getNavOrd().relativizeToSession();
        BImage    icon = BImage.make(nav.getNavIcon());
        
        String temp = name;
        // The first node only needs a name valid under the target. Each later node is also checked
        // against the nodes built so far, and a null entry marks the end of those. On a clash, the
        // next counter is appended and `j = -1` restarts the scan. Example: two nodes named "Px"
        // give "Px" and then "Px1".
        if (i == 0)
        {
          temp = editor.getValidName(target, temp);
        }
        else
        {
          int counter = 1;
          for (int j=0; j<nodes.length; ++j)
          {
            if (nodes[j] == null) break;
            if (nodes[j].name.equals(temp) || !temp.equals(editor.getValidName(target, temp)))
            {
              temp  = name + counter++;
              j = -1;
            }
          }
        }
        nodes[i] = new Node(target, temp, ord, icon);
      }
    }
    
    InsertArtifact art = new InsertArtifact(target, nodes);
    // The change is applied immediately, and the artifact is returned so it can be undone.
    art.redo();
    return art;
  }
  
  
  class InsertArtifact implements CommandArtifact
  {
    public InsertArtifact(Node target, Node[] kids)
    {
      // The target is stored as a path and looked up again with `findNode` on every undo and redo,
      // instead of holding on to the `Node`.
      this.path = editor.toPath(target);
      this.kids = kids;
    }
    
    public void undo()
      throws Exception
    {
      Node target = editor.findNode(path);
      // Undo removes children by name, so it matches the fresh copies that `doInsert` created.
      doRemove(target, kids);
      target.setExpanded(true);
      editor.model.updateTreeTable(true);
      editor.model.getSelection().deselectAll();
      editor.setModified();
    }
    public void redo()
      throws Exception
    {
      Node target = editor.findNode(path);
      doInsert(target, kids);
      target.setExpanded(true);
      editor.model.updateTreeTable(true);
      editor.model.getSelection().deselectAll();
      editor.setModified();
    }
    
    String[] path;
    Node[] kids;
  }    

  /**
   * performs the delete transaction
   */
  public CommandArtifact doDelete(boolean drag)
    throws Exception
  {
    Node[] kids;
    
    if (drag)
    {
      // Dragged nodes, like selected ones, may sit under different parents.
      kids   = editor.dragNodes;
    }
    else
    {
      // build up array of selected nodes
      ArrayList<TreeTableNode> list = new ArrayList<TreeTableNode>();
      // In this branch `kids` is built from the selected rows of the editor's model.
      int[] rows = editor.model.getSelection().getRows();
      // Rows are gathered last to first.
      for (int i=rows.length-1; i>=0; --i)
        list.add(editor.model.rowToNode(rows[i]));
 
      // Each row node must be a `Node`, or `toArray` throws `ArrayStoreException`.
      kids = list.toArray(new Node[0]);
    }
    
    return deleteByParent(kids);
  }
    
  /**
   * Deletes nodes that may sit under different parents, one DeleteArtifact per parent.
   * Nodes with a selected ancestor are left to that ancestor's removal.
   */
  private CommandArtifact deleteByParent(Node[] kids)
    throws Exception
  {
    List<Node> all = Arrays.asList(kids);
    ArrayList<Node> done = new ArrayList<Node>();
    final ArrayList<DeleteArtifact> arts = new ArrayList<DeleteArtifact>();
    for (int i=0; i<kids.length; ++i)
    {
      // A node already placed in an earlier group is skipped.
      if (done.contains(kids[i])) continue;
      Node target = (Node)kids[i].getParent();
      ArrayList<Node> group = new ArrayList<Node>();
      // Collects this node and every later node with the same parent. Example: for [a1, b1, a2]
      // with parents A, B, A, this gives {a1, a2} under A and then {b1} under B.
      for (int j=i; j<kids.length; ++j)
        if (kids[j].getParent() == target) { group.add(kids[j]); done.add(kids[j]); }
      boolean covered = false;
      // Walks from the parent up to the root. If the parent or any ancestor is itself being
      // deleted, this group is skipped, because removing that ancestor already removes it.
      for (TreeTableNode p = target; p != null; p = p.getParent())
        if (all.contains(p)) covered = true;
      if (covered) continue;
      DeleteArtifact art = new DeleteArtifact(target, group.toArray(new Node[0]));
      // Each group is removed as soon as it is formed, in the order of `kids`.
      art.redo();
      arts.add(art);
    }
    return new CommandArtifact()
    {
      public void undo()
        throws Exception
      {
        // Undo runs the per-parent artifacts in reverse of the order redo applies them.
        for (int i=arts.size()-1; i>=0; --i) arts.get(i).undo();
      }
      public void redo()
        throws Exception
      {
        for (int i=0; i<arts.size(); ++i) arts.get(i).redo();
      }
    };
  }

  /**internal class used to control both delete and cut actions*/
  class DeleteArtifact extends InsertArtifact
  {
    public DeleteArtifact(Node target, Node[] kids)
    {
      super(target, kids);
    }
    
    /**
     * Swaps the insert behavior so that redo removes the nodes and undo puts them back.
     */
    public void undo()
      throws Exception
    {
      // delete undo is same as insert redo
      super.redo();
    }
    public void redo()
      throws Exception
    {
      // delete redo is same as insert undo
      super.undo();
    }
  }

///////////////////////////////////////////////////////////// 
// Absolute
///////////////////////////////////////////////////////////// 

  private void doInsert(Node target, Node[] kids)
    throws Exception
  {
    for (int i=0; i<kids.length; ++i)
    {
      // Builds a new `Node` for each child and each descendant, so every redo attaches fresh
      // objects rather than ones removed earlier.
      Node n = new Node(target, kids[i].name, kids[i].ord, kids[i].icon);
      target.kids.add(n);
      if (kids[i].getChildCount() > 0)
      {
        Node[] subkids = kids[i].kids.toArray(new Node[kids[i].getChildCount()]);
        doInsert(n, subkids);
      }
    }
  }

  /**
   * Removes children of the target whose names match, which relies on names being unique under one
   * parent, as `insert` arranges through `getValidName`.
   */
  private void doRemove(Node target, Node[] kids)
    throws Exception
  {
    for (int i=0; i<kids.length; ++i)
    {
      for (int j=0; j<target.kids.size(); ++j)
      {
        Node n = target.kids.get(j);
        if (n.name.equals(kids[i].name))
          target.kids.remove(n);
      }
    }
  }

///////////////////////////////////////////////////////////// 
// Attributes
///////////////////////////////////////////////////////////// 
  
  BNavFileEditor editor;
}
