/*
 * Holds BOrd children naming the HTTP clients that a response chain should send to. toList
 * resolves them against the station and drops any ord equal to the enclosing client's own handle
 * ord, so a client cannot chain to itself. findAllClients is exposed over box and fox RPC with
 * read permission and hands the lookup to HttpClientUtils.
 */
package com.tridium.httpClient.util.trigger;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.util.HttpClientUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BTargetClientList
  extends BVector {

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTargetClientList.class);

  //endregion Type

  /**
   * Resolves the target ords, skipping the parent client itself.
   * @return the resolved targets as a list
   */
  List<BIHttpCommClient> toList() {
    // If this list is not under a client, parentClient is null and the filter rejects every ord,
    // so the result is empty.
    BIHttpCommClient parentClient = HttpClientUtils.getParent(this, BIHttpCommClient.class);
    // Self-exclusion compares the ord strings, so an ord that names the parent in any form other
    // than its handle ord passes the filter.
    return Arrays.stream(getChildren(BOrd.class))
                 .filter(handleOrd -> parentClient!=null && !handleOrd.toString().equals(parentClient.asObject().asComponent().getHandleOrd().toString()))
                 .map( handleOrd ->
                   (BIHttpCommClient) handleOrd.get(Sys.getStation()).as(BIHttpCommClient.class)
                 )
                 .collect(Collectors.toList());
  }

  /**
   * Callable remotely with read permission over both box and fox transports, so remote callers can
   * list the candidate targets.
   */
  @NiagaraRpc(
    permissions = "r",
    transports =
    {
      @Transport(type = TransportType.box),
      @Transport(type = TransportType.fox)
    }
  )
  @SuppressWarnings("unused")
  public Map<String, String> findAllClients(Context cx) {
    // Passes the caller's context through to the shared lookup unchanged.
    return HttpClientUtils.findAllClients(cx);
  }
}
