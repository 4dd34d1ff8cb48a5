/*
 * Workbench view that edits the host 802.1X settings of a platform service, offered only with
 * write permission. Loading polls and subscribes to the service, leases and syncs its host
 * settings, and gets a crypto manager from the certificate manager service. It then hands the
 * manager and the settings to an embedded host settings editor. Saving writes the editor's changes
 * back, has the service persist them and offers or announces a reboot. Read-only state merges the
 * host flag, the system platform service flag and the view's own flag.
 */
package com.tridium.platIEEE8021X.ui;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.platIEEE8021X.BIEEE8021XAdapterSettings;
import com.tridium.platIEEE8021X.BIEEE8021XHostSettings;
import com.tridium.platIEEE8021X.BIEEE8021XPlatformService;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.daemon.BDaemonAccessLevel;
import com.tridium.platform.ui.util.BButtonPane;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaException;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.LexiconModule;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Workbench view for editing the IEEE 802.1X platform service settings.
 *
 */
@NiagaraType(
        agent =
                @AgentOn(
                        types = {"platIEEE8021X:IEEE8021XPlatformService"},
                        requiredPermissions = "W"))
public class BIEEE8021XPlatformServicePlugin extends BWbComponentView
{

    //region Type

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BIEEE8021XPlatformServicePlugin.class);

    //endregion Type

    /**
     * Construct a plugin for the platform session.
     */
    public BIEEE8021XPlatformServicePlugin()
    {
        // Turned off because doLoadValue registers for the loaded service's events itself, at
        // depth Integer.MAX_VALUE.
        autoRegisterForComponentEvents = false;
        hostEditor = new BIEEE8021XHostSettingsEditor();
        // The editor and its scroll pane are built once per view and reused on every load; the
        // host editor rebuilds its own tabs each time it loads.
        scrollPane = new BScrollPane(new BBorderPane(hostEditor, PARENT_BORDER_PANE_TOP,
                PARENT_BORDER_PANE_RIGHT, PARENT_BORDER_PANE_BOTTOM, PARENT_BORDER_PANE_LEFT));
        // register with listener
        Context cx = null;
        // A modification reported by the host editor marks this view modified, which is what lets
        // doSaveValue get past its isModified check.
        linkTo(null, hostEditor, BIEEE8021XHostSettingsEditor.pluginModified, setModified);
    }

    @Override
    protected void doLoadValue(BObject value, Context cx) throws Exception
    {
        BIEEE8021XPlatformService service = (BIEEE8021XPlatformService) value;
        // The service is polled before it is read, and a failure to register for its events is
        // only logged, so loading continues without event updates.
        service.poll();
        try
        {
            registerForComponentEvents(service, Integer.MAX_VALUE);
        }
        catch (Throwable t)
        {
            log.log(Level.WARNING, "Exception occurred registering for component events", t);
        }

        // lease the host settings and sync their component space
        BIEEE8021XHostSettings hostSettings = service.getSettings();
        // The whole settings tree is leased and its space synced so the host editor can enumerate
        // the adapter slots; settings with no component space stop the load with a runtime
        // exception.
        hostSettings.lease(Integer.MAX_VALUE);
        BComponentSpace cs = Optional.ofNullable(hostSettings.getComponentSpace())
                .orElseThrow(() -> new BajaRuntimeException("Component space unavailable"));

        cs.sync();

        // get the crypto manager from the certificate manager service
        ICoreCryptoManager manager;
        try
        {
            // Any failure resolving, polling or leasing the certificate manager service is logged
            // and rethrown as a BajaException, so loading stops before the editor gets any
            // settings.
            BCertManagerService certService = (BCertManagerService) BOrd.make("service:platCrypto:CertManagerService").get(service);
            certService.poll();
            certService.lease(Integer.MAX_VALUE);
            manager = certService.getCoreCryptoManager();
        }
        catch (Exception e)
        {
            log.log(Level.SEVERE, LEXICON.getText("IEEE8021XHostSettingsEditor.crypto.failure.msg", cx), e);
            throw new BajaException(LEXICON.getText("IEEE8021XHostSettingsEditor.crypto.failure.msg", cx), e);
        }

        // When the manager does not report itself secure, the user must confirm before any
        // settings reach the host editor.
        if (manager.isSecure() == false)
        {
            // yes/no dialog (12); answering no (8) aborts loading
            int rc = BDialog.open(this, LEXICON.getText("IEEE8021XHostSettingsEditor.warning.dialog.title", cx),
                    LEXICON.getText("IEEE8021XHostSettingsEditor.warning.dialog.msg", cx), 12, BDialog.WARNING_ICON, (String) null);
            if (rc == 8)
            {
                log.log(Level.SEVERE, LEXICON.getText("IEEE8021XHostSettingsEditor.warning.terminated.msg", cx));
                throw new BajaException(LEXICON.getText("IEEE8021XHostSettingsEditor.warning.terminated.msg", cx));
            }
        }
        // Must come before loadValue, because the host editor passes the manager into each adapter
        // editor it builds while loading.
        hostEditor.setCryptoManager(manager);

        hostEditor.loadValue(service.getSettings());

        // add normal buttons
        BWbShell shell = getWbShell();
        // With a shell, Refresh and Save buttons sit above the scrolled editor; without one only
        // the titled editor is shown.
        if (shell != null)
        {
            BButtonPane buttons = new BButtonPane();

            buttons.add(shell.getRefreshCommand(), true, true);
            buttons.add(shell.getSaveCommand(), true, true);

            setContent(new BTitlePane(getTypeDisplayName(cx), new BEdgePane(null,
                    new BBorderPane(buttons, SUB_BORDER_PANE_TOP, SUB_BORDER_PANE_RIGHT,
                            SUB_BORDER_PANE_BOTTOM, SUB_BORDER_PANE_LEFT), null, null,
                    new BBorderPane(scrollPane, BBorder.inset, BInsets.DEFAULT))));
        }
        else
        {
            setContent(new BTitlePane(getTypeDisplayName(cx),
                    new BBorderPane(scrollPane, BBorder.inset, BInsets.DEFAULT)));
        }

        // check if this editor is readonly
        boolean hostReadonly = service.getSettings().getIeee8021XReadonly();

        BSystemPlatformService sys = (BSystemPlatformService) BOrd.make("service:platform:SystemPlatformService").get(service);
        // Leased before its service read-only flag is read below.
        sys.lease();

        boolean readonly = hostReadonly || sys.getIsServiceReadonly() || isReadonly();
        // If the merged flag already equals the view's flag, it is pushed straight to the host
        // editor; otherwise setReadonly changes the view's flag. Example: read-only host settings
        // on a writable view give readonly true, which differs, so setReadonly(true) runs.
        if (isReadonly() == readonly)
        {
            doSetReadonly(readonly);
        }
        else
        {
            setReadonly(readonly);
        }
    }

    @Override
    protected BObject doSaveValue(BObject value, Context cx) throws Exception
    {
        // Nothing is written unless the host editor reported a change and the view is writable;
        // the same value is returned in every case.
        if (!isModified())
        {
            return value;
        }

        if (isReadonly())
        {
            return value;
        }

        BIEEE8021XPlatformService service = (BIEEE8021XPlatformService) value;

        // The host editor saves first, writing each adapter editor's changes into the leased
        // settings before the service persists them.
        hostEditor.saveValue(cx);

        BSystemPlatformService system = (BSystemPlatformService) BOrd.make("service:platform:SystemPlatformService").get(service);
        system.lease();

        // With read-only host settings nothing is persisted and no reboot prompt appears, though
        // the editor save above has already run.
        if (!service.getSettings().getIeee8021XReadonly())
        {
            try
            {
                service.savePlatformServiceProperties();

                // Only a user whose local daemon access is at least full is offered an immediate
                // reboot; others are just told a reboot is required.
                if (system.getLocalDaemonAccess().atLeast(BDaemonAccessLevel.full))
                {
                    // yes/no dialog (12); reboot when answered yes (4)
                    int result = BDialog.confirm(this, LEXICON.getText("IEEE8021XPlatformServicePlugin.reboot.dlgTitle", cx),
                            LEXICON.getText("IEEE8021XPlatformServicePlugin.reboot.dlgMessage", cx), 12);
                    if (4 == result)
                    {
                        system.reboot();
                    }
                }
                else
                {
                    BDialog.message(this, getLexicon().getText("IEEE8021XPlatformServicePlugin.rebootRequired.title"),
                            getLexicon().getText("IEEE8021XPlatformServicePlugin.rebootRequired.message"));
                }
            }
            catch (Exception e)
            {
                log.log(Level.SEVERE, "Failed to save IEEE8021X platform service session view", e);
                // Failures from persisting, the dialogs or the reboot are logged and surfaced as
                // CannotSaveException.
                throw new CannotSaveException("Failed to save IEEE8021X platform service session view", e);
            }
        }

        return value;
    }

    @Override
    protected void doSetReadonly(boolean readonly)
    {
        // The view keeps no widgets of its own that need the flag, so it is passed only to the
        // host editor, which hands it on to each adapter editor.
        hostEditor.setReadonly(readonly);
    }

    @Override
    public final void handleComponentEvent(BComponentEvent evt)
    {
        // Host and adapter settings events go to the host editor, which queues adapter events on
        // the view event worker and delivers each to the editor of the matching adapter.
        if (evt.getSourceComponent() instanceof BIEEE8021XHostSettings
                || evt.getSourceComponent() instanceof BIEEE8021XAdapterSettings)
        {
            hostEditor.handleComponentEvent(evt);
        }
        else
        {
            super.handleComponentEvent(evt);
        }
    }

    // logger
    private static final Logger log = Logger.getLogger("platIEEE8021X.service.plugin");

    // Both are created in the constructor and kept for the view's life; each load reloads the same
    // editor and rebuilds the layout around the same scroll pane.
    private final BIEEE8021XHostSettingsEditor hostEditor;
    private final BScrollPane scrollPane;

    /**
     * Lexicon module for this plugin.
     */
    protected static final LexiconModule LEXICON = LexiconModule.make(TYPE);

    /**
     * Parent Border Pane top.
     */
    private static final int PARENT_BORDER_PANE_TOP = 10;
    /**
     * Parent Border Pane right.
     */
    private static final int PARENT_BORDER_PANE_RIGHT = 10;
    /**
     * Parent Border Pane bottom.
     */
    private static final int PARENT_BORDER_PANE_BOTTOM = 10;
    /**
     * Parent Border Pane left.
     */
    private static final int PARENT_BORDER_PANE_LEFT = 10;

    /**
     * Sub Border Pane top.
     */
    private static final int SUB_BORDER_PANE_TOP = 5;
    /**
     * Sub Border Pane right.
     */
    private static final int SUB_BORDER_PANE_RIGHT = 0;
    /**
     * Sub Border Pane bottom.
     */
    private static final int SUB_BORDER_PANE_BOTTOM = 0;
    /**
     * Sub Border Pane left.
     */
    private static final int SUB_BORDER_PANE_LEFT = 0;

}
