/*
 * A table command that takes the user from the current component to an ancestor. getParent picks
 * the target, getOrd turns it into its slot path ord, and handle redirects there under the station
 * scheme, while the button label shows the target's display name. The command is enabled in every
 * selection state and stays enabled in read-only mode. The nested subclasses change only how the
 * target is picked: two levels up, or the nearest ancestor of a given type.
 */
package com.norderio.entsecHx.securityUtilHx;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;

import javax.baja.driver.BDeviceExt;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;

public class UpLevelCommand extends SmartCommand
{
  public UpLevelCommand(BHxView view)
  {
    super(view);
  }

  public String getName(HxOp op)
  {
    return "upLevel";
  }

  public String getDisplayName(HxOp op)
  {
    BComponent parent = getParent(op);
    if(parent != null)
    {
      return parent.getDisplayName(op);
    } else
    {
      return super.getDisplayName(op);
    }
  }
  
  public BCommandEnablePolicy getEnablePolicy(){
      return BCommandEnablePolicy.always;
  }
  
  public boolean readonlyEnablePolicy(HxOp op){
      return true;
  }
  
  /**
   * Anything other than a component yields null, which leads to no ord and so no redirect.
   */
  protected BComponent getParent(HxOp op)
  {
    BObject o = op.get();
    if(o instanceof BComponent)
    {
      // skip over a device extension to its owning device
      if(o.asComponent().getParent() instanceof BDeviceExt)
      {
        o = o.asComponent().getParent();
      }

      return o.asComponent().getParent().asComponent();
    } else
    {
      return null;
    }
  }

  public BOrd getOrd(HxOp op)
  {
    BComponent parent = getParent(op);
    if(parent != null)
    {
      return parent.getSlotPathOrd();
    } else
    {
      return null;
    }
  }

  public void handle(HxOp op)
    throws Exception
  {
    op.getHtmlWriter();
    BOrd ord = getOrd(op);
    if(ord != null)
    {
      // For example, an ord of slot:/Drivers/Net becomes station:|slot:/Drivers/Net.
      redirect(op, BOrd.make("station:|" + ord));
    }
  }
  
  public static class DoubleUpLevelCommand extends UpLevelCommand
  {
    public DoubleUpLevelCommand(BHxView view)
    {
      super(view);
    }
    
    protected BComponent getParent(HxOp op)
    {
      BComponent parent = super.getParent(op);
      // Goes one level above the base target.
      return parent.getParent().asComponent();
    }
  }

  public static class GenericLevelCommand extends UpLevelCommand
  {
    private Type levelType;
    
    public GenericLevelCommand(BHxView view, Type levelType)
    {
      super(view);
      this.levelType = levelType;
    }

    protected BComponent getParent(HxOp op)
    { 
      BComponent component = op.getComponent();
      // Walks up from the op's component and returns the first ancestor whose type is or extends
      // levelType. It falls back to the one-level rule once the root is passed.
      while(true)
      {
        BObject parent = component.getParent();
        component = parent == null ? null : parent.asComponent();
        if(component == null)
        {
          break;
        } else
        {
          if(component.getType().is(levelType))
          {
            return component;
          }
        }
      }
      
      return super.getParent(op);
    }

    public String getDisplayName(HxOp op)
    {
      BComponent parent = getParent(op);
      // A target that is a point device extension is labelled with the fixed text "Point Manager".
      // Any other target fills its own display name into genericLevel.label.
      if(parent != null && parent.getType().is(BPointDeviceExt.TYPE))
      {
        return LexiconModule.make(getClass()).getText("genericLevel.label", op, new Object[] {"Point Manager"});
      } else
      {
        return LexiconModule.make(getClass()).getText("genericLevel.label", op, new Object[] {parent.getDisplayName(op)});
      }
    }
  }
}
