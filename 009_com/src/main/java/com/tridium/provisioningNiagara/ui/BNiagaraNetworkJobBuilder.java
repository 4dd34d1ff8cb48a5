/*
 * Builds a new Niagara network batch job from a list of stations and a list of job steps, then
 * submits it to the batch job service. doLoadValue fills both lists from the NiagaraNetwork, adds
 * any stations and steps passed in the active view query, and keeps the network extension in
 * nwExt. Submit is enabled only once doHandleListUpdated sees both lists non-empty; it builds a
 * fresh job through saveJob, submits it and hyperlinks to the result. CopyTemplates copies
 * template and Excel files chosen by the user into the template cache, which is resolved against
 * nwExt, so it depends on doLoadValue having run first; it asks before replacing cached files with
 * the same names.
 */
package com.tridium.provisioningNiagara.ui;

import com.tridium.batchJob.ui.ViewQueryParameter;
import com.tridium.platform.ui.util.BFileChooserDialog;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.FavoriteDirectory;
import com.tridium.provisioningNiagara.BProvisioningNiagaraNetworkExt;
import com.tridium.template.TemplateConst;
import com.tridium.template.file.NtplUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.BValueList;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.IFileFilter;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.UnresolvedException;
import javax.baja.naming.ViewQuery;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.provisioningNiagara.BNiagaraNetworkJob;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.workbench.BWbShell;

@NiagaraType
(
  agent = @AgentOn(types={"provisioningNiagara:ProvisioningNiagaraNetworkExt"})
)
public class BNiagaraNetworkJobBuilder
  extends BNiagaraNetworkJobEditor
{

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType( BNiagaraNetworkJobBuilder.class );

  public BNiagaraNetworkJobBuilder()
  {
    // Submit starts disabled and is switched by doHandleListUpdated; CopyTemplates stays enabled.
    buttons.add( this.submit = new Submit() );

    buttons.add( this.copyTemplates = new CopyTemplates() );
  }
  
  public void doLoadValue(BObject value, Context cx) throws Exception
  {
    // nwExt is the base that CopyTemplates later resolves TEMPLATE_CACHE against.
    this.nwExt = (BProvisioningNiagaraNetworkExt) value;
    this.nwExt.lease();

    // The station network is resolved relative to the loaded extension and is the source for both
    // the station list and the step list.
    BDeviceNetwork nw = (BDeviceNetwork) BOrd.make( "service:niagaraDriver:NiagaraNetwork" ).get( value );

    this.stations.load( nw );
    // No job is passed here, so the step list starts from the network alone, unlike the prototype
    // view, which passes its stored job.
    this.allJobSteps.load( null, nw );

    BWbShell wbShell = BWbShell.getWbShell( this );
    if( wbShell != null )
    {
      buttons.add( wbShell.getRefreshCommand(), true, true );

      // Only the last query of the active ord is inspected, and parameters are read only when it
      // is a view query.
      OrdQuery[] q = wbShell.getActiveOrd().parse();
      if( q[ q.length - 1 ] instanceof ViewQuery )
      {
        ViewQuery vq = (ViewQuery)q[ q.length - 1 ];

        String stationIds = vq.getParameter( "stations", null );
        if( stationIds != null )
        {
          // The "stations" parameter decodes as one BValueList of BString ids, which are added to
          // the device list.
          BValueList list = (BValueList) ViewQueryParameter.decode( stationIds );

          this.stations.addDevices( (BString[])list.toArray() );
        }

        String stepParms = vq.getParameter( "steps", null );
        if( stepParms !=  null )
        {
          // "steps" is split on commas and each piece is decoded as one BJobStep, so "a,b" adds
          // two steps in that order.
          String[] parmArray = TextUtil.split(  stepParms, ',' );
          for(String parm : parmArray )
          {
            BJobStep jobStep = (BJobStep) ViewQueryParameter.decode( parm );

            this.allJobSteps.addJobStep( jobStep );
          }
        }
      }
    }
  }
  
  protected BNiagaraNetworkJob saveJob()
  {
    // A new job is built on every call, and nothing here stores it; Submit hands it to the batch
    // job service.
    BNiagaraNetworkJob job = new BNiagaraNetworkJob();

    this.stations.saveToJob( job );

    job.setAlertOnStepFailure( this.alertOnStepFailureCheckBox.isSelected() );
    job.setAlertOnJobSuccess( this.alertOnJobSuccessCheckBox.isSelected() );

    // The same step list is written into both the initial stage and the for-each-station stage.
    this.allJobSteps.saveToStage( job.getInitialStage() );
    this.allJobSteps.saveToStage( job.getForEachStationStage() );

    return job;
  }
  
  
  @Override
  public void doHandleListUpdated( BWidgetEvent event )
  {
    // Both lists need at least one item; for example, 3 stations and 0 steps leave Submit
    // disabled.
    boolean enable = this.stations.getModel().getItemCount() > 0 && this.allJobSteps.getModel().getItemCount() > 0;
    this.submit.setEnabled( enable );
  }


  private class Submit
    extends Command
  {
    public Submit()
    {
      super( BNiagaraNetworkJobBuilder.this , BNiagaraNetworkJobEditor.lex , "NiagaraNetworkJobBuilder.submit" );

      setEnabled( false );
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        // The batch job service is resolved relative to the view's current value and leased before
        // use.
        BBatchJobService batchService = (BBatchJobService) BOrd.make( "service:batchJob:BatchJobService" ).get( BNiagaraNetworkJobBuilder.this.getCurrentValue() );

        batchService.lease();

        BNiagaraNetworkJob job = BNiagaraNetworkJobBuilder.this.saveJob();

        BBatchJob batchJob = batchService.submitJob( job , null );

        BWbShell wbShell = BWbShell.getWbShell( BNiagaraNetworkJobBuilder.this );
        if( wbShell != null )
        {
          // The shell navigates to the submitted batch job; without a shell the job still runs,
          // but no navigation happens.
          wbShell.hyperlink( batchJob.getNavOrd() );
        }
      }
      catch( Exception e )
      {
        // Any failure while resolving the service, building the job or submitting it is reported
        // here, and the command returns null in both cases.
        CommandUtil.error( this , e );
      }

      return null;
    }
  }

  private class CopyTemplates extends Command implements TemplateConst
  {
    public CopyTemplates()
    {
    super(BNiagaraNetworkJobBuilder.this, lex, "NiagaraNetworkJobBuilder.copyTemplates");
    setEnabled(true);
    }

  public CommandArtifact doInvoke()
  {
    try {
      BWbShell shell = BWbShell.getWbShell(  BNiagaraNetworkJobBuilder.this  );
      // The chooser opens at the last template directory saved under
      // "provisioning"/"lastTemplateDirBrowsed", or at the template directory when none has been
      // saved.
      BDirectory currentSelection = FavoriteDirectory.loadByPath( "provisioning", "lastTemplateDirBrowsed",
        NtplUtil.getTemplateDirectory().getFilePath() );

      // The same four-extension filter is passed as both filter arguments of the chooser.
      IFileFilter templateFilter = new ExtFileFilter( "Template And Excel Files",  new String[] { "ntpl", "napl", "xlsx", "xls" } ) ;

      BIFile[] templateFiles = BFileChooserDialog.chooseFiles( shell,
                                                     BImage.make(  lex.getText(  "NiagaraNetworkJobBuilder.copyFileDialog.icon"  )  ),
                                                     lex.getText(  "NiagaraNetworkJobBuilder.copyFileDialog.title"  ),
                                                     lex.getText(  "NiagaraNetworkJobBuilder.copyFileDialog.message"  ),
                                                     currentSelection,
                                                     templateFilter,
                                                     templateFilter );
      // A cancelled or empty choice ends the command without copying anything.
      if( templateFiles == null || templateFiles.length == 0 ) return null;

      FilePath savePath = null;
      // names and objects are parallel arrays; index i pairs a file with its own file name for the
      // Mark below.
      String[] names   = new String[ templateFiles.length ];
      BObject[] objects = new BObject[ templateFiles.length ];

      for( int i = 0; i < names.length; i++ )
    {
      names[ i ] = templateFiles[ i ].getFileName();
      objects[ i ] = (BObject)templateFiles[ i ];
    }

      // The cache directory is resolved against nwExt, and getTarget creates it first if it does
      // not yet exist.
      BObject cacheDir = getTarget( BOrd.make( TEMPLATE_CACHE ), nwExt ) ;
      if( cacheDir instanceof BDirectory )
      {
        // If the user declines the overwrite or a delete fails, the copy is abandoned.
        if( ! deleteExistingFiles( names, (BDirectory) cacheDir, shell ) ) return null;
    }

      Mark mark = new Mark( objects, names );
      // The files are copied into the cache under their original file names.
      mark.copyTo( cacheDir, new BComponent(), new BasicContext() );
      // The parent of the first chosen file is saved as the start directory for the next time the
      // chooser opens.
      savePath = templateFiles[ 0 ].getFilePath().getParent();
      if( savePath != null )
      {
        FavoriteDirectory.savePath( "provisioning", "lastTemplateDirBrowsed", savePath );
      }
      // The names are joined with commas for the completion message, for example "a.ntpl,b.xlsx".
      StringJoiner sj = new StringJoiner( "," );
      for( String fileName : names )
    {
      sj.add( fileName );
    }

      BDialog.info(  BNiagaraNetworkJobBuilder.this,
                     lex.getText( "NiagaraNetworkJobBuilder.copyTemplates.complete" ),
                     BString.make( lex.getText( "NiagaraNetworkJobBuilder.copyTemplates.completeDetail", new Object[] { TEMPLATE_CACHE, sj.toString() } ) ) );

    }
    catch( Exception e )
    {
      // Errors from the chooser, the cache resolution or the copy all end here as a single error
      // dialog.
      BDialog.error(  BNiagaraNetworkJobBuilder.this,
                      lex.getText(  "NiagaraNetworkJobBuilder.copyTemplates.error" ),
                      lex.getText(  "NiagaraNetworkJobBuilder.copyTemplates.errorDetail" ),
                      e );
    }

    return null;
  }

  private boolean deleteExistingFiles( String [] filenamesToDelete, BDirectory cacheDir, BWbShell shell )
  {
    // Cached files are matched against the chosen names ignoring case, so a cached "A.NTPL"
    // matches a chosen "a.ntpl".
    List<BIFile> deleteList = new ArrayList<>();
    BIFile[] cacheFiles = cacheDir.listFiles();
    for( BIFile file : cacheFiles )
    {
      for( String fileName : filenamesToDelete )
      {
        if( file.getFileName().equalsIgnoreCase( fileName ) )
        {
          deleteList.add( file );
          // The break keeps each cached file in the list at most once, even if a chosen name
          // repeats.
          break;
        }
      }
    }

    // When no names match, nothing is asked and true is returned.
    if( ! deleteList.isEmpty() )
    {
      StringJoiner sj = new StringJoiner( "," );
      for( BIFile file : deleteList )
      {
        sj.add( file.getFileName() );
      }
      // The warning lists the matching names; a result of 2 returns false before anything is
      // deleted.
      if( 2 == BDialog.open(  shell ,
                                        lex.getText( "NiagaraNetworkJobBuilder.deleteExisting.title" ),
                                        lex.getText( "NiagaraNetworkJobBuilder.deleteExisting.message", new Object[] { sj.toString() } ) ,
                                        3,
                                        BDialog.WARNING_ICON,
                                        ( String ) null
                                      ) )
      {
        return false;
      }
      // Files are deleted one at a time; the first failure shows an error and returns false, and
      // files already deleted stay deleted.
      for( BIFile file : deleteList )
      {
        try
        {
          file.delete();
        }
        catch( Exception e )
        {
          BDialog.error(  BNiagaraNetworkJobBuilder.this,
                          lex.getText( "NiagaraNetworkJobBuilder.deleteExisting.title" ),
                          lex.getText( "NiagaraNetworkJobBuilder.deleteExisting.error", new Object[] { file.getFileName() } ),
                          e );
          return false;
        }
      }
    }
    return true;
  }

  // Resolves the ord, creating any missing directories along its file path first
  private BObject getTarget(  BOrd targetOrd, BObject parent ) throws Exception
  {
    BObject target ;
    try
    {
      // The first attempt is a plain resolve; directories are created only if this throws
      // UnresolvedException.
      target = targetOrd.resolve( parent ).get();
    }
    catch( UnresolvedException ue )
    {
      OrdQuery [] oqs = targetOrd.parse();
      for( OrdQuery oq : oqs )
      {
        // Each file-path part of the ord is created under the root file space, found by resolving
        // "file:^" against the same parent.
        if( oq instanceof FilePath )
        {
          FilePath fp = (FilePath) oq;
          BDirectory rootDir = (BDirectory) BOrd.make( "file:^" ).resolve( parent ).get();
          rootDir.getFileSpace().makeDir( fp );
        }
      }
      // The second resolve is not caught, so if it still fails the exception reaches the error
      // dialog in doInvoke.
      target = targetOrd.resolve( parent ).get();
    }
    return target;
  }
}
  
  private Command   submit;
  private Command   copyTemplates;
  

// This is the cache ord used both as the copy target and in the completion message text.
public static final String TEMPLATE_CACHE = "file:^templateCache";

  // nwExt is set in doLoadValue and stays null until then.
  BProvisioningNiagaraNetworkExt nwExt ;
  

  public static final Logger log = Logger.getLogger( "provisioningNiagara" );

}
