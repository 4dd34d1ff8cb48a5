/*
 * Edits a bajaui Border value in Workbench through two cell tables and a live preview pane. Radio
 * buttons in the Mode group choose between one row of style, width and brush editors applied to
 * every side, or four rows for top, right, bottom and left. doLoadValue picks the mode from the
 * incoming border, doSaveValue builds a BBorder from whichever rows the selected mode uses, and
 * Mode.selected copies values across when the user switches modes. Style changes go through the
 * *StyleModified actions, which re-run loadWidth and loadBrush so width and brush cells appear
 * only for styles that use them. The constructing and loading flags stop Mode.selected from
 * reacting while widgets are built or a value is loaded.
 */
package com.tridium.workbench.fieldeditors.bajaui;

import com.tridium.workbench.celleditors.BBrushCE;
import com.tridium.workbench.celleditors.BDoubleCE;
import com.tridium.workbench.celleditors.BEnumCE;
import com.tridium.workbench.celltable.BLabeledCellTable;

import javax.baja.gx.BBrush;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.celleditor.BWbCellEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 *  BBorderFE is a field editor for BBorder.
 *
 */
@NiagaraType
(
  agent = @AgentOn
  (
    types = "bajaui:Border"
  )
)
@NiagaraActions
(
  {
    @NiagaraAction(
      name="allStyleModified",
      parameterType="BWidgetEvent",
      defaultValue="new BWidgetEvent()"
    ),
    @NiagaraAction(
      name="topStyleModified",
      parameterType="BWidgetEvent",
      defaultValue="new BWidgetEvent()"
    ),
    @NiagaraAction(
      name="rightStyleModified",
      parameterType="BWidgetEvent",
      defaultValue="new BWidgetEvent()"
    ),
    @NiagaraAction(
      name="bottomStyleModified",
      parameterType="BWidgetEvent",
      defaultValue="new BWidgetEvent()"
    ),
    @NiagaraAction(
      name="leftStyleModified",
      parameterType="BWidgetEvent",
      defaultValue="new BWidgetEvent()"
    ),
    @NiagaraAction
    (
      name="updatePane"
    )
  }
)
public class BBorderFE extends BWbFieldEditor
{

////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////
  public static final Action allStyleModified = newAction(0, new BWidgetEvent(), null);
  // Invoking the action dispatches through the action framework, which then calls
  // doAllStyleModified with the event; the other side actions below work the same way.
  public void allStyleModified(BWidgetEvent parameter) { invoke(allStyleModified, parameter, null); }
  
  public static final Action topStyleModified = newAction(0, new BWidgetEvent(), null);
  public void topStyleModified(BWidgetEvent parameter) { invoke(topStyleModified, parameter, null); }
  
  public static final Action rightStyleModified = newAction(0, new BWidgetEvent(), null);
  public void rightStyleModified(BWidgetEvent parameter) { invoke(rightStyleModified, parameter, null); }
  
  public static final Action bottomStyleModified = newAction(0, new BWidgetEvent(), null);
  public void bottomStyleModified(BWidgetEvent parameter) { invoke(bottomStyleModified, parameter, null); }
  
  public static final Action leftStyleModified = newAction(0, new BWidgetEvent(), null);
  public void leftStyleModified(BWidgetEvent parameter) { invoke(leftStyleModified, parameter, null); } 
  
  // updatePane takes no argument because it is linked from both tables' modified topic, so every
  // cell edit refreshes the preview.
  public static final Action updatePane = newAction(0, null);
  public void updatePane() { invoke(updatePane, null, null); }  

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorderFE.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BBorderFE()
  {                                   
    // Field initializers have already run here, so the cell editors and allTable exist; each row
    // places a style, width and brush editor under the three column headers.
    allTable.addRow(  text("all"),   new BWbCellEditor[]  {as, aw, ab}); 
    // eachTable gets the same three column headers as allTable.
    eachTable = new BLabeledCellTable(new String[]{text("style"), text("width"), text("brush")});                                          
    eachTable.addRow(text("top"),    new BWbCellEditor[]  {ts, tw, tb});    
    eachTable.addRow(text("right"),  new BWbCellEditor[]  {rs, rw, rb});    
    eachTable.addRow(text("bottom"), new BWbCellEditor[]  {bs, bw, bb});    
    eachTable.addRow(text("left"),   new BWbCellEditor[]  {ls, lw, lb});      
    
    // pane shows the edited border as a preview; inner stacks the all radio button, its table, the
    // each radio button and its table in one column.
    pane = new BBorderPane();
    inner = new BGridPane(1);
    inner.add(null, all);
    inner.add(null, allTable);
    inner.add(null, each);
    inner.add(null, eachTable);
    
    // The 150 minimums only hold until computePreferredSize or doLayout replaces them with the
    // inner column's height.
    cons = new BConstrainedPane(pane);
    cons.setMinWidth(150);
    cons.setMinHeight(150);
    
    // outer puts the editor column and the preview side by side with a 10 pixel gap.
    outer = new BGridPane(2);
    outer.setColumnGap(10);
    outer.setUniformRowHeight(true);
    outer.add(null, inner);
    outer.add(null, cons);
    setContent(outer);
    
    // Each style editor's change goes to its own side's action, so only that row's width and brush
    // cells are reloaded for the new style.
    linkTo(as, BEnumCE.pluginModified, allStyleModified);
    linkTo(ts, BEnumCE.pluginModified, topStyleModified);
    linkTo(rs, BEnumCE.pluginModified, rightStyleModified);
    linkTo(bs, BEnumCE.pluginModified, bottomStyleModified);
    linkTo(ls, BEnumCE.pluginModified, leftStyleModified);                
    // Any table change both marks the editor modified and refreshes the preview.
    linkTo(null, allTable, BLabeledCellTable.modified, setModified);
    linkTo(null, eachTable, BLabeledCellTable.modified, setModified);
    linkTo(null, allTable, BLabeledCellTable.modified, updatePane);
    linkTo(null, eachTable, BLabeledCellTable.modified, updatePane);
    // From here on Mode.selected responds to radio button changes instead of returning early.
    constructing = false;
  }       
  
////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////

  public void doAllStyleModified(BWidgetEvent e)
  {
    // Any failure reading the editors is rethrown unchecked as BajaRuntimeException, as in the
    // other handlers.
    try
    {
      // Reads the new style and feeds the current width and brush back through loadWidth and
      // loadBrush. Example: all sides solid, width 3; picking groove reloads the width cell with 1
      // and hides it, and the brush with BBrush.DEFAULT; picking solid again shows width 1, not 3,
      // since the old width was overwritten.
      int style = ((BBorderStyle)as.saveValue()).getOrdinal();
      loadWidth(aw, style, ((BDouble)aw.saveValue()).getDouble());
      loadBrush(ab, style, (BBrush)ab.saveValue());
    }
    catch(Exception ex) { throw new BajaRuntimeException(ex); }
  }

  public void doTopStyleModified(BWidgetEvent e)
  {
    try
    {
      // Same steps as the all-sides handler but for the top row only; the right, bottom and left
      // handlers below do the same for their rows.
      int style = ((BBorderStyle)ts.saveValue()).getOrdinal();
      loadWidth(tw, style, ((BDouble)tw.saveValue()).getDouble());
      loadBrush(tb, style, (BBrush)tb.saveValue());
    }
    catch(Exception ex) { throw new BajaRuntimeException(ex); }
  }
  
  public void doRightStyleModified(BWidgetEvent e)
  {
    try
    {
      int style = ((BBorderStyle)rs.saveValue()).getOrdinal();
      loadWidth(rw, style, ((BDouble)rw.saveValue()).getDouble());
      loadBrush(rb, style, (BBrush)rb.saveValue());
    }
    catch(Exception ex) { throw new BajaRuntimeException(ex); }
  }
  
  public void doBottomStyleModified(BWidgetEvent e)
  {
    try
    {
      int style = ((BBorderStyle)bs.saveValue()).getOrdinal();
      loadWidth(bw, style, ((BDouble)bw.saveValue()).getDouble());
      loadBrush(bb, style, (BBrush)bb.saveValue());
    }
    catch(Exception ex) { throw new BajaRuntimeException(ex); }
  }
  
  public void doLeftStyleModified(BWidgetEvent e)
  {
    try
    {
      int style = ((BBorderStyle)ls.saveValue()).getOrdinal();
      loadWidth(lw, style, ((BDouble)lw.saveValue()).getDouble());
      loadBrush(lb, style, (BBrush)lb.saveValue());
    }
    catch(Exception ex) { throw new BajaRuntimeException(ex); }
  }
  
  public void doUpdatePane()
  {
    try
    {
      // saveValue runs doSaveValue over the current editors, so the preview shows what would be
      // saved before the value is committed; relayout lets the pane lay out again for the new
      // border.
      pane.setBorder((BBorder)saveValue());
      pane.relayout();
    }
    catch(Exception ex) { throw new BajaRuntimeException(ex); }
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////
  
  /**
   * Recalculate the preferredSize for the field editor.
   */
  @Override
  public void computePreferredSize()
  {
    // The inner column is measured first because its preferred height becomes both minimum
    // dimensions of the preview, keeping it square and as tall as the editors; outer is measured
    // only afterwards so its size includes the adjusted preview.
    inner.computePreferredSize();
    cons.setMinHeight((int)inner.getPreferredHeight());
    cons.setMinWidth((int)inner.getPreferredHeight());
    outer.computePreferredSize();
    setPreferredSize(outer.getPreferredWidth(), outer.getPreferredHeight());
  } 
 
  @Override
  public void doLayout(BWidget[] children)
  {
    // Repeats the preview sizing from computePreferredSize before the default layout, so the
    // minimum matches the current inner height when children are placed.
    inner.computePreferredSize();
    cons.setMinHeight((int)inner.getPreferredHeight());
    cons.setMinWidth((int)inner.getPreferredHeight());
    super.doLayout(children);
  }  

////////////////////////////////////////////////////////////////
// Value
////////////////////////////////////////////////////////////////
  
  protected void doLoadValue(BObject value, Context cx)
  {
    // loading stays true while toggle commands are selected below, so Mode.selected returns early
    // instead of copying values between rows.
    loading = true;
    BBorder border = (BBorder)value;
    pane.setBorder(border);
    
    // Example: four solid sides of width 2 with equal brushes open in all-same mode; if only the
    // left width is 3, the border opens in each-different mode.
    if (allSame(border))    // show all set fields
    {
      ((ToggleCommand)all.getCommand()).setSelected(true);   
      // The all row's width and brush visibility comes from loadWidth and loadBrush, so only its
      // style editor is set here; every per-side editor is hidden and made read-only.
      as.setVisible(true);
      as.setReadonly(false);
      as.loadValue(BBorderStyle.make(border.topStyle));
      loadWidth(aw, border.topStyle, border.topWidth);
      loadBrush(ab, border.topStyle, border.topBrush);
      
      ts.setVisible(false);
      ts.setReadonly(true);
      tw.setVisible(false);
      tw.setReadonly(true);
      tb.setVisible(false);
      tb.setReadonly(true);
      rs.setVisible(false);
      rs.setReadonly(true);
      rw.setVisible(false);
      rw.setReadonly(true);
      rb.setVisible(false);
      rb.setReadonly(true);
      bs.setVisible(false);
      bs.setReadonly(true);
      bw.setVisible(false);
      bw.setReadonly(true);
      bb.setVisible(false);
      bb.setReadonly(true);
      ls.setVisible(false);
      ls.setReadonly(true);
      lw.setVisible(false);
      lw.setReadonly(true);
      lb.setVisible(false);
      lb.setReadonly(true);
    }
    else                    // show each set fields
    {                      
      ((ToggleCommand)each.getCommand()).setSelected(true); 
      
      // The all row is hidden; the four per-side style editors are shown, while each side's width
      // and brush visibility follows that side's style through loadWidth and loadBrush.
      as.setVisible(false);
      as.setReadonly(true);
      aw.setVisible(false);
      aw.setReadonly(true);
      ab.setVisible(false);
      ab.setReadonly(true);
      
      ts.setVisible(true);
      ts.setReadonly(false);
      rs.setVisible(true);
      rs.setReadonly(false);
      bs.setVisible(true);
      bs.setReadonly(false);
      ls.setVisible(true);
      ls.setReadonly(false);
      
      ts.loadValue(BBorderStyle.make(border.topStyle));
      rs.loadValue(BBorderStyle.make(border.rightStyle));
      bs.loadValue(BBorderStyle.make(border.bottomStyle));
      ls.loadValue(BBorderStyle.make(border.leftStyle));
      
      loadWidth(tw, border.topStyle, border.topWidth);
      loadWidth(rw, border.rightStyle, border.rightWidth);
      loadWidth(bw, border.bottomStyle, border.bottomWidth);
      loadWidth(lw, border.leftStyle, border.leftWidth);
      
      loadBrush(tb, border.topStyle, border.topBrush);
      loadBrush(rb, border.rightStyle, border.rightBrush);
      loadBrush(bb, border.bottomStyle, border.bottomBrush);
      loadBrush(lb, border.leftStyle, border.leftBrush);     
    }            
    
    // Links every cell editor, both radio buttons and both tables to setModified and to
    // actionPerformed, so any user change marks the editor modified and fires actionPerformed for
    // listeners. These links are made while loading is still true.
    linkTo(as, BEnumCE.pluginModified, setModified);     // listen for set modified events
    linkTo(ts, BEnumCE.pluginModified, setModified);
    linkTo(rs, BEnumCE.pluginModified, setModified);
    linkTo(bs, BEnumCE.pluginModified, setModified);
    linkTo(ls, BEnumCE.pluginModified, setModified);
    
    linkTo(aw, BEnumCE.pluginModified, setModified);
    linkTo(tw, BEnumCE.pluginModified, setModified);
    linkTo(rw, BEnumCE.pluginModified, setModified);
    linkTo(bw, BEnumCE.pluginModified, setModified);
    linkTo(lw, BEnumCE.pluginModified, setModified);
    
    linkTo(ab, BEnumCE.pluginModified, setModified);
    linkTo(tb, BEnumCE.pluginModified, setModified);
    linkTo(rb, BEnumCE.pluginModified, setModified);
    linkTo(bb, BEnumCE.pluginModified, setModified);
    linkTo(lb, BEnumCE.pluginModified, setModified);  
    
    linkTo(all, BRadioButton.actionPerformed, setModified);
    linkTo(each, BRadioButton.actionPerformed, setModified);
    
    linkTo(allTable, BLabeledCellTable.modified, setModified);         // mark modified when table values change
    linkTo(eachTable, BLabeledCellTable.modified, setModified);
    
    linkTo(as, BEnumCE.pluginModified, actionPerformed);     // listen for actionPerformed events
    linkTo(ts, BEnumCE.pluginModified, actionPerformed);
    linkTo(rs, BEnumCE.pluginModified, actionPerformed);
    linkTo(bs, BEnumCE.pluginModified, actionPerformed);
    linkTo(ls, BEnumCE.pluginModified, actionPerformed);
    
    linkTo(aw, BEnumCE.pluginModified, actionPerformed);
    linkTo(tw, BEnumCE.pluginModified, actionPerformed);
    linkTo(rw, BEnumCE.pluginModified, actionPerformed);
    linkTo(bw, BEnumCE.pluginModified, actionPerformed);
    linkTo(lw, BEnumCE.pluginModified, actionPerformed);
    
    linkTo(ab, BEnumCE.pluginModified, actionPerformed);
    linkTo(tb, BEnumCE.pluginModified, actionPerformed);
    linkTo(rb, BEnumCE.pluginModified, actionPerformed);
    linkTo(bb, BEnumCE.pluginModified, actionPerformed);
    linkTo(lb, BEnumCE.pluginModified, actionPerformed);  
    
    linkTo(all, BRadioButton.actionPerformed, actionPerformed);
    linkTo(each, BRadioButton.actionPerformed, actionPerformed);
    
    linkTo(allTable, BLabeledCellTable.modified, actionPerformed);         // fire actionPerformed when table values change
    linkTo(eachTable, BLabeledCellTable.modified, actionPerformed);
    
    // Clearing loading lets Mode.selected handle later user clicks.
    loading = false;
  }  
  
  // Widths compare with double ==, so they must match exactly; brushes compare with equals called
  // on topBrush.
  private boolean allSame(BBorder border)
  {
    return 
      border.topStyle == border.rightStyle && 
      border.topStyle == border.bottomStyle &&
      border.topStyle == border.leftStyle && 
    
      border.topWidth == border.rightWidth && 
      border.topWidth == border.bottomWidth && 
      border.topWidth == border.leftWidth && 
      
      border.topBrush.equals(border.rightBrush) &&
      border.topBrush.equals(border.bottomBrush) &&
      border.topBrush.equals(border.leftBrush);
  }
  
  protected BObject doSaveValue(BObject value, Context cx) throws Exception 
  {                                
    // The selected radio button, not the visibility of the cells, decides which rows are read.
    if (((ToggleCommand)all.getCommand()).isSelected())     
    { 
      // One width, style and brush give a border that is the same on all four sides.
      return BBorder.make(
        ((BDouble)aw.saveValue()).getDouble(),
        ((BBorderStyle)as.saveValue()).getOrdinal(),
        (BBrush)ab.saveValue());  
    }
    else 
    { 
      // Arguments go width, style, brush for each side in the order top, right, bottom, left,
      // matching the rows of eachTable.
      return BBorder.make(
        ((BDouble)tw.saveValue()).getDouble(),
        ((BBorderStyle)ts.saveValue()).getOrdinal(),
        (BBrush)tb.saveValue(),
      
        ((BDouble)rw.saveValue()).getDouble(),
        ((BBorderStyle)rs.saveValue()).getOrdinal(),
        (BBrush)rb.saveValue(),
      
        ((BDouble)bw.saveValue()).getDouble(),
        ((BBorderStyle)bs.saveValue()).getOrdinal(),
        (BBrush)bb.saveValue(),
      
        ((BDouble)lw.saveValue()).getDouble(),
        ((BBorderStyle)ls.saveValue()).getOrdinal(),
        (BBrush)lb.saveValue());
    } 
  } 
  
  // Solid, dashed and dotted keep the given width in a visible, editable cell; groove, inset,
  // ridge, outset and none replace it with 1 in a hidden, read-only cell, so doSaveValue later
  // saves width 1 for such sides. Ordinals outside the enum fall to default and act like solid.
  private void loadWidth(BDoubleCE ce, int style, double width)
  {     
    switch (style)
    {         
      case BBorderStyle.SOLID:
      case BBorderStyle.DASHED:
      case BBorderStyle.DOTTED:
        ce.loadValue(BDouble.make(width));
        ce.setVisible(true);
      ce.setReadonly(false);
        break;
     
      case BBorderStyle.GROOVE:
      case BBorderStyle.INSET:
        ce.loadValue(BDouble.make(1));
        ce.setVisible(false);
      ce.setReadonly(true);
        break;
      case BBorderStyle.RIDGE:
      case BBorderStyle.OUTSET:
        ce.loadValue(BDouble.make(1));
        ce.setVisible(false);
      ce.setReadonly(true);
        break;
      case BBorderStyle.NONE:
        ce.loadValue(BDouble.make(1));
        ce.setVisible(false);
      ce.setReadonly(true);
        break;
      default: 
        ce.loadValue(BDouble.make(width));
        ce.setVisible(true);
        ce.setReadonly(false);
    }   
    
    ce.relayout();
  }
  
  // Only solid, dashed and dotted keep the given brush; every other style, none included, loads
  // BBrush.DEFAULT into a hidden, read-only cell.
  private void loadBrush(BBrushCE ce, int style, BBrush brush)
  {   
    switch (style)
    {  
      case BBorderStyle.SOLID:
      case BBorderStyle.DASHED:
      case BBorderStyle.DOTTED:
        ce.loadValue(brush);
        ce.setVisible(true);
        ce.setReadonly(false);
        break;
      default:
        ce.loadValue(BBrush.DEFAULT);
        ce.setVisible(false);
        ce.setReadonly(true);
    }      
    
    ce.relayout();
  }

////////////////////////////////////////////////////////////////
// Inner Classes
////////////////////////////////////////////////////////////////

  private class Mode extends ToggleCommandGroup<ToggleCommand>
  {
    /**
     * Returns early during construction or loading, so only user clicks copy values. Switching to
     * all-same seeds the all row from the top side, dropping any different right, bottom or left
     * values; switching to each-different copies the all row to all four sides. Example: top solid
     * width 2 and left dashed width 4 become solid width 2 on every side.
     */
    protected void selected(ToggleCommand command)
    {            
      if (constructing) return;       
      if (loading) return;
      try
      {                                                    
        if (command.getOwner() == all)     
        {
          BBorderStyle s = (BBorderStyle)ts.saveValue();
          BDouble w = (BDouble)tw.saveValue();
          BBrush b = (BBrush)tb.saveValue();
          
          init(as, aw, ab, s, w, b);
          uninit(ts, tw, tb);
          uninit(rs, rw, rb);
          uninit(bs, bw, bb);
          uninit(ls, lw, lb);                                    
        }                                               
        else                               
        {                                     
          BBorderStyle s = (BBorderStyle)as.saveValue();
          BDouble w = (BDouble)aw.saveValue();
          BBrush b = (BBrush)ab.saveValue();
          
          uninit(as, aw, ab);
          
          init(ts, tw, tb,  s, w, b);
          init(rs, rw, rb,  s, w, b);
          init(bs, bw, bb,  s, w, b);
          init(ls, lw, lb,  s, w, b);
        }   
        
        // Switching changes which rows doSaveValue reads, so the editor is marked modified and the
        // preview rebuilt from the newly active rows.
        setModified();
        updatePane();
      }
      catch(Exception e)                  
      {                    
        throw new BajaRuntimeException(e);
      }                                        
    }
                       
    /**
     * The style editor is loaded directly; width and brush go through loadWidth and loadBrush so
     * their visibility follows the copied style.
     */
    private void init(BEnumCE se, BDoubleCE we, BBrushCE be, BBorderStyle s, BDouble w, BBrush b)
    {
      se.setVisible(true);
      se.setReadonly(false);
      se.loadValue(s);
            
      loadWidth(we, s.getOrdinal(), w.getDouble());
      loadBrush(be, s.getOrdinal(), b);
      
      se.relayout();
      we.relayout();
      be.relayout();
    }
    
    /**
     * Hides and locks a row's three editors without clearing their values; doSaveValue skips them
     * because it reads only the rows of the selected mode.
     */
    private void uninit(BEnumCE se, BDoubleCE we, BBrushCE be)
    {  
      se.setVisible(false);
      be.setVisible(false);
      we.setVisible(false);
      
      se.setReadonly(true);
      we.setReadonly(true);
      be.setReadonly(true);
      
      se.relayout();
      we.relayout();
      be.relayout();
    }
  }   

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static String text(String key) { return lex.getText("borderFE." + key); }  
  // Lexicon read by text(), which prefixes every key with "borderFE.".
  private static Lexicon lex = Lexicon.make("wbutil");    
  
  // constructing starts true and is cleared at the end of the constructor; loading is true only
  // inside doLoadValue.
  private boolean constructing = true;
  private boolean loading = false;
    
  // mode is declared before all and each because both buttons join its toggle group and field
  // initializers run in declaration order.
  private Mode mode           = new Mode();              
  private BRadioButton all  = new BRadioButton(mode, text("allSame")); 
  private BRadioButton each = new BRadioButton(mode, text("eachDifferent"));
  
  // as, aw and ab form the allTable row; ts, tw, tb through ls, lw, lb form the four eachTable
  // rows, added in the constructor as top, right, bottom, left.
  private BDoubleCE aw = new BDoubleCE();                                                                                       
  private BEnumCE   as = new BEnumCE();                                                                                        
  private BBrushCE  ab = new BBrushCE();                                                                                       
  private BEnumCE   ts = new BEnumCE();
  private BEnumCE   rs = new BEnumCE();
  private BEnumCE   bs = new BEnumCE();
  private BEnumCE   ls = new BEnumCE();  
  
  private BDoubleCE tw = new BDoubleCE();
  private BDoubleCE rw = new BDoubleCE();
  private BDoubleCE bw = new BDoubleCE();
  private BDoubleCE lw = new BDoubleCE();  
  
  private BBrushCE  tb = new BBrushCE();
  private BBrushCE  rb = new BBrushCE();
  private BBrushCE  bb = new BBrushCE();
  private BBrushCE  lb = new BBrushCE();
        
  // allTable is created here so the constructor can add its row; eachTable is created in the
  // constructor.
  private BLabeledCellTable allTable  = new BLabeledCellTable(new String[]{text("style"), text("width"), text("brush")});                                          
  private BLabeledCellTable eachTable;

  // Layout panes, all built in the constructor.
  private BGridPane inner;
  private BGridPane outer;
  private BConstrainedPane cons;
  private BBorderPane pane;   
}
