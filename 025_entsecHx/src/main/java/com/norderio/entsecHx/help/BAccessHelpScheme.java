package com.norderio.entsecHx.help;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAccessHelpScheme is the OrdScheme for the 'accessHelp'
 * scheme id which is used to access ENTSEC help content.
 */
@NiagaraType(
  ordScheme = "accessHelp"
)
@NiagaraSingleton
public class BAccessHelpScheme
  extends BOrdScheme
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** Instance of BAccessHelpScheme. */
  public static final BAccessHelpScheme INSTANCE = new BAccessHelpScheme();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessHelpScheme.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  
  private BAccessHelpScheme()
  {
    super("accessHelp");
  }            
  
////////////////////////////////////////////////////////////////
// Operations
////////////////////////////////////////////////////////////////
  
  @Override
  public OrdQuery parse(String queryBody)
  {
    return new AccessHelpQuery(queryBody);
  }
  
  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query) 
    throws SyntaxException, UnresolvedException
  {
    AccessHelpQuery sq = (AccessHelpQuery)query;
    // Only the first path name is used, and any later names are ignored. No file check is done
    // here; the view checks the name when it writes.
    String name = sq.nameAt(0);
    
    // Make a new HelpDoc object for the first name in the path.
    BHelpDoc helpDoc = new BHelpDoc(name);
    // The help doc is a new, unparented struct wrapped as the target.
    return new OrdTarget(base, helpDoc);
  }
  

}
