/*
 * Provides box-transport RPC entry points for checking a backup distribution's passphrase and for
 * starting a restore from serialized backup step details. Each RPC resolves a distribution file
 * from an ord string and requires operator read on it through checkPermissions. It then hands off
 * to a static overload that works on a FilePath or to the decoded details. Passphrase checks read
 * the PBE encoding info from the distribution manifest. They test it either against a supplied
 * passphrase or, through the platform daemon session, against the station platform's system
 * passphrase.
 */
package com.tridium.provisioningNiagara.backup;

import com.tridium.batchJob.BBatchJobStepLogFile;
import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BDistributionFile;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nre.security.PBEEncodingInfo;
import com.tridium.nre.security.SecretChars;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.provisioningNiagara.BPlatformConnection;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.BPassword;
import javax.baja.security.PermissionException;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraSingleton
public final class BBackupStepDetailsRpc extends BSingleton {

  public static final BBackupStepDetailsRpc INSTANCE = new BBackupStepDetailsRpc();

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BBackupStepDetailsRpc.class);

  /**
   * Resolves the station by name through the NiagaraNetwork service of this VM.
   */
  public static BNiagaraStation getStation(String stationName) throws Exception {
    BNiagaraNetwork nn = (BNiagaraNetwork) Sys.getService(BNiagaraNetwork.TYPE);
    return (BNiagaraStation) nn.getStation(stationName);
  }

  /**
   * Returns false when either argument is null or when the manifest carries no PBE encoding info.
   * Otherwise the platform daemon decides whether the distribution's encoding matches the
   * platform's system passphrase.
   */
  public static boolean validateDistPassphraseToPlatform(BNiagaraStation station, FilePath distFilePath) throws Exception {
    boolean result = false;

    if (distFilePath != null && station != null) {
      BPlatformConnection platformConn = (BPlatformConnection)station.getMixIn(BPlatformConnection.TYPE);
      BDaemonSession daemonSession = platformConn.getDaemonSession();

      BIFile backupDistFile = BFileSystem.INSTANCE.findFile(distFilePath);
      BDistribution dist = new BDistribution(backupDistFile);
      PBEEncodingInfo distEncodingInfo = dist.getManifest().getPBEEncodingInfo();
      result = distEncodingInfo != null && daemonSession.validateSystemPassPhrase(distEncodingInfo);
    }

    return result;
  }

  @NiagaraRpc(
    permissions = "unrestricted",
    transports = {
      @Transport(type = TransportType.box)
    }
  )
  public static boolean validateDistPassphraseToPlatform(String stationName, String distributionFilePath, Context cx) throws Exception {
    // The ord is resolved against the local host, and the cast requires that it names a
    // distribution file.
    BDistributionFile distFile = (BDistributionFile) BOrd.make(distributionFilePath)
      .get(BLocalHost.INSTANCE, cx);

    // The permission check runs before the station lookup and before the distribution is opened,
    // so a caller without operator read learns nothing about the file.
    checkPermissions(distFile, cx);
    BNiagaraStation station = getStation(stationName);
    return validateDistPassphraseToPlatform(station, distFile.getFilePath());
  }

  /**
   * Follows the same rule as the platform variant: false on null inputs or missing encoding info.
   * The passphrase characters are read inside a privileged block before being tested against the
   * encoding info.
   */
  public static boolean validatePassphraseToDist(FilePath distributionFilePath, BPassword passphrase) throws Exception {
    boolean result = false;

    if (distributionFilePath != null && passphrase != null) {
      BIFile backupDistFile = BFileSystem.INSTANCE.findFile(distributionFilePath);
      BDistribution dist = new BDistribution(backupDistFile);
      PBEEncodingInfo distEncodingInfo = dist.getManifest().getPBEEncodingInfo();
      result = distEncodingInfo != null && distEncodingInfo.test(
        AccessController.doPrivileged((PrivilegedAction<SecretChars>)passphrase::getSecretChars));
    }

    return result;
  }

  @NiagaraRpc(
    permissions = "unrestricted",
    transports = {
      @Transport(type = TransportType.box)
    }
  )
  public static boolean validatePassphraseToDist(String distributionFilePath, String passphraseString, Context cx) throws Exception {
    // Unlike the other RPCs, this resolves the ord with a null base.
    BDistributionFile distributionFile = (BDistributionFile) BOrd.make(distributionFilePath)
      .get(null, cx);

    checkPermissions(distributionFile, cx);
    BPassword passphrase = BPassword.make(passphraseString);
    return validatePassphraseToDist(distributionFile.getFilePath(), passphrase);
  }

  /**
   * Operator read on the distribution file is the check for every RPC here. Failing it throws
   * PermissionException rather than returning false.
   */
  public static void checkPermissions(BDistributionFile distributionFile, Context cx) {
    if (!distributionFile.getPermissions(cx).hasOperatorRead()) {
      throw new PermissionException("Insufficient privileges to look up job details.");
    }
  }

  @NiagaraRpc(
    permissions = "unrestricted",
    transports = {
      @Transport(type = TransportType.box)
    }
  )
  public static BOrd startRestoreJob(String batchJobStepLogFileOrd, String backupStepDetailsJson, String passwordString, Context cx) throws Exception {
    // The details come from the caller's BSON, so the backup file ord is caller-supplied. The
    // permission check on that file runs before any log file is resolved or job submitted.
    BBackupStepDetails backupStepDetails = (BBackupStepDetails) BsonDecoderPlugin.unmarshal(backupStepDetailsJson, cx);

    BDistributionFile backupFile = (BDistributionFile) backupStepDetails.getBackupFileOrd()
      .get(BLocalHost.INSTANCE, cx);
    checkPermissions(backupFile, cx);

    BBatchJobStepLogFile batchJobStepLogFile;
    // An empty ord string falls back to the log file held by the details. Either way, that log
    // file is the base against which startRestoreJob resolves the batch job service.
    if (!batchJobStepLogFileOrd.isEmpty()) {
      batchJobStepLogFile = (BBatchJobStepLogFile) BOrd.make(batchJobStepLogFileOrd)
        .get(BLocalHost.INSTANCE, cx);
    }
    else {
      batchJobStepLogFile = (BBatchJobStepLogFile) backupStepDetails.getLogFile();
    }

    // An empty password becomes null, and startRestoreJob treats null as having no passphrase. For
    // example, passing "" adds a plain install-by-ord step rather than a passphrase install step.
    BPassword password = !passwordString.isEmpty() ? BPassword.make(passwordString) : null;

    return backupStepDetails.startRestoreJob(batchJobStepLogFile, password, cx);
  }
}
