package com.tridium.nSnmp.export;

import com.tridium.nSnmp.BSnmpNetwork;
import com.tridium.nSnmp.messages.SnmpPDU;
import com.tridium.nSnmp.mib.table.PointContainer;
import com.tridium.nSnmp.mib.table.PointEntry;
import com.tridium.nSnmp.mib.table.PointTable;
import com.tridium.nSnmp.snmptypes.SnmpExceptionVar;
import com.tridium.nSnmp.snmptypes.SnmpOID;
import com.tridium.nSnmp.snmptypes.SnmpUInt;
import com.tridium.nSnmp.snmptypes.SnmpVar;
import com.tridium.nSnmp.snmptypes.SnmpVarBind;
import com.tridium.nSnmp.util.SnmpUtil;
import com.tridium.nSnmp.version3.dto.SnmpV3Message;
import com.tridium.nSnmp.version3.messageProcessingModel.SnmpMessageProcessingModel;
import com.tridium.nSnmp.version3.messageProcessingModel.SnmpMessageProcessingModelFactory;
import com.tridium.nSnmp.version3.securityModel.usmUser.BUsmUserTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The agent's table of exported points (directly or in export folders): answers
 * managers' get, get-next, get-bulk and set requests on them.
 */
@NiagaraType
public class BSnmpExportTable
  extends BComponent
  implements PointContainer
{
  public static final Property readCommunity = newProperty(0, "public", null);
  public String getReadCommunity() { return getString(readCommunity); }
  public void setReadCommunity(String v) { setString(readCommunity, v, null); }

  /**
   * The write community may both read and set.
   */
  public static final Property writeCommunity = newProperty(0, "private", null);
  public String getWriteCommunity() { return getString(writeCommunity); }
  public void setWriteCommunity(String v) { setString(writeCommunity, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpExportTable.class);

  public void started()
    throws Exception
  {
    inputs.start();
    outputs.start();
  }

  /** Exports and folders are numbered under the network's enterprise OID. */
  public String getBaseOid()
  {
    BSnmpNetwork net = (BSnmpNetwork)SnmpUtil.getParent(this, BSnmpNetwork.TYPE);
    // Without a network above, exports fall under the default enterprise OID.
    return net == null ? "1.3.6.1.4.1.4131" : net.getEnterprise();
  }

  public String getNextFolderOid() { return nextOid(getBaseOid(), this); }

  /** The prefix and one more than the highest last number of the container's numbered children. */
  static String nextOid(String prefix, BComponent container)
  {
    long max = 0;
    for (BComponent c : container.getChildComponents())
    {
      String oid = c instanceof BSnmpExportObject ? ((BSnmpExportObject)c).getObjectIdentifier()
        : c instanceof BISnmpExportFolder ? ((BISnmpExportFolder)c).getObjectIdentifier() : "";
      if (oid.startsWith(prefix + ".") && oid.indexOf('.', prefix.length() + 1) < 0)
        max = Math.max(max, Long.parseLong(oid.substring(prefix.length() + 1)));
    }
    return prefix + "." + (max + 1);
  }

  public void registerIoObject(PointEntry ioObj)
  {
    // Settable exports go to inputs, all others to outputs.
    if (ioObj.isSettablePoint()) inputs.registerIoObject(ioObj);
    else outputs.registerIoObject(ioObj);
  }

  public void unregisterIoObject(PointEntry ioObj)
  {
    // Removed from both tables, since which one it joined is not recorded.
    inputs.unregisterIoObject(ioObj);
    outputs.unregisterIoObject(ioObj);
  }

  public PointTable inputs() { return inputs; }
  public PointTable outputs() { return outputs; }

  /** All exports below the table, in OID order. */
  public List<BSnmpExportObject> getExportObjects()
  {
    List<BSnmpExportObject> list = new ArrayList<>();
    collect(this, list);
    // Sorted by instance OID, because next() takes the first export past a given OID.
    list.sort((a, b) -> a.getInstanceOid().compareTo(b.getInstanceOid()));
    return list;
  }

  private static void collect(BComponent c, List<BSnmpExportObject> list)
  {
    for (BComponent k : c.getChildComponents())
    {
      // Exports without an OID yet are left out. Other children are searched for exports below
      // them.
      if (k instanceof BSnmpExportObject) { if (!((BSnmpExportObject)k).getObjectIdentifier().isEmpty()) list.add((BSnmpExportObject)k); }
      else collect(k, list);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Requests
  ////////////////////////////////////////////////////////////////

  /** The response to a manager's request, or null when none is due (wrong community, failed security). */
  public SnmpPDU respond(SnmpPDU req, BSnmpNetwork net)
  {
    SnmpPDU resp;
    if (req instanceof SnmpV3Message)
    {
      SnmpV3Message v3 = (SnmpV3Message)req;
      // A v3 request without a user name is discovery: it gets a report and is not processed.
      if (v3.getUserSecurityName().isEmpty()) return discoveryReport(v3, net);
      try
      {
        // When the message processing model rejects the request, no reply is sent.
        mpm.prepareDataElement(v3);
      }
      catch (Exception e)
      {
        net.log().fine("SNMPv3 request refused: " + e.getMessage());
        return null;
      }
      SnmpV3Message r = new SnmpV3Message();
      r.setMsgID(v3.getMsgID());
      // Only the auth and priv bits are kept; the reportable bit 4 is cleared because a response
      // is not reportable.
      r.setMsgFlag((byte)(v3.getMsgFlag() & 3));
      r.setUserSecurityName(v3.getUserSecurityName());
      r.setMsgAuthoritativeEngineID(v3.getMsgAuthoritativeEngineID());
      r.setEngineBoots(1);
      r.setEngineTime(net.getEngineTime());
      r.setContextId(v3.getContextId());
      r.setContextName(v3.getContextName());
      r.setCredentials(v3.getAuthProtocol(), v3.getAuthPass(), v3.getPrivProtocol(), v3.getPrivPass());
      process(req, r);
      return mpm.prepareResponseMessage(v3, r);
    }
    // If both community strings are equal, the request is treated as a write. Any other community
    // gets no reply, and the read community cannot set.
    boolean write = req.getCommunity().equals(getWriteCommunity());
    if (!write && (req.getCommand() == SnmpPDU.SET || !req.getCommunity().equals(getReadCommunity()))) return null;
    resp = new SnmpPDU();
    resp.setVersion(req.getVersion());
    resp.setCommunity(req.getCommunity());
    resp.setReqid(req.getReqid());
    resp.setCommand(SnmpPDU.RESPONSE);
    resp.setDestinationIp(req.getSourceIp());
    resp.setRemotePort(req.getRemotePort());
    process(req, resp);
    return resp;
  }

  /** Tells a discovering manager this engine's id, boots and time (RFC 3414 4). */
  private SnmpPDU discoveryReport(SnmpV3Message req, BSnmpNetwork net)
  {
    BUsmUserTable users = BUsmUserTable.getUsmUserTable();
    if (users == null) return null;
    SnmpV3Message r = new SnmpV3Message();
    r.setMsgID(req.getMsgID());
    // The request id is copied so the manager can match the report to its request.
    r.setReqid(req.getReqid());
    r.setCommand(SnmpPDU.REPORT);
    byte[] engineId = users.createLocalEngineID();
    r.setMsgAuthoritativeEngineID(engineId);
    r.setContextId(engineId);
    r.setEngineBoots(1);
    r.setEngineTime(net.getEngineTime());
    // The counter goes up with each discovery answered, so the first report carries 1.
    r.addVariableBinding(new SnmpVarBind(new SnmpOID("1.3.6.1.6.3.15.1.1.4.0"), new SnmpUInt(SnmpUInt.COUNTER, ++unknownEngineIds)));
    r.setDestinationIp(req.getSourceIp());
    r.setRemotePort(req.getRemotePort());
    return r;
  }

  private void process(SnmpPDU req, SnmpPDU resp)
  {
    // Version 0 is SNMPv1. It uses v1 error codes and has no exception values.
    boolean v1 = req.getVersion() == 0;
    List<BSnmpExportObject> exports = getExportObjects();
    Vector<SnmpVarBind> in = req.getVariableBindings();
    Vector<SnmpVarBind> out = new Vector<>();
    // The error paths below replace these bindings with the request's own.
    resp.setVariableBindings(out);
    int cmd = req.getCommand();
    // A GETBULK under v1 falls through to genErr (5) below.
    if (cmd == SnmpPDU.GETBULK && !v1)
    {
      // Non-repeaters are clamped to 0..bindings. For example, 5 non-repeaters with 3 bindings
      // make all 3 non-repeaters.
      int n = Math.max(0, Math.min(req.getNonRepeaters(), in.size()));
      for (int i = 0; i < n; i++) out.add(next(exports, in.get(i).getObjectID()));
      List<SnmpVarBind> cursor = new ArrayList<>(in.subList(n, in.size()));
      // Each round advances every repeater by one, row by row. Two repeaters a and b with max
      // repetitions 3 give a1, b1, a2, b2, a3, b3.
      for (int rep = 0; rep < req.getMaxRepetitions() && !cursor.isEmpty(); rep++)
      {
        for (int i = 0; i < cursor.size(); i++)
        {
          SnmpVarBind vb = next(exports, cursor.get(i).getObjectID());
          out.add(vb);
          // The cursor moves to the returned OID, so the next round continues after it. Past the
          // end, endOfMibView repeats at the same OID.
          cursor.set(i, vb);
        }
      }
      return;
    }
    for (int i = 0; i < in.size(); i++)
    {
      SnmpOID oid = in.get(i).getObjectID();
      BSnmpExportObject e = find(exports, oid);
      int err = 0;
      if (cmd == SnmpPDU.GET)
      {
        // v1 fails the whole request with noSuchName (2). v2 answers noSuchObject for this binding
        // and goes on.
        if (e == null) err = v1 ? 2 : -1;
        else out.add(new SnmpVarBind(oid, e.getValue()));
        if (err == -1) out.add(new SnmpVarBind(oid, new SnmpExceptionVar(SnmpExceptionVar.NO_SUCH_OBJECT)));
      }
      else if (cmd == SnmpPDU.GETNEXT)
      {
        SnmpVarBind vb = next(exports, oid);
        // v1 has no endOfMibView, so the end of the MIB becomes noSuchName.
        if (v1 && vb.getVariable() instanceof SnmpExceptionVar) err = 2;
        else out.add(vb);
      }
      else if (cmd == SnmpPDU.SET) err = checkSet(e, in.get(i).getVariable(), v1);
      else err = 5;
      if (err > 0)
      {
        resp.setErrstat(err);
        // The error index is 1-based, and on error the response carries the request's bindings
        // unchanged.
        resp.setErrindex(i + 1);
        resp.setVariableBindings(in);
        return;
      }
    }
    // Sets start only after every binding has passed checkSet, so a rejected binding leaves all
    // points untouched.
    if (cmd != SnmpPDU.SET) return;
    for (int i = 0; i < in.size(); i++)
    {
      // find cannot return null here, because checkSet already refused bindings with no export. A
      // failed set stops the loop, and the bindings set before it stay set.
      SnmpVar v = find(exports, in.get(i).getObjectID()).setValue(in.get(i).getVariable());
      if (v == null)
      {
        // genErr (5) for v1, commitFailed (14) for v2.
        resp.setErrstat(v1 ? 5 : 14);
        resp.setErrindex(i + 1);
        resp.setVariableBindings(in);
        return;
      }
      out.add(new SnmpVarBind(in.get(i).getObjectID(), v));
    }
  }

  /** 0 when the value may be set: noSuchName/readOnly/badValue (v1) or noCreation/notWritable/wrongValue (v2). */
  private static int checkSet(BSnmpExportObject e, SnmpVar value, boolean v1)
  {
    if (e == null) return v1 ? 2 : 11;
    if (!e.isSettablePoint()) return v1 ? 4 : 17;
    try
    {
      e.tryDecodeForSet(value);
      return 0;
    }
    catch (Exception x)
    {
      return v1 ? 3 : 10;
    }
  }

  private static BSnmpExportObject find(List<BSnmpExportObject> exports, SnmpOID oid)
  {
    for (BSnmpExportObject e : exports) if (e.getInstanceOid().equals(oid)) return e;
    return null;
  }

  private static SnmpVarBind next(List<BSnmpExportObject> exports, SnmpOID oid)
  {
    for (BSnmpExportObject e : exports)
      if (e.getInstanceOid().compareTo(oid) > 0) return new SnmpVarBind(e.getInstanceOid(), e.getValue());
    return new SnmpVarBind(oid, new SnmpExceptionVar(SnmpExceptionVar.END_OF_MIB_VIEW));
  }

  /**
   * Inputs hold settable exports, outputs the rest.
   */
  private final PointTable inputs = new PointTable();
  private final PointTable outputs = new PointTable();
  /**
   * Not saved, so it starts from 0 again after a restart.
   */
  private int unknownEngineIds;
  private final SnmpMessageProcessingModel mpm = SnmpMessageProcessingModelFactory.getBSnmpMessageProcessingModelInstance(3);
}
