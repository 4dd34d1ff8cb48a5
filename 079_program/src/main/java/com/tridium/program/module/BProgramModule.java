package com.tridium.program.module;

import com.tridium.program.BProgram;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.ModuleInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.util.BNameMap;

/**
 * BProgramModule encapsulates a module of programs.
 *
 */
@NiagaraType
@NiagaraProperties({
  // moduleName must be a legal slot name. getPreferredSymbol returns it.
  @NiagaraProperty( name = "moduleName", type = "String", defaultValue = "", flags = Flags.SUMMARY, facets = @Facet("BFacets.make(\"mustBeSlotName\", true)") ),
  @NiagaraProperty( name = "description", type = "String", defaultValue = "", facets = @Facet(name="BFacets.MAX",value="100") ),
  @NiagaraProperty( name = "vendor", type = "String", defaultValue = "" ),
  @NiagaraProperty( name = "vendorVersion", type = "String", defaultValue = "BProgramModule.DEFAULT_VENDOR_VERSION", facets = @Facet(name="BIValidator.VALIDATOR_FACET",value="\"baja:VersionValidator\"") ),
  @NiagaraProperty( name = "dependencies", type = "BNameMap", defaultValue = "BNameMap.DEFAULT", flags = Flags.HIDDEN ),
  @NiagaraProperty( name = "programs", type = "BFolder", defaultValue = "new BFolder()", flags = Flags.HIDDEN ),
  @NiagaraProperty( name = "permissions", type = "BFolder", defaultValue = "new BFolder()", flags = Flags.HIDDEN )
})
public final class BProgramModule extends BComponent
{

  // Referenced by the vendorVersion default, which must pass baja:VersionValidator.
  private static final String DEFAULT_VENDOR_VERSION = "0";

////////////////////////////////////////////////////////////////
// Property "moduleName"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the property "moduleName".
   * Name of the module
   */
  public static final Property moduleName = newProperty( Flags.SUMMARY, "", BFacets.make( "mustBeSlotName", true ));

  /**  Name of the module */
  public String getModuleName() { return getString( moduleName ); }

  /**  Name of the module */
  public void setModuleName( String v ) { setString( moduleName, v, null ); }

////////////////////////////////////////////////////////////////
// Property "description"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the property "description".
   * Description of the module
   */
  public static final Property description = newProperty( 0, "", BFacets.make( "max", 100 ));

  /**  Description of the module */
  public String getDescription() { return getString( description ); }

  /**  Description of the module */
  public void setDescription( String v ) { setString( description, v, null ); }

////////////////////////////////////////////////////////////////
// Property "vendor"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the property "vendor".
   * Vendor supplying the module
   */
  public static final Property vendor = newProperty( 0, "", null );

  /**  Vendor supplying the module */
  public String getVendor() { return getString( vendor ); }

  /**  Vendor supplying the module */
  public void setVendor( String v ) { setString( vendor, v, null ); }

////////////////////////////////////////////////////////////////
// Property "vendorVersion"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the property "vendorVersion".
   * Version of the module
   * @see com.tridium.program.module.BProgramModule#DEFAULT_VENDOR_VERSION
   */
  public static final Property vendorVersion = newProperty( 0, DEFAULT_VENDOR_VERSION, BFacets.make( "validator", "baja:VersionValidator" ));

  /**  Version of the module */
  public String getVendorVersion() { return getString( vendorVersion ); }

  /**  Version of the module */
  public void setVendorVersion( String v ) { setString( vendorVersion, v, null ); }

////////////////////////////////////////////////////////////////
// Property "dependencies"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the property "dependencies".
   * Map of the dependencies needed by the module
   */
  public static final Property dependencies = newProperty( Flags.HIDDEN, BNameMap.DEFAULT, null );

  /**  Map of the dependencies needed by the module */
  public BNameMap getDependencies() { return (BNameMap)get( dependencies ); }

  /**  Map of the dependencies needed by the module */
  public void setDependencies( BNameMap v ) { set( dependencies, v, null ); }

////////////////////////////////////////////////////////////////
// Property "programs"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the property "programs".
   * Folder containing the programs
   */
  public static final Property programs = newProperty( Flags.HIDDEN, new BFolder(), null );

  /**  Folder containing the programs */
  public BFolder getPrograms() { return (BFolder)get( programs ); }

  /**  Folder containing the programs */
  public void setPrograms( BFolder v ) { set( programs, v, null ); }

////////////////////////////////////////////////////////////////
// Property "permissions"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the property "permissions".
   * Folder containing the permissions for the module
   */
  public static final Property permissions = newProperty( Flags.HIDDEN, new BFolder(), null );

  /**  Folder containing the permissions for the module */
  public BFolder getPermissions() { return (BFolder)get( permissions ); }

  /**  Folder containing the permissions for the module */
  public void setPermissions( BFolder v ) { set( permissions, v, null ); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BProgramModule.class );

  // Builds the dependency map the programs need. It adds names referenced by program code that are
  // missing from the map and drops names no program references. Entries that are still referenced
  // keep their existing version. This method never calls setDependencies, so callers must store
  // the result.
  public static BNameMap rationalizeDependencies( BProgramModule module )
  {
    // Seeded with every current name. Each referenced name is removed below, so what remains was
    // referenced by no program.
    Set<String> set = new HashSet<String>();                  // Used to track where dependencies changed

    BNameMap depends = module.getDependencies();
    String[] currentNames = depends.list();
    Collections.addAll( set, currentNames );

    BProgram[] programs = module.listPrograms();
    for( int i = 0; i < programs.length; ++i )
    {
      // A program's dependencies are a ';'-separated list of module names.
      String[] progDepends = TextUtil.split( programs[i].getCode().getDependencies(), ';' );
      
      for( int j = 0; j < progDepends.length; ++j )
      {
        String moduleName = progDepends[j];

        // Entries already present are kept as they are; their version is not refreshed.
        if( depends.get( moduleName ) == null )               // If dependency not found in NameMap, add it
        {
          // Special modules are not looked up by their own name. They record the version of the
          // baja module in the rt profile instead.
          if( !BProgram.isSpecialModule( moduleName ))
          {
            try
            {
              // A module that cannot be resolved is silently left out of the map.
              ModuleInfo mInfo = Sys.getRegistry().moduleForDependency( moduleName );
              // depends is reassigned because the map is rebuilt through BNameMap.make.
              depends = BNameMap.make( depends, moduleName, mInfo.getVendorVersion().toString( 2 ));
            }
            catch( ModuleNotFoundException e )
            {
              // ignore
            }
          }
          else
          {
            depends = BNameMap.make( depends, moduleName, Sys.getRegistry().getModule( "baja", RuntimeProfile.rt ).getVendorVersion().toString( 2 ));
          }
        }
        // Removing a name not in the set is a no-op, so names added above need no special case.
        set.remove( moduleName );
      }
    }

    // Copied to an array before the map is rebuilt from the leftover names.
    String[] gone = set.toArray( new String[0] );
    for( int i = 0; i < gone.length; ++i )                   // Any names remaining were not referenced
    {
      depends = BNameMap.remove( depends, gone[i] );
    }

    return depends;
  }

  // Returns the highest runtime profile among the resolvable dependencies. It starts from rt, so
  // an empty map or all-unresolved names give rt.
  public RuntimeProfile getRuntimeProfile()
  {
    BNameMap depends = getDependencies();
    RuntimeProfile moduleProfile = RuntimeProfile.rt;

    String[] names = depends.list();
    for( int i = 0; i < names.length; ++i )
    {
      try
      {
        ModuleInfo mInfo = Sys.getRegistry().moduleForDependency( names[i] );
        RuntimeProfile runtime = mInfo.getRuntimeProfile();
        // compareTo greater than 0 means runtime ranks above the current maximum.
        if( runtime.compareTo( moduleProfile ) > 0 ) moduleProfile = runtime;
      }
      catch( ModuleNotFoundException e )
      {
        // ignore
      }
    }

    return moduleProfile;
  }

  public BProgram[] listPrograms()
  {
    // Only direct children of the programs folder that are BProgram instances are returned.
    return (BProgram[])getPrograms().getChildren( BProgram.class );
  }

  public String getPreferredSymbol() { return getModuleName(); }

  ///////////////////////////////////////////////////////////////////
  // ui methods
  ///////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.make( BIcon.std( "module.png" ), BIcon.std( "badges/script.png" ));
  public BIcon getIcon() { return icon; }
}
