package com.tridium.obix.server;

import com.tridium.obix.util.Obj;
import com.tridium.obix.util.WrapperException;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.BIObixEncodable;
import javax.baja.obix.io.BIObixInvocable;
import javax.baja.obix.io.ObixDecoder;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

/**
 * The Alarm Wrapper object allows us to wrap
 * an individual Alarm Record as an oBIX object.
 * It provides the encoding of the object within the context
 * of a point lobby at "alarms/{upn}" and insures
 * that the invoke operations mapping to acknowledgeAlarm
 * get channeled to the BAlarmService.
 */
@NiagaraType
public class BAlarmWrapper extends BObject implements BIObixEncodable, BIObixInvocable
{
  /**
   * No-arg constructor leaves rec null and ack false, so encode and invoke need a record set
   * before use.
   */
  public  BAlarmWrapper()
  {
  }
  
  /**
   * Flag to indicate this wrapper should only encode
   * the ack operation added on to the "alarm/{upn}" path.
   */
  boolean ack;
  
  /**
   * With ack true only the ack operation is encoded; rec is kept either way because invoke
   * acknowledges it.
   */
  public BAlarmWrapper(BAlarmRecord rec, boolean ack)
  {
    this.rec = rec;
    this.ack = ack;
  }
  
  /**
   * Wrapped AlarmRecord we are encoding
   */
  BAlarmRecord rec;
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmWrapper.class);
  
  ////////////////////////////////////////////////////////////////
  // BIObixEncodable
  ////////////////////////////////////////////////////////////////
  
  @Override
  public void encode(ObixEncoder out, Context cx)
  {
    Obj obj = new Obj();
    
    // only encode the ack operation, with the href set to the
    // full path **.../uuid/ack**.
    if (ack)
    {
      // Name and href come from the encoder so the op appears at the path the client requested,
      // not at the record itself.
      obj.initOp("ack", "obix:AlarmAckIn", "obix:AlarmAckOut");
      obj.setName(out.getName());
      obj.setHref(out.getHref());
      obj.write(out, false);
      
      return;
    }
    
    // encode the wrapped alarm record
    BAlarmServiceAgent.encodeAlarm(rec, out, obj.reset(), cx);
  }
  
  ////////////////////////////////////////////////////////////////////////
  // BIObixInvocable
  ////////////////////////////////////////////////////////////////////////
  
  @Override
  public void invoke(ObixDecoder in, ObixEncoder out)
  {
    try
    {
      BValue ackAlarmIn = in.decode();
      BUser user = in.getUser();
      
      // The decoded input must carry an ackUser slot; a missing slot makes get return null and
      // toString fails, which ends up as a WrapperException.
      String ackUser = ackAlarmIn.asComplex().get("ackUser").toString();
      
      // toString never returns null here, so in practice the else branch runs and the requesting
      // user's name is recorded when known.
      if (ackUser == null)
      {
        rec.setUser(ackUser);
      }
      else
      {
        if (user != null)
        {
          rec.setUser(userName(user));
        }
      }
      
      // Force clear needs a known user and a forceCleared slot; otherwise the request is a plain
      // acknowledge.
      if (user != null && ackAlarmIn.asComplex().get("forceCleared") != null)
      {
        BAlarmService service = (BAlarmService)Sys.getService(BAlarmService.TYPE);
        BAlarmClass alarmClass = service.lookupAlarmClass(rec.getAlarmClass());
        
        Context cx = new BasicContext(user);
        // An alarm class that cannot be found counts as no permission, so the force clear is
        // refused.
        boolean hasAdminWrite = (alarmClass == null ? false : alarmClass.getPermissions(cx).hasAdminWrite());
        
        if (!hasAdminWrite)
        {
          throw new SecurityException("A force clear was attempted on an alarm via oBIX without admin write permission on its associated alarm class.");
        }
        else
        {
          String clearedBy = userName(user);
          rec.setUser(clearedBy);
          // Force clear sets acked and normal directly and writes to the db, rather than going
          // through ackAlarm.
          rec.setAckTime(BAbsTime.now());
          rec.setAckState(BAckState.acked);
          rec.setSourceState(BSourceState.normal);
          rec.addAlarmFacet("forceCleared", BString.make(clearedBy));
          try (AlarmDbConnection conn = service.getAlarmDb().getDbConnection(null))
          {
            conn.update(rec);
          }
          
          // audit the force clear
          service.invoke(BAlarmService.auditForceClear, rec, user);
        }
      }
      else
      {
        // The pending state is written to the db first so ackAlarm works from the stored record
        // state.
        rec.setAckState(BAckState.ackPending);
        BAlarmService service = (BAlarmService)Sys.getService(BAlarmService.TYPE);
        // push the record update to the db before acking
        try (AlarmDbConnection conn = service.getAlarmDb().getDbConnection(null))
        {
          conn.update(rec);
        }
        service.ackAlarm(rec);
      }
      
      Obj ret = new Obj();
      ret.setIs("obix:AckAlarmOut");
      
      // The reply element is opened here and closed at the end, with the full alarm encoded as a
      // child named "alarm".
      ret.write(out, true);
      out.setName("alarm");
      BAlarmServiceAgent.encodeAlarm(rec, out, ret, in);
      ret.reset().endElem(out);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Every failure, including the SecurityException, reaches the caller wrapped as a
      // WrapperException.
      throw new WrapperException(e);
    }
  }
  
  /**
   * Prefers full name, then username, then component name, skipping null or empty values; may
   * still return null or empty.
   */
  private static String userName(BUser user)
  {
    String s = user.getFullName();
    if (s == null || s.isEmpty())
      s = user.getUsername();
    if (s == null || s.isEmpty())
      s = user.getName();
    return s;
  }
  
}
