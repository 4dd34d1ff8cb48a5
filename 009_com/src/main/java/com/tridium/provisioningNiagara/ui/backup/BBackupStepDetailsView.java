/*
 * Adds a backup-file row and a restore button to the inherited device step details pane for backup
 * steps. loadDetails lets the superclass build its rows first, then appends the file path and a
 * RestoreCommand. The path shown in the pane and in the confirm text comes from getFilePath, which
 * reads the body of the last query in the backup ord. RestoreCommand asks for confirmation and
 * checks that the ord ends in a FilePath. It then asks the station's niagaraProv channel, reached
 * through the Fox session, whether the platform already accepts the passphrase; if not, it prompts
 * before starting the restore job and hyperlinking the Workbench shell to it.
 */
package com.tridium.provisioningNiagara.ui.backup;

import com.tridium.batchJob.ui.JobTable;
import com.tridium.batchJob.ui.driver.BDeviceStepDetailsView;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.provisioningNiagara.BNiagaraProvisioningChannel;
import com.tridium.provisioningNiagara.backup.BBackupStepDetails;
import com.tridium.ui.util.LabelUtil;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import java.util.Objects;

import javax.baja.batchJob.BJobStepDetails;
import javax.baja.file.FilePath;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.BWbShell;

/**
 * Provides the details view for executed backup jobs. Contains the base implementation of the details view, in
 * addition to a button to restore this backup.
 *
 */
@SuppressWarnings("unused")
@NiagaraType(agent = @AgentOn(types = "provisioningNiagara:BackupStepDetails"))
public class BBackupStepDetailsView extends BDeviceStepDetailsView
{
  /*-
   class BBackupStepDetailsView
   {
   }
   -*/
/*-<editor-fold defaultstate="collapsed" desc="Niagara Type">-*/
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBackupStepDetailsView.class);

  /*-</editor-fold>-*/

  @Override
  public void loadDetails(BWidget owner,
                          BObject base,
                          BJobStepDetails details,
                          BGridPane upperPane,
                          BButtonPane buttons,
                          JobTable.LogModel logModel)
    throws Exception
  {
    // Calling the superclass first puts the backup-file row after the standard detail rows in
    // upperPane.
    super.loadDetails(owner, base, details, upperPane, buttons, logModel);

    BLabel backupFileLabel = new BLabel();
    LabelUtil.addLabelWidgetPair(upperPane, LexiconText.make("provisioningNiagara",
      "BackupStepDetailsView.backupFile"), backupFileLabel);
    // The cast relies on this view being an agent only on provisioningNiagara:BackupStepDetails,
    // so details is always that type here.
    backupFileLabel.setText(getFilePath(((BBackupStepDetails)details).getBackupFileOrd()));
    buttons.add(new RestoreCommand(owner, base, (BBackupStepDetails)details));
  }

  /**
   * Parses the ord into its query chain and returns the body of the final query. For example,
   * "local:|foxs:|file:^backups/a.dist" gives three queries, and the result is "^backups/a.dist".
   */
  private String getFilePath(BOrd ord)
  {
    OrdQuery[] q = ord.parse();
    return q[q.length-1].getBody();
  }

  private class RestoreCommand extends Command
  {
    public RestoreCommand(BWidget owner, BObject base, BBackupStepDetails details)
    {
      super(owner, BBackupStepDetailsView.this.getLexicon(), "BackupStepDetailsView.restoreCommand");
      this.details = details;
      this.base = base;
      // The enabled state is fixed from the step state when the command is built, so only steps
      // that finished with success can be restored from this view.
      setEnabled(details.getState() == BJobState.success);
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        // 4 is the "yes" result of the confirm dialog
        if (4 == BDialog.confirm(getOwner(),
          getLexicon().getText("BackupStepDetailsView.restoreCommand.confirmTitle"),
          getLexicon().getText("BackupStepDetailsView.restoreCommand.confirmMessage", new Object[]{
            details.getDeviceId(),
            getFilePath(details.getBackupFileOrd())
          }
        )))
        {
          // The ord is parsed again because the restore needs the typed final query, not just its
          // body text.
          OrdQuery[] ordQueries = details.getBackupFileOrd().parse();
          // A backup ord whose last query is not a file path cannot be restored, so the user gets
          // a message and nothing is started.
          if (!(ordQueries[ordQueries.length -1] instanceof FilePath))
          {
            BDialog.message(
              getOwner(),
              getLexicon().getText("RestoreBackupCommand.ordFailure.dlgTitle"),
              getLexicon().getText("RestoreBackupCommand.ordFailure.dlgMessage"));

            return null;
          }

          FilePath path = (FilePath) ordQueries[ordQueries.length -1];

          // base must resolve to a Fox session, because the channel lookup below goes through that
          // session's connection.
          BFoxSession foxSession = (BFoxSession) BOrd.toSession(base);
          BNiagaraProvisioningChannel channel = (BNiagaraProvisioningChannel) foxSession
            .getConnection().getChannels().get("niagaraProv",BNiagaraProvisioningChannel.TYPE);

          // If the platform already accepts the distribution file's passphrase for this device, no
          // prompt is shown and the restore proceeds directly.
          boolean  promptForPassPhrase = !channel.validateDistPassphraseToPlatform(
            details.getDeviceId().toString(), path);

          if (promptForPassPhrase)
          {
            //Validate if the pass phrase is correct
            for (int currentTry = 0; currentTry < MAX_PASSPHRASE_RETRY; currentTry++)
            {
              BGridPane gridPane = new BGridPane(2);
              gridPane.setValign(BValign.top);
              gridPane.setHalign(BHalign.left);

              BPasswordFE passwordFE = new BPasswordFE();
              LabelUtil.addLabelWidgetPair(gridPane, getLexicon().getText("BackupStepDetailsView.passphrase.prompt"), passwordFE);
              // Buttons 3 = ok and cancel; result 2 = cancel
              int result = BDialog.open(getOwner(), getLexicon().getText("BackupStepDetailsView.passphrase.title"),
                new BEdgePane(new BBorderPane(new BLabel(getLexicon().
                    getText("BackupStepDetailsView.passphrase.desc"), BHalign.left), 0, 0, 5, 0),
                null, null, null, gridPane), 3, BDialog.QUESTION_ICON);
              // Any result other than cancel reads the entered value; cancel leaves the loop with
              // no passphrase accepted.
              if (result != 2)
              {
                 BPassword value = (BPassword) passwordFE.saveValue();
                 // A null value skips validation, so the loop goes on to the next try.
                 if (Objects.nonNull(value))
                 {
                   boolean isValid = channel.validatePassphraseToDist(path, value);
                   // A rejected passphrase uses up one of the MAX_PASSPHRASE_RETRY tries and shows
                   // the prompt again.
                   if (!isValid)
                   {
                     continue;
                   }
                   passphrase = value;
                   break;
                 }
              }
              else
              {
                break;
              }
            }
            // This is reached after cancel, after the tries run out, or after a default passphrase
            // was accepted; each case reports failure with the file path and aborts the restore.
            if (passphrase == null || passphrase.isDefault())
            {
              CommandUtil.error(this, new Throwable(getLexicon()
                .getText("BackupStepDetailsView.passphrase.failed", new Object[]{
                  getFilePath(details.getBackupFileOrd())})));
              return null;
            }
          }
          Context cx = Context.NULL;
          // The passphrase field is passed unchanged, including when the platform check made
          // prompting unnecessary. The returned ord of the new restore job is opened in the shell.
          BWbShell.getWbShell(getOwner()).hyperlink(details.startRestoreJob(base, passphrase,cx));
        }
      }
      catch (Exception e)
      {
        // Any failure in the dialogs, the channel lookup or the job start is reported through
        // CommandUtil, and the command returns null.
        CommandUtil.error(this, e);
      }

      return null;
    }

    private final BBackupStepDetails details;
    private final BObject base;
    /**
     * Holds the passphrase that validatePassphraseToDist accepted for use by startRestoreJob.
     */
    private BPassword passphrase = null;
    /**
     * Upper bound on passphrase prompts per restore.
     */
    int MAX_PASSPHRASE_RETRY = 3;
  }
}
