package com.tridium.platcrypto.ui;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.workbench.commands.SessionInfoCommand;
import com.tridium.workbench.nav.BSessionMenuAgent;

import javax.baja.naming.BISession;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.wizard.BWizard;
import javax.baja.util.Lexicon;

/**
 * BCertificateWizardTool is responsible for starting a new certificate/CSR wizard session or
 * initializing the UI context given a specific starting state.
 */
@NiagaraType
@NiagaraSingleton
public class BCertificateWizardTool
   extends BSessionMenuAgent
{
    private static class WizardCommand
       extends Command
    {
        /**
         * Construct an WizardCommand disable this command if the session browser is not
         * connected, or it's not a niagara4 device.
         */
        public WizardCommand(BWidget pOwner, BDaemonSession pSession)
        {
            super(pOwner, lex, "CertWizard.openWizard");
            session = pSession;

            try
            {
                // Enabled only when the session is connected and the host reports itself as
                // Niagara 4; a failed host-properties query leaves the command disabled.
                setEnabled(session.isConnected() && session.getHostProperties().isNiagara4());
            }
            catch(Exception e)
            {
                setEnabled(false);
            }
        }

        @Override
        public CommandArtifact doInvoke()
        {
            // Any failure opening the wizard, including errors, is reported to the user rather
            // than propagated out of the menu action.
            try
            {
                // setting up certificate wizard
                BWizard.open(getOwner(), new CertificateWizardModel(session));
            }
            catch(Throwable t)
            {
                CommandUtil.error(this, t);
            }
            return null;
        }

        private final BDaemonSession session;
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BCertificateWizardTool.class);
    /**
     * Singleton instance
     */
    public static final BCertificateWizardTool INSTANCE = new BCertificateWizardTool();
    /////////////////////////////////////////////////////////////////
    // BSessionMenuAgent Implementation
    /////////////////////////////////////////////////////////////////
    /**
     * Construct a menu given the target. In this case a BDaemonSession
     */
    @Override
    protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
    {
        // The target must be a session; the cast below further requires a daemon session, or menu
        // building fails with a ClassCastException.
        BISession session = (BISession)target;
        Command info = new SessionInfoCommand(owner, target);

        BMenu menu = super.doMakeMenu(owner, target, cx);
        menu.add(null, info);
        menu.add(null, new BSeparator());
        // The wizard command checks the connection itself when constructed, so it needs no
        // separate enable step here.
        menu.add(null, new BActionMenuItem(new WizardCommand(owner, (BDaemonSession)target)), null);

        // The info command is built before the connection check, so it is disabled afterward when
        // the session is not connected.
        if (!session.isConnected()) info.setEnabled(false);

        return menu;
    }

    // Resource bundles
    private static final Lexicon lex = Lexicon.make("platCrypto");
}
