package com.tridium.platform.ui.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.LexiconText;

/** 
 * Special purpose pane that automatically indents existing 
 * components so that a tree hierarchy can be shown in 2-dimensions
 *
 */                       
@NiagaraType
 public class BIndentPane extends BGridPane 
{ 

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIndentPane.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
  
  /**
   * Constructs a new BIndentPane with the default
   * indentation width.
   */
  public BIndentPane() 
  {
    this(DEFAULT_WIDTH);
  }
    
  /**
   * Used for nested levels, so each level starts with the width of its parent.
   */
  private BIndentPane(int indentWidth)
  {
    super(1);
    this.setValign(BValign.top);
    this.setHalign(BHalign.left);
    // contentPane pointing to this pane means no indentation at this level. Otherwise adds and
    // indent changes are forwarded to the nested pane.
    contentPane = this;
    this.indentWidth = indentWidth;
  }

////////////////////////////////////////////////////////////////
// Prop: indentWidth
////////////////////////////////////////////////////////////////

  /**
   * Set the widget width for each new indent level.
   */
  public void setIndentWidth(int value)
  { 
    indentWidth = value;

    // Propagates only along the chain of current levels. Earlier sibling levels keep the width
    // they were built with.
    if (contentPane != this)
    {
        contentPane.setIndentWidth(value);
    }
  }

  /**
   * Get the widget width for each new indent level.
   */
  public int getIndentWidth() { return indentWidth; }

////////////////////////////////////////////////////////////////
// Indentation
////////////////////////////////////////////////////////////////
  
  /**
   * Add or subtract a nLevels deep indentation from the current indent depth
   * @param nLevels Number of indentation levels to add (or subtract if negative value given).
   */
  public void indent(int nLevels)
  {
    // A negative count is treated as unindenting by its absolute value, and the reverse holds in
    // unindent(int).
    if (nLevels < 0)
    {
      unindent(-1 * nLevels);
    }
    else
    {
      for(int i = 0; i < nLevels; i++)
      {
        indent();
      }
    }
  }
  
  /**
   * Add one level to the current indent depth
   */
  public void indent()
  {
    // Each level is a two-column grid: a spacer box of indentWidth, then a nested pane that
    // receives later adds. At the default width of 6, three levels indent content by 18.
    if (contentPane == this) 
    {
        BGridPane indentGrid = new BGridPane(2);

        indentGrid.setValign(BValign.top);
        indentGrid.setHalign(BHalign.left);
        indentGrid.add("box", new BBox(indentWidth, 0));
        indentGrid.add("content", contentPane = new BIndentPane(getIndentWidth()));
        super.add(null, indentGrid);
    } 
    else
    {
        contentPane.indent();
    }
  }
    
  public void unindentAll()
  {
      // Only resets the insertion point; widgets already added stay where they are, and later adds
      // go below them at the top level.
      contentPane = this;
  }
  
  /**
   * Remove or add a nLevels deep indentation from the current indent depth
   * @param nLevels Number of indentation levels to remove (or add if negative value given).
   */
  public void unindent(int nLevels)
  {
    if (nLevels < 0)
    {
      indent(-1 * nLevels);
    }
    else
    {
      for(int i = 0; i < nLevels; i++)
      {
        unindent();
      }
    }
  }
  
  /**
   * Drops one level of indentation from the current indent depth
   */
  public boolean unindent()
  {
    // Returns false when this level has nothing to drop. That lets the parent of the innermost
    // nested pane reset its own pointer, so exactly one level is removed per call.
    if (contentPane == this)
    {
      return false;
    }
    else
    {
      if (!contentPane.unindent())
      { 
        contentPane = this;
      }
        return true;
    }
  }
  
////////////////////////////////////////////////////////////////
// Component Management
////////////////////////////////////////////////////////////////
  
  /**
   * Adds a widget to the current level of indentation.
   * 
   * @param widget Widget to draw in content window
   */
  public void add(BWidget widget)
  {
    if (contentPane == this) 
    {
      // Added without a name, so widgets stack in insertion order in the single column.
      super.add(null, widget);
    } 
    else
    {
      contentPane.add(widget);
    } 
  }
  
  /**
   * Adds a text object to the current level of indentation
   * 
   * @param text the String to draw
   */
  public void add(String text)
  {
    this.add(new BLabel(text, BHalign.left));
  }
    
  /**
   * Adds a text object to the current level of indentation
   * 
   * @param text the LexiconText to draw
   */
  public void add(LexiconText text)
  {
    this.add(new BLabel(text.getText(null), BHalign.left));
  }
    
  /**
   * Adds a text object to the current level of indentation
   * 
   * @param text the LexiconText to draw
   */
  public void add(LexiconText text, Context cx)
  {
    this.add(new BLabel(text.getText(cx), BHalign.left));
  }
    
  /**
   * Adds a text object to the current level of indentation
   * 
   * @param text the LexiconText to draw
   */
  public void add(LexiconText text, Object[] args)
  {
    this.add(new BLabel(text.getText(null, args), BHalign.left));
  } 
  
  /**
   * Adds a text object to the current level of indentation
   * 
   * @param text the LexiconText to draw
   */
  public void add(LexiconText text, Object[] args, Context cx)
  {
    this.add(new BLabel(text.getText(cx, args), BHalign.left));
  } 
    
  /** 
   * Removes all components.
   */
  public void clear() 
  {
    // Children are removed first, then the insertion point returns to the top level.
    super.removeAll();
    unindentAll();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
        
  private BIndentPane contentPane;
  private int indentWidth;

  /**
   * Read only by the no-argument constructor, so changing it affects panes created afterwards.
   */
  public static int DEFAULT_WIDTH = 6;
}
