package javax.baja.web.js;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCssResource models a set of Cascading Style Sheets.
 *
 */
@NiagaraType
public abstract class BCssResource
    extends BSingleton
    implements BIWebResource
{

  /*-------------------------------------------------------------
   BEGIN AUTO GENERATED SLOT SUPPORT
   *-------------------------------------------------------------*/

////////////////////////////////////////////////////////////////
//Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BCssResource.class);

////////////////////////////////////////////////////////////////
//Instance
////////////////////////////////////////////////////////////////

  /**
   * Protected constructor taking in one or more ords.
   * Ords are to css files.
   * <p>
   * One or more valid ords is required.
   */
  protected BCssResource(BOrd... cssFiles)
  {
    // Rejects a null or empty varargs array, or any null element, so getFiles never yields nulls.
    if (!isArrayOfOrds(cssFiles))
    {
      throw new IllegalArgumentException("css files required");
    }
    // Defensive copy, so a caller's later changes to its array cannot alter this singleton's file
    // list.
    this.cssFiles = cssFiles.clone();
  }

  @Override
  public BOrd[] getFiles()
  {
    // Callers get a copy, so modifying the returned array cannot change the stored ords.
    return cssFiles.clone();
  }

  private static boolean isArrayOfOrds(BOrd[] ords)
  {
    if (ords == null || ords.length == 0) return false;
    for (BOrd ord : ords)
    {
      if (ord == null) return false;
    }
    return true;
  }

  private final BOrd[] cssFiles;
}
