/*
 * Leaf node for one search hit, holding a label, an icon and the ord to open.
 */
package com.tridium.help.ui;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.ui.tree.TreeModel;

/**
 * Base node class for the tree model returned by a full-text search query.
 * 
 */
public class SearchNode
  extends HelpTreeNode
{
  public SearchNode(TreeModel model, BOrd contentOrd, String name, BImage icon)
  {
    super(model, contentOrd);

    this.name = name;
    this.icon = icon;
    // An empty child array from the start makes hasChildren false and keeps every search node a
    // leaf.
    kids = new HelpTreeNode[0];
  }
  
  public String getText()
  {
    return name;
  }

  public BImage getIcon()
  {
    return icon;
  }

  @Override
  protected HelpTreeNode[] buildChildNodes()
  {
    return kids;
  }
  
  /**
   * Icons chosen by SearchTreeModel from the hit's file name. NONE also marks the no-results
   * placeholder and unrecognized types.
   */
  public static final BImage NONE = BImage.make("module://icons/x16/file.png");
  public static final BImage BAJADOC = BImage.make("module://icons/x16/files/bajadoc.png");
  public static final BImage HTML = BImage.make("module://icons/x16/files/html.png");
  public static final BImage JAVA = BImage.make("module://icons/x16/files/java.png");

  private String name;
  private BImage icon;
}
