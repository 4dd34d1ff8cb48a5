package com.tridium.httpClient.util;

import com.tridium.httpClient.comm.client.BIHttpCommClientWrite;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.comm.transport.HttpRequestInstance;
import com.tridium.httpClient.datatypes.BHttpResponseHealth;

import java.nio.charset.StandardCharsets;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLong;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Counters for HTTP traffic, fed through consume(). Each counter uses the metric flags, and
 * averages are recomputed from the running totals after every response.
 */
@NiagaraType
@NiagaraProperties({
  // Every count starts at the type's default and only grows until reset; requests and responses
  // each feed their own counters.
  @NiagaraProperty(
    name = "requestsTotal",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = BMetrics.METRIC_FLAGS
  ),
  @NiagaraProperty(
    name = "requestsFailed",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = BMetrics.METRIC_FLAGS
  ),
  @NiagaraProperty(
    name = "responsesReceived",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = BMetrics.METRIC_FLAGS
  ),
  @NiagaraProperty(
    name = "result200",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = BMetrics.METRIC_FLAGS
  ),
  @NiagaraProperty(
    name = "result200to299",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = BMetrics.METRIC_FLAGS
  ),
  @NiagaraProperty(
    name = "result300to399",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = BMetrics.METRIC_FLAGS
  ),
  @NiagaraProperty(
    name = "result400to499",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = BMetrics.METRIC_FLAGS
  ),
  @NiagaraProperty(
    name = "result500plus",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = BMetrics.METRIC_FLAGS
  ),
  @NiagaraProperty(
    name = "durationTotal",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = BMetrics.METRIC_FLAGS,
    facets = @Facet("createMillisUnitFacet()")
  ),
  @NiagaraProperty(
    name = "slowestGoodResponse",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = BMetrics.METRIC_FLAGS,
    facets = @Facet("createMillisUnitFacet()")
  ),
  @NiagaraProperty(
    name = "durationAvg",
    type = "double",
    defaultValue = "BDouble.DEFAULT",
    flags = BMetrics.METRIC_FLAGS,
    facets = {
      @Facet("createMillisUnitFacet()"),
      @Facet("createPrecisionFacet(2)")
    }
  ),

  @NiagaraProperty(
    name = "requestBodySize",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = BMetrics.METRIC_FLAGS,
    facets = @Facet("createByteUnitFacet()")
  ),
  @NiagaraProperty(
    name = "requestBodyBytesAvg",
    type = "double",
    defaultValue = "BDouble.DEFAULT",
    flags = BMetrics.METRIC_FLAGS,
    facets = {
      @Facet("createByteUnitFacet()"),
      @Facet("createPrecisionFacet(2)")
    }
  ),
  @NiagaraProperty(
    name = "responseBodySize",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = BMetrics.METRIC_FLAGS,
    facets = @Facet("createByteUnitFacet()")
  ),
  @NiagaraProperty(
    name = "responseBodySizeAvg",
    type = "double",
    defaultValue = "BDouble.DEFAULT",
    flags = BMetrics.METRIC_FLAGS,
    facets = {
      @Facet("createByteUnitFacet()"),
      @Facet("createPrecisionFacet(2)")
    }
  )
})
public class BHttpClientMetrics
  extends BMetrics
  implements BIHttpConsumer
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//region Property "requestsTotal"

  /**
   * Slot for the {@code requestsTotal} property.
   * @see #getRequestsTotal
   * @see #setRequestsTotal
   */
  public static final Property requestsTotal = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);

  /**
   * Get the {@code requestsTotal} property.
   * @see #requestsTotal
   */

  public long getRequestsTotal() { return getLong(requestsTotal); }

  /**
   * Set the {@code requestsTotal} property.
   * @see #requestsTotal
   */
  public void setRequestsTotal(long v) { setLong(requestsTotal, v, null); }

//endregion Property "requestsTotal"

//region Property "requestsFailed"

  /**
   * Slot for the {@code requestsFailed} property.
   * @see #getRequestsFailed
   * @see #setRequestsFailed
   */
  public static final Property requestsFailed = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);

  /**
   * Get the {@code requestsFailed} property.
   * @see #requestsFailed
   */
  public long getRequestsFailed() { return getLong(requestsFailed); }

  /**
   * Set the {@code requestsFailed} property.
   * @see #requestsFailed
   */
  public void setRequestsFailed(long v) { setLong(requestsFailed, v, null); }

//endregion Property "requestsFailed"

//region Property "responsesReceived"

  /**
   * Slot for the {@code responsesReceived} property.
   * @see #getResponsesReceived
   * @see #setResponsesReceived
   */
  public static final Property responsesReceived = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);

  /**
   * Get the {@code responsesReceived} property.
   * @see #responsesReceived
   */
  public long getResponsesReceived() { return getLong(responsesReceived); }

  /**
   * Set the {@code responsesReceived} property.
   * @see #responsesReceived
   */
  public void setResponsesReceived(long v) { setLong(responsesReceived, v, null); }

//endregion Property "responsesReceived"

//region Property "result200"

  /**
   * Slot for the {@code result200} property.
   * @see #getResult200
   * @see #setResult200
   */
  public static final Property result200 = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);

  /**
   * Get the {@code result200} property.
   * @see #result200
   */
  public long getResult200() { return getLong(result200); }

  /**
   * Set the {@code result200} property.
   * @see #result200
   */
  public void setResult200(long v) { setLong(result200, v, null); }

//endregion Property "result200"

//region Property "result200to299"

  /**
   * Slot for the {@code result200to299} property.
   * @see #getResult200to299
   * @see #setResult200to299
   */
  public static final Property result200to299 = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);

  /**
   * Get the {@code result200to299} property.
   * @see #result200to299
   */
  public long getResult200to299() { return getLong(result200to299); }

  /**
   * Set the {@code result200to299} property.
   * @see #result200to299
   */
  public void setResult200to299(long v) { setLong(result200to299, v, null); }

//endregion Property "result200to299"

//region Property "result300to399"

  /**
   * Slot for the {@code result300to399} property.
   * @see #getResult300to399
   * @see #setResult300to399
   */
  public static final Property result300to399 = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);

  /**
   * Get the {@code result300to399} property.
   * @see #result300to399
   */
  public long getResult300to399() { return getLong(result300to399); }

  /**
   * Set the {@code result300to399} property.
   * @see #result300to399
   */
  public void setResult300to399(long v) { setLong(result300to399, v, null); }

//endregion Property "result300to399"

//region Property "result400to499"

  /**
   * Slot for the {@code result400to499} property.
   * @see #getResult400to499
   * @see #setResult400to499
   */
  public static final Property result400to499 = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);

  /**
   * Get the {@code result400to499} property.
   * @see #result400to499
   */
  public long getResult400to499() { return getLong(result400to499); }

  /**
   * Set the {@code result400to499} property.
   * @see #result400to499
   */
  public void setResult400to499(long v) { setLong(result400to499, v, null); }

//endregion Property "result400to499"

//region Property "result500plus"

  /**
   * Slot for the {@code result500plus} property.
   * @see #getResult500plus
   * @see #setResult500plus
   */
  public static final Property result500plus = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);

  /**
   * Get the {@code result500plus} property.
   * @see #result500plus
   */
  public long getResult500plus() { return getLong(result500plus); }

  /**
   * Set the {@code result500plus} property.
   * @see #result500plus
   */
  public void setResult500plus(long v) { setLong(result500plus, v, null); }

//endregion Property "result500plus"

//region Property "durationTotal"

  /**
   * Slot for the {@code durationTotal} property.
   * @see #getDurationTotal
   * @see #setDurationTotal
   */
  public static final Property durationTotal = newProperty(METRIC_FLAGS, BLong.DEFAULT, createMillisUnitFacet());

  /**
   * Get the {@code durationTotal} property.
   * @see #durationTotal
   */
  public long getDurationTotal() { return getLong(durationTotal); }

  /**
   * Set the {@code durationTotal} property.
   * @see #durationTotal
   */
  public void setDurationTotal(long v) { setLong(durationTotal, v, null); }

//endregion Property "durationTotal"

//region Property "slowestGoodResponse"

  /**
   * Slot for the {@code slowestGoodResponse} property.
   * @see #getSlowestGoodResponse
   * @see #setSlowestGoodResponse
   */
  public static final Property slowestGoodResponse = newProperty(METRIC_FLAGS, BLong.DEFAULT, createMillisUnitFacet());

  /**
   * Get the {@code slowestGoodResponse} property.
   * @see #slowestGoodResponse
   */
  public long getSlowestGoodResponse() { return getLong(slowestGoodResponse); }

  /**
   * Set the {@code slowestGoodResponse} property.
   * @see #slowestGoodResponse
   */
  public void setSlowestGoodResponse(long v) { setLong(slowestGoodResponse, v, null); }

//endregion Property "slowestGoodResponse"

//region Property "durationAvg"

  /**
   * Slot for the {@code durationAvg} property.
   * @see #getDurationAvg
   * @see #setDurationAvg
   */
  public static final Property durationAvg = newProperty(METRIC_FLAGS, BDouble.DEFAULT,
    BFacets.make(createMillisUnitFacet(), createPrecisionFacet(2)));

  /**
   * Get the {@code durationAvg} property.
   * @see #durationAvg
   */
  public double getDurationAvg() { return getDouble(durationAvg); }

  /**
   * Set the {@code durationAvg} property.
   * @see #durationAvg
   */
  public void setDurationAvg(double v) { setDouble(durationAvg, v, null); }

//endregion Property "durationAvg"

//region Property "requestBodySize"

  /**
   * Slot for the {@code requestBodySize} property.
   * @see #getRequestBodySize
   * @see #setRequestBodySize
   */
  public static final Property requestBodySize = newProperty(METRIC_FLAGS, BLong.DEFAULT, createByteUnitFacet());

  /**
   * Get the {@code requestBodySize} property.
   * @see #requestBodySize
   */
  public long getRequestBodySize() { return getLong(requestBodySize); }

  /**
   * Set the {@code requestBodySize} property.
   * @see #requestBodySize
   */
  public void setRequestBodySize(long v) { setLong(requestBodySize, v, null); }

//endregion Property "requestBodySize"

//region Property "requestBodyBytesAvg"

  /**
   * Slot for the {@code requestBodyBytesAvg} property.
   * @see #getRequestBodyBytesAvg
   * @see #setRequestBodyBytesAvg
   */
  public static final Property requestBodyBytesAvg = newProperty(METRIC_FLAGS, BDouble.DEFAULT,
    BFacets.make(createByteUnitFacet(), createPrecisionFacet(2)));

  /**
   * Get the {@code requestBodyBytesAvg} property.
   * @see #requestBodyBytesAvg
   */
  public double getRequestBodyBytesAvg() { return getDouble(requestBodyBytesAvg); }

  /**
   * Set the {@code requestBodyBytesAvg} property.
   * @see #requestBodyBytesAvg
   */
  public void setRequestBodyBytesAvg(double v) { setDouble(requestBodyBytesAvg, v, null); }

//endregion Property "requestBodyBytesAvg"

//region Property "responseBodySize"

  /**
   * Slot for the {@code responseBodySize} property.
   * @see #getResponseBodySize
   * @see #setResponseBodySize
   */
  public static final Property responseBodySize = newProperty(METRIC_FLAGS, BLong.DEFAULT, createByteUnitFacet());

  /**
   * Get the {@code responseBodySize} property.
   * @see #responseBodySize
   */
  public long getResponseBodySize() { return getLong(responseBodySize); }

  /**
   * Set the {@code responseBodySize} property.
   * @see #responseBodySize
   */
  public void setResponseBodySize(long v) { setLong(responseBodySize, v, null); }

//endregion Property "responseBodySize"

//region Property "responseBodySizeAvg"

  /**
   * Slot for the {@code responseBodySizeAvg} property.
   * @see #getResponseBodySizeAvg
   * @see #setResponseBodySizeAvg
   */
  public static final Property responseBodySizeAvg = newProperty(METRIC_FLAGS, BDouble.DEFAULT,
    BFacets.make(createByteUnitFacet(), createPrecisionFacet(2)));

  /**
   * Get the {@code responseBodySizeAvg} property.
   * @see #responseBodySizeAvg
   */
  public double getResponseBodySizeAvg() { return getDouble(responseBodySizeAvg); }

  /**
   * Set the {@code responseBodySizeAvg} property.
   * @see #responseBodySizeAvg
   */
  public void setResponseBodySizeAvg(double v) { setDouble(responseBodySizeAvg, v, null); }

//endregion Property "responseBodySizeAvg"

//region Type

  @Override
  public Type getType() { return TYPE; }
  // Type registration for the component framework.
  public static final Type TYPE = Sys.loadType(BHttpClientMetrics.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void consume(HttpConsumable consumable)
  {
    // A request counts toward the total and stamps the send time; any other consumable type is
    // ignored.
    if (consumable instanceof HttpRequestInstance)
    {
      // This counter is the divisor for the request body average, so it also counts requests that
      // later fail.
      incrementMetric(requestsTotal);
      // The time is taken on dispatch, not when the response returns.
      setLastSentTime(BAbsTime.now());
    }
    else if (consumable instanceof HttpCommResponse)
    {
      // Casts to reach the private overload; without the cast this call would recurse into itself.
      consume((HttpCommResponse)consumable);
    }
  }

  // A failed exchange counts only as a failure; codes, durations and sizes come from successful
  // exchanges alone.
  private void consume(HttpCommResponse response)
  {
    // On failure, no duration or body data is folded into the averages.
    if (response.failed())
    {
      // A failure is not counted in responsesReceived, so it does not skew the duration average.
      incrementMetric(requestsFailed);
    }
    else
    {
      // Incremented before the averages below, so the divisor already counts this response; on the
      // first response it is 1, never 0.
      incrementMetric(responsesReceived);

      // Buckets the status code; a response that gets here is not a failed one.
      handleResponseCode(response);
      // Must follow the responsesReceived increment, because that count is its divisor.
      updateDuration(response);

      // Request bytes are counted only when a response succeeds, yet the average divides by
      // requestsTotal, which counts every request sent.
      updateSentBytes();
      // A null body adds nothing, but the average is still recomputed over the new count.
      handleResponseBody(response.getBody());
    }
  }

  // Each code falls into at most one range bucket; 200 is also counted on its own, so result200
  // never exceeds result200to299.
  private void handleResponseCode(HttpCommResponse response)
  {
    // A code below 200 lands in no bucket.
    int responseCode = response.getResponseCode();
    // The bounds of inRange are taken as given; the buckets assume both ends are inclusive.
    if (response.inRange(200, 299))
    {
      // Every 2xx code is counted here, whether or not it is 200.
      incrementMetric(result200to299);
      // Counted in addition to the range bucket, not instead of it.
      if (responseCode == 200)
      {
        incrementMetric(result200);
      }
    }
    else if (response.inRange(300, 399))
    {
      // A 3xx code is counted here only.
      incrementMetric(result300to399);
    }
    else if (response.inRange(400, 499))
    {
      // A 4xx code is counted here only.
      incrementMetric(result400to499);
    }
    else if (responseCode > 499)
    {
      // Everything from 500 up is counted here, including codes past 599.
      incrementMetric(result500plus);
    }
  }

  // Adds to the running total, then recomputes the average. For example, durations of 100 and 250
  // ms give a total of 350 and an average of 175.00.
  private void updateDuration(HttpCommResponse response)
  {
    // The total is in milliseconds, matching the unit facet.
    increaseMetric(durationTotal, response.getDurationMillis());
    // Integer totals are divided at scale 2 with HALF_UP rounding; for example 1000 over 3 gives
    // 333.33.
    calculateAverage(durationAvg, durationTotal, responsesReceived);

    // Only responses that report isGood raise the maximum, and it only ever grows until reset.
    if (response.isGood() && response.getDurationMillis() > getSlowestGoodResponse())
    {
      // Stores the new slowest time; a later faster response leaves it unchanged.
      setSlowestGoodResponse(response.getDurationMillis());
    }
  }

  // The body size comes from the nearest BIHttpCommClientWrite ancestor. With no such ancestor,
  // nothing is added and the average is not recomputed.
  private void updateSentBytes()
  {
    // Searches up the tree from this metrics component.
    BIHttpCommClientWrite writer = HttpClientUtils.getParent(this, BIHttpCommClientWrite.class);
    // Without a write-capable parent, the request size metrics stay unchanged.
    if (writer != null)
    {
      // Counts the length in Java chars of the body source, not its encoded bytes.
      long requestLength = writer.getRequestBody().getSource().length();
      // Adds this request's body size to the running total.
      increaseMetric(requestBodySize, requestLength);
      // Divides by every request sent, failures included, so the average can read lower than the
      // true mean of successful requests.
      calculateAverage(requestBodyBytesAvg, requestBodySize, requestsTotal);
    }
  }

  // Measures the body in UTF-8 bytes, not chars; for example "é" counts as 2.
  private void handleResponseBody(String result)
  {
    // A null body adds 0 but still counts toward the divisor.
    if (result != null)
    {
      // Encodes the whole body just to count its bytes, so a large body costs a full copy.
      increaseMetric(responseBodySize, result.getBytes(StandardCharsets.UTF_8).length);
    }
    // Runs even for a null body, so the average reflects empty responses.
    calculateAverage(responseBodySizeAvg, responseBodySize, responsesReceived);
  }

  // Metrics are legal only under a response health component.
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Placement anywhere else is rejected.
    return ParentLegal.is(this, parent, BHttpResponseHealth.TYPE);
  }

  // Uses the standard superscript icon.
  @Override
  public BIcon getIcon()
  {
    // Built on each call from the standard icon set.
    return BIcon.std("superscript.png");
  }
}
