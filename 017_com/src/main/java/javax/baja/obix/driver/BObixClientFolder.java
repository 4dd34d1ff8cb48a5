/*
 * Places a device-folder node in an oBIX network tree and finds the enclosing network by walking
 * up its parent chain. The result of that walk is cached in a private field. started() clears the
 * cache, so the next lookup after a start searches again.
 */
package javax.baja.obix.driver;

import javax.baja.driver.BDeviceFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixClientFolder models a folder node of an oBIX tree.
 *
 */
@NiagaraType
public class BObixClientFolder extends BDeviceFolder
{

  //region Fields
  
  ////////////////////////////////////////////////////////////////
  // Field "network"
  ////////////////////////////////////////////////////////////////
  
  // Field "network" private/runtime only
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixClientFolder.class);

  //endregion Fields
  
  //region Misc
  
  public final BObixNetwork getObixNetwork()
  {
    // The walk runs only while the cache is empty. If no ancestor is a BObixNetwork, the field
    // stays null, null is returned, and the next call walks the chain again.
    if (network == null)
    {
      for (BComplex cur = getParent(); cur != null; cur = cur.getParent())
      {
        if (cur instanceof BObixNetwork)
        {
          network = (BObixNetwork)cur;
          break;
        }
      }
    }
    return network;
  }

  public final void started() throws Exception { network = null; }
  
  
  //endregion Misc

///////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////

  private BObixNetwork network;

}
