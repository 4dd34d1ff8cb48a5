/*
 * Tree node that groups other nodes under a fixed label. It does not build children itself but
 * returns whatever array was last passed to setChildren, and all instances share one package icon.
 */
package com.tridium.help.ui;

import com.tridium.help.bajadoc.PackageDoc;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;

/**
 *  Grouping node creates organization between nodes (Package and Class are grouped together).
 */
public class DocGroupingNode
  extends HelpTreeNode
{
  public DocGroupingNode(HelpTreeNode parent, BOrd contentOrd, String name)
  {
    super(parent, contentOrd);
    this.name = name;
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

  public void setChildren(HelpTreeNode[] kids)
  {
    this.kids = kids;
  }

  private static BImage icon = BImage.make(PackageDoc.ICON);
  private String name;
}
