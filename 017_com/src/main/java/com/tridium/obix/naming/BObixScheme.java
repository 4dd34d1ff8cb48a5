package com.tridium.obix.naming;

import com.tridium.obix.server.BObixHistoryQuery;
import com.tridium.obix.util.BadUriErr;

import javax.baja.history.BIHistory;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixScheme is the "obix:" ord scheme, written "~name" in oBIX hrefs. Its
 * first name picks the resolver: alarmFeed and alarmQuery on an alarm service
 * or class, bool and range on a value's facets, def for a type's contract and
 * historyQuery on a history.
 */
@NiagaraType(ordScheme = "obix")
public class BObixScheme
  extends BOrdScheme
{
  /**
   * The only instance, since the constructor is private.
   */
  public static final BObixScheme INSTANCE = new BObixScheme();

  private BObixScheme() { super("obix"); }

  @Override
  public OrdQuery parse(String body) { return new ObixQuery(body); }

  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    // A query parsed by another scheme is parsed again from its body, so nameAt works on any
    // query.
    ObixQuery q = query instanceof ObixQuery ? (ObixQuery)query : new ObixQuery(query.getBody());
    // An empty body has no first name to dispatch on.
    if (q.depth() == 0) throw new BadUriErr("Empty obix query");
    switch (q.nameAt(0))
    {
      case "alarmFeed":
      case "alarmQuery":
        // A new resolver is made per call and is given the whole query, first name included.
        return new BObixAlarmScheme().resolve(base, q);
      case "bool":
        return new BObixBoolScheme().resolve(base, q);
      case "range":
        return new BObixRangeScheme().resolve(base, q);
      case "def":
        return new BObixContractScheme().resolve(base, q);
      case "historyQuery":
        // historyQuery applies only when the base is a history. Any other base falls through to
        // the unknown query error below.
        if (base.get() instanceof BIHistory) return new ObixTarget(base, new BObixHistoryQuery((BIHistory)base.get()));
        break;
      default:
    }
    throw new BadUriErr("Unknown obix query: " + q);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixScheme.class);
}
