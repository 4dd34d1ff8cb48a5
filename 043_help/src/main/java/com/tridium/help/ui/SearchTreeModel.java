/*
 * Runs a full-text help search and turns each hit into a root-level SearchNode. search replaces
 * the whole roots array and drops hits whose ords fail to resolve. It derives a readable label and
 * icon from each ord's string, reading HTML titles through htmlTitle. The tree is marked busy
 * during the work and relaid out afterwards.
 */
package com.tridium.help.ui;

import com.tridium.help.SearchResult;
import com.tridium.help.Searcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.types.text.BHtmlFile;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;

/**
 * The tree model for the bottom portion of the Search view in the side bar.
 * 
 */
public class SearchTreeModel
  extends TreeModel
{
  public void search(String text)
  {
    getTree().enterBusy();
    try
    {
      SearchResult[] results = Searcher.getInstance().search(text);

      // determine Ords that exist
      if (results.length == 0)
      {
        // No hits gives a single placeholder with a null ord, which the tree controller will not
        // open.
        roots = new SearchNode[1];
        roots[0] = new SearchNode(this, BOrd.NULL, "(none found)", SearchNode.NONE);
      }
      else
      {
        // Resolve failures are only logged at FINE level. If every hit fails, roots ends up empty
        // with no placeholder.
        results =
          Arrays.stream(results).filter(result ->
          {
            try
            {
              result.ord().resolve();
              return true;
            }
            catch(Exception ex)
            {
              LOG.log(Level.FINE, "Check Ord -> " + result.ord().toString(), ex);
              return false;
            }
          }).toArray(SearchResult[]::new);

        roots = new SearchNode[results.length];

        for (int i = 0; i < results.length; i++)
        {
          BOrd ord = results[i].ord();

          String name = ord.toString();
          BImage icon = SearchNode.NONE;

          if (name.endsWith("package-index.bajadoc"))
          {
            icon = SearchNode.BAJADOC;
            name = name.substring("module://".length());

            int n = name.indexOf("/doc/");
            if (n != -1)
            {
              name = name.substring(n + "/doc/".length());
            }

            n = name.lastIndexOf('/');
            if (n != -1)
            {
              name = name.substring(0, n);
            }

            name = name.replace('/', '.') + " Package";
          }
          else if (name.endsWith("module-index.bajadoc"))
          {
            icon = SearchNode.BAJADOC;

            name = name.substring("module://".length());

            int n = name.indexOf('/');
            if (n != -1)
            {
              name = name.substring(0, n);
            }

            name = TextUtil.capitalize(name) + " Module";
          }
          else if (name.endsWith(".bajadoc"))
          {
            icon = SearchNode.BAJADOC;

            // A class page such as …/javax/baja/sys/OrdTarget.bajadoc is labeled OrdTarget.
            name = name.substring(0, name.length() - ".bajadoc".length());

            int n = name.lastIndexOf('/');
            if (n != -1)
            {
              name = name.substring(n + 1);
            }
          }
          else
          {
            String title = null;

            if (name.endsWith(".html"))
            {
              icon = SearchNode.HTML;
              title = htmlTitle(ord);
            }
            else if (name.endsWith(".java"))
            {
              icon = SearchNode.JAVA;
            }

            // HTML pages without a usable title, Java sources and other files fall back to the
            // last path segment.
            if (title == null)
            {
              int n = name.lastIndexOf('/');
              if (n != -1)
              {
                name = name.substring(n + 1);
              }
            }
            else
            {
              name = title;
            }
          }

          roots[i] = new SearchNode(this, ord, name, icon);
        }
      }

      getTree().relayout(); // need to force this since we changed all the root nodes
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      getTree().exitBusy();
    }
  }

  /**
   * Returns the text between <title> and </title>, trimmed and in its original case, only when
   * both tags sit on one line with the opening tag first. Scanning stops at the first line
   * containing <title>, so a title split across lines gives null. Non-HTML objects and read errors
   * also give null.
   */
  private static String htmlTitle(BOrd ord)
  {
    BObject obj = ord.get();

    if (!(obj instanceof BHtmlFile))
    {
      return null;
    }

    try (BufferedReader reader = new BufferedReader(
      new InputStreamReader(((BHtmlFile)obj).getInputStream())))
    {
      String line = reader.readLine();

      while (line != null)
      {
        String low = TextUtil.toLowerCase(line);

        int titleStart = low.indexOf("<title>");
        if (titleStart == -1)
        {
          line = reader.readLine();
          continue;
        }

        int titleEnd = low.indexOf("</title>");
        if (titleEnd != -1 && titleStart < titleEnd)
        {
          return line.substring(titleStart + "<title>".length(), titleEnd).trim();
        }

        break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public int getRootCount()
  {
    return roots.length;
  }
  
  @Override
  public TreeNode getRoot(int index)
  {
    return roots[index];
  }
  
  /**
   * Starts empty, so the tree shows no roots before the first search.
   */
  private SearchNode[] roots = new SearchNode[0];
  private static final Logger LOG = Logger.getLogger("help");
}
