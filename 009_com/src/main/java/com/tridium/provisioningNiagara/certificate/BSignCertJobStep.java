package com.tridium.provisioningNiagara.certificate;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.cert.NSigningParameters;
import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.crypto.core.cert.NX509CertificateEntry;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.platcrypto.fox.ChannelCryptoManager;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import java.security.AccessController;
import java.security.PrivateKey;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.BSession;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509Extension;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSignCertJobStep has the remote device generate a CSR and signs it with a locally held CA certificate.
 */
@NiagaraType
@NiagaraProperties(
        {
            // Kept as deprecated because older remote crypto managers and the start-up migration
            // still read it.
            @NiagaraProperty(name = "serverCertAlias", type = "String", deprecated = true, defaultValue = "BString.DEFAULT"),
            @NiagaraProperty(name = "serverCertAliasAndPassword", type = "BCertificateAliasAndPassword", defaultValue = "BCertificateAliasAndPassword.DEFAULT", facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)")),
            @NiagaraProperty(name = "caCertAlias", type = "String", defaultValue = "BString.DEFAULT"),
            @NiagaraProperty(name = "caPassword", type = "BPassword", defaultValue = "BPassword.DEFAULT"),
            @NiagaraProperty(name = "notBefore", type = "BAbsTime", defaultValue = "BAbsTime.DEFAULT"),
            @NiagaraProperty(name = "notAfter", type = "BAbsTime", defaultValue = "BAbsTime.DEFAULT"),
        }
)
public class BSignCertJobStep
        extends BDeviceJobStep
{
    /*---------------------------------------------------------------------------------------------
     * Properties
     *--------------------------------------------------------------------------------------------*/

    /**
     * Alias used for self-signed cert generated on remote, and the
     * aliases used in its signed cert response.
     */
    @Deprecated
    public String getServerCertAlias() {return getString(serverCertAlias);}

    /**
     * Precursor Alias used for self-signed cert generated on remote, and the
     * aliases used in its signed cert response.
     */
    @Deprecated
    public void setServerCertAlias(String v) {setString(serverCertAlias, v, null);}

    /**
     * Precursor Alias used for self-signed cert generated on remote, and the
     * aliases used in its signed cert response.
     */
    @Deprecated
    public static final Property serverCertAlias = newProperty(0, BString.DEFAULT, null);

    /**
     * Alias used for self-signed cert generated on remote, and the
     * aliases used in its signed cert response.
     */
    public BCertificateAliasAndPassword getServerCertAliasAndPassword() {return (BCertificateAliasAndPassword) get(serverCertAliasAndPassword);}

    /**
     * Alias used for self-signed cert generated on remote, and the
     * aliases used in its signed cert response.
     */
    public void setServerCertAliasAndPassword(BCertificateAliasAndPassword v) {set(serverCertAliasAndPassword, v, null);}

    /**
     * Alias used for self-signed cert generated on remote, and the
     * aliases used in its signed cert response.
     */
    public static final Property serverCertAliasAndPassword = newProperty(0, BCertificateAliasAndPassword.DEFAULT, BFacets.make(BFacets.SECURITY, BBoolean.TRUE));

    /**
     * The alias of the CA cert held in the local key store.
     */
    public String getCaCertAlias() {return getString(caCertAlias);}

    /**
     * The alias of the CA cert held in the local key store.
     */
    public void setCaCertAlias(String v) {setString(caCertAlias, v, null);}

    /**
     * The alias of the CA cert held in the local key store.
     */
    public static final Property caCertAlias = newProperty(0, BString.DEFAULT, null);

    /**
     * The password used to access the CA cert.
     */
    public BPassword getCaPassword() {return (BPassword)get(caPassword);}

    /**
     * The password used to access the CA cert.
     */
    public void setCaPassword(BPassword v) {set(caPassword, v, null);}

    /**
     * The password used to access the CA cert.
     */
    public static final Property caPassword = newProperty(0, BPassword.DEFAULT, null);

    /**
     * The not before date to include in the signed cert
     */
    public BAbsTime getNotBefore() {return (BAbsTime)get(notBefore);}

    /**
     * The not before date to include in the signed cert
     */
    public void setNotBefore(BAbsTime v) {set(notBefore, v, null);}

    /**
     * The not before date to include in the signed cert
     */
    public static final Property notBefore = newProperty(0, BAbsTime.DEFAULT, null);

    /**
     * The not after date to include in the signed cert
     */
    public BAbsTime getNotAfter() {return (BAbsTime)get(notAfter);}

    /**
     * The not after date to include in the signed cert
     */
    public void setNotAfter(BAbsTime v) {set(notAfter, v, null);}

    /**
     * The not after date to include in the signed cert
     */
    public static final Property notAfter = newProperty(0, BAbsTime.DEFAULT, null);


    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSignCertJobStep.class);


    /**
     * Creates empty BSignCertJobStep.
     */
    public BSignCertJobStep() {
    }

    /**
     * Creates BSignCertJobStep with fields specified in parameters.
     * @param serverCertAlias the alias for the server certificate
     * @param serverCertPassword the password to access the server certificate
     * @param caCertAlias the alias for the ca certificate
     * @param caPassword the password to access the ca certificate
     * @param notBefore the not before time to use in the certificate
     * @param notAfter the not after time to use in the certificate
     */
    public BSignCertJobStep(String serverCertAlias, BPassword serverCertPassword,
                            String caCertAlias, BPassword caPassword,
                            BAbsTime notBefore, BAbsTime notAfter)
    {
        // Both the deprecated alias and the new alias are set to the same value, so the old and
        // new crypto manager paths use one alias.
        setServerCertAlias(serverCertAlias);
        getServerCertAliasAndPassword().setAlias(serverCertAlias);
        getServerCertAliasAndPassword().setPassword(serverCertPassword);
        setCaCertAlias(caCertAlias);
        setCaPassword(caPassword);
        setNotBefore(notBefore);
        setNotAfter(notAfter);
    }

    /**
     * Execute the job step activity.
     *
     * @param job The batch job service executing this device
     * job step.
     * @param details Details instance can be used for logging
     * messages, recording activity successes, warnings,
     * failures, and indicating progress and transfer rates.
     * @param device the device being handled by this step
     * @param op the op this device will be executing
     */
    protected void doRun(BBatchJobService job, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op) throws Exception {
        ICoreCryptoManager localCoreCryptoManager;
        try {
            // The local crypto manager is obtained with privileges. If that fails, the step ends
            // before any connection to the device is opened.
            localCoreCryptoManager = AccessController.doPrivileged((PrivilegedExceptionAction<CoreCryptoManager>)() -> CoreCryptoManager.get(SecurityInitializer.getInstance().getSecurityInfoProvider()));
        } catch (Exception ex) {
            details.failed("provisioningNiagara", "SignCertJobStep.failed.remoteCcm", ex);
            details.complete(BJobState.failed);
            return;
        }
        // try-with-resources closes the connection on every exit, including the early returns
        // after a failed step.
        try (ProvisioningConnectionUtil con = new ProvisioningConnectionUtil(device, details)) {
            // Get the remote CCM
            BSession session = getSession(con);
            ICoreCryptoManager remoteCoreCryptoManager = getPlatCryptoManager(session, con);

            // Generate CSR on the remote
            String password = null;
            NPKCS10CertificationRequest csr;
            try {
                // Save old method for checking older CMs
                if (remoteCoreCryptoManager.getCryptoManagerVersion().compareTo(ICoreCryptoManager.ADVANCED_CERT_GEN_VERSION) >= 0) {
                    // An unset or default password becomes null, so the remote key is generated
                    // and later read and stored without a password. The value is read under
                    // doPrivileged. The same variable is reused when the key is fetched and the
                    // entry is rewritten, so it must stay null on the older-version path.
                    password = getServerCertAliasAndPassword().getPassword() == null || getServerCertAliasAndPassword().getPassword().isDefault() ? null : AccessController.doPrivileged((PrivilegedAction<String>) getServerCertAliasAndPassword().getPassword()::getValue);
                    csr = remoteCoreCryptoManager.generateCSR(getServerCertAliasAndPassword().getAlias(), password);
                } else {
                    // Crypto managers older than ADVANCED_CERT_GEN_VERSION are given the
                    // deprecated alias and no password.
                    csr = remoteCoreCryptoManager.generateCSR(getServerCertAlias(), null);
                }
            } catch (Exception ex) {
                con.disengageFoxSession();
                details.failed("provisioningNiagara", "SignCertJobStep.failed.csr", ex);
                details.complete(BJobState.failed);
                return;
            }

            // generateCSR may return null without throwing. That is handled the same as a thrown
            // failure, including disengaging the fox session.
            if (csr == null) {
                con.disengageFoxSession();
                details.failed("provisioningNiagara", "SignCertJobStep.failed.csr");
                details.complete(BJobState.failed);
                return;
            }

            // Validate CA certificate and generate the server certificate using it
            X509Certificate caCertificate;
            PrivateKey caPrivateKey;
            try {
                caCertificate = localCoreCryptoManager.getKeyStore().getCertificate(getCaCertAlias());
                // A null certificate means no entry exists under the CA alias. The step fails
                // before the key lookup is attempted.
                if (caCertificate == null) {
                    details.failed("provisioningNiagara", "SignCertJobStep.failed.ca");
                    details.complete(BJobState.failed);
                    return;
                }

                // Check if CA password is correct
                caPrivateKey = (PrivateKey) localCoreCryptoManager.getKeyStore().getKey(getCaCertAlias(), AccessController.doPrivileged((PrivilegedAction<String>) getCaPassword()::getValue).toCharArray());
            } catch (Exception ex) {
                details.failed("provisioningNiagara", "SignCertJobStep.failed.caPassword", ex);
                details.complete(BJobState.failed);
                return;
            }
            // Only the CA certificate itself is wrapped here. Its own chain is attached later,
            // when the remote entry is built.
            NX509CertificateEntry caCert = NX509CertificateEntry.make(null, new X509Certificate[] {caCertificate}, caPrivateKey);
            Date notBefore = new Date(getNotBefore().getMillis());
            Date notAfter = new Date(getNotAfter().getMillis());
            NSigningParameters params = NSigningParameters.make(notBefore, notAfter);

            // Carry the CSR extensions over into the signing parameters
            IX509Extension[] extensions = csr.getExtensions();
            // Each extension requested in the CSR is passed into the signing parameters, so the
            // signed certificate carries it.
            for (IX509Extension ext : extensions) {
                params.addExtension(ext);
            }

            NX509Certificate signedCert = CertUtils.signCertificate(csr, caCert, params);

            // Build the chain for the target: the signed certificate followed by the CA's chain
            X509Certificate[] caServerCertificateChain = localCoreCryptoManager.getKeyStore().getCertificateChain(getCaCertAlias());
            // The chain is one longer than the CA chain, with the signed certificate first. A CA
            // chain of 2 (intermediate, root) gives 3 entries: signed, intermediate, root.
            X509Certificate[] serverCertificateChain = new X509Certificate[caServerCertificateChain.length + 1];

            serverCertificateChain[0] = signedCert.getCertificate();
            System.arraycopy(caServerCertificateChain, 0, serverCertificateChain, 1, caServerCertificateChain.length);

            // Update the remote Keystore with a new PrivateKey entry (certificate and chain and keypair)
            ICoreKeyStore keyStore = remoteCoreCryptoManager.getKeyStore();
            PrivateKey privateKey;
            // This version check must match the one used for CSR generation, so the private key is
            // looked up under the same alias and password the CSR was generated with.
            if (remoteCoreCryptoManager.getCryptoManagerVersion().compareTo(ICoreCryptoManager.ADVANCED_CERT_GEN_VERSION) >= 0) {
                privateKey = (PrivateKey) keyStore.getKey(getServerCertAliasAndPassword().getAlias(), password != null ? password.toCharArray() : null);
            } else {
                privateKey = (PrivateKey) keyStore.getKey(getServerCertAlias(), null);
            }
            // Without the remote private key the signed chain cannot be stored, so the step fails
            // and leaves the remote key store unchanged.
            if (privateKey == null) {
                details.failed("provisioningNiagara", "SignCertJobStep.failed.remoteCert");
                details.complete(BJobState.failed);
                return;
            }
            if (password == null) {
                // The entry is always written under the alias of serverCertAliasAndPassword, even
                // on the older-version path. started() copies the deprecated alias into it, so
                // both normally match.
                keyStore.setKeyEntry(getServerCertAliasAndPassword().getAlias(), privateKey, null, serverCertificateChain);
            } else {
                keyStore.setKeyEntry(getServerCertAliasAndPassword().getAlias(), privateKey, password.toCharArray(), serverCertificateChain);
            }
            // The entry is saved before the connection is reset, so the reset does not run ahead
            // of the persisted key store.
            keyStore.save();

            // Reset the connection after updating the remote key store
            con.reset();

            details.message("provisioningNiagara", "SignCertJobStep.signed");
            details.success();
        } catch (Exception e) {
            // The exception is logged and then rethrown so the batch job still sees the error.
            // Failures reported through details return normally and never reach here.
            logger.log(Level.WARNING, lexValue("unexpectedError"), e);
            throw e;
        }
    }
    
    /**
     * <p>
     * Get the correct implementation of the platform crypto class based on if the
     * station is running on the target Jace.
     * </p>
     * @param session The BSession of the remote Jace.
     * @return An instance of either a remote crypto manager or a platform crypto manager
     * for the perspective Jace being connected to.
     */
    protected ICoreCryptoManager getPlatCryptoManager(BSession session, ProvisioningConnectionUtil con)
        throws Exception
    {
        //If there is a station running then use the crypto manager remotely and the local
        //version of the daemon crypto manager if we are connected to the daemon
        boolean stationRunning = con.hasRunningStation();
        ICoreCryptoManager ccm;
        // getSession makes the same hasRunningStation check, so the daemon session cast below
        // relies on both calls giving the same answer.
        if (stationRunning)
        {
            // Remote CertManagerService to get RemoteCoreCryptoManager on the Jace side
            BCertManagerService remoteCertService = (BCertManagerService)BOrd.make("service:platCrypto:CertManagerService").get(session);
            ccm = new ChannelCryptoManager(remoteCertService);
        }
        else
        {
            // With no running station the session is the daemon session, and the platform crypto
            // manager talks to the daemon directly.
            ccm = new BPlatCryptoManager((BDaemonSession)session);
        }
        return ccm;
    }
    
    /**
     * <p>
     * Get the engaged fox session if a station is running on the target,
     * otherwise the daemon session.
     * </p>
     * @param con The ProvisioningConnectionUtil used for the operation.
     * @return An engaged BSession.
     */
    protected BSession getSession(ProvisioningConnectionUtil con)
        throws Exception
    {
        boolean stationRunning = con.hasRunningStation();
        BSession session;
        if (stationRunning)
            session = (BSession)con.getEngagedFoxSession();
        else
            session = (BSession)con.getDaemonSession();
        return session;
    }

    /**
     * Forward migration: copies the deprecated serverCertAlias into the
     * alias of serverCertAliasAndPassword once, then flags the old
     * property so the migration is not repeated.
     */
    @Override
    public void started()
        throws Exception
    {
        super.started();
        // The flag marks the migration as done, so the copy happens only on the first start.
        if (!Flags.has(this, serverCertAlias, 268435456))
        {
            // The deprecated alias is copied as is, even when it still holds the default value.
            getServerCertAliasAndPassword().setAlias(getServerCertAlias());

            // mark the old property as migrated, read-only and hidden
            Flags.add(this, serverCertAlias, null, new int[] {268435461});
        }
    }

    // runningDevices and op are not consulted, so this step only conflicts with work on the same
    // device.
    public Set<BDevice> getParallelExecutionConflicts(BBatchJobService job, BDevice device, Set<BDevice> runningDevices, DeviceNetworkJobOp op)
    {
        // Only the device itself is reported as a conflict
        return Collections.singleton(device);
    }

    @Override
    public String toString(Context cx)
    {
        // Display text uses the new alias property, not the deprecated one.
        String alias = getServerCertAliasAndPassword().getAlias();
        return getLexicon().getText("SignCertJobStep.display", new Object[] {alias});
    }

    private static final Logger logger = Logger.getLogger("provisioningNiagara"); 
}
