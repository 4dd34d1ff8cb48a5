/*
 * Job step that appends one named module to the uninstall list of a station's install scenario and
 * shows that name in its display text.
 */
package com.tridium.provisioningNiagara.software;

import com.tridium.install.InstallScenario;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.provisioningNiagara.NiagaraNetworkJobOp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * The batchjob step which indicates a module to uninstall
 */
@NiagaraType
/*
 The name of the module to uninstall.
 */
@NiagaraProperty(
  name = "moduleName",
  type = "String",
  defaultValue = "",
  flags = 1
)
@SuppressWarnings( "unchecked" )
public class BUninstallModuleStep
  extends BAbstractSoftwareStep
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /*
   The name of the module to uninstall.
   */
  public String getModuleName()
  {
    // The empty default means no module is chosen, and updateInstallScenario treats that as a
    // no-op.
    return getString( moduleName );
  }
  public void setModuleName( String v )
  {
    setString( moduleName, v, null );
  }
  public static final Property moduleName = newProperty( 1, "", null );

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE; 
  }

  public static final Type TYPE = Sys.loadType(BUninstallModuleStep.class);

  /**
   * Default Constructor
   */
  public BUninstallModuleStep()
  {
  }
  
  /**
   * Constructor with the module name
   * @param moduleName
   */
  public BUninstallModuleStep( String moduleName )
  {
    // Stored through the property setter, so the name persists like any other property value.
    setModuleName( moduleName );
  }

////////////////////////////////////////////////////////////////
// BAbstractSoftwareJobStep
////////////////////////////////////////////////////////////////

  @Override
  public InstallScenario updateInstallScenario( BDeviceStepDetails details, DaemonSessionTaskListener listener,InstallScenario scenario, NiagaraNetworkJobOp op ) throws Exception
  {
    // An empty name returns the scenario unchanged instead of queuing an empty module for
    // uninstall.
    if( getModuleName().length() == 0 )
    {
      return scenario;
    }

    // Copied into a mutable list and appended at the end without a duplicate check, so a module
    // already listed would appear twice.
    List<String> modulesToUninstall = new ArrayList<String>( Arrays.asList( scenario.getModulesToUninstall() ) );
    modulesToUninstall.add( getModuleName() );

    // Only the uninstall list changes; the install list, unmet dependencies, target and cert
    // validator pass through, with the local registry.
    return new InstallScenario(scenario.getTargetPlatform(), listener, modulesToUninstall.toArray( new String[0] ), scenario.getUnmetDependencies(), scenario.getToInstall(), LocalInstallableRegistry.getInstance(), scenario.getCertValidator() );
  }

////////////////////////////////////////////////////////////////
// Strings
////////////////////////////////////////////////////////////////

  @Override
  public String toString( Context cx )
  {
    // The module name fills argument 0 of the lexicon pattern.
    return lex.getText( "UninstallModule.display", new Object[] {getModuleName()} );
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final Lexicon lex = Lexicon.make("provisioningNiagara");

}
