/*
 * A workbench view for a license platform service. It shows the host name, the host ID with a
 * status indicator, and the brand, above two lists: installed licenses and vendor certificates.
 * doLoadValue polls the license and system platform services, builds both lists with their
 * commands, then loads the list models and works out the brand. Import, add-certificate,
 * file-transfer and change-brand actions each compare candidate files with the installed ones into
 * a LicenseSync and pass it to sync(). sync() writes or deletes station files over the license
 * channel, reports the result, may restart the station, and reloads the view.
 */
package com.tridium.platform.ui.license;

import com.tridium.file.types.text.BLicenseFile;
import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.file.BFileChannel;
import com.tridium.fox.sys.file.BFoxFileSpace;
import com.tridium.fox.sys.file.BFoxFileStore;
import com.tridium.platform.BHostIdStatus;
import com.tridium.platform.BPlatform;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.SystemFilePaths;
import com.tridium.platform.daemon.BDaemonAccessLevel;
import com.tridium.platform.fox.BLicenseChannel;
import com.tridium.platform.license.BLicenseArchiveFile;
import com.tridium.platform.license.BLicensePlatformService;
import com.tridium.platform.license.BrandProps;
import com.tridium.platform.license.CertificateInfo;
import com.tridium.platform.license.IFileInfo;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.platform.license.LicenseModel;
import com.tridium.platform.license.LicenseSync;
import com.tridium.platform.license.PortalLicenseUtil;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.BCommandEnablePolicy;
import com.tridium.platform.ui.util.BFileChooserDialog;
import com.tridium.platform.ui.util.BFileChooserListView;
import com.tridium.platform.ui.util.BIBeamPane;
import com.tridium.platform.ui.util.CommandBindings;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.ExtPathFilter;
import com.tridium.platform.ui.util.IFilePathFilter;
import com.tridium.sys.Nre;
import com.tridium.sys.license.dom.Feature;
import com.tridium.sys.license.dom.LicenseDatabase;
import com.tridium.sys.license.dom.VendorCertificate;
import com.tridium.sys.license.dom.VendorLicense;
import com.tridium.ui.util.LabelUtil;
import com.tridium.util.ArrayUtil;
import com.tridium.workbench.tools.BRequestLicenseTool;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.IFileFilter;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.IFilter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.util.Version;
import javax.baja.workbench.view.BWbComponentView;
import javax.baja.xml.XElem;

/**
 * BLicensePlatformServicePlugin is the class for the LicensePlatformServicePlugin.
 */
@NiagaraType(
        agent = @AgentOn(types = { "platform:LicensePlatformService" }, requiredPermissions = "W")
)
public class BLicensePlatformServicePlugin extends BWbComponentView implements CommandBindings.Support
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLicensePlatformServicePlugin.class);


  //////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////
  
  public BLicensePlatformServicePlugin()
  {
    // header pane
    BGridPane upperPane = new BGridPane(2);
    upperPane.setHalign(BHalign.left);
    upperPane.setValign(BValign.top);
    upperPane.setColumnGap(10);
    upperPane.setRowGap(6);

    // set up the hostId info pane
    hostIdInfoPane = new BGridPane(2);
    // The ID label and status indicator sit in their own two-column grid, so the icon and fault
    // text appear beside the host ID in the upper pane's value column.
    hostIdInfoPane.add(null, hostIdLabel = new BLabel());
    hostIdInfoPane.add(null, hostIdIndicator = new BLabel());

    // add labels to the upper pane
    upperPane.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "LicensePlatformServicePlugin.hostNameLabel"),true));
    // The upper pane has two columns, so each caption/value pair added in sequence forms one row:
    // host name, host ID, brand.
    upperPane.add(null, hostNameLabel = new BLabel());
    upperPane.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "LicensePlatformServicePlugin.hostIdLabel"),true));
    upperPane.add(null, hostIdInfoPane);
    upperPane.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "LicensePlatformServicePlugin.brandIdLabel"),true));
    upperPane.add(null, brandIdLabel = new BLabel());
    // Only the top and center are set here; the left and right panes hold the lists, which need
    // the loaded service and are placed by doLoadValue.
    contentPane.setTop(new BBorderPane(upperPane, 0, 0, 6, 0));
    contentPane.setCenter(new BBox(20, 0));

    // configure outer pane
    setContent(new BTitlePane(getTypeDisplayName(null), new BBorderPane(contentPane)));
    // Event registration is done explicitly in doLoadValue against the loaded service, so the
    // automatic registration is switched off.
    autoRegisterForComponentEvents = false;
  }

  /**
   * Load the value into the view.
   */
  @Override
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    BLicensePlatformService service = (BLicensePlatformService)value;

    // Registers for events on the service itself, then polls it so the host and license state read
    // below are current.
    registerForComponentEvents(service, 4);
    service.poll();

    hostNameLabel.setText(service.getHost().getNavDisplayName(null));

    // The system platform service is resolved from the license service's own ord base. It is
    // polled and leased before the host ID, version and permission flags are read from it.
    BSystemPlatformService system = (BSystemPlatformService)BOrd.make("service:platform:SystemPlatformService").get(service);
    system.poll();
    system.lease();

    hostId = system.getHostId();
    hostIdLabel.setText(hostId);
    hostIdStatus = system.getHostIdStatus();
    // A perpetual host ID leaves the indicator blank. Any other status gets an icon and, for
    // cloned or unregistered, a fault text.
    if (hostIdStatus != BHostIdStatus.perpetual)
    {
      hostIdIndicator.setImage(getHostIdStatusIndicatorImage(hostIdStatus));
      hostIdIndicator.setText(getHostIdFaultCause(hostIdStatus));
    }

    // An empty version string is treated as version 3.0; any other string is parsed as given.
    if (system.getNiagaraVersion().equals(""))
      niagaraVersion = new Version("3.0");  // an empty version string defaults to 3.0
    else
      niagaraVersion = new Version(system.getNiagaraVersion());

    // These three flags gate command enabling in setBoundCommandEnabled and are checked again
    // inside the commands. isNiagaraHomeReadonly also picks the license and certificate
    // directories.
    isLicenseReadonly = system.getIsLicenseReadonly();
    isBrandChangeAllowed = system.getAllowBrandChange();
    isNiagaraHomeReadonly = system.getIsNiagaraHomeReadonly();

    // create the license button pane
    licenseButtons = new BButtonPane();
    // Both button panes and all commands are rebuilt on every load, so a reload after sync()
    // replaces them rather than adding to the old ones.
    certButtons = new BButtonPane();

    // create license list and command bindings
    licenseFilepath = SystemFilePaths.getLicensesDirPath(true, hostIdStatus.isPerpetual(), isNiagaraHomeReadonly);
    // The license list gets a LicenseValidator for incoming files and a LicenseTransfer to install
    // them; the certificate list below has only a filter and a transfer.
    licenses = new BFileInfoList(licenseModel = new FileInfoListModel(licenseFilepath, "license", LicenseInfo.class), 
                                 licenseFilter, new LicenseValidator(), new LicenseTransfer()); 
    importLicenseCommand = new ImportCommand(licenses);
    exportLicenseCommand = new ExportCommand(licenses);
    viewLicenseCommand   = licenses.getViewCommand();
    deleteLicenseCommand = licenses.getDeleteCommand();
    changeBrandLicenseCommand = new ChangeBrandLicenseCommand(licenses);

    // The policy gives the selection-based state: import and change brand are always on, export
    // and delete need any selection, and view needs exactly one. setBoundCommandEnabled then
    // narrows that state with the readonly and brand flags.
    CommandBindings bindings = new CommandBindings();
    bindings.addCommand(importLicenseCommand, BCommandEnablePolicy.always);
    bindings.addCommand(exportLicenseCommand, BCommandEnablePolicy.anySelection);
    bindings.addCommand(viewLicenseCommand,   BCommandEnablePolicy.singleSelection);
    bindings.addCommand(deleteLicenseCommand, BCommandEnablePolicy.anySelection);
    bindings.addCommand(changeBrandLicenseCommand, BCommandEnablePolicy.always);
    bindings.setDoubleClickCommand(viewLicenseCommand);
    // Setting the view as support routes every enabled-state change through setBoundCommandEnabled
    // instead of applying the policy alone.
    bindings.setSupport(this);
    licenses.setController(new FileListController(bindings));
    licenses.setSelection(licensesSelection = new CommandBindings.ListSelection(bindings));
    licenses.setMultipleSelection(true);

    // add commands to the button pane
    licenseButtons.setUniformColumnWidth(false);
    licenseButtons.add(importLicenseCommand);
    licenseButtons.add(exportLicenseCommand);
    licenseButtons.add(viewLicenseCommand);
    licenseButtons.add(deleteLicenseCommand);

    // create cert list and command bindings
    certFilepath = SystemFilePaths.getCertificatesDirPath(true, hostIdStatus.isPerpetual(), isNiagaraHomeReadonly);
    certs = new BFileInfoList(certModel = new FileInfoListModel(certFilepath, "certificate", CertificateInfo.class),
                              certFilter, new CertificateTransfer());
    addCertCommand             = new AddCertCommand(certs);
    viewCertificateCommand     = certs.getViewCommand();
    deleteCertificateCommand   = certs.getDeleteCommand();

    // A separate bindings object is used so certificate commands follow the certificate list's
    // selection, not the license list's.
    bindings = new CommandBindings();
    bindings.addCommand(addCertCommand,             BCommandEnablePolicy.always);
    bindings.addCommand(viewCertificateCommand,     BCommandEnablePolicy.singleSelection);
    bindings.addCommand(deleteCertificateCommand,   BCommandEnablePolicy.anySelection);
    bindings.setDoubleClickCommand(viewCertificateCommand);
    bindings.setSupport(this);
    certs.setController(new FileListController(bindings));
    certs.setSelection(certsSelection = new CommandBindings.ListSelection(bindings));
    certs.setMultipleSelection(true);

    // add commands to the button pane
    certButtons.setUniformColumnWidth(false);
    certButtons.add(addCertCommand);
    certButtons.add(viewCertificateCommand);
    certButtons.add(deleteCertificateCommand);

    // layout
    BLabel label;
    // Licenses go on the left and certificates on the right. Each side has its header label, its
    // button pane and its list inside an inset border with 5-pixel top and bottom padding.
    contentPane.setLeft(new BEdgePane(label = new BLabel(lex.getText("LicensePlatformServicePlugin.licenseList.header")),
                                      licenseButtons, null, null,
                                      new BBorderPane(new BBorderPane(licenses, BBorder.inset, BInsets.DEFAULT), 5, 0, 5, 0)));
    label.setHalign(BHalign.left);
    contentPane.setRight(new BEdgePane(label = new BLabel(lex.getText("LicensePlatformServicePlugin.certList.header")),
                                       certButtons, null, null,
                                       new BBorderPane(new BBorderPane(certs, BBorder.inset, BInsets.DEFAULT), 5, 0, 5, 0)));
    label.setHalign(BHalign.left);

    // The file space must be set before the models load and before findBrandId, which reads brand
    // properties through it.
    fileSpace = (BFileSpace)BOrd.make("file:").get(service);
    // Order matters: the license model must be loaded before findBrandId scans it, and the enabled
    // states are set last so they reflect the flags read above.
    certModel.loadValue(fileSpace);
    licenseModel.loadValue(fileSpace);
    findBrandId();
    licensesSelection.setCommandEnabledStates();
    certsSelection.setCommandEnabledStates();
  }

  // Combines the binding's selection-based state with the view's flags. For example, import with
  // policy "always" is still disabled when licenses are readonly. Change brand also needs
  // isBrandChangeAllowed, and export and view follow the binding alone.
  @Override
  public void setBoundCommandEnabled(Command command, boolean bindingBasedState)
  {
    boolean combinedEnabledState = false;

    if (command == importLicenseCommand ||
        command == deleteLicenseCommand ||
        command == addCertCommand ||
        command == deleteCertificateCommand)
    {
      combinedEnabledState = bindingBasedState && !isLicenseReadonly;
    }
    else if (command == changeBrandLicenseCommand)
    {
      combinedEnabledState = bindingBasedState && !isLicenseReadonly && isBrandChangeAllowed;
    }
    else
    {
      combinedEnabledState = bindingBasedState;
    }

    command.setEnabled(combinedEnabledState);
  }

  // Takes the brand of the first loaded license that has one; for licenses with brands none, "x",
  // "y" the result is "x". With no branded license it falls back to the "brand.id" brand property,
  // and a null brand shows as empty text.
  protected void findBrandId() throws Exception
  {
    // use the brand of the first installed license that has one

    brandId = null;

    for (int i=0; brandId == null && i < licenseModel.getItemCount(); i++)
    {
      VendorLicense lic = ((LicenseInfo)licenseModel.getInfo(i)).vendorLicense;
      brandId = lic.getBrandId();
    }

    // If no license contains a brand, fall back to the brand properties
    if (brandId == null) {
      brandId = new BrandProps(fileSpace).get("brand.id", null);
    }

    brandIdLabel.setText(brandId == null? "" : brandId);
  }

  // Only a known non-perpetual status counts as non-perpetual; a null status, before any load, is
  // treated as perpetual.
  protected boolean isPerpetual()
  {
    if ((hostIdStatus != null) && (hostIdStatus != BHostIdStatus.perpetual))
    {
      return false;
    }
    return true;
  }

  // Reads this host's licenses from the local license database and keeps those compatible with the
  // brand. b starts as the current brand and becomes the brand of each license kept. With brand
  // null and licenses brands "a", "b", none: the first is kept (b="a"), the second is dropped, the
  // third is kept (b=null). Entries have no backing file.
  protected LicenseInfo[] getDatabaseLicenses() throws Exception
  {
    List<LicenseInfo> result = new ArrayList<>();

    VendorLicense[] dbLicenses = LicenseDatabase.LOCAL_INSTANCE.getLicenses(hostId);
    String b = brandId;

    for (VendorLicense dbLicense : dbLicenses)
    {
      if (dbLicense.getBrandId() == null || b == null || b.equals(dbLicense.getBrandId()))
      {
        result.add(new LicenseInfo(dbLicense, null));
        b = dbLicense.getBrandId();
      }
    }

    return ArrayUtil.arrayFromCollection(result, LicenseInfo[]::new);
  }

  // Builds a file-store descriptor for the license's installed path, with the XML content length
  // as size, the current time as modified time and read-write permissions. The license content is
  // then streamed to the station through the license channel.
  protected void saveToStation(IFileInfo fileInfo) throws Exception
  {
    long size = fileInfo.getXmlContent().length();
    BFoxSession foxSession = (BFoxSession) fileSpace.getSession();
    String type = "license";
    BLicenseChannel licenseChannel = (BLicenseChannel) foxSession.getConnection().getChannels().get(type, BLicenseChannel.TYPE);
    
    FoxMessage message = new FoxMessage();
    message.add("dir", false);
    message.add("readonly", false);
    message.add("modified", BAbsTime.now().getMillis());
    message.add("size", String.valueOf(size));
    message.add("permissions","rw");
    BFoxFileStore fileStore = BFileChannel.msgToStore((BFoxFileSpace)fileSpace, fileInfo.getInstalledFilePath(true, isPerpetual(), isNiagaraHomeReadonly), message);
    
    // try-with-resources closes the channel stream even when write() throws; the exception still
    // propagates to sync().
    try (OutputStream out = licenseChannel.write(fileStore))
    {
      fileInfo.write(out);
    }
    
  }

  // Builds the same descriptor as saveToStation for the installed path and asks the license
  // channel to delete that file.
  protected void removeFromStation(IFileInfo fileInfo) throws Exception
  {
    long size = fileInfo.getXmlContent().length();
    BFoxSession foxSession = (BFoxSession) fileSpace.getSession();
    String type = "license";
    BLicenseChannel licenseChannel = (BLicenseChannel) foxSession.getConnection().getChannels().get(type, BLicenseChannel.TYPE);
    
    FoxMessage message = new FoxMessage();
    message.add("dir", false);
    message.add("readonly", false);
    message.add("modified", BAbsTime.now().getMillis());
    message.add("size", String.valueOf(size));
    message.add("permissions","rw");
    BFoxFileStore fileStore = BFileChannel.msgToStore((BFoxFileSpace)fileSpace, fileInfo.getInstalledFilePath(true, isPerpetual(), isNiagaraHomeReadonly), message);
    
    licenseChannel.delete(fileStore);
  }

  // Applies a license and a certificate sync to the station, then reports the result. Either
  // argument may be null. License removals run first, then adds, then updates; for certificates
  // only toAdd and toUpdate are applied. A write failure propagates, and writes already done stay
  // in place.
  protected void sync(LicenseSync<LicenseInfo> licenseSync, LicenseSync<CertificateInfo> certSync) throws Exception
  {
    int count;
    int i;
    List<IFileInfo> allAdds = new ArrayList<>();
    List<IFileInfo> allUpdates = new ArrayList<>();
    List<IFileInfo> allRemoves = new ArrayList<>();

    boolean anyChanges = false;
    boolean restart = false;

    if (licenseSync != null)
    {
      // Each loop header records the count and copies the list into the matching all* list, which
      // feeds the summary dialog.
      for (count = licenseSync.toRemove.size(), allRemoves.addAll(licenseSync.toRemove), i = 0; i < count; ++i)
      {
        LicenseInfo remove = licenseSync.toRemove.get(i);
        removeFromStation(remove);
        anyChanges = true;
      }
      for (count = licenseSync.toAdd.size(), allAdds.addAll(licenseSync.toAdd), i = 0; i < count; ++i)
      {
        LicenseInfo add = licenseSync.toAdd.get(i);
        saveToStation(add);
        // Only license adds and updates set restart; removals and certificate changes report
        // without asking for a restart.
        restart = true;
        anyChanges = true;
      }
      for (count = licenseSync.toUpdate.size(), allUpdates.addAll(licenseSync.toUpdate), i = 0; i < count; ++i)
      {
        LicenseInfo update = licenseSync.toUpdate.get(i);
        saveToStation(update);
        restart = true;
        anyChanges = true;
      }
    }
    if (certSync != null)
    {
      for (count = certSync.toAdd.size(), allAdds.addAll(certSync.toAdd), i = 0; i < count; ++i)
      {
        CertificateInfo add = certSync.toAdd.get(i);
        saveToStation(add);
        anyChanges = true;
      }
      for (count = certSync.toUpdate.size(), allUpdates.addAll(certSync.toUpdate), i = 0; i < count; ++i)
      {
        CertificateInfo update = certSync.toUpdate.get(i);
        saveToStation(update);
        anyChanges = true;
      }
    }

    if (anyChanges)
    {
      if (restart) // licenses were added or updated, so rebooting/restarting is required
      {
        // The system service is resolved again from the current value and leased so the restart
        // flags and access level are fresh.
        BSystemPlatformService sys = (BSystemPlatformService)BOrd.make("service:platform:SystemPlatformService").get(getCurrentValue());
        sys.lease();

        // When a station restart is not allowed, the change needs a reboot instead. For a reboot,
        // permission needs a service that is not readonly; for a restart, it needs at
        // least restricted daemon access.
        boolean requireReboot = !sys.getAllowStationRestart();
        // Example: with station restart allowed, a restart needs at least restricted daemon
        // access; with restart not allowed, a reboot is needed and permission depends on the
        // service not being readonly.
        boolean hasPermission = (requireReboot)
          ? !sys.getIsServiceReadonly()
          : sys.getLocalDaemonAccess().atLeast(BDaemonAccessLevel.restricted);
        String confirmMessage = (requireReboot)
          ? lex.getText("LicensePlatformServicePlugin.sync.rebootMessage")
          : lex.getText("LicensePlatformServicePlugin.sync.restartMessage");
        String requiredMessage = (requireReboot)
          ? lex.getText("LicensePlatformServicePlugin.sync.rebootRequiredMessage")
          : lex.getText("LicensePlatformServicePlugin.sync.restartRequiredMessage");

        // Without permission the user only gets a message saying a restart or reboot is still
        // required; nothing is restarted.
        if (hasPermission)
        {
          // confirm
          BWidget content = UiUtil.buildUpdateDescription(lex.getText("LicensePlatformServicePlugin.sync.successMessage"),
                                                          confirmMessage,
                                                          allAdds, allUpdates, allRemoves);
          // Answering YES restarts the station and returns without reloading the view; NO falls
          // through to the reload below.
          if (BDialog.YES == BDialog.confirm(this, lex.getText("LicensePlatformServicePlugin.sync.successTitle"),
                                             content, BDialog.NO | BDialog.YES))
          {
            sys.restartStation();
            return;
          }
        }
        else
        {
          BWidget content = UiUtil.buildUpdateDescription(lex.getText("LicensePlatformServicePlugin.sync.successMessage"),
                                                          requiredMessage,
                                                          allAdds, allUpdates, allRemoves);
          BDialog.message(this, lex.getText("LicensePlatformServicePlugin.sync.successTitle"),
                          content);
        }
      }
      else // only removals or certificate changes, rebooting/restarting is not required
      {
        BWidget content = UiUtil.buildUpdateDescription(lex.getText("LicensePlatformServicePlugin.sync.successMessage"),
                                                        null,
                                                        allAdds, allUpdates, allRemoves);
        BDialog.message(this, lex.getText("LicensePlatformServicePlugin.sync.successTitle"),
                        content);
      }
      // The view is reloaded so both lists and the brand reflect the files just written or
      // deleted.
      loadValue(getCurrentValue());
    }
    else if (isPerpetual())
    {
      // With no changes, only a perpetual host gets the "already current" message; a non-perpetual
      // host gets no dialog.
      BDialog.message(this, lex.getText("LicensePlatformServicePlugin.sync.currentTitle"),
                      lex.getText("LicensePlatformServicePlugin.sync.currentMessage"));
    }
  }

  // Unregistered maps to a question mark, cloned to an error icon, and any other status to a check
  // mark.
  public BImage getHostIdStatusIndicatorImage(BHostIdStatus hostIdStatus)
  {
    if (hostIdStatus == BHostIdStatus.unregistered)
      return BImage.make(BIcon.std("questionMark.png"));
    else if (hostIdStatus == BHostIdStatus.cloned)
      return BImage.make(BIcon.std("error.png"));

    return BImage.make(BIcon.std("check.png"));
  }
  
  // Only cloned and unregistered have a fault text, found by a lexicon key built from the status
  // tag; other statuses return an empty string.
  public String getHostIdFaultCause(BHostIdStatus hostIdStatus)
  {
    if ((hostIdStatus == BHostIdStatus.cloned) || (hostIdStatus == BHostIdStatus.unregistered))
      return getLexicon().getText("LicenseManager.hostIdFaultCause." + hostIdStatus.getTag());
    
    return "";
  }
  ////////////////////////////////////////////////////////////////
  // Inner types
  ////////////////////////////////////////////////////////////////
  
  private class FileListController extends CommandBindings.ListController
  {
    public FileListController(CommandBindings bindings) { super(bindings); }
    @Override
    public void focusGained(BFocusEvent event) 
    { 
      // Focusing one list makes it the transfer target and clears the other list's selection, so
      // only one list has selected items and drives its commands.
      setTransferWidget(getList());
      if (getList() == certs)
        licenses.getSelection().deselectAll();
      else
        certs.getSelection().deselectAll();
    }
  }


  /**
   * Accepts license and license archive files that can be installed on this host.
   */
  private class LicenseValidator implements IFileFilter, IFilter
  {
    @Override
    public boolean accept(Object obj)
    {
      // Non-file objects are rejected; files go to the file-specific check below.
      return (obj instanceof BIFile) && accept((BIFile)obj);
    }

    /**
     * For our purposes, legal is:
     *   .license created from BLicenseFile class
     *   All licenses in a license archive file created from a BLicenseArchiveFile
     */
    @Override
    public boolean accept(BIFile file)
    {
      try
      {
        // A single license file must pass three checks in order: host ID match, brand match when
        // both sides have a brand, and local workbench access. The first failure shows an error
        // dialog and rejects the file.
        if (file instanceof BLicenseFile)
        {
          LicenseInfo license = new LicenseInfo(file);

          // verify the licenses is for my hostId
          if (!hostId.equals(license.vendorLicense.getHostId()))
          {
            BDialog.error(BLicensePlatformServicePlugin.this,
                          lex.getText("LicensePlatformServicePlugin.badHostId.title"),
                          lex.getText("LicensePlatformServicePlugin.badHostId.message", new Object[] { license }));
            return false;
          }

          // verify the brand if I already have one
          if ((brandId != null && license.vendorLicense.getBrandId() != null) && !brandId.equals(license.vendorLicense.getBrandId()))
          {
            BDialog.error(BLicensePlatformServicePlugin.this,
                          lex.getText("LicensePlatformServicePlugin.cantChangeBrand.title"),
                          lex.getText("LicensePlatformServicePlugin.cantChangeBrand.message", new Object[] { license }));
            return false;
          }

          // verify station features allow LAN access
          if (!license.allowsLocalWbAccess())
          {
            BDialog.error(BLicensePlatformServicePlugin.this,
                          lex.getText("LicensePlatformServicePlugin.noAccess.title"),
                          lex.getText("LicensePlatformServicePlugin.noAccess.message", new Object[] { license }));
            return false;
          }

          // the license is OK to import
          return true;
        }

        // An archive is accepted when at least one of its licenses for this host matches the
        // brand, or one side has no brand. A matching license without local workbench access
        // rejects the whole archive. Example: three host licenses, two of another brand and one
        // matching → nUpdates is 1 → accepted.
        if (file instanceof BLicenseArchiveFile)
        {
          int nUpdates = 0;
          VendorLicense[] vendorLicenses = ((BLicenseArchiveFile)file).getLicenses(hostId);
          for (VendorLicense vendorLicense : vendorLicenses)
          {
            // verify the brand if I already have one
            if ((brandId == null || vendorLicense.getBrandId() == null) || brandId.equals(vendorLicense.getBrandId()))
            {
              LicenseInfo license = new LicenseInfo(vendorLicense, file);

              // verify station features allow LAN access
              if (!license.allowsLocalWbAccess())
              {
                BDialog.error(BLicensePlatformServicePlugin.this,
                              lex.getText("LicensePlatformServicePlugin.noAccess.title"),
                              lex.getText("LicensePlatformServicePlugin.noAccess.message", new Object[] { license }));

                return false;
              }

              ++nUpdates;
            }
          }

          // Zero means no license in the archive was usable for this host and brand, which gets
          // its own error dialog.
          if (nUpdates != 0)
          {
            return true;
          }

          BDialog.error(BLicensePlatformServicePlugin.this,
                        lex.getText("LicensePlatformServicePlugin.noHostLicenses.title"),
                        lex.getText("LicensePlatformServicePlugin.noHostLicenses.message"));

          return false;
        }

        // else this is not one of ours
        return false;
      }
      catch (Exception e)
      {
        // Parse or read failures are wrapped in a localized runtime exception, so they propagate
        // out of the filter stream in importFile to the command's error handler.
        throw new LocalizableRuntimeException("platform", "LicensePlatformServicePlugin.addLicenseException", e);
      }
    }

    @Override
    public String getDescription(Context cx)
    {
      return "TODO";
    }
  }

  // Chooser list model that adds a host ID column next to the file name, so the user can see which
  // host each license file is for.
  public static class LicenseListModel extends BFileChooserListView.ListModel
  {
    @Override
    public int getColumnCount()
    {
      return 2;
    }

    @Override
    public String getColumnName(int col)
    {
      switch (col)
      {
        case 0: return UiLexicon.bajaui().getText("fileChooser.name");
        case 1: return lex.getText("LicensePlatformServicePlugin.hostIdLabel");
      }
      return "";
    }

    @Override
    public Object getValueAt(int row, int col)
    {
      // The row's object is cast to a file before the column switch; the host ID column needs it
      // as a file.
      BIFile file = (BIFile)kids[row];
      switch (col)
      {
        case 0:
        {
          return super.getValueAt(row, col);
        }
        case 1:
        {
          try
          {
            // Only license files are parsed for a host ID. Files with no extension, other files,
            // and files that fail to parse show an empty cell, so a bad file still appears in the
            // chooser.
            if (file.getExtension() == null) return "";
            if (file instanceof BLicenseFile)
            {
              LicenseInfo license = new LicenseInfo(file);
              return license.vendorLicense.getHostId();
            }

            return "";
          }
          catch (Exception e)
          {
            return "";
          }
        }
      }
      // Column indexes other than 0 and 1 yield null.
      return null;
    }
  }

  private class ExportCommand extends AsyncCommand
  {
    public ExportCommand(BList list)
    {
      super(list, TYPE.getModule(), "LicensePlatformServicePlugin.exportLicense");
    }

    @Override
    public void doInvokeAsync()
    {
      try
      {
        // The export chooser starts at the system home and offers "licenses.lar" as the default
        // name, limited to .lar files.
        BIFile currentSelection = BFileSystem.INSTANCE.getSysHome();
        FilePath path = BFileChooserDialog.chooseFilePath(getOwner(),
                                                          BImage.make(lex.getText("LicensePlatformServicePlugin.exportDialog.icon")),
                                                          lex.getText("LicensePlatformServicePlugin.exportDialog.title"),
                                                          lex.getText("LicensePlatformServicePlugin.exportDialog.message"),
                                                          currentSelection,
                                                          larFilter,
                                                          larPathFilter,
                                                          new LicenseListModel(), "licenses.lar");

        if (path != null)
        {
          // A missing destination is created; an existing one needs confirmation, and only a NO
          // answer aborts.
          BLicenseArchiveFile dest = (BLicenseArchiveFile) BFileSystem.INSTANCE.findFile(path);
          if (dest == null)
          {
            dest = (BLicenseArchiveFile) BFileSystem.INSTANCE.makeFile(path);
          }
          else
          {
            int response = BDialog.confirm(getOwner(),
                                           lex.getText("LicensePlatformServicePlugin.replaceFileDialog.title"),
                                           lex.getText("LicensePlatformServicePlugin.replaceFileDialog.message", new Object[] { path.getName() } ));

            if (response == BDialog.NO) return;
          }

          // When the archive goes into the licenses directory itself, the model is reloaded before
          // the selection is read.
          if (path.getParent().getBody().equals(SystemFilePaths.getLicensesDirPath(true).getBody()))
            licenseModel.reload();
          // Selected row indexes are mapped to the model's LicenseInfo entries, and only their
          // vendor licenses are written to the archive.
          int[] sel = licenseModel.getSelection().getItems();
          VendorLicense[] licenses = new VendorLicense[sel.length];
          for (int i=0; i < sel.length; ++i)
            licenses[i] = ((LicenseInfo)licenseModel.getInfo(sel[i])).vendorLicense;
          dest.writeLicenses(licenses);
          BDialog.message(getOwner(),
                          lex.getText("LicensePlatformServicePlugin.fileWrittenDialog.title"),
                          lex.getText("LicensePlatformServicePlugin.fileWrittenDialog.message", new Object[] { path.getName() } ));
        }
      }
      catch (Throwable t)
      {
        // Any failure, including a failed cast when the chosen file is not a license archive, is
        // reported through CommandUtil.
        CommandUtil.error(this, t);
      }
    }
  }

  private class ImportCommand extends AsyncCommand
  {
    public ImportCommand(BList list)
    {
      super(list, TYPE.getModule(), "LicensePlatformServicePlugin.importLicense");
    }

    private void importFile() throws Exception
    {
      // The chooser opens in the licenses directory when it can be found, otherwise in the system
      // home.
      BIFile currentSelection = BFileSystem.INSTANCE.findFile(SystemFilePaths.getLicensesDirPath(true));

      if (currentSelection == null)
        currentSelection = BFileSystem.INSTANCE.getSysHome();

      BIFile[] files = BFileChooserDialog.chooseFiles(getOwner(),
              BImage.make(lex.getText("LicensePlatformServicePlugin.importFileDialog.icon")),
              lex.getText("LicensePlatformServicePlugin.importFileDialog.title"),
              lex.getText("LicensePlatformServicePlugin.importFileDialog.message", new Object[]{hostNameLabel.getText()}),
              currentSelection, licenseFilter, licenseFilter, new LicenseListModel());
      
      // Each chosen file goes through LicenseValidator, which shows its own error dialog for
      // rejected files. If none remain the import ends quietly.
      List<BIFile> validated = Arrays.asList(files).stream().filter((new LicenseValidator())::accept).collect(Collectors.toList());
      if (validated.size() == 0)
        return;

      // The validated files are expanded into license entries for this host and brand, then
      // compared with the installed ones so that only real adds, updates and removals reach
      // sync().
      LicenseInfo[] toInstall = PortalLicenseUtil.getLicenseInfo(ArrayUtil.arrayFromCollection(validated, BIFile[]::new), hostId, brandId);
      LicenseInfo[] installed = (LicenseInfo[])licenseModel.getInfo();

      LicenseSync<LicenseInfo> sync = PortalLicenseUtil.syncLicenses(hostId, installed, toInstall);

      sync(sync, null);
    }

    public void requestLicense()
    {
      UiUtil.requestLicense(getOwner().getShell(), hostId);
    }

    /**
     * Fetches licenses from the portal and then certificates, and applies whatever succeeded. The
     * vendor set starts with the vendors of installed licenses and certificates and gains the
     * portal licenses' vendors, so their certificates are fetched too. Each stage swallows its own
     * failure.
     */
    public void getOnline() throws Exception
    {
      LicenseInfo[] installedLicenses = (LicenseInfo[])licenseModel.getInfo();
      CertificateInfo[] installedCerts = (CertificateInfo[])certModel.getInfo();

      HashSet<String> vendorSet = new HashSet<>();
      for (LicenseInfo installedLicense : installedLicenses)
        vendorSet.add(installedLicense.vendorLicense.getVendor());
      for (CertificateInfo installedCert : installedCerts)
        vendorSet.add(installedCert.vendorCertificate.getVendor());

      boolean mustRequest = true;
      LicenseSync<LicenseInfo> licenseSync = null;
      LicenseSync<CertificateInfo> certSync = null;
      // fetch the licenses available from the portal
      try
      {
        List<LicenseModel> existingLicenseModels = PortalLicenseUtil.getExistingLicenses(hostId, brandId, niagaraVersion);
        List<LicenseInfo> existingLicenseList;
        // Only the first returned license model is used; no models means an empty portal list.
        if (existingLicenseModels.size() == 0)
          existingLicenseList = Collections.emptyList();
        else
          existingLicenseList = existingLicenseModels.get(0).getLicenseInfos();
        LicenseInfo[] portalLicenses = existingLicenseList.toArray(new LicenseInfo[0]);
        
        licenseSync = PortalLicenseUtil.syncLicenses(hostId, installedLicenses, portalLicenses);
        
        for (LicenseInfo portalLicense : portalLicenses)
        {
          vendorSet.add(portalLicense.vendorLicense.getVendor());
        }
        
        // if nothing changes and there are no active licenses,
        // defer to the request license dialog
        mustRequest = licenseSync.unchanged() && LicenseInfo.countActiveLicenses(installedLicenses, BAbsTime.now()) == 0;
      }
      catch (Exception e)
      {
        // nothing to prevent trying to get a cert after a failure to update licenses
      }

      // if the attempt to get the license fails, there may still be an update to the cert file.
      try
      {
        String[] vendors = vendorSet.toArray(new String[0]);
        // The certificate stage runs even if the license fetch failed; then the vendor set holds
        // only installed vendors.
        CertificateInfo[] portalCerts = CertificateInfo.make(PortalLicenseUtil.getCertificates(vendors));
        certSync = PortalLicenseUtil.syncCertificates(installedCerts, portalCerts);
      }
      catch (Exception e)
      {
        // ignored
      }

      // sync accepts null parameters, so apply whatever succeeded
      try
      {
        // Either sync may still be null here, which sync() accepts; its errors are ignored so the
        // request dialog can still open.
        sync(licenseSync, certSync);
      }
      catch (Exception e)
      {
        // ignored
      }
      
      // nothing new and no active licenses, so open the request license dialog
      if (mustRequest)
      {
        BRequestLicenseTool.requestLicense(getWbShell(), hostId);
      }
    }

    /**
     * Fetches entitled licenses and certificates over the station's license channel, not the
     * portal, then syncs them with the installed ones. A fetch failure is kept and shown after the
     * sync. A certificate failure replaces an earlier license failure.
     */
    public void getEntitlement() throws Exception
    {

      LicenseInfo[] installedLicenses = (LicenseInfo[])licenseModel.getInfo();
      CertificateInfo[] installedCerts = (CertificateInfo[])certModel.getInfo();

      HashSet<LicenseInfo> entitlementLicenses = new HashSet<>();
      HashSet<CertificateInfo> entitlementCerts = new HashSet<>();

      HashSet<VendorLicense> vendorLicenses = new HashSet<>();
      HashSet<VendorCertificate> vendorCerts = new HashSet<>();
      HashSet<String> entitlementLicenseVendors = new HashSet<>();
      for (LicenseInfo installedLicense : installedLicenses)
        vendorLicenses.add(installedLicense.vendorLicense);
      for (CertificateInfo installedCert : installedCerts)
        vendorCerts.add(installedCert.vendorCertificate);

      Exception entitlementException = null;
      LicenseSync<LicenseInfo> licenseSync = null;
      LicenseSync<CertificateInfo> certSync = null;
      // fetch the entitled licenses over the license channel
      try
      {
        BFoxSession foxSession = (BFoxSession) fileSpace.getSession();
        BLicenseChannel licenseChannel = (BLicenseChannel) foxSession.getConnection().getChannels().get("license", BLicenseChannel.TYPE);
        // The channel returns a map from vendor to license XML text; each value is parsed from
        // UTF-8 bytes into a VendorLicense with no backing file.
        Map<String, String> licenseList = licenseChannel.updateentitlements();

        for (String vendor: licenseList.keySet())
        {
          InputStream licenseStream = new ByteArrayInputStream(licenseList.get(vendor).getBytes(StandardCharsets.UTF_8));
          VendorLicense updatedLicense = VendorLicense.make("entitlement", licenseStream);
          entitlementLicenses.add(new LicenseInfo(updatedLicense, null));
          entitlementLicenseVendors.add(updatedLicense.getVendor());
        }
      }
      catch (Exception e)
      {
        entitlementException = e;
        // nothing to prevent trying to get a cert after a failure to update licenses
      }

      // if the attempt to get the license fails, there may still be an update to the cert file.
      try
      {
        BFoxSession foxSession = (BFoxSession) fileSpace.getSession();
        BLicenseChannel licenseChannel = (BLicenseChannel) foxSession.getConnection().getChannels().get("license", BLicenseChannel.TYPE);
        // check certificates for the installed certificate vendors and
        // for the vendors of the entitled licenses
        HashSet<String> vendors = new HashSet<>();
        // Certificates are requested for installed certificate vendors plus the vendors of the
        // newly entitled licenses.
        for (VendorCertificate certificate:vendorCerts)
        {
          vendors.add(certificate.getVendor());
        }
        vendors.addAll(entitlementLicenseVendors);
        for (String vendor: vendors)
        {
          String certificate = licenseChannel.updatecertificate(vendor);
          // A null or empty certificate string means nothing new for that vendor and is skipped.
          if (certificate != null && certificate.length() != 0)
          {
            InputStream certStream = new ByteArrayInputStream(certificate.getBytes(StandardCharsets.UTF_8));
            VendorCertificate updatedCert = VendorCertificate.make("entitlement", certStream);
            entitlementCerts.add(new CertificateInfo(updatedCert, null));
          }
        }
      }
      catch (Exception e)
      {
        entitlementException = e;
      }

      // apply whatever was fetched
      try
      {
        // The sync is computed even after a fetch failure, using whatever entries were collected.
        // Its own errors are ignored so the earlier fetch error is still shown.
        licenseSync = PortalLicenseUtil.syncLicenses(hostId, installedLicenses,
                entitlementLicenses.toArray(new LicenseInfo[0]));
        certSync = PortalLicenseUtil.syncCertificates(installedCerts,
                entitlementCerts.toArray(new CertificateInfo[0]));

        if (licenseSync != null || certSync != null)
          sync(licenseSync, certSync);
      }
      catch (Exception e)
      {
        // ignore and continue on to display any error that came before.
      }

      if (entitlementException != null)
      {
        BDialog.error(getOwner(), lex.getText("LicensePlatformServicePlugin.sync.currentTitle"),
                lex.getText("LicensePlatformServicePlugin.importType.getEntitlement.error"), entitlementException);
      }
    }

    @Override
    public void doInvokeAsync()
    {
      try
      {
        // The readonly check is repeated here because the always-on policy alone does not stop the
        // command from running.
        if (isLicenseReadonly)
          throw new LocalizableRuntimeException("platform", "LicensePlatformServicePlugin.readonlyLicenses");

        // In a remote boot environment only file import is offered, so the chooser opens straight
        // away.
        if (Nre.bootEnv.isRemote())
        {
          importFile();
        }
        else
        {
          BGridPane grid = new BGridPane(1);

          // All radio buttons share one group with "file" selected by default, so exactly one
          // option is chosen when OK is pressed.
          ToggleCommandGroup<? super ToggleCommand> grp = new ToggleCommandGroup();
          BRadioButton useFile = new BRadioButton(grp, lex.getText("LicensePlatformServicePlugin.importType.file"), true);
          grid.add(null, useFile);

          BRadioButton useDb = new BRadioButton(grp, lex.getText("LicensePlatformServicePlugin.importType.localDb"), false);
          grid.add(null, useDb);

          LicenseInfo[] installedLicenses = (LicenseInfo[])licenseModel.getInfo();
          LicenseInfo[] dbLicenses = getDatabaseLicenses();
          // The database diff is computed before the dialog to decide whether the local-database
          // option is enabled, and it is reused if that option is chosen.
          LicenseSync<LicenseInfo> dbSync = PortalLicenseUtil.syncLicenses(hostId, installedLicenses, dbLicenses);
          if (dbSync.unchanged())
          {
            useDb.setEnabled(false);
          }

          BRadioButton getOnline = new BRadioButton(grp, lex.getText("LicensePlatformServicePlugin.importType.getOnline"), false);
          BRadioButton requestLicense = new BRadioButton(grp, lex.getText("LicensePlatformServicePlugin.importType.requestLicense"), false);
          BRadioButton getEntitlement = new BRadioButton(grp, lex.getText("LicensePlatformServicePlugin.importType.getEntitlement"), false);
          // A perpetual host gets "get online" or "request license" only when the portal API is
          // available, chosen by requestLicensesOnline; a non-perpetual host gets "get
          // entitlement". Buttons not added to the grid cannot be selected.
          if (isPerpetual())
          {
            if (PortalLicenseUtil.isApiAvailable())
            {
              if (PortalLicenseUtil.requestLicensesOnline())
                grid.add(null, getOnline);
              else
                grid.add(null, requestLicense);
            }
          }
          else
          {
            grid.add(null, getEntitlement);
          }

          if (BDialog.OK == BDialog.open(getOwner(),
                                         lex.getText("LicensePlatformServicePlugin.importType.dlgTitle"),
                                         new BBorderPane(grid, 10, 10, 10, 10),
                                         BDialog.OK | BDialog.CANCEL))
          {
            if (useFile.isSelected())
            {
              importFile();
            }
            else if (useDb.isSelected())
            {
              sync(dbSync, null);
            }
            else if (getOnline.isSelected())
            {
              getOnline();
            }
            else if (getEntitlement.isSelected())
            {
              getEntitlement();
            }
            else if (requestLicense.isSelected())
            {
              requestLicense();
            }
          }
        }
      }
      catch (Throwable t)
      {
        // Readonly exceptions and any other failure are shown through CommandUtil.
        CommandUtil.error(this, t);
      }
    }
  }

  private class AddCertCommand extends AsyncCommand
  {
    public AddCertCommand(BList list)
    {
      super(list, TYPE.getModule(), "LicensePlatformServicePlugin.addCert");
    }

    @Override
    public void doInvokeAsync()
    {
      try
      {
        // Certificates share the license readonly flag.
        if (isLicenseReadonly)
          throw new LocalizableRuntimeException("platform", "LicensePlatformServicePlugin.readonlyCertificates");

        // The chooser opens in the certificates directory when found, otherwise in the system
        // home.
        BIFile currentSelection = BFileSystem.INSTANCE.findFile(SystemFilePaths.getCertificatesDirPath(true));

        if (currentSelection == null)
          currentSelection = BFileSystem.INSTANCE.getSysHome();

        BIFile[] certfiles = BFileChooserDialog.chooseFiles(getOwner(),
                BImage.make(lex.getText("LicensePlatformServicePlugin.addCertDialog.icon")),
                lex.getText("LicensePlatformServicePlugin.addCertDialog.title"),
                lex.getText("LicensePlatformServicePlugin.addCertDialog.message", new Object[]{hostNameLabel.getText()}),
                currentSelection, certFilter, certFilter);

        // Cancelling or choosing nothing leaves the view untouched.
        if (certfiles.length > 0)
        {
          try
          {
            // The chosen files are parsed and compared with the installed certificates, so only
            // new or changed ones are written.
            CertificateInfo[] toInstall = CertificateInfo.make(certfiles);
            CertificateInfo[] installed = (CertificateInfo[])certModel.getInfo();

            LicenseSync<CertificateInfo> sync = PortalLicenseUtil.syncCertificates(installed, toInstall);
            sync(null, sync);
          }
          catch (Exception e)
          {
            throw new LocalizableRuntimeException("platform", "LicensePlatformServicePlugin.addCertException", e);
          }

          // The view is reloaded after any certificate import, even when sync() found nothing to
          // change.
          loadValue(getCurrentValue());
        }
      }
      catch (Throwable t)
      {
        CommandUtil.error(this, t);
      }
    }
  }

  private class LicenseTransfer implements BFileInfoList.ListTransfer
  {
    @Override
    public void processFile(BIFile file) throws Exception
    {
      // Handles a file passed to the license list's transfer support: it is expanded for this host
      // and brand, compared with installed licenses, and applied without the LicenseValidator
      // dialogs.
      LicenseInfo[] toInstall = PortalLicenseUtil.getLicenseInfo(file, hostId, brandId);
      LicenseInfo[] installed = (LicenseInfo[])licenseModel.getInfo();

      LicenseSync<LicenseInfo> sync = PortalLicenseUtil.syncLicenses(hostId, installed, toInstall);

      sync(sync, null);
    }
  }

  private class CertificateTransfer implements BFileInfoList.ListTransfer
  {
    @Override
    public void processFile(BIFile file) throws Exception
    {
      // A transferred certificate file becomes a single entry that is compared with the installed
      // certificates and applied.
      CertificateInfo[] toInstall = new CertificateInfo[] { new CertificateInfo(file) };
      CertificateInfo[] installed = (CertificateInfo[])certModel.getInfo();

      LicenseSync<CertificateInfo> sync = PortalLicenseUtil.syncCertificates(installed, toInstall);

      sync(null, sync);
    }
  }

  private class ChangeBrandLicenseCommand extends AsyncCommand
  {
    public ChangeBrandLicenseCommand(BList list)
    {
      super(list, TYPE.getModule(), "LicensePlatformServicePlugin.changeBrandLicense");
      // Starts disabled; the bindings and setBoundCommandEnabled set the real state once the view
      // loads.
      setEnabled(false);
    }

    @Override
    public void doInvokeAsync()
    {
      try
      {
        // Both guards repeat the enabling rules, so the command refuses to run even if invoked
        // while they fail.
        if (isLicenseReadonly)
        {
          throw new LocalizableRuntimeException("platform", "LicensePlatformServicePlugin.readonlyLicenses");
        }

        if (!isBrandChangeAllowed)
        {
          throw new LocalizableRuntimeException("platform", "LicensePlatformServicePlugin.readonlyBrand");
        }

        BGridPane grid = new BGridPane(1);

        BEdgePane pane = new BEdgePane();
        pane.setTop(new BLabel(lex.getText("LicensePlatformServicePlugin.changeBrandMessage")));

        BGridPane brandGrid = new BGridPane(1);
        // The text field is stored in a field so the entered brand can be read after the dialog
        // closes.
        brandField = new BTextField("", 40);
        brandField.setEnabled(true);
        brandGrid.add("brandField", brandField);

        pane.setCenter(brandGrid);

        grid.add(null, pane);

        // Only CANCEL aborts; any other result continues with the entered text.
        if (BDialog.CANCEL == BDialog.open(getOwner(),
                                           lex.getText("LicensePlatformServicePlugin.changeBrandLicense.dialogTitle"),
                                           new BBorderPane(grid, 10, 10, 10, 10),
                                           BDialog.OK | BDialog.CANCEL))
        {
          return;
        }

        // A brand can only be changed when one already exists, and the new one must be non-empty
        // and different; for example current "a" with input "a" is rejected.
        if (brandId == null)
        {
          //Show warning dialog
          BDialog.error(getOwner(),
                        lex.getText("LicensePlatformServicePlugin.changeBrandLicense.dialogTitle"),
                        new BBorderPane(new BLabel(lex.getText("LicensePlatformServicePlugin.changeBrandLicense.noExistingBrand")), 10, 10, 10, 10));
          return;
        }

        String newBrand = brandField.getText();
        if (newBrand.isEmpty() || brandId.equals(newBrand))
        {
          //Show warning dialog
          BDialog.error(getOwner(),
                        lex.getText("LicensePlatformServicePlugin.changeBrandLicense.dialogTitle"),
                        new BBorderPane(new BLabel(lex.getText("LicensePlatformServicePlugin.changeBrandLicense.brandNotUnique")), 10, 10, 10, 10));
          return;
        }

        // get current licenses
        LicenseInfo[] existingLicenses = (LicenseInfo[])licenses.getFileInfoListModel().getInfo();
        // At least one installed license is needed, because the brand sync replaces existing
        // licenses.
        if (existingLicenses == null || existingLicenses.length == 0)
        {
          //Show warning dialog
          BDialog.error(getOwner(),
                        lex.getText("LicensePlatformServicePlugin.changeBrandLicense.dialogTitle"),
                        new BBorderPane(new BLabel(lex.getText("LicensePlatformServicePlugin.changeBrandLicense.noDeviceLicense")), 10, 10, 10, 10));
          return;
        }

        boolean checkAgainstLocalLicenseDb = true;

        List<VendorLicense> brandedLicenses = new ArrayList<>();
        if (PortalLicenseUtil.isApiAvailable())
        {
          try
          {
            // Portal licenses for this host under the new brand are each added to the local
            // license database. The first one per model whose brand equals the new brand is kept;
            // the break leaves only the inner loop. Any match skips the local database check.
            List<LicenseModel> brandedModels = PortalLicenseUtil.getExistingLicenses(hostId, newBrand, null);

            for (LicenseModel brandedModel : brandedModels) {
              for (XElem licenseElem : brandedModel.getLicenseElements()) {
                VendorLicense brandedLicense = VendorLicense.make("portal", licenseElem);
                brandedLicense.load("portal", licenseElem);
                LicenseDatabase.LOCAL_INSTANCE.add(brandedLicense);

                String vendorLicenseBrand = brandedLicense.getBrandId();
                if (vendorLicenseBrand != null && vendorLicenseBrand.equals(newBrand)) {
                  brandedLicenses.add(brandedLicense);    // this license has the matching brand
                  checkAgainstLocalLicenseDb = false;     // have a branded license from Portal, don't involve local license db
                  break;
                }
              }
            }

          }
          catch (Exception myException)
          {
            // A portal failure is only logged, so the local database is still searched for the new
            // brand.
            BPlatform.log.log(Level.WARNING, lex.getText("LicensePlatformServicePlugin.changeBrandLicense.portalLicensesError"), myException);
          }
        }
        else
        {
          // Without the portal API the change is refused with an informational dialog.
          BDialog.open(getOwner(),
                       lex.getText("LicensePlatformServicePlugin.changeBrandLicense.dialogTitle"),
                       new BBorderPane(new BLabel(lex.getText("LicensePlatformServicePlugin.changeBrandLicense.noPortalApi")), 10, 10, 10, 10),
                       BDialog.OK);
          return;
        }

        if (checkAgainstLocalLicenseDb)
        {
          // Get branded licenses for the new brand
          VendorLicense[] dbLicenses = LicenseDatabase.LOCAL_INSTANCE.getLicenses(hostId, newBrand);
          Collections.addAll(brandedLicenses, dbLicenses);
        }

        // The candidates must include at least one license whose brand is set and non-empty;
        // otherwise the new brand is reported as having no licenses.
        if (brandedLicenses.isEmpty() || !brandedLicenseExists(brandedLicenses))
        {
          //Show warning dialog
          BDialog.error(getOwner(),
                        lex.getText("LicensePlatformServicePlugin.changeBrandLicense.dialogTitle"),
                        new BBorderPane(new BLabel(lex.getText("LicensePlatformServicePlugin.changeBrandLicense.noLicenses", new Object[] {newBrand})), 10, 10, 10, 10));
          return;
        }

        // A final warning must be confirmed before installed licenses are changed.
        if (BDialog.CANCEL == BDialog.open(getOwner(),
                                           lex.getText("LicensePlatformServicePlugin.changeBrandLicense.dialogTitle"),
                                           new BBorderPane(new BLabel(lex.getText("LicensePlatformServicePlugin.changeBrandWarning")), 10, 10, 10, 10),
                                           BDialog.OK | BDialog.CANCEL))
        {
          return;
        }

        ArrayList<LicenseInfo> toAdd = new ArrayList<>();
        Feature.Brand brandFeature = null;
        for (VendorLicense license : brandedLicenses)
        {
          brandFeature = license.getBrandFeature();

          // Each candidate is looked up under the licenses directory as
          // db/<hostId>/<licenseName>.license. The lookup may find no file, in which case the
          // entry has a null file.
          FilePath brandedLicenseFilePath = licenseFilepath.merge("db").merge(hostId).merge(license.getLicenseName() + ".license");
          BIFile brandedLicenseFile = BFileSystem.INSTANCE.findFile(brandedLicenseFilePath);

          toAdd.add(new LicenseInfo(license, brandedLicenseFile));
        }

        try
        {
          // The brand feature passed here is the one from the last candidate in the list. Sync
          // failures are shown in this dialog instead of going to CommandUtil.
          LicenseSync<LicenseInfo> sync = PortalLicenseUtil.syncLicenses(hostId, brandFeature, existingLicenses, toAdd.toArray(new LicenseInfo[0]));
          sync(sync, null);
        }
        catch (Exception exception)
        {
          BDialog.error(getOwner(),
                        lex.getText("LicensePlatformServicePlugin.changeBrandLicense.dialogTitle"),
                        new BBorderPane(new BLabel(lex.getText("LicensePlatformServicePlugin.changeBrandLicense.licenseChangeFailed")), 10, 10, 10, 10),
                        exception);
        }
      }
      catch (Throwable t)
      {
        CommandUtil.error(this, t);
      }
    }

  }

  // Returns true as soon as one license has a non-null, non-empty brand ID; an empty list gives
  // false.
  private boolean brandedLicenseExists(List<VendorLicense> licenses)
  {
    // If the brandId is not null and is not an empty string, then this is a branded license
    for (VendorLicense license : licenses)
    {
      if (license.getBrandId() != null && !license.getBrandId().isEmpty())
      {
        return true;
      }
    }
    return false;
  }

  
  
  ////////////////////////////////////////////////////////////////
  // Attributes
////////////////////////////////////////////////////////////////
  
  private static IFileFilter licenseFilter = new ExtFileFilter("TODO", "license,lar");
  // The archive file and path filters restrict the export chooser to .lar destinations.
  private static IFileFilter larFilter = new ExtFileFilter("TODO", "lar");
  private static IFilePathFilter larPathFilter = new ExtPathFilter("lar");
  // Limits the add-certificate chooser and the certificate list to .certificate files.
  private static IFileFilter certFilter = new ExtFileFilter("TODO", "certificate");

  private BLabel hostNameLabel;
  private BLabel hostIdLabel;
  private BGridPane hostIdInfoPane;
  private BLabel hostIdIndicator;
  private BLabel brandIdLabel;

  // Created with the view; its top is set in the constructor and its left and right in each
  // doLoadValue.
  private BIBeamPane contentPane = new BIBeamPane();
  private BFileInfoList certs;
  private FileInfoListModel certModel;
  private BFileInfoList licenses;
  private FileInfoListModel licenseModel;
  private CommandBindings.ListSelection licensesSelection;
  private CommandBindings.ListSelection certsSelection;

  // Also the base for the per-host "db" folder searched when the brand is changed.
  private FilePath licenseFilepath;
  private FilePath certFilepath;

  // Passed to the portal when fetching this host's licenses in getOnline.
  private Version niagaraVersion;
  private BFileSpace fileSpace;
  // Set by findBrandId; null when neither a license nor the brand properties give a brand. Both
  // import validation and the brand change check against it.
  private String brandId;
  private String hostId;
  private boolean isLicenseReadonly;
  private boolean isNiagaraHomeReadonly;
  private boolean isBrandChangeAllowed;
  // Null until the first load; isPerpetual treats null as perpetual.
  private BHostIdStatus hostIdStatus;

  // license commands
  private BButtonPane licenseButtons;
  private ImportCommand importLicenseCommand;
  private ExportCommand exportLicenseCommand;
  // View and delete come from the license list, so their actions are the list's own.
  private Command viewLicenseCommand;
  private Command deleteLicenseCommand;
  private ChangeBrandLicenseCommand changeBrandLicenseCommand;

  // Change Brand dialog
  private BTextField brandField;

  // cert commands
  private BButtonPane certButtons;
  private AddCertCommand addCertCommand;
  private Command viewCertificateCommand;
  private Command deleteCertificateCommand;
  
  private static final String LICENSE_DB_FOLDER = "db";

  
  // Shared platform lexicon for every dialog text, title and icon name in this view.
  private static final Lexicon lex = Lexicon.make("platform");
}
