package com.tridium.signing.profile;

import com.tridium.signing.BCertificateSigningRecord;
import com.tridium.signing.SigningServiceException;

import java.util.Iterator;
import java.util.Optional;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface for CA Service persistence.
 */
@NiagaraType
public interface BISigningServiceStore
  extends BInterface
{
  /**
   * Persistence contract for signing records, keyed by requester ID.
   */
  Type TYPE = Sys.loadType(BISigningServiceStore.class);

  /**
   * Store a signing record with the given requester ID.
   *
   * @param requesterId the requester ID.
   * @param record the signing record.
   * @throws SigningServiceException if there is a problem storing the requester ID record.
   */
  void store(String requesterId, BCertificateSigningRecord record)
    throws SigningServiceException;

  /**
   * Retrieve the signing record for a requester ID.
   *
   * @param requesterId the requester ID.
   * @return the signing record wrapped as an {@code Optional}, or an empty {@code Optional} if the signing record is not found.
   * @throws SigningServiceException if there is a problem retrieving the requester ID record.
   */
  Optional<BCertificateSigningRecord> getRecord(String requesterId)
    throws SigningServiceException;

  /**
   * Get all signing records for this profile.
   *
   * @return the signing records.
   * @throws SigningServiceException if there is a problem retrieving the records.
   */
  Iterator<BCertificateSigningRecord> getAllRecords()
    throws SigningServiceException;
}
