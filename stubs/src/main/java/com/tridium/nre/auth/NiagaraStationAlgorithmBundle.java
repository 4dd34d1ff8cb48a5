// Stand-in for the host runtime's algorithm choice for station logins (nre absent): SCRAM with SHA-256.
package com.tridium.nre.auth;

public final class NiagaraStationAlgorithmBundle
{
  public static NiagaraStationAlgorithmBundle getInstance() { return INSTANCE; }

  public String getHashAlgorithm() { return "SHA-256"; }
  public String getMacAlgorithm() { return "HmacSHA256"; }
  public String getKeyAlgorithm() { return "PBKDF2WithHmacSHA256"; }
  public int getKeyLength() { return 256; }
  public int getIterationCount() { return 4096; }

  private NiagaraStationAlgorithmBundle() {}

  private static final NiagaraStationAlgorithmBundle INSTANCE = new NiagaraStationAlgorithmBundle();
}
