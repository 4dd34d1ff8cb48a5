package com.norderio.videoHx.discover;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Discover pane for video events; it has no learn columns of its own and hands adding to the event
 * table view.
 */
@NiagaraType
@NiagaraSingleton
public class BHxVideoEventDiscoverView 
  extends BHxAbstractDiscoverView
{
  static final Lexicon entsecHxLex = Lexicon.make(BHxVideoEventDiscoverView.class);
  public static final BHxVideoEventDiscoverView INSTANCE = new BHxVideoEventDiscoverView();

  //region 2 Registry

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxVideoEventDiscoverView.class);

  //endregion 2 Registry
          
  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////
  
  protected BHxVideoEventDiscoverView()
  {
    // The command must be registered as an event so Hx can route its form submits back to this
    // view.
    registerEvent(addDiscovered = new AddDiscovered(this));
  }
  
  ////////////////////////////////////////////////////////////////
  // Access
  ////////////////////////////////////////////////////////////////    
  
  public BHxAbstractManagerView getAbstractManagerView(HxOp op)               { return BHxVideoEventTableView.INSTANCE; }
  
  /**
   * Event discovery is not matched device by device, so this and match() refuse to run rather than
   * return a wrong subject.
   */
  public BComponent getDeviceSubject(HxOp op)                           { throw new UnsupportedOperationException("BHxVideoEventDiscoverView.getDeviceSubject() should not be used"); } 
  public void match(BComplex learnEntry, BComponent databaseDevice, HxOp op)  { throw new UnsupportedOperationException("BHxVideoEventDiscoverView.match() should not be used"); }

  public String[] getDeviceFields(HxOp op)                              { return BHxVideoEventTableView.POINT_FIELDS; }
  /**
   * An empty array, not null, so callers can iterate without a check.
   */
  public String[] getLearnFields(HxOp op)                               { return new String[0]; }
  
  ////////////////////////////////////////////////////////////////
  // Button Commands
  ////////////////////////////////////////////////////////////////
      
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // Only add, filter and export are offered here; the remaining commands live on the event table
    // view.
    return new SmartCommand[] { addDiscovered, filterCommand, exportCommand };
  }

  ////////////////////////////////////////////////////////////////
  // Commands
  ////////////////////////////////////////////////////////////////  
  
  /*==============================================
   * AddDiscovered command
   *==============================================*/
  
  public class AddDiscovered extends SmartCommand
  {
    public AddDiscovered(BHxView view) { super(view); }
    
    public String getName(HxOp op) { return "add"; }
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.anySelection; }
    
    public void handle(HxOp op)  throws Exception
    {
      //This is the discovery frame
      HxOp parentOp = null;
      // The discover frame posts the ord of its parent op; the parent is used only when that ord
      // equals the ord two base levels up.
      String parentOpOrdFromValue = (String)op.getFormValue("parentOp");
      // This assumes op has at least two base targets; a shallower op would fail here.
      String parentOpOrdStr = op.getBaseOrdTarget().getBaseOrdTarget().getOrd().encodeToString();
      // On a mismatch parentOp stays null and null is passed on to the table view's add handler.
      if (parentOpOrdStr.equals( parentOpOrdFromValue))
        parentOp = (HxOp)op.getBase().getBase();
              
      ((BHxVideoEventTableView)getAbstractManagerView(op)).addDiscovered.handle(parentOp);
    }
  }
    
  ////////////////////////////////////////////////////////////////
  // Components
  ////////////////////////////////////////////////////////////////  
  
    AddDiscovered addDiscovered;
}
