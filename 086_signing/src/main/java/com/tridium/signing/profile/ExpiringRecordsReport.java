/*
 * Sorts a store's signing records into three priority queues, each ordered by auto-removal time,
 * for use in expiration alerts. The constructor walks the store's record children once and asks
 * the store to re-evaluate each record, which may remove it. Only records still valid end up in a
 * queue. The getters return the live queues, so polling one, as alert generation does, empties it
 * for every holder.
 */
package com.tridium.signing.profile;

import com.tridium.signing.BCertificateSigningRecord;
import com.tridium.signing.BSigningCertificateState;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;

import javax.baja.security.BX509Certificate;
import javax.baja.sys.BAbsTime;

/**
 * A summary report of records in various grouping based on whether the certs in the record are going to
 * expire soon or not. This report object is to be used only for the purpose of generating alerts.
 */
public final class ExpiringRecordsReport
{
  public ExpiringRecordsReport(BSigningRecordStore store)
  {
    for (BCertificateSigningRecord signingRecord : store.getChildren(BCertificateSigningRecord.class))
    {
      // Records still holding the default certificate are skipped before validation, so they are
      // never re-evaluated or removed by this report.
      if (signingRecord.getCertificate().equals(BX509Certificate.DEFAULT))
      {
        continue;
      }
      // This call refreshes the record's states and removes it from the store when invalid;
      // removed records fall into no queue.
      if (store.updateAndGetRecordValidity(signingRecord))
      {
        if (signingRecord.getCertificateState().equals(BSigningCertificateState.inGracePeriod))
        {
          expiredCertsInGracePeriod.add(signingRecord);
        }
        else if (signingRecord.getCertificateState().equals(BSigningCertificateState.active) &&
                   (BAbsTime.now().getMillis()
                     >= signingRecord.getCertificateValidityRange().getEndTime()
                       .subtract(store.getProximityToCertificateExpirationForAlerts())
                       .getMillis()))
        {
          // Reached only for active certificates that have entered the alert window. For example,
          // with a validity end on day 30 and a 25-day proximity, the record qualifies from day 5
          // on.
          certsPendingExpiration.add(signingRecord);
        }
        else
        {
          certsNotExpiringSoon.add((signingRecord));
        }
      }
    }
  }

  public boolean noRecords()
  {
    return certsPendingExpiration.isEmpty() &&
             certsNotExpiringSoon.isEmpty() &&
             expiredCertsInGracePeriod.isEmpty();
  }

  public Queue<BCertificateSigningRecord> getCertsPendingExpiration()
  {
    return certsPendingExpiration;
  }

  public Queue<BCertificateSigningRecord> getExpiredCertsInGracePeriod()
  {
    return expiredCertsInGracePeriod;
  }

  public Queue<BCertificateSigningRecord> getCertsNotExpiringSoon()
  {
    return certsNotExpiringSoon;
  }

  private final Queue<BCertificateSigningRecord> certsPendingExpiration =
    new PriorityQueue<>(11, AUTO_REMOVAL_COMPARATOR);

  private final Queue<BCertificateSigningRecord> expiredCertsInGracePeriod =
    new PriorityQueue<>(11, AUTO_REMOVAL_COMPARATOR);

  private final Queue<BCertificateSigningRecord> certsNotExpiringSoon =
    new PriorityQueue<>(11, AUTO_REMOVAL_COMPARATOR);

  /**
   * Only poll and peek honour this order; iterating a PriorityQueue does not return records
   * sorted.
   */
  private static final Comparator<BCertificateSigningRecord> AUTO_REMOVAL_COMPARATOR =
    Comparator.comparing(BCertificateSigningRecord::getAutoRemovalTime);
}
