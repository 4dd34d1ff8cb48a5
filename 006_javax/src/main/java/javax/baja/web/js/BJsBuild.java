package javax.baja.web.js;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJsBuild is a module's built JavaScript file, with the builds and style sheets that a browser
 * loads before it.
 */
@NiagaraType
public abstract class BJsBuild
  extends BSingleton
  implements BIWebResource
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsBuild.class);

  /**
   * @param id the build's name
   * @param builtFile the ord of the built file
   * @param dependencies the types of the builds and css resources that load first
   */
  protected BJsBuild(String id, BOrd builtFile, Type[] dependencies)
  {
    // A single built file is kept as a one-element array.
    this(id, new BOrd[] { builtFile }, dependencies);
  }

  /**
   * @param builtFiles the ords of the build's built files
   */
  protected BJsBuild(String id, BOrd[] builtFiles, Type[] dependencies)
  {
    this.id = id;
    // Both arrays are copied here and again in the getters, so no caller can change a build's
    // files or dependencies after construction. A null array throws.
    this.builtFiles = builtFiles.clone();
    this.dependencies = dependencies.clone();
  }

  public String getId() { return id; }

  @Override
  public BOrd[] getFiles() { return builtFiles.clone(); }

  public Type[] getDependencies() { return dependencies.clone(); }

  private final String id;
  private final BOrd[] builtFiles;
  private final Type[] dependencies;
}
