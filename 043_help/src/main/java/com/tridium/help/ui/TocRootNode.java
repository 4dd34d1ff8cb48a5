/*
 * Forms the top node of one module's help contents by reading that module's doc/toc.xml the first
 * time children are requested and turning its nested elements into a tree of TocNode entries. An
 * element becomes a node if it has text, or a target from which a label can be derived. Each node
 * links to a file under the module's doc folder, and its own sub-elements are loaded recursively.
 */
package com.tridium.help.ui;

import com.tridium.help.HelpSystem;

import java.io.BufferedInputStream;
import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.tree.TreeModel;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class TocRootNode
  extends HelpTreeNode
{
  public TocRootNode(TreeModel model, String moduleName)
  {
    // The root itself links to the module's doc/index.html page.
    super(model, BOrd.make("local:|module://" + moduleName + "/doc/index.html"));

    this.moduleName = moduleName;
    this.name = TextUtil.toFriendly(moduleName);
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
    // Parsing is deferred and cached; a failed populate leaves kids null, so a later call runs it
    // again.
    if (kids == null)
      populate();

    return kids;
  }

  private void populate()
  {
    BufferedInputStream in = HelpSystem.getJarEntryInputStream(moduleName, "doc/toc.xml");

    if (in == null)
      throw new IllegalStateException();

    try
    {
      final XElem rootElem = XParser.make(in).parse();

      loadNodes(moduleName, this, rootElem);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new BajaRuntimeException(e);
    }
  }

  private void loadNodes(String moduleName, HelpTreeNode parentNode, XElem parentElm)
  {
    final XElem[] kidElms = parentElm.elems();
    final ArrayList<HelpTreeNode> kidNodes = new ArrayList<HelpTreeNode>();

    for (int i = 0; i < kidElms.length; i++)
    {
      try
      {
        final XElem kidElm = kidElms[i];
        final String target = kidElm.get("target", null);
        String text = kidElm.get("text", null);
        final String image = kidElm.get("image", null);
        BOrd ord = BOrd.NULL;

        if (target != null)
        {
          // if no text provided, create default text
          if (text == null)
          {
            // trim off file suffix
            int pos = target.lastIndexOf('.');
            // Example: target "guide/setup.html" gives "guide/setup", then "setup" below; a target
            // ending in '/' keeps its full path.
            text = (pos > -1) ? target.substring(0, pos) : target;

            // trim path from filename
            pos = text.lastIndexOf('/');
            if ((pos > -1) && (text.length() > pos + 1))
              text = text.substring(pos + 1);
          }

          // create ord to the target file
          ord = BOrd.make("local:|module://" + moduleName + "/doc/" + target);
        }

        // add node if we have text
        if (text != null)
        {
          BImage icon = null;

          if (image != null)
            icon = BImage.make(BOrd.make(image));

          TocNode kidNode = new TocNode(parentNode, ord, text, icon);

          kidNodes.add(kidNode);

          // Children are attached to kidNode before this level's array is assigned, so the tree is
          // filled in from the bottom up.
          loadNodes(moduleName, kidNode, kidElm);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    // Any other parent is a TocNode, since this method is the one that creates them.
    if (parentNode == this)
      kids = kidNodes.toArray(new HelpTreeNode[0]);
    else
      ((TocNode)parentNode).setChildren(kidNodes.toArray(new HelpTreeNode[0]));
  }

  private static BImage icon = BImage.make("module://icons/x16/file.png");

  private String moduleName;
  private String name;
}
