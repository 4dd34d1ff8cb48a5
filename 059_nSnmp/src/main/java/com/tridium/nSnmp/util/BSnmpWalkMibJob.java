package com.tridium.nSnmp.util;

import com.tridium.nSnmp.BSnmpDevice;
import com.tridium.nSnmp.datatypes.BMibListTable;
import com.tridium.nSnmp.messages.SnmpPDU;
import com.tridium.nSnmp.snmptypes.SnmpExceptionVar;
import com.tridium.nSnmp.snmptypes.SnmpOID;
import com.tridium.nSnmp.snmptypes.SnmpVarBind;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Walks a device's subtrees with get-next requests and writes each object identifier and
 * value to the job's log and its result.
 */
@NiagaraType
public class BSnmpWalkMibJob
  extends BSimpleJob
{
  public static final Property result = newProperty(Flags.READONLY, "", null);
  public String getResult() { return getString(result); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpWalkMibJob.class);

  public BSnmpWalkMibJob() { this(null, new BMibListTable()); }

  public BSnmpWalkMibJob(BSnmpDevice device, BMibListTable mibList)
  {
    this.device = device;
    this.mibList = mibList;
  }

  public void run(Context cx)
    throws Exception
  {
    StringBuilder sb = new StringBuilder();
    // Subtrees are comma-separated; blank entries are skipped.
    for (String root : mibList.getSubtrees().split(","))
    {
      if (root.trim().isEmpty()) continue;
      SnmpOID subtree = new SnmpOID(root);
      // Normalised dotted form, so ".1.3.6" becomes "1.3.6".
      String oid = subtree.toString();
      while (true)
      {
        SnmpPDU pdu = device.updateGetNext(oid);
        // No response aborts the whole job, and result is left unset.
        if (pdu == null) throw new Exception("no response from " + device.getIpAddress());
        // An error status or an empty reply ends only this subtree.
        if (pdu.getErrstat() != 0 || pdu.getVariableBindings().isEmpty()) break;
        SnmpVarBind vb = pdu.getVariableBindings().get(0);
        // The walk stops on an exception value, once the reply leaves the subtree, or if the agent
        // does not move past the requested OID. Without the last test a repeating agent would loop
        // forever.
        if (vb.getVariable() instanceof SnmpExceptionVar || !vb.getObjectID().startsWith(subtree)
          || vb.getObjectID().compareTo(new SnmpOID(oid)) <= 0) break;
        sb.append(vb).append('\n');
        log().message(vb.toString());
        oid = vb.getObjectID().toString();
      }
    }
    // The result is set only after every subtree has been walked.
    setString(result, sb.toString(), null);
  }

  private final BSnmpDevice device;
  private final BMibListTable mibList;
}
