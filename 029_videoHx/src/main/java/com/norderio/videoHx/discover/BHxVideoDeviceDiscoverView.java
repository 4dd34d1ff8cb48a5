package com.norderio.videoHx.discover;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * The base class for video device discover views
 *
 */
@NiagaraType
public abstract class BHxVideoDeviceDiscoverView
  extends BHxAbstractDiscoverView
{
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxVideoDeviceDiscoverView.class);
  
  static final Lexicon secUtilLex = Lexicon.make(BHxVideoDeviceDiscoverView.class);
  
  public BHxVideoDeviceDiscoverView() 
  {
    super();
    registerEvent(addDiscovered = new AddDiscovered(this));
  }
  
  @Override
  public BComponent getDeviceSubject(HxOp op)
  {
    // Subclasses do not use this subject lookup, so calling it fails loudly.
    throw new UnsupportedOperationException("BHxVideoDeviceDiscoverView.getDeviceSubject() should not be used");
  }
  
  
  @Override
  public void match(BComplex learnEntry, BComponent databaseDevice, HxOp op)
  {
    // Matching learned entries to database devices is not supported here.
    throw new UnsupportedOperationException("BHxVideoDeviceDiscoverView.match() should not be used");
  }
  
  @Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // Only adding and filtering are offered. Add is enabled only while rows are selected.
    return new SmartCommand[]{ addDiscovered, filterCommand };
  }
  
  /**
   * Command to add checkbox selected devices
   */
  public class AddDiscovered extends SmartCommand
  {
    
    public AddDiscovered(BHxView view)
    {
      super(view);
    }
    
    public String getName(HxOp op)
    {
      return "add";
    }
  
    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.anySelection;
    }
    
    @Override
    public void handle(HxOp op) throws Exception
    {
      // This is a way to adjust the op data, for when some addDiscovered processing happens within the manager view(TableView),
      //   but the calling point is still on the its on DiscoverView. Provokes the addDiscovered call to happen within the TableView
      HxOp parentOp = null;
      // The parentOp form value is compared against the ord two levels up from this op's target.
      String parentOpOrdFromValue = op.getFormValue("parentOp");
      String parentOpOrdStr = op.getBaseOrdTarget().getBaseOrdTarget().getOrd().encodeToString();
      // The grandparent op is used only when that ord matches the value that was posted. Otherwise
      // null is passed to the table view's handler.
      if (parentOpOrdStr.equals(parentOpOrdFromValue))
      {
        parentOp = (HxOp)op.getBase().getBase();
      }
      ((BHxVideoDeviceTableView)getAbstractManagerView(op)).addDiscovered.handle(parentOp);
    }
  }
  
  AddDiscovered addDiscovered;
  
}
