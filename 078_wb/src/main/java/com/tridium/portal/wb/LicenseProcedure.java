/*
 * Runs the licensing wizard in a modal frame, taking a subscription path or a file-license path
 * depending on the current license mode. Each screen is a Step subclass that holds a title, a
 * content widget and commands. stepTo lays the step into the frame this instance shares with all
 * its steps, then runs it; run methods and command handlers call stepTo again to move forward. The
 * subscription path checks the host ID status, then drives device-code registration, token
 * polling, key entry or an entitlement-failure screen. The file path fetches licenses from the
 * portal and installs them with vendor certificates, or falls back to an online browser request or
 * an e-mail submission form built from brand keys.
 */
package com.tridium.portal.wb;

import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.nre.subscription.AccessTokenApi;
import com.tridium.nre.subscription.DeviceCodeApi;
import com.tridium.nre.subscription.EntitlementApi.EntitlementStatus;
import com.tridium.nre.subscription.RegistrationApi;
import com.tridium.nre.subscription.RetrieveEntitlements;
import com.tridium.nre.subscription.SubscriptionLicenseUtil;
import com.tridium.nre.util.LicenseMode;
import com.tridium.platform.license.LicenseModel;
import com.tridium.portal.api.PortalApi;
import com.tridium.portal.api.XLicense;
import com.tridium.portal.util.LicenseDownload;
import com.tridium.sys.Nre;
import com.tridium.sys.license.NLicenseManager;
import com.tridium.sys.license.subscription.SubscriptionLicenseManager;
import com.tridium.workbench.web.BUrlTextField;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.Sys;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;

/**
 * Each instance owns one BModalFrame that every inner step and command writes into, so a wizard
 * run must use a single instance from start to finish.
 */
public class LicenseProcedure
{ 
  
  /**
   * Creates a fresh instance so every call gets its own frame and its own installed flag.
   */
  public static void licenseMe()
  {
    new LicenseProcedure().doLicenseMe();
  }
  
  private void doLicenseMe()
  {
    // Each host ID status test below calls getHostIdStatus again, so a status changed by
    // regenerating the ID in one branch is seen by the next test. For example, a cloned ID that is
    // regenerated can then read as unregistered and go on to registration.
    if (SubscriptionLicenseUtil.getLicenseMode() == LicenseMode.SUBSCRIPTION)
    {
      // Set only after a successful regeneration in the cloned branch, so the user is not asked to
      // regenerate a second time in the unregistered branch.
      boolean alreadyRegenerated = false;
      if ("cloned".equals(SubscriptionLicenseUtil.getHostIdStatus()))
      {
        // dialogResponse is true only when the dialog returns 1; any other answer declines and
        // reports a license failure.
        if (dialogResponse("RegenerateNreIdDialog", 1))
        {
          try
          {
            SubscriptionLicenseUtil.regenerateNreId();
            alreadyRegenerated = true;
          }
          catch (IOException e)
          {
            logger.log(Level.SEVERE, "Unable to regenerate Host ID.", e);
            // Returns without opening the frame, so no wizard screen is shown when regeneration of
            // a cloned ID fails.
            return;
          }
        }
        else
        {
          Nre.licenseFailure();
        }
      }
      if ("unregistered".equals(SubscriptionLicenseUtil.getHostIdStatus()))
      {
        if (!alreadyRegenerated && dialogResponse("RegenerateUnregisteredNreIdDialog", 3))
        {
          try
          {
            SubscriptionLicenseUtil.regenerateNreId();
          }
          catch (IOException e)
          {
            // Unlike the cloned case, this failure is only logged and the flow goes on to offer
            // registration.
            logger.log(Level.SEVERE, "Unable to regenerate Host ID.", e);
          }
        }
        if (dialogResponse("RegisterNreIdDialog", 3))
        {
          DeviceCodeApi deviceCodeApi = new DeviceCodeApi();
          // Registration starts by fetching a device code; on success the user code screen starts
          // the token poll with that code.
          EntitlementStatus deviceCodeStatus = deviceCodeApi.getDeviceCode();
          if (deviceCodeStatus.isSuccess())
          {
            stepTo(new ShowUserCode(deviceCodeStatus));
          }
          else
          {
            stepTo(new ShowRegistrationFailure("Code fetch failed: " + deviceCodeStatus.getMessage()));
          }
        }
        else
        {
          Nre.licenseFailure();
        }
      }
      if ("ok".equals(SubscriptionLicenseUtil.getHostIdStatus()))
      {
        // checkEntitlement runs first so that the status read next reflects this check.
        SubscriptionLicenseManager mgr = new SubscriptionLicenseManager();
        mgr.checkEntitlement();
        EntitlementStatus status;
        try 
        {
          // The last status is read inside a privileged block; an exception or a null result
          // reports a license failure and returns before the frame is opened.
          status = AccessController.doPrivileged(
            (PrivilegedExceptionAction<EntitlementStatus>) () ->
            RetrieveEntitlements.getLastEntitlementStatus());
        }
        catch (PrivilegedActionException e)
        {
          logger.log(Level.SEVERE, "Unable to get the last subscription license status:", e);
          Nre.licenseFailure();
          return;
        }
        if (status == null)
        {
          logger.log(Level.SEVERE, "Last subscription license status was null.");
          Nre.licenseFailure();
          return;
        }
        if (!status.isSuccess())
        {
          stepTo(new ShowEntitlementFailure(getDisplayMessage(status.getMessage()), status.getMessage()));
        }
      }

      // This is reached in every subscription path except the early returns above, and it shows
      // whatever step was last laid out by stepTo.
      frame.openModal();
    }
    else
    {    
      // Brand key license.autoFetch defaults to true, in which case the portal is queried;
      // otherwise the license-unavailable form is shown directly, with an empty license.
      if (PortalApi.brandGet("license.autoFetch", true))
      {
        stepTo(new CheckServer());
      }
      else
      {
        stepTo(new LicenseUnavailable(null));
      }
      frame.openModal();
    }
  }
  
  /**
   * Request a license for the given window.
   */
  public static void requestLicense(BWidgetShell owner, String hostId)
  {
    try
    {
      // The online request is used only when the brand allows it and the portal is reachable. Any
      // exception, including a failed browser launch, falls back to the error dialog, which
      // carries the same e-mail form.
      if (PortalApi.brandGet("license.onlineRequest", true) &&
          PortalApi.checkConnectivity())
      {
        requestLicense(hostId);
      }
      else
      {
        showEmailDialog(owner, hostId);
      }
    } 
    catch(Exception ex) 
    {
      ex.printStackTrace();
      showErrorDialog(owner, hostId);
    }
  }

  /**
   * Request a license online from the currently configured
   * licensing server.
   */
  public static void requestLicense(String hostId) throws Exception
  {
    // HEADLESS is read once at class load, so this check needs no display probe.
    if (HEADLESS)
    {
      throw new UnsupportedOperationException("Display required to launch external application");
    }
    
    String portalHost = PortalApi.getPortalAddress();

    // Do basic validation of host portion to mitigate risk of command injection.  A valid portal host will
    // not contain any of these characters.
    for (char invalidChar: INVALID_CHARACTERS)
    {
      if (portalHost.indexOf(invalidChar) != -1)
      {
        throw new IllegalArgumentException("Provided portal host contains invalid character '" + invalidChar + "'");
      }
    }

    if (hostId == null)
    {
      hostId = PortalApi.MY_HOST_ID;
    }
    // The brand ID defaults to vykon when the brand does not define brand.id.
    String brand = PortalApi.brandGet("brand.id", "vykon");

    // For example, brand vykon and host ID H1 give "brand=vykon&hostId=H1&clientVersion=" followed
    // by the first two version parts. That whole string is URL-safe Base64 encoded into a single
    // params value, so the separators never reach the URL unencoded.
    String toEncode = "brand=" + brand + '&'
      + "hostId=" + hostId + '&'
      + "clientVersion=" + Sys.getBajaVersion().toString(2);

    String encoded = Base64.getUrlEncoder().encodeToString(toEncode.getBytes(StandardCharsets.UTF_8));

    // If the portal host does not use a URL protocol, default to HTTP.
    String scheme = "";
    if (!portalHost.contains("://"))
    {
      scheme = "http://";
    }

    String url = scheme + portalHost + "/license/request?params=" + encoded;
    
    Process p;
    try
    {
      // The browser is launched in a privileged block: xdg-open on Linux and cmd.exe start
      // everywhere else. The URL is passed as a single argument, not as a shell string.
      p = AccessController.doPrivileged((PrivilegedExceptionAction<Process>) () -> {
          if (OperatingSystemEnum.isOS(OperatingSystemEnum.linux))
          {
            return new ProcessBuilder("xdg-open", url).start();
          }
          else
          {
            return new ProcessBuilder("cmd.exe", "/c", "start", url).start();
          }
      });
    }
    catch (PrivilegedActionException e)
    {
      // Unwraps the checked exception so callers see the real launch failure, not the privileged
      // wrapper.
      throw e.getException();
    }
    
    // Blocks until the launcher exits. Exit codes 0 and 1 are both accepted; any other code is
    // raised as a RuntimeException, which RequestLicenseOnline turns into the OnlineError step.
    int exitCode = p.waitFor();
    if (exitCode != 0 && exitCode != 1)
    {
      throw new RuntimeException("exit=" + exitCode);
    }
  }
  
////////////////////////////////////////////////////////////////
// Step
////////////////////////////////////////////////////////////////

  public void stepTo(Step step)
  {
    // Lays out the step and then runs it. Step.commands must be non-null, because its length sizes
    // the button grid.
    frame.setTitle(step.title);
    BWizardHeader header = new BWizardHeader(keys32, step.title, step.description);
    
    BButton def = null;
    BGridPane buttons = new BGridPane(step.commands.length);
    buttons.setUniformColumnWidth(true);
    buttons.setColumnAlign(BHalign.fill);
    for(int i=0; i<step.commands.length; ++i)
    {
      Command cmd = step.commands[i];
      if (cmd instanceof ToggleCommand)
      {
        BToggleButton toggleButton = new BToggleButton((ToggleCommand)cmd, true, false);
        buttons.add(null, toggleButton);
      }
      else 
      {
        BButton button = new BButton(cmd, true, true);
        // The first command becomes the default button unless it is an exit command or a toggle,
        // so pressing Enter never exits by default; if no command qualifies, the default button is
        // cleared.
        if (i == 0 && !(cmd instanceof ExitCommand)) def = button;
        buttons.add(null, button);
      }
    }
    
    BEdgePane edge = new BEdgePane();
    edge.setTop(header);
    edge.setCenter(new BBorderPane(step.content, 8, 8, 4, 8));
    edge.setBottom(new BBorderPane(buttons, 0, 0, 8, 0));
    
    frame.setContent(edge);
    frame.relayout();
    frame.requestFocus();
    frame.setDefaultButton(def);
    frame.center();

    // Background steps run on a new thread. All other steps run on the caller's thread before
    // stepTo returns, so a step that calls stepTo inside run chains the next step on that same
    // thread.
    if (step.runInBackground)
    {
      step.runInBackground();
    }
    else
    {
      step.run();
    }
  }
  
////////////////////////////////////////////////////////////////
// StepCommand
////////////////////////////////////////////////////////////////

  class StepCommand
    extends Command
  {
    StepCommand(String keyBase)
    {
      // The lexicon key base, such as exit or cancel, gives the command its label from this
      // module's lexicon.
      super(frame, lex.module, keyBase);
    }
  }
  
////////////////////////////////////////////////////////////////
// ExitCommand
////////////////////////////////////////////////////////////////

  class ExitCommand
    extends StepCommand
  {
    ExitCommand(boolean confirm)
    {
      super("exit");
      this.confirm = confirm;
    }
    
    public CommandArtifact doInvoke()
    {
      if (confirm)
      {
        // Exit happens only when the confirm dialog returns 4; any other answer leaves the wizard
        // open.
        int r = BDialog.confirm(frame, lex.getText("exit.confirm"));
        if (r != 4) return null;  
      }
      // Ends the whole JVM, not just the wizard.
      System.exit(0);
      return null;
    }
    
    boolean confirm;
  }
  
////////////////////////////////////////////////////////////////
// CancelCommand
////////////////////////////////////////////////////////////////

  class CancelCommand
    extends StepCommand
  {
    CancelCommand(boolean confirm)
    {
      super("cancel");
      this.confirm = confirm;
    }
    
    public CommandArtifact doInvoke()
    {
      if (confirm)
      {
        // Follows the same confirm-then-exit rule as ExitCommand, with its own confirm text; it
        // also terminates the JVM.
        int r = BDialog.confirm(frame, lex.getText("cancel.confirm"));
        if (r != 4) return null;
      }
      System.exit(0);
      return null;
    }

    boolean confirm;
  }
  
////////////////////////////////////////////////////////////////
// ContinueCommand
////////////////////////////////////////////////////////////////

  class ContinueCommand
    extends StepCommand
  {
    ContinueCommand()
    {
      super("continue");
    }
    
    public CommandArtifact doInvoke()
    {
      // Closes the modal frame, which ends the wizard without exiting the process.
      frame.closeModal();
      return null;
    }
  }
  
////////////////////////////////////////////////////////////////
// DetailsToggle
////////////////////////////////////////////////////////////////

  class DetailsToggle
    extends ToggleCommand
  {
    DetailsToggle(BWidget owner)
    {
      super(owner, UiLexicon.bajaui().getText("dialog.details"));
    }
    
    /**
     * Shows or hides the shared details pane set up by ShowEntitlementFailure, then resizes the
     * frame to fit. It is only created in the branch where that pane exists.
     */
    public void setSelected(boolean sel)
    {
      super.setSelected(sel);
      details.setVisible(sel);
      frame.setScreenSizeToPreferredSize();
    }
  }
  
////////////////////////////////////////////////////////////////
// Step
////////////////////////////////////////////////////////////////

  /**
   * Step is a step in the wizard flow.
   */
  class Step
    implements Runnable
  {
    Step(String baseKey)
    {
      // Title and description come from the lexicon keys baseKey.title and baseKey.description,
      // which also feed the wizard header in stepTo.
      this.title       = lex.getText(baseKey+".title");
      this.description = lex.getText(baseKey+".description");
    }
    
    /**
     * Runs this step's run method on a new thread named LicenseProcedure.
     */
    public void runInBackground()
    {
      new Thread(this, "LicenseProcedure").start();
    }

    /**
     * Does nothing by default, for steps that only show content and wait for a command.
     */
    public void run()
    {
    }
    
    /**
     * False unless a subclass sets it; only CheckServer sets it to true.
     */
    boolean runInBackground;
    String title;       
    String description; 
    BWidget content;    
    Command[] commands;    
  }
  
  public class GetSubscriptionKey extends Step
  {

    /**
     * pollStatus is the successful access-token poll result, passed on to registration together
     * with the entered key.
     */
    public GetSubscriptionKey(EntitlementStatus status)
    {
      super("getSubscriptionKey");
      this.runInBackground = false;
      pollStatus = status;

      BGridPane grid = new BGridPane(1);
      grid.setHalign(BHalign.center);
      grid.setColumnAlign(BHalign.center);
      grid.add("subscriptionKey", subKeyField);
      content = new BEdgePane(new BLabel("Please enter the subscription key:", BHalign.center),
        grid,
        null,
        null,
        new BBorderPane(new BNullWidget(), 10, 0, 0, 0));

      this.commands = new Command[]
      {
        new ContinueCommand()
        {
          public CommandArtifact doInvoke()
          {
            // An invalid key keeps the step open with an info dialog instead of calling
            // registration.
            if (!SubscriptionLicenseUtil.isKeyValid(subKeyField.getText()))
            {
              BDialog.info(LicenseProcedure.this.frame, "Please enter a valid Subscription Key.");
              return null;
            }

            RegistrationApi registrationApi = new RegistrationApi();
            EntitlementStatus registrationStatus = registrationApi.register(pollStatus, subKeyField.getText());
            if (registrationStatus.isSuccess())
            {
              // The cast assumes the active license manager is the subscription one, which holds
              // when this step is reached through the subscription path. Failures inside
              // fetchEntitlements are only logged, so the modal closes whether or not the refresh
              // worked.
              fetchEntitlements((SubscriptionLicenseManager)Nre.getLicenseManager());
              LicenseProcedure.this.frame.closeModal();
            }
            else
            {
              LicenseProcedure.this.stepTo(new ShowRegistrationFailure("Registration failed: " + registrationStatus.getMessage()));
            }
            return null;
          }
        },
        new ExitCommand(true)
      };
    }

    private final EntitlementStatus pollStatus;
    private final BTextField subKeyField = new BTextField();
  }

  public class ShowUserCode extends Step
  {
    public ShowUserCode(EntitlementStatus deviceCodeStatus)
    {
      super("showUserCode");

      // Left on the caller's thread, so run starts the token poll during stepTo, right after the
      // code is displayed.
      this.runInBackground = false;
      this.deviceCodeStatus = deviceCodeStatus;

      content = getUserCodeDialogContent(deviceCodeStatus.getUserCode(), deviceCodeStatus.getVerificationUri());

      this.commands = new Command[]
      {
        new ContinueCommand()
        {
          public CommandArtifact doInvoke()
          {
            // Continue only moves on once the background poll has finished. Until then it repeats
            // the approval prompt, so pressing it early is harmless.
            if (AccessTokenApi.isAccessTokenPollComplete())
            {
              if (AccessTokenApi.getAccessTokenPollStatus().isSuccess())
              {
                LicenseProcedure.this.stepTo(new GetSubscriptionKey(AccessTokenApi.getAccessTokenPollStatus()));
              }
              else
              {
                LicenseProcedure.this.stepTo(new ShowRegistrationFailure("Access token request failed: " + AccessTokenApi.getAccessTokenPollStatus().getMessage()));
              }
            }
            else
            {
              BDialog.info(LicenseProcedure.this.frame, "Please approve the device by entering the Code at the Verification URL.");
            }
            return null;
          }
        },
        new ExitCommand(true)
        {
          public CommandArtifact doInvoke()
          {
            if (confirm)
            {
              int r = BDialog.confirm(frame, lex.getText("exit.confirm"));
              if (r != 4) return null;
            }
            // Stops the token poll before exiting, unlike the plain ExitCommand.
            AccessTokenApi.Poll.stop();
            System.exit(0);
            return null;
          }
        }
      };
    }

    private BGridPane getUserCodeDialogContent(String userCode, String verificationUrl)
    {
      BGridPane editorPane = new BGridPane(2);
      // Each field is at least 20 columns wide, or the text length plus 2 when longer than 18. For
      // example, an 18-char code gives 20 and a 30-char URL gives 32, so the width grows without a
      // jump at the threshold.
      int codeVisibleColumns = 20;
      int urlVisibleColumns = 20;

      if (userCode.length() > 18)
      {
        codeVisibleColumns = userCode.length() + 2;
      }
      if (verificationUrl.length() > 18)
      {
        urlVisibleColumns = verificationUrl.length() + 2;
      }
      editorPane.add(null, new BLabel("Code: "));
      BTextField code = new BTextField(userCode, codeVisibleColumns, false);
      editorPane.add("code", code);
      editorPane.add(null, new BLabel("Verification URL: "));
      BUrlTextField url = new BUrlTextField(verificationUrl, urlVisibleColumns);
      editorPane.add("url", url);

      return editorPane;
    }

    public void run()
    {
      // Starts polling with the device code and the interval returned by the device-code call.
      AccessTokenApi.Poll.start(deviceCodeStatus.getDeviceCode(), deviceCodeStatus.getInterval());
    }

    private final EntitlementStatus deviceCodeStatus;
  }

  public class ShowRegistrationFailure extends Step
  {
    public ShowRegistrationFailure(String displayMessage)
    {
      super("showRegistrationFailure");
      content = new BEdgePane(
        new BLabel(displayMessage, BHalign.center),
        null,
        null,
        null,
        null);
      // A single exit with no confirm is the only way out of this screen.
      this.commands = new Command[] { new ExitCommand(false) };
    }
  }

  public class ShowEntitlementFailure extends Step
  {
    public ShowEntitlementFailure(String displayMessage, String message)
    {
      super("showEntitlementFailure");
      this.runInBackground = false;
      // The raw message is kept in a hidden details pane only when getDisplayMessage shortened it.
      // The DetailsToggle reveals it, and it must be the first command so that its pane field is
      // already set.
      if (!message.equals(displayMessage))
      {
        details = new BTextEditorPane();
        if (!message.isEmpty())
        {
          details.getEditor().setText(message);
        }
        details.setVisible(false);

        content = new BEdgePane(
          new BLabel(displayMessage, BHalign.center),
          details,
          null,
          null,
          null);
        this.commands = new Command[] { new DetailsToggle(LicenseProcedure.this.frame), new ExitCommand(false) };
      }
      else
      {
        content = new BEdgePane(
          new BLabel(displayMessage, BHalign.center),
          null,
          null,
          null,
          null);
        // When the two texts match there is no details pane, so only the exit command is offered.
        this.commands = new Command[] { new ExitCommand(false) };
      }
    }
  }
////////////////////////////////////////////////////////////////
// CheckServer
////////////////////////////////////////////////////////////////

  class CheckServer
    extends Step
  {
    CheckServer()
    {
      super("checkServer");
      
      // Runs on its own thread so the checking screen is painted while the portal call blocks.
      this.runInBackground = true;
      
      content = new BLabel(network32, lex.getText("checkServer.message"));
      
      this.commands = new Command[] { new ExitCommand(true) };
    }
  
    public void run()
    {
      // give user a little time to read screen
      try { Thread.sleep(1500); } catch(Exception e) {}

      try 
      {
        // Queries the portal for licenses matching this host ID, local brand and running version.
        XElem[] licensesElem = PortalApi.getLicenses(PortalApi.MY_HOST_ID,
                                                     PortalApi.getLocalBrandId(),
                                                     Sys.getBajaVersion()); 
    
        if (licensesElem != null && licensesElem.length != 0) 
        {
          // Exactly one result is installed without asking: its license elements name the vendors
          // whose certificates are fetched, and a null certificate result becomes an empty array.
          // Two or more results go to ChooseLicense.
          if (licensesElem.length == 1)
          {
            XElem[] licenseElems = licensesElem[0].elems("license");
            String[] vendorsArray = LicenseDownload.licenseToVendors(licenseElems);
            XElem[] certificateElems = PortalApi.getCertificates(vendorsArray);
            if(certificateElems == null)
            {
              //Keep it non-null for following methods' purpose
              certificateElems = new XElem[0];
            }
            stepTo(new LicenseInstalled(licenseElems, certificateElems));
          }
          else 
          {
            stepTo(new ChooseLicense(LicenseModel.make(licensesElem)));
          }
        }
        else 
        {
          // No licenses falls back to an online request when the brand allows it and the portal is
          // reachable, otherwise to the e-mail form.
          if (PortalApi.brandGet("license.onlineRequest", true) && PortalApi.checkConnectivity())
            stepTo(new RequestLicenseOnline());
          else
            stepTo(new RequestLicenseEmail());
        }
      }
      catch(Throwable e)
      {
        // Any failure, including errors thrown by the portal calls, routes to the e-mail form
        // instead of ending the wizard.
        e.printStackTrace();
        stepTo(new RequestLicenseEmail());
      }
    }
  }

////////////////////////////////////////////////////////////////
// ChooseLicense
////////////////////////////////////////////////////////////////

  class ChooseLicense
    extends Step
  {
    public ChooseLicense(List<LicenseModel> licenseModels)
    {
      super("chooseLicense");
      licenseFileElems = licenseModels;

      BGridPane grid = new BGridPane(1);
      grid.setHalign(BHalign.left);
      grid.setColumnAlign(BHalign.left);

      boolean first = true;
      // One radio button is made per model, and all of them share commandGroup so that only one
      // can be selected. The first is preselected, so with a non-empty list the Continue handler
      // always finds a selection.
      for (LicenseModel model : licenseModels)
      {
        ToggleCommand command = new LicenseModelOption(model);
        commandGroup.add(command);
        if (first)
        {
          command.setSelected(true);
          first = false;
        }
        grid.add(null, new BRadioButton(command, true, false));
      }

      BLabel headerLabel = new BLabel(lex.getText("chooseLicense.header"));
      headerLabel.setHalign(BHalign.left);

      content = new BEdgePane(new BBorderPane(headerLabel, 0, 0, 8, 0),
        null,
        new BBorderPane(new BNullWidget(), 0, 10, 0, 0),
        null,
        new BBorderPane(grid, 0, 0, 8, 0));

      commands = new Command[]
      {
        new ContinueCommand()
        {
          public CommandArtifact doInvoke()
          {
            // The selected option's model supplies the license elements to install.
            XElem[] licenseElems = ((LicenseModelOption)commandGroup.getSelected()).model.getLicenseElements();
            String[] vendorsArray = LicenseDownload.licenseToVendors(licenseElems);
            XElem[] certificateElems = null;
            
            // fall back to no certificates if the fetch fails
            try
            {
              certificateElems = PortalApi.getCertificates(vendorsArray);
            }
            catch(Exception e)
            {
            }
            
            if(certificateElems == null)
            {
              certificateElems = new XElem[0];
            }
            stepTo(new LicenseInstalled(licenseElems, certificateElems));
            
            return null;
          }
        },
        new CancelCommand(false)
      };
    }
    
    List<LicenseModel> licenseFileElems;
    /**
     * The toggle group holds exactly one selection at a time, and Continue reads it back.
     */
    ToggleCommandGroup<ToggleCommand> commandGroup =  new ToggleCommandGroup<ToggleCommand>();
  }

  class LicenseModelOption
    extends ToggleCommand
  {
    LicenseModel model;

    public LicenseModelOption(LicenseModel model)
    {
      // The option label comes from the chooseLicense.option lexicon text with the model's string
      // form as its argument.
      super(frame, lex.getText("chooseLicense.option", new Object[] { model.toString() }), null, null, null);
      this.model = model;
    }
  }

////////////////////////////////////////////////////////////////
// LicenseInstalled
////////////////////////////////////////////////////////////////

  class LicenseInstalled
    extends Step
  {
    LicenseInstalled(XElem[] licenses, XElem[] certificates)
    {
      super("licenseInstalled");
      
      // Copies the arrays so later changes by the caller do not alter what run writes.
      this.licenses = licenses.clone();
      this.certificates = certificates.clone();
      
      content = new BLabel(info32, lex.getText("licenseInstalled.message"));
      
      this.commands = new Command[] { new ContinueCommand() };
    }
    
    /**
     * Runs on the caller's thread during stepTo. The licenses are written first, then the
     * certificates, and only then is the license manager reloaded. licenseInstalled is set only if
     * all of these steps succeed.
     */
    public void run()
    {
      try 
      { 
        LicenseDownload.copyLicenses(licenses); 
        LicenseDownload.copyCertificates(certificates);
        NLicenseManager LMgr = AccessController.doPrivileged((PrivilegedAction<NLicenseManager>) () -> Nre.getLicenseManager());
        LMgr.reload();
        licenseInstalled = true;
      }
      catch(Throwable e) 
      { 
        // Any write or reload failure is shown in an error dialog and leaves licenseInstalled
        // false; the step stays on screen with only Continue.
        BDialog.error(frame, lex.getText("licenseInstalled.cannotWrite"), e); 
      }
    }
    
    XElem[] licenses;
    XElem[] certificates;
  }

////////////////////////////////////////////////////////////////
// RequestLicenseOnline
////////////////////////////////////////////////////////////////

  class RequestLicenseOnline
    extends Step
  {
    RequestLicenseOnline()
    {
      // Shares the requestLicense title and description with RequestLicenseEmail.
      super("requestLicense");
      content = new BBorderPane(message("requestLicenseOnline.message", null), 0, 0, 8, 0);
      this.commands = new Command[] { new CancelCommand(false) };
    }
    
    /**
     * runInBackground stays false, so this runs inside stepTo on the caller's thread. When reached
     * from CheckServer, that is CheckServer's background thread, so the delay and the browser
     * launch do not block the UI thread.
     */
    public void run()
    {
      // give user a little time to read screen
      try { Thread.sleep(2500); } catch(Exception e) {}

      try
      {
        // A null host ID makes requestLicense use this machine's host ID.
        requestLicense(null);
      }
      catch (Exception ex)
      {
        // The exception is not shown; OnlineError displays the e-mail form with a no-browser
        // notice instead.
        stepTo(new OnlineError(ex));
        return;
      }

      stepTo(new DoneOnline());
    }
  }

////////////////////////////////////////////////////////////////
// RequestLicenseEmail
////////////////////////////////////////////////////////////////

  class RequestLicenseEmail
    extends Step
  {
    RequestLicenseEmail()
    {
      super("requestLicense");
      content = createRequestEmailContent(null, null);
      this.commands = new Command[] { new ExitCommand(false) };
    }
  }

  static BWidget createRequestEmailContent(String hostId, String msg)
  {
    // A null host ID is replaced with this machine's host ID.
    if (hostId == null) hostId = PortalApi.MY_HOST_ID;

    BEdgePane main = new BEdgePane();

    BLabel label = new BLabel(getErrorInstructions(msg, "licenseUnavailable"));
    label.setHalign(BHalign.left);
    main.setTop(label);

    // Every brand key starting with submit. becomes one line of the form. The hostId and version
    // items are filled in here, and all others show a placeholder.
    String[] brandKeys = PortalApi.getBrandKeys();
    ArrayList<SubmitItem> temp = new ArrayList<SubmitItem>(brandKeys.length);
    for (String key : brandKeys)
    {
      if (key.startsWith("submit."))
      {
        SubmitItem item = new SubmitItem(key, PortalApi.brandGet(key, null));
        if ("hostId".equals(item.key)) item.value = hostId;
        if ("version".equals(item.key)) item.value = Sys.getBajaVersion().toString();
        temp.add(item);
      }
    }
    SubmitItem[] items = temp.toArray(new SubmitItem[0]);
    // Sorting by the numeric index in the key sets the line order, no matter what order
    // getBrandKeys returns.
    SortUtil.sort(items);

    StringBuilder text = new StringBuilder(128);
    for (SubmitItem item : items)
    {
      text.append(item.display).append(':').append(' ');
      // An item with no value prints its display name, lowercased, in angle brackets. For example,
      // display Name with no value gives the line "Name: <name>".
      if (!item.value.isEmpty())
      {
        text.append(item.value);
      }
      else 
      {
        text.append('<').append(item.display.toLowerCase()).append('>');
      }
      text.append('\n');
    }

    // The editor is built read-only so the text can be copied but not changed.
    BTextEditor content = new BTextEditor(text.toString(), false);
    main.setCenter(new BBorderPane(
      new BBorderPane(
        content,
        BBorder.inset,
        BInsets.make(4, 0, 4, 0)),
      4, 0, 4, 0));

    return main;
  }

  static class SubmitItem
    implements Comparable<SubmitItem> 
  {
    public SubmitItem(String fullKey, String display)
    {
      // The index is the text between the first and last dot, and the key is the text after the
      // last dot. For example, submit.3.hostId gives index 3 and key hostId. A key with only one
      // dot makes the substring throw, and a non-numeric middle part throws NumberFormatException.
      int dot1 = fullKey.indexOf('.');
      int dot2 = fullKey.lastIndexOf('.');

      this.index   = Integer.parseInt(fullKey.substring(dot1+1, dot2));
      this.key     = fullKey.substring(dot2+1);
      this.display = display;
      // The value starts empty and is filled in only for hostId and version by
      // createRequestEmailContent.
      this.value   = "";
    }
    
    public String toString()
    {
      return index + ": " + key + '=' + value;
    }
    
    public int compareTo(SubmitItem i)
    {
      // Orders items by ascending index; two items with the same index compare as equal.
      return index - i.index;
    }
    
    public int index;
    public String key;
    public String display;
    public String value;
  }

////////////////////////////////////////////////////////////////
// DoneOnline
////////////////////////////////////////////////////////////////

  class DoneOnline
    extends Step
  {
    DoneOnline() 
    {
      super("doneOnline");
      content = new BBorderPane(message("doneOnline.message", null), 0, 0, 8, 0);
      this.commands = new Command[] { new ExitCommand(false) };
    }
  }
  
////////////////////////////////////////////////////////////////
// OnlineError
////////////////////////////////////////////////////////////////

  class OnlineError
    extends Step
  {
    OnlineError(Exception ex) 
    {
      super("onlineError");
      content = createRequestEmailContent(null, lex.getText("onlineError.noBrowser"));
      this.commands = new Command[] { new ExitCommand(false) };
    }
  }
  
////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  static String getErrorInstructions(String baseKey)
  {
    // Calls the two-argument form with no prefix message.
    return getErrorInstructions(null, baseKey);
  }
  
  static String getErrorInstructions(String preMsg, String baseKey)
  {
    // The vendor defaults to Tridium. Whether email, phone, both or neither are set in the brand
    // selects the lexicon key suffix and the arguments passed to it.
    String vendor = PortalApi.brandGet("license.provider", "Tridium");
    String email  = PortalApi.brandGet("license.email",    null);
    String phone  = PortalApi.brandGet("license.phone",    null);
    
    String key;
    Object[] args;

    // A non-null prefix is followed by one space and then the lexicon text.
    String msg = (preMsg==null)?"":preMsg+' ';

    if (email != null && phone != null)
    {
      key = baseKey+".messageEmailOrPhone";
      args = new Object[] { vendor, email, phone };
      msg += lex.getText(key, args);
    }
    else if (email != null)
    {
      key = baseKey+".messageEmail";
      args = new Object[]{ vendor, email };
      msg += lex.getText(key, args);
    }
    else if (phone != null)
    {
      key = baseKey+".messagePhone";
      args = new Object[]{ vendor, phone };
      msg += lex.getText(key, args);
    }
    else
    {
      args = new Object[]{ vendor };
      msg += lex.getText(baseKey+".message", args);
    }

    // Rewraps the message on spaces. A newline is added before a word once the current line has
    // passed 60 chars, so a line can run past 60 by one word, and a single word is never split.
    StringTokenizer t = new StringTokenizer(msg, " ");
    StringBuilder s = new StringBuilder(msg.length());
    int linelen = 0;
    while(t.hasMoreTokens())
    {
      if (linelen > 60) { s.append('\n'); linelen = 0; }
      String word = t.nextToken();
      if (linelen != 0) { s.append(' '); linelen++; }
      s.append(word);
      linelen += word.length();
    }
    
    return s.toString();
  }

////////////////////////////////////////////////////////////////
// LicenseUnavailable
////////////////////////////////////////////////////////////////

  class LicenseUnavailable
    extends Step
  {
    LicenseUnavailable(XLicense lic)
    {
      super("licenseUnavailable");

      // A null license is replaced by an empty XLicense so its submit string can still be built.
      if (lic == null) lic = new XLicense();
      
      content = createLicenseUnvailableContent(lic);

      this.commands = new Command[] { new ExitCommand(false) };
    }
  }
  
  static BWidget createLicenseUnvailableContent(XLicense lic)
  {
    // create editor containing submit info
    String s = lic.toSubmitString();
    BTextEditor editor = new BTextEditor(s, false);
    // The submit text is shown in a read-only editor sized 15 by 40.
    BTextEditorPane pane = new BTextEditorPane(editor, 15, 40);
    
    // icon and text at top
    BLabel msg = new BLabel(getErrorInstructions("licenseUnavailable"));
    msg.setHalign(BHalign.left);
    BEdgePane top = new BEdgePane();
    top.setLeft(new BBorderPane(new BLabel(error32)));
    top.setCenter(new BBorderPane(msg));

    BGridPane gridPane = new BGridPane(1);
    gridPane.add("pane", pane);
    
    // main layout
    BEdgePane edge = new BEdgePane();
    edge.setTop(new BBorderPane(top));
    edge.setCenter(gridPane);

    return edge;
  }

////////////////////////////////////////////////////////////////
// Static Utils
////////////////////////////////////////////////////////////////

  static BWidget message(String key, Object[] args)
  {
    // Builds a left-aligned label from a lexicon key and optional format arguments.
    BLabel msg = new BLabel(lex.getText(key, args));
    msg.setHalign(BHalign.left);
    return msg;
  }
  
  static void showEmailDialog(BWidgetShell owner, String hostId)
  {
    // Opens the e-mail submission form for the given host ID as a dialog outside the wizard frame.
    BDialog.open(owner,
                 lex.getText("requestLicense.title"),
                 createRequestEmailContent(hostId, null),
                 1);
  }

  static void showErrorDialog(BWidgetShell owner, String hostId)
  {
    // Same form as showEmailDialog, but with the online-request error text in front of the
    // instructions.
    BDialog.open(owner,
                 lex.getText("requestLicense.title"),
                 createRequestEmailContent(hostId, lex.getText("requestLicenseOnline.error")),
                 1);
  }
  
  private boolean dialogResponse(String lexBaseKey, int dialogType)
  {
    // A null owner means the dialog has no parent; only a return value of 1 counts as acceptance.
    return 1 == BDialog.open(
      null, lex.getText(lexBaseKey + ".title"), lex.getText(lexBaseKey + ".description"), dialogType);
  }

  private void fetchEntitlements(SubscriptionLicenseManager slm)
  {
    try
    {
      // Both calls run in one privileged block: refreshLrtIfNreIdChanged comes first, then
      // postInit. Any exception is logged and not rethrown, so the caller cannot tell whether the
      // refresh worked.
      AccessController.doPrivileged(
        (PrivilegedExceptionAction<Void>)() ->
        {
          slm.refreshLrtIfNreIdChanged();
          slm.postInit();
          return null;
        });
    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, "Unable to start subscription licensing check.", e);
    }
  }

  /**
   * Shortens a raw status message for the screen. For example, "java.io.IOException: Connection
   * refused: connect" is reduced to " Connection refused: connect" after the Exception: marker,
   * then cut at ": ", then trimmed of its leading space, giving "Connection refused". A message
   * with none of the markers comes back unchanged.
   */
  private String getDisplayMessage(String message)
  {
    String displayMessage = message;
    // Keep only the text after 'Exception:'.
    if (displayMessage.contains("Exception:"))
    {
      // The offset 10 is the length of "Exception:", so the text taken starts just after the
      // colon.
      displayMessage = displayMessage.substring(displayMessage.indexOf(("Exception:")) + 10);
    }
    // Remove any remaining characters past a ": " separator.
    if (displayMessage.contains(": "))
    {
      displayMessage = displayMessage.substring(0, displayMessage.indexOf(": "));
    }
    // Remove any remaining characters past a colon and new line.
    if (displayMessage.contains(":\n"))
    {
      displayMessage = displayMessage.substring(0, displayMessage.indexOf((":\n")));
    }
    // Remove any remaining characters past a new line.
    if (displayMessage.contains("\n"))
    {
      displayMessage = displayMessage.substring(0, displayMessage.indexOf(('\n')));
    }
    // Remove a leading space.
    if (!displayMessage.isEmpty() && displayMessage.charAt(0) == ' ')
    {
      displayMessage = displayMessage.substring(1);
    }
    return displayMessage;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  final static Lexicon lex = Lexicon.make(PortalApi.MODULE.getModuleName());
  final static BImage keys32     = BImage.make("module://icons/x32/keys.png");
  final static BImage network32  = BImage.make("module://icons/x32/network.png");
  final static BImage info32     = BImage.make("module://icons/x32/info.png");
  final static BImage warning32  = BImage.make("module://icons/x32/warning.png");
  final static BImage error32    = BImage.make("module://icons/x32/error.png");

  /**
   * Set only by ShowEntitlementFailure when a details pane is built, and read by DetailsToggle.
   */
  private BTextEditorPane details;

  /**
   * One frame per instance, shared by every step and command of that instance.
   */
  BModalFrame frame = new BModalFrame();
  /**
   * Set by LicenseInstalled.run only after the licenses and certificates are written and the
   * license manager is reloaded.
   */
  boolean licenseInstalled;

  private static final Logger logger = Logger.getLogger("portalApi");

  /**
   * requestLicense rejects any portal host that contains one of these characters before it builds
   * the URL it hands to the launcher.
   */
  private static final char[] INVALID_CHARACTERS = new char[]
    {
      '{', '}', '(', ')', '<', '>', '&', '*', '‘', '|', '=', '?', ';',
      '$', '^', '#', '~', '!', '%', '@', '+', ',', '`', '\"'
    };

  /**
   * Read once in a privileged block at class load, from the java.awt.headless system property;
   * requestLicense refuses to launch a browser when it is true.
   */
  private static final boolean HEADLESS =
    (Boolean)AccessController.doPrivileged((PrivilegedAction)() -> Boolean.getBoolean("java.awt.headless"));
}
