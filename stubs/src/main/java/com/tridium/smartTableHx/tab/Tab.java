// Stand-in for the Hx smart-table module (absent): one tab of a tabbed page, a view written and saved over the op's target.
package com.tridium.smartTableHx.tab;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.BComponent;

public class Tab
{
  public Tab(BHxView view, HxOp op) { this(view, (String)null, op); }

  public Tab(BHxView view, String title, HxOp fieldOp, HxOp op) { this(view, title, fieldOp); }

  /** A tab over the field op, written within the page's op. */
  public Tab(BHxView view, HxOp fieldOp, HxOp op) { this(view, (String)null, fieldOp); }

  public Tab(BHxView view, String title, HxOp op)
  {
    this.view = view;
    this.title = title;
    this.op = op;
  }

  /** Writes the tab's view. */
  public void write() throws Exception { view.write(op); }

  /** Saves the posted form through the view; answers the saved value. */
  public javax.baja.sys.BObject save() throws Exception
  {
    return view.save(op);
  }

  /** Saves the posted form; true when the target is a component that took it. */
  public boolean process() throws Exception { return save() instanceof BComponent; }

  /** Rebuilds the tab after a save. */
  public void update() throws Exception {}

  public HxOp op;
  public String title;
  public BHxView view;
}
