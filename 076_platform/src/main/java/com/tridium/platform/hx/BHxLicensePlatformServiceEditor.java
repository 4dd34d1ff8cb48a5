/*
 * Renders and processes a web editor for the license platform service. write emits a host ID
 * header with a status icon, the installed-file table with a delete button, a multipart upload
 * form with an optional restart or reboot checkbox, and an entitlement import button. save takes
 * an uploaded .lar, .license or .certificate file and diffs it against the local files through
 * PortalLicenseUtil. The sync methods then apply the removals, additions and updates through
 * syncOperationsMessageBuilder and report them. The Delete and ImportEntitlement inner commands
 * are registered in the constructor and re-check the read-only flag and the admin-invoke
 * permission before acting.
 */
package com.tridium.platform.hx;

import com.tridium.nre.subscription.EntitlementApi;
import com.tridium.platform.BHostIdStatus;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;
import com.tridium.platform.daemon.message.ReloadLicenseMessage;
import com.tridium.platform.hx.util.HxBooleanHelper;
import com.tridium.platform.hx.util.HxMessageHelper;
import com.tridium.platform.hx.util.HxViewHelper;
import com.tridium.platform.license.BLicenseArchiveFile;
import com.tridium.platform.license.BLicensePlatformService;
import com.tridium.platform.license.CertificateInfo;
import com.tridium.platform.license.IFileInfo;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.platform.license.LicenseSync;
import com.tridium.platform.license.PortalLicenseUtil;
import com.tridium.platform.ui.license.UiUtil;
import com.tridium.sys.Nre;
import com.tridium.sys.license.dom.VendorCertificate;
import com.tridium.sys.license.dom.VendorLicense;
import com.tridium.sys.license.subscription.SubscriptionLicenseManager;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BajaFileUtil;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.xml.XElem;

import org.owasp.encoder.Encode;

/**
 * BHxLicensePlatformServiceEditor is a View on BLicensePlatformService
 */
@NiagaraType(agent = @AgentOn(types = { "platform:LicensePlatformService" }, requiredPermissions = "W"))
@NiagaraSingleton
public class BHxLicensePlatformServiceEditor
  extends BHxView
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BHxLicensePlatformServiceEditor INSTANCE = new BHxLicensePlatformServiceEditor();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  // Type registered for this class; getType returns it, so the singleton and any other instance
  // report the same Type.
  public static final Type TYPE = Sys.loadType(BHxLicensePlatformServiceEditor.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Setup tables and commands.
   */
  protected BHxLicensePlatformServiceEditor()
  {
    // The table field initializer has already run before this constructor body, so Delete receives
    // a non-null table; registering both commands lets the view dispatch their handle calls.
    registerEvent(delete = new Delete(table));
    registerEvent(importEntitlement = new ImportEntitlement());

    // These helpers own the form fields "systemReboot" and "systemRestart"; write emits a hidden
    // "false" value for whichever one it does not render, so save can always read both.
    rebootFE = HxBooleanHelper.makeFE("systemReboot", null);
    restartFE = HxBooleanHelper.makeFE("systemRestart", null);
  }

////////////////////////////////////////////////////////////////
// View API
////////////////////////////////////////////////////////////////

  public void write(HxOp op)
    throws Exception
  {
    // A multipart form is required for the file input to post the file content that save later
    // reads through op.getFile("file").
    op.setMultiPartForm();

    // The viewed service object is what the file table renders below.
    BLicensePlatformService service = (BLicensePlatformService)op.get();
    HtmlWriter out = op.getHtmlWriter();
    HxMessageHelper.writeMessage("LicensePlatformServiceEditor", op);

    BSystemPlatformService sysService =
      (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
    // Polling refreshes the platform flags read below, such as read-only state, restart permission
    // and host ID status, before the page is built.
    sysService.poll();
    BLicensePlatformService licService =
      (BLicensePlatformService)Sys.getService(BLicensePlatformService.TYPE);
    licService.poll();

    boolean licenseReadonly = sysService.getIsLicenseReadonly();

    // Restart is offered only when the station allows restarts and the license files are writable.
    boolean canRestart = sysService.getAllowStationRestart() && !licenseReadonly;
    boolean canReboot = false;

    // Reboot needs writable service and license state plus a local daemon session; the session
    // lookup runs privileged, and a null result leaves canReboot false.
    if (!sysService.getIsServiceReadonly() && !licenseReadonly)
    {
      BDaemonSession localSession =
        AccessController.doPrivileged((PrivilegedAction<BDaemonSession>)LocalSessionUtil::getLocalSession);

      if (localSession != null)
      {
        canReboot = true;
      }
    }

    BHostIdStatus hostIdStatus = sysService.getHostIdStatus();

    out.w("<div class='ux-fixed-header'; style='padding: 5px;'>");
    out.w("<b>").safe(getLexicon().getText("labels.system.hostId")).w(":</b>")
        .w("<span style='padding-left: 10px;'>").safe(Nre.getHostId()).w("</span>");
    // A perpetual host ID shows no icon or fault text; for other statuses getHostIdFaultCause
    // returns text only for cloned or unregistered, and otherwise an empty string.
    if (hostIdStatus != BHostIdStatus.perpetual)
    {
      out.w("<span style='padding-left: 10px;'>");
      HxUtil.makeImageJS(BImage.make(getHostIdIndicatorImageOrd(hostIdStatus)), "border='0'", op);
      out.w("</span>");
      out.w("<span style='padding-left: 10px;'>");
      out.safe(getHostIdFaultCause(hostIdStatus));
      out.w("</span>");
    }
    out.w("</div>");

    out.w("<div class='tableViewHeader';'>");
    out.w("<b>").w(
      op.getLexicon("platform").getHtmlSafeText("HxLicensePlatformServiceEditor.files.header"))
        .w("</b>");
    out.w("</div>");

    try
    {
      // The table reads the installed license and certificate files, so it runs with this code's
      // own permissions rather than the caller's.
      AccessController.doPrivileged((PrivilegedExceptionAction<Void>)()-> {
        table.write(service, op);
        return null;
      });
    }
    catch(PrivilegedActionException pae)
    {
      // Unwraps the checked exception so callers see the original failure instead of the
      // PrivilegedActionException wrapper.
      throw pae.getException();
    }

    out.w("<div class='tableViewToolbar'; style='border-bottom: 1px solid black;'>");
    delete.writeButton(op);
    out.w("</div>");

    out.w("<br/>");
    out.w("<br/>");

    out.w("<div class='tableViewHeader'; style='border-top: 1px solid black;'>");
    out.w("<b>").w(
      op.getLexicon("platform").getHtmlSafeText("HxLicensePlatformServiceEditor.upload.header"))
        .w("</b>");
    out.w("</div>");
    out.w("<table cellpadding='5'>");
    out.w("<tr>");
    out.w("<td><b>").w(
      op.getLexicon("platform").getHtmlSafeText("HxLicensePlatformServiceEditor.upload.file"))
        .w("</b></td>");
    out.w("<td><input ");
    out.attr("type", "file");
    out.w(' ');
    out.attr("name", op.scope("file"));
    // The file input is disabled when licenses are read-only or the user lacks admin invoke on the
    // license service; save enforces the same rule on the server side.
    if (licenseReadonly
      || !BUser.getCurrentAuthenticatedUser().getPermissionsFor(licService).hasAdminInvoke())
    {
      out.w(" ").attr("disabled", "disabled");
    }
    out.w("/></td>\n");
    out.w("</tr>");

    // Restart takes priority over reboot, and only one checkbox row is shown. For example, with
    // canRestart and canReboot both true, only restart appears and the reboot value is posted as a
    // hidden false.
    if (canRestart)
    {
      out.w("<tr>");
      out.w("<td><b>")
        .w(op.getLexicon("platform").getHtmlSafeText("HxLicensePlatformServiceEditor.restart"))
        .w("</b></td>");
      out.w("<td>");
      restartFE.write(BBoolean.TRUE, op);
      out.w("</td>\n");
      out.w("</tr>");
      out.w("<input type='hidden' name='" + op.scope("systemReboot.value") + "' value='false' />");
    }
    else if (canReboot)
    {
      out.w("<tr>");
      out.w("<td><b>")
        .w(op.getLexicon("platform").getHtmlSafeText("HxLicensePlatformServiceEditor.reboot"))
        .w("</b></td>");
      out.w("<td>");
      rebootFE.write(BBoolean.TRUE, op);
      out.w("</td>\n");
      out.w("</tr>");
      out.w("<input type='hidden' name='" + op.scope("systemRestart.value") + "' value='false' />");
    }
    else
    {
      out.w("<input type='hidden' name='" + op.scope("systemReboot.value") + "' value='false' />");
      out.w("<input type='hidden' name='" + op.scope("systemRestart.value") + "' value='false' />");
    }

    out.w("</table>");

    out.w("<div class='tableViewToolbar'; style='border-bottom: 1px solid black;'>");
    out.w("<input ").attr("class", "button").w(" ").attr("type", "submit").w(" ");
    out.attr("value",
      op.getLexicon("platform").getHtmlSafeText("HxLicensePlatformServiceEditor.upload.button"));
    // The submit button uses the same read-only and permission condition as the file input.
    if (licenseReadonly
      || !BUser.getCurrentAuthenticatedUser().getPermissionsFor(licService).hasAdminInvoke())
    {
      out.w(" ").attr("disabled", "disabled");
    }
    out.w("/>&nbsp;");
    // The entitlement import button appears only for a non-perpetual host ID.
    if (!hostIdStatus.isPerpetual())
    {
      importEntitlement.writeButton(op);
    }
    out.w("</div>");
  }

  // Applies an uploaded license file after a permission check; with no file uploaded, it goes
  // straight to the base save.
  public BObject save(HxOp op)
    throws Exception
  {

    BSystemPlatformService sysService =
      (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
    sysService.poll();
    boolean licenseReadonly = sysService.getIsLicenseReadonly();
    BHostIdStatus hostIdStatus = sysService.getHostIdStatus();
    boolean isNiagaraHomeReadonly = sysService.getIsNiagaraHomeReadonly();
    BLicensePlatformService licService =
      (BLicensePlatformService)Sys.getService(BLicensePlatformService.TYPE);
    licService.poll();
    BPermissions perms = BUser.getCurrentAuthenticatedUser().getPermissionsFor(licService);

    // The check runs on the server, so a request posted while the buttons are disabled in the page
    // is still rejected with a PermissionException naming the user's permissions.
    if (licenseReadonly || !BUser.getCurrentAuthenticatedUser().getPermissionsFor(licService).hasAdminInvoke())
    {
      throw new PermissionException(
        "licenses readonly (" + licenseReadonly + ") or insufficient permissions "
          + perms.toString(null) + " < " + BPermissions.adminInvoke.toString(null));
    }

    // A null file means no upload was part of this post, and all license processing is skipped.
    BIFile file = op.getFile("file");
    if (file != null)
    {
      // The extension comes from the submitted file name; a null extension becomes "" so it
      // matches no branch and reaches the bad-file-type error. For example, "site.LAR" matches the
      // lar branch because the comparison ignores case.
      String extension = BajaFileUtil.getExtension(op.getFormValue("file"));
      if (extension == null)
      {
        extension = "";
      }
      if (extension.equalsIgnoreCase("lar"))
      {
        // Process lar file
        BLicenseArchiveFile lar = new BLicenseArchiveFile();
        // The archive object reads the uploaded content, and its contained licenses are wrapped as
        // LicenseInfo for comparison.
        lar.setStore(file.getStore());
        LicenseSync<LicenseInfo> licenseSync;
        try
        {
          licenseSync =
            AccessController.doPrivileged((PrivilegedExceptionAction<LicenseSync<LicenseInfo>>)()-> {
              // Compares the local licenses for this host ID with the archive's licenses and
              // produces the toRemove, toAdd and toUpdate lists that sync later applies.
              return PortalLicenseUtil.syncLicenses(Nre.getHostId(),
                LicenseInfo.listLocal(hostIdStatus.isPerpetual(), isNiagaraHomeReadonly),
                LicenseInfo.make(lar.getLicenses()));
            });
        }
        catch(PrivilegedActionException pae)
        {
          throw pae.getException();
        }
        // sync returns true only when it applied changes; on no change or a null sync, the reboot
        // and restart choices are ignored.
        if (sync(op,
            licenseSync,
            "LicensePlatformServicePlugin.sync.currentMessage",
            "LicensePlatformServicePlugin.sync.successMessage"))
          {
            // Reads the posted checkbox values, with FALSE as the default when a value is absent.
            BBoolean reboot = (BBoolean)rebootFE.save(BBoolean.FALSE, op);
            BBoolean restart = (BBoolean)restartFE.save(BBoolean.FALSE, op);
            // A reboot skips the reload message; otherwise the daemon is told to reload licenses,
            // and then either the station restarts or a message says a restart is needed.
            if (reboot.getBoolean())
            {
              sysService.reboot();
              HxMessageHelper.appendMessage("LicensePlatformServiceEditor",
                LexiconText.make("platform", "HxLicensePlatformServiceEditor.systemReboot.message"),
                op);
            }
            else
            {
              BDaemonSession daemonSession = AccessController.doPrivileged((PrivilegedAction<BDaemonSession>)LocalSessionUtil::getLocalSession);
              // The daemon session is looked up again with privileges here; this branch assumes a
              // local session exists.
              daemonSession.sendMessage(new ReloadLicenseMessage());
              if (restart.getBoolean())
              {
                sysService.restartStation();
                HxMessageHelper.appendMessage("LicensePlatformServiceEditor",
                  LexiconText.make("platform",
                    "HxLicensePlatformServiceEditor.systemRestart.message"),
                  op);
              }
              else
              {
                HxMessageHelper.appendMessage("LicensePlatformServiceEditor",
                  LexiconText.make("platform",
                    "HxLicensePlatformServiceEditor.needRestart.message"),
                  op);
              }
            }
          }
      }
      else if (extension.equalsIgnoreCase("license"))
      {
        // Process license file
        LicenseInfo license = new LicenseInfo(file);

        // A single license must be bound to this machine's host ID; otherwise the upload fails
        // with an error naming the file.
        if (!license.vendorLicense.getHostId().equals(Nre.getHostId()))
        {
          throw new LocalizableRuntimeException("platform", "LicensePlatformServicePlugin.badHostId.message",
            new Object [] { op.getFormValue("file") });
        }

        // Wrapped as a one-element array because syncLicenses compares arrays.
        LicenseInfo [] toInstall = { license };
        LicenseSync<LicenseInfo> licenseSync;
        try
        {
          licenseSync =
            AccessController.doPrivileged((PrivilegedExceptionAction<LicenseSync<LicenseInfo>>)()-> {
              return PortalLicenseUtil.syncLicenses(Nre.getHostId(),
                LicenseInfo.listLocal(hostIdStatus.isPerpetual(), isNiagaraHomeReadonly),
                toInstall);
            });
        }
        catch(PrivilegedActionException pae)
        {
          throw pae.getException();
        }
        // Uses the same reboot, reload and restart handling as the archive branch.
        if (sync(op,
          licenseSync,
          "LicensePlatformServicePlugin.sync.currentMessage",
          "LicensePlatformServicePlugin.sync.successMessage"))
        {
          BBoolean reboot = (BBoolean)rebootFE.save(BBoolean.FALSE, op);
          BBoolean restart = (BBoolean)restartFE.save(BBoolean.FALSE, op);
          if (reboot.getBoolean())
          {
            sysService.reboot();
            HxMessageHelper.appendMessage("LicensePlatformServiceEditor",
              LexiconText.make("platform", "HxLicensePlatformServiceEditor.systemReboot.message"),
              op);
          }
          else
          {
            BDaemonSession daemonSession = AccessController.doPrivileged((PrivilegedAction<BDaemonSession>)LocalSessionUtil::getLocalSession);
            daemonSession.sendMessage(new ReloadLicenseMessage());
            if (restart.getBoolean())
            {
              sysService.restartStation();
              HxMessageHelper.appendMessage("LicensePlatformServiceEditor",
                LexiconText.make("platform",
                  "HxLicensePlatformServiceEditor.systemRestart.message"),
                op);
            }
            else
            {
              HxMessageHelper.appendMessage("LicensePlatformServiceEditor",
                LexiconText.make("platform",
                  "HxLicensePlatformServiceEditor.needRestart.message"),
                op);
            }
          }
        }
      }
      else if (extension.equalsIgnoreCase("certificate"))
      {
        // Process certificate file
        CertificateInfo [] toInstall = { new CertificateInfo(file) };
        // Certificates have no host ID check and no reboot or restart choice; a successful sync
        // only triggers a license reload.
        LicenseSync<CertificateInfo> certSync;
        try
        {
          certSync =
            AccessController.doPrivileged((PrivilegedExceptionAction<LicenseSync<CertificateInfo>>)()-> {
              return PortalLicenseUtil.syncCertificates(
                CertificateInfo.listLocal(hostIdStatus.isPerpetual(), isNiagaraHomeReadonly),
                toInstall);
            });
        }
        catch(PrivilegedActionException pae)
        {
          throw pae.getException();
        }
        if (sync(op,
            certSync,
            "LicensePlatformServicePlugin.sync.currentMessage",
            "LicensePlatformServicePlugin.sync.successMessage"))
          {
            BDaemonSession daemonSession = AccessController.doPrivileged((PrivilegedAction<BDaemonSession>)LocalSessionUtil::getLocalSession);
            daemonSession.sendMessage(new ReloadLicenseMessage());
          }
      }
      else
      {
        // The file type is not supported by this plugin
        throw new LocalizableRuntimeException("platform", "HxLicensePlatformServiceEditor.badFileType.message",
          new Object [] { op.getFormValue("file") });
      }
    }
    // The base save runs after any license processing succeeds; an exception thrown above skips
    // it.
    return super.save(op);
  }

  // Reports and applies a single sync. It returns false for a null sync or when nothing changed,
  // posting the blue "current" message in the second case. Otherwise it builds an HTML table that
  // starts with the success text.
  private boolean sync(HxOp op, LicenseSync<? extends IFileInfo> sync, String currentMessage, String successMessage)
    throws Exception
  {
    if (sync == null)
    {
      return false;
    }

    StringBuilder m = new StringBuilder();
    Lexicon lex = op.getLexicon("platform");

    // unchanged means the uploaded content already matches the installed files, so no file is
    // touched.
    if (sync.unchanged())
    {
      HxMessageHelper.addMessage("LicensePlatformServiceEditor",
        null,
        lex.getHtmlSafeText(currentMessage),
        BColor.blue,
        op);
      return false;
    }
    else
    {
      BSystemPlatformService sysService =
          (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
      sysService.getHostIdStatus();
      m.append("<table cellpadding='5'>");
      m.append("<tr><td colspan='2'>");
      m.append(lex.getHtmlSafeText(successMessage));
      m.append("</td></tr>");

      // The file deletes and writes happen inside this call, so the changes are made while the
      // message is being built.
      m.append(syncOperationsMessageBuilder(op, sync));

      m.append("</table>");

      HxMessageHelper.addMessage("LicensePlatformServiceEditor", null, m.toString(), BColor.blue, op);
      return true;
    }
  }

  // Two-sync variant used by the entitlement import. It returns false if either sync is null or if
  // both are unchanged. Only the sync that changed is applied; for example, an unchanged license
  // sync with one new certificate writes and lists only that certificate.
  private boolean sync(
    HxOp op,
    LicenseSync<? extends IFileInfo> licenseSync,
    LicenseSync<? extends IFileInfo> certificateSync,
    String currentMessage,
    String successMessage)
    throws Exception
  {
    if (certificateSync == null || licenseSync == null)
    {
      return false;
    }

    StringBuilder m = new StringBuilder();
    Lexicon lex = op.getLexicon("platform");

    if (licenseSync.unchanged() && certificateSync.unchanged())
    {
      HxMessageHelper.addMessage("LicensePlatformServiceEditor",
        null,
        lex.getHtmlSafeText(currentMessage),
        BColor.blue,
        op);
      return false;
    }
    else
    {
      m.append("<table cellpadding='5'>");
      m.append("<tr><td colspan='2'>");
      m.append(lex.getHtmlSafeText(successMessage));
      m.append("</td></tr>");

      if (!licenseSync.unchanged())
      {
        String message = syncOperationsMessageBuilder(op, licenseSync);
        m.append(message);
      }
      if (!certificateSync.unchanged())
      {
        String message = syncOperationsMessageBuilder(op, certificateSync);
        m.append(message);
      }

      m.append("</table>");

      HxMessageHelper.addMessage("LicensePlatformServiceEditor", null, m.toString(), BColor.blue, op);
      return true;
    }
  }

  // Applies a sync in a fixed order: removes, then adds, then updates. Each item's file operation
  // runs privileged before its HTML row is appended. If one operation throws, the exception
  // propagates, earlier changes stay on disk and later items are skipped.
  private String syncOperationsMessageBuilder(HxOp op, LicenseSync<? extends IFileInfo> sync) throws Exception
  {
    StringBuilder m = new StringBuilder();
    Lexicon lex = op.getLexicon("platform");

    BSystemPlatformService sysService =
        (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
    // The host ID status and the Niagara home read-only flag select the install path for new and
    // updated files.
    BHostIdStatus hostIdStatus = sysService.getHostIdStatus();
    boolean isNiagaraHomeReadonly = sysService.getIsNiagaraHomeReadonly();
    
    int count = sync.toRemove.size();
    if (count > 0)
    {
      m.append("<tr><td colspan='2'>");
      m.append(lex.getHtmlSafeText("UiUtil.removed"));
      m.append("</td></tr>");
      for (int i = 0; i < count; i++)
      {
        IFileInfo remove = sync.toRemove.get(i);
        try
        {
          AccessController.doPrivileged((PrivilegedExceptionAction<Void>)()-> {
            // Deletes the installed file of each stale item.
            remove.getFile().delete();
            return null;
          });
        }
        catch(PrivilegedActionException pae)
        {
          throw pae.getException();
        }
        m.append("<tr><td>&nbsp;</td><td width='100%'>");
        // Item descriptions are HTML-encoded because they go into a message that is rendered as
        // markup.
        m.append(Encode.forHtml(remove.toString(op)));
        m.append("</td></tr>");
      }
    }
    count = sync.toAdd.size();
    if (count > 0)
    {
      m.append("<tr><td colspan='2'>");
      m.append(lex.getHtmlSafeText("UiUtil.added"));
      m.append("</td></tr>");
      for (int i = 0; i < count; i++)
      {
        IFileInfo add = sync.toAdd.get(i);
        try
        {
          AccessController.doPrivileged((PrivilegedExceptionAction<Void>)()-> {
            // Builds the target file from the item's computed install path and writes the item's
            // content to it.
            BIFile file =
                BFileSystem.INSTANCE.makeFile(
                    add.getInstalledFilePath(
                        true,
                        hostIdStatus.isPerpetual(),
                        isNiagaraHomeReadonly));
            add.write(file.getOutputStream());
            return null;
          });
        }
        catch(PrivilegedActionException pae)
        {
          throw pae.getException();
        }

        m.append("<tr><td>&nbsp;</td><td width='100%'>");
        m.append(Encode.forHtml(add.toString(op)));
        m.append("</td></tr>");
      }
    }
    count = sync.toUpdate.size();
    if (count > 0)
    {
      m.append("<tr><td colspan='2'>");
      m.append(lex.getHtmlSafeText("UiUtil.updated"));
      m.append("</td></tr>");
      for (int i = 0; i < count; i++)
      {
        IFileInfo update = sync.toUpdate.get(i);
        try
        {
          AccessController.doPrivileged((PrivilegedExceptionAction<Void>)()-> {
            // Updates are written to the same computed install path as additions, which replaces
            // the current content there.
            BIFile file =
                BFileSystem.INSTANCE.makeFile(
                    update.getInstalledFilePath(
                        true,
                        hostIdStatus.isPerpetual(),
                        isNiagaraHomeReadonly));
            update.write(file.getOutputStream());
            return null;
          });
        }
        catch(PrivilegedActionException pae)
        {
          throw pae.getException();
        }
        m.append("<tr><td>&nbsp;</td><td width='100%'>");
        m.append(Encode.forHtml(update.toString(op)));
        m.append("</td></tr>");
      }
    }
    return m.toString();
  }

  // Maps host ID status to an icon: unregistered gives questionMark, cloned gives error, and any
  // other status gives check. write calls this only for non-perpetual statuses.
  private BOrd getHostIdIndicatorImageOrd(BHostIdStatus hostIdStatus)
  {
    String iconName;
    if (hostIdStatus == BHostIdStatus.unregistered)
    {
      // Show question mark for an unregistered host id
      iconName = "questionMark";
    }
    else if (hostIdStatus == BHostIdStatus.cloned)
    {
      // Show error mark for a cloned host id
      iconName = "error";
    }
    else
    {
      // Show check mark otherwise
      iconName = "check";
    }
    // Icons are loaded from the 16-pixel icons module.
    return BOrd.make("module://icons/x16/" + iconName + ".png");
  }

  // Builds the lexicon key from the status tag for cloned or unregistered, for example
  // "LicenseManager.hostIdFaultCause." plus the tag; other statuses yield an empty string.
  private String getHostIdFaultCause(BHostIdStatus hostIdStatus)
  {
    if ((hostIdStatus != BHostIdStatus.cloned) && (hostIdStatus != BHostIdStatus.unregistered))
    {
      return "";
    }
    return getLexicon().getText("LicenseManager.hostIdFaultCause." + hostIdStatus.getTag());
  }

////////////////////////////////////////////////////////////////
// Delete Command
////////////////////////////////////////////////////////////////

  /**
   * Delete is a table command to delete selected records.
   */
  private class Delete extends Command
  {

    /**
     * Constructor.
     */
    public Delete(FileInfoTable table)
    {
      // Binds the command to the enclosing view so that its handle is dispatched through that
      // view.
      super(BHxLicensePlatformServiceEditor.this);
      this.table = table;
    }

    /**
     * Get invoke code.
     */
    public String getInvokeCode(HxOp op)
    {
      // Wraps the base invoke script in a browser confirm, so cancelling the dialog sends no
      // request.
      return "if (confirm(\"" +
        op.getLexicon("platform").getHtmlSafeText("FileInfoTable.confirmDelete") + "\"))" +
        super.getInvokeCode(op);
    }

    /**
     * Write button.
     */
    public void writeButton(HxOp op)
      throws Exception
    {
      // Polls both services so the disabled state reflects the current read-only flag and
      // permissions.
      BSystemPlatformService sysService =
        (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
      sysService.poll();
      boolean licenseReadonly = sysService.getIsLicenseReadonly();
      BLicensePlatformService licService =
        (BLicensePlatformService)Sys.getService(BLicensePlatformService.TYPE);
      licService.poll();

      HtmlWriter out = op.getHtmlWriter();
      out.w("<input ").attr("class", "button").w(" ").attr("type", "button").w(" ");
      out.w("onclick='").w(getInvokeCode(op)).w("' ");
      out.attr("value", getDisplayName(op));
      // The button is disabled under the same condition as the upload controls; handle re-checks
      // it on the server.
      if (licenseReadonly
        || !BUser.getCurrentAuthenticatedUser().getPermissionsFor(licService).hasAdminInvoke())
      {
        out.w(" ").attr("disabled", "disabled");
      }
      out.w("/>&nbsp;");
    }

    /**
     * Handle command.
     */
    public void handle(HxOp op)
      throws Exception
    {

      // Rejects the delete on the server when licenses are read-only or the user lacks admin
      // invoke.
      BSystemPlatformService sysService =
        (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
      sysService.poll();
      boolean licenseReadonly = sysService.getIsLicenseReadonly();
      BLicensePlatformService licService =
        (BLicensePlatformService)Sys.getService(BLicensePlatformService.TYPE);
      licService.poll();
      BPermissions perms = BUser.getCurrentAuthenticatedUser().getPermissionsFor(licService);

      if (licenseReadonly || !BUser.getCurrentAuthenticatedUser().getPermissionsFor(licService).hasAdminInvoke())
      {
        throw new PermissionException(
          "licenses readonly (" + licenseReadonly + ") or insufficient permissions "
            + perms.toString(null) + " < " + BPermissions.adminInvoke.toString(null));
      }

      try
      {
        AccessController.doPrivileged((PrivilegedExceptionAction<Void>)()-> {
          // Deletes the file behind each selected row, and refreshes the view only when at least
          // one row was selected; an empty selection does nothing.
          IFileInfo [] fileInformation = table.getSelected(op);
          for (IFileInfo info : fileInformation)
          {
            info.getFile().delete();
          }
          if (fileInformation.length > 0)
          {
            refresh(op);
          }
          return null;
        });
      }
      catch(PrivilegedActionException pae)
      {
        throw pae.getException();
    }
    }

    /**
     * Display name
     */
    public String getDisplayName(HxOp op)
    {
      // The label comes from the shared bajaui delete text.
      return label.getHtmlSafeText(op);
    }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

    private FileInfoTable table;
    /**
     * Localized text resolved per request in getDisplayName.
     */
    private LexiconText label = LexiconText.make("bajaui", "commands.delete.label");
  }

////////////////////////////////////////////////////////////////
// ImportEntitlement Command
////////////////////////////////////////////////////////////////

  /**
   * Import license entitlement command.
   */
  private class ImportEntitlement extends Command
  {

    /**
     * Constructor.
     */
    public ImportEntitlement()
    {
      // Binds the command to the enclosing view for dispatch.
      super(BHxLicensePlatformServiceEditor.this);
    }

    /**
     * Get invoke code.
     */
    public String getInvokeCode(HxOp op)
    {
      // Import runs only after the user confirms the browser dialog.
      return "if (confirm(\"" +
        op.getLexicon("platform").getHtmlSafeText("FileInfoTable.confirmImport") + "\"))" +
        super.getInvokeCode(op);
    }

    /**
     * Write button.
     */
    public void writeButton(HxOp op)
      throws Exception
    {
      // This button is never disabled; write shows it only for non-perpetual host IDs, and handle
      // enforces the permission check.
      BSystemPlatformService sysService =
        (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
      sysService.poll();
      BLicensePlatformService licService =
        (BLicensePlatformService)Sys.getService(BLicensePlatformService.TYPE);
      licService.poll();

      HtmlWriter out = op.getHtmlWriter();
      out.w("<input ").attr("class", "button").w(" ").attr("type", "button").w(" ");
      out.w("onclick='").w(getInvokeCode(op)).w("' ");
      out.attr("value", getDisplayName(op));
      out.w("/>&nbsp;");
    }

    /**
     * Get licenses from Entitlement service.
     */
    public void getEntitlement(HxOp op)
      throws Exception
    {
      // Pulls licenses and certificates from the entitlement service and applies the differences.
      // Each retrieval step catches and logs its own failure, so a failed step leaves its set
      // empty and the sync still runs.
      BSystemPlatformService sysService =
        (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);

      boolean isNiagaraHomeReadonly = sysService.getIsNiagaraHomeReadonly();
      // Local files are listed with the perpetual flag passed as false.
      LicenseInfo[] installedLicenses =
        LicenseInfo.listLocal(false, isNiagaraHomeReadonly);
      CertificateInfo[] installedCertificates =
        CertificateInfo.listLocal(false, isNiagaraHomeReadonly);

      HashSet<LicenseInfo> entitlementLicenses = new HashSet<>();
      HashSet<CertificateInfo> entitlementCerts = new HashSet<>();
      HashSet<VendorLicense> vendorLicenses = new HashSet<>();
      HashSet<VendorCertificate> vendorCerts = new HashSet<>();

      for (LicenseInfo installedLicense : installedLicenses)
      {
        vendorLicenses.add(installedLicense.vendorLicense);
      }
      // The installed vendor certificates form the request list for the certificate update below.
      for (CertificateInfo installedCertificate : installedCertificates)
      {
        vendorCerts.add(installedCertificate.vendorCertificate);
      }

      // Get the LicenseManager should be a SubscriptionLicenseManager
      try
      {
        // Any failure, including the license manager not being a SubscriptionLicenseManager, is
        // logged and leaves the license set empty.
        SubscriptionLicenseManager slm = (SubscriptionLicenseManager) (Object) Sys.getLicenseManager();

        // Get updated licenses from the entitlement status
        EntitlementApi.EntitlementStatus status = slm.getLicenseUpdate();
        // Each "license" element of the returned status becomes a VendorLicense with the source
        // name "entitlement".
        XElem[] licenseElems = status.getLicenses().elems("license");
        for (XElem elem : licenseElems)
        {
          VendorLicense updatedLicense = VendorLicense.make("entitlement", elem);
          entitlementLicenses.add(new LicenseInfo(updatedLicense, null));
        }
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, "Unable to get licenses from the Entitlement server.", e);
      }

      // Get updated certs
      try
      {
        // Requests newer versions of the installed certificates and wraps each one for comparison.
        List<VendorCertificate> certList = UiUtil.getCertificateUpdate(new ArrayList<>(vendorCerts));
        for (VendorCertificate cert : certList)
        {
          entitlementCerts.add(new CertificateInfo(cert, null));
        }
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, "Unable to get certificates from the Entitlement server.", e);
      }

      try
      {
        // Diffs the installed files against the entitlement results, converting the deduplicated
        // sets into arrays.
        LicenseSync<LicenseInfo> licenseSync = PortalLicenseUtil.syncLicenses(Nre.getHostId(),
          installedLicenses,
          entitlementLicenses.toArray(new LicenseInfo[] {}));

        LicenseSync<CertificateInfo> certificateSync =
          PortalLicenseUtil.syncCertificates(installedCertificates,
            entitlementCerts.toArray(new CertificateInfo[] {}));

        // The boolean result is not used, and the view is refreshed whether or not anything
        // changed.
        sync(op, licenseSync, certificateSync,
          "LicensePlatformServicePlugin.sync.currentMessage",
          "LicensePlatformServicePlugin.sync.successMessage");

        refresh(op);
      }
      catch (Exception e)
      {
        // Sync failures are logged rather than thrown, so the command returns normally.
        log.log(Level.SEVERE, "Unable to sync licenses or certificates.", e);
      }
    }

    /**
     * Handle command.
     */
    public void handle(HxOp op)
      throws Exception
    {

      // Runs the same read-only and admin-invoke check as Delete before contacting the entitlement
      // service.
      BSystemPlatformService sysService =
        (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
      sysService.poll();
      boolean licenseReadonly = sysService.getIsLicenseReadonly();
      BLicensePlatformService licService =
        (BLicensePlatformService)Sys.getService(BLicensePlatformService.TYPE);
      licService.poll();
      BPermissions perms = BUser.getCurrentAuthenticatedUser().getPermissionsFor(licService);

      if (licenseReadonly || !BUser.getCurrentAuthenticatedUser().getPermissionsFor(licService).hasAdminInvoke())
      {
        throw new PermissionException(
          "licenses readonly (" + licenseReadonly + ") or insufficient permissions "
            + perms.toString(null) + " < " + BPermissions.adminInvoke.toString(null));
      }

      try
      {
        // Runs the whole retrieval and file update with this code's own permissions.
        AccessController.doPrivileged((PrivilegedExceptionAction<Void>)()-> {
          getEntitlement(op);
          return null;
        });
      }
      catch(PrivilegedActionException pae)
      {
        throw pae.getException();
      }
    }

    /**
     * Display name
     */
    public String getDisplayName(HxOp op)
    {
      // The button text is localized from the platform lexicon.
      return op.getLexicon("platform").getHtmlSafeText(
        "HxLicensePlatformServiceEditor.import.button");
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private FileInfoTable table = new FileInfoTable("table");
  // Row deletion command for the table, created in the constructor.
  private Delete delete;
  // Entitlement import command, created in the constructor and rendered only for non-perpetual
  // host IDs.
  private ImportEntitlement importEntitlement;
  // Checkbox helper for the reboot choice; save reads its posted value with FALSE as the default.
  private HxViewHelper rebootFE;
  // Checkbox helper for the restart choice; its value is used only when no reboot was requested.
  private HxViewHelper restartFE;
}
