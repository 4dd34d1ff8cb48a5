/*
 * Tracks one point subscription held by the server side of a point channel. It is built from the
 * client's request and resolved against the station, and the caller must have operator read for
 * init to register it with the channel's ServerWorker. On each polling pass the worker asks
 * sendUpdate whether the entry is due, then calls update to build a "pt" message. That message
 * carries the value and status, and also the actions and requested tags the first time they are
 * sent. The static helpers encode a target, its actions and its tags into Fox messages, and decode
 * action and tag lists back into virtual actions and proxy tags. The worker sets and clears the
 * changed flag and sets lastSent.
 */
package com.tridium.nd.point;

import com.tridium.fox.message.FoxBoolean;
import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.message.FoxString;
import com.tridium.fox.message.FoxTuple;
import com.tridium.fox.sys.BFoxChannel;
import com.tridium.fox.sys.spy.FoxLog;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nv.BNiagaraVirtualComponent;
import com.tridium.nv.BNiagaraVirtualGateway;
import com.tridium.nv.point.BVirtualAction;
import com.tridium.nv.point.INiagaraProxyExt;
import com.tridium.sys.tag.ComponentTags;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.baja.control.BControlPoint;
import javax.baja.data.BIDataValue;
import javax.baja.naming.BOrd;
import javax.baja.naming.NullOrdException;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.BPermissions;
import javax.baja.space.BComponentSpace;
import javax.baja.status.BIStatus;
import javax.baja.status.BIStatusValue;
import javax.baja.status.BStatus;
import javax.baja.sync.Transaction;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.tag.Tag;
import javax.baja.tag.Tags;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Version;

////////////////////////////////////////////////////////////////
//  ServerEntry - keeps track of a point subscription
////////////////////////////////////////////////////////////////

public class ServerEntry
  implements Comparable<ServerEntry>
{

  /*-------------------------------------------------------------------------
   * Initialization
   *-------------------------------------------------------------------------
   */

  public ServerEntry(FoxMessage in)
    throws Exception
  {
    // Only fetchActions and fetchRemoteTags have defaults here (false and null), so a request
    // without them never gets actions or tags.
    this.messageId = in.getInt("mid");
    this.pointId = in.getString("pid");
    // Only the first character of this code is read, in targetToMessage, to choose how the value
    // is encoded.
    this.type = in.getString("t").intern();
    this.minSendTime = in.getInt("minSend");
    this.maxSendTime = in.getInt("maxSend");
    this.sendActions = in.getBoolean("fetchActions", false);
    this.tagsToSend = in.getString("fetchRemoteTags", null);
  }

  /**
   * Returns either an error message holding just mid and err, or the first update message. Only an
   * update without an err field registers the entry with the worker, so entries that fail are
   * never polled.
   */
  public FoxMessage init(BPointChannel channel)
  {
    this.channel = channel;
    FoxMessage err = new FoxMessage("pt");
    err.add("mid", messageId);

    // resolve component/path
    try
    {
      try
      {
        // pointId is an ord resolved against the local station. When the ord reaches into a
        // property, path holds the property steps inside the component, and update treats a null
        // path as the component itself.
        OrdTarget t = BOrd.make(pointId).resolve(Sys.getStation());
        this.component = t.getComponent();
        this.path = t.getPropertyPathInComponent();
      }
      catch (NullOrdException e)
      {
        err.add("err", "Null ord: " + pointId);
        return err;
      }
      catch (UnresolvedException e)
      {
        err.add("err", "Unresolved ord: " + pointId);
        return err;
      }

      // check permissions
      this.permissions = channel.getPermissionsFor(component);
      // Operator read is the minimum needed to subscribe. The permissions are kept so that later
      // action and tag encoding can filter by invoke and read rights.
      if (!permissions.hasOperatorRead())
      {
        err.add("err", "Invalid permissions");
        return err;
      }
    }
    catch (Throwable e)
    {
      // Any other failure, including one in the permission lookup, is logged and returned to the
      // client as the exception text.
      channel.log.error("Cannot init: " + pointId, e);
      err.add("err", e.toString());
      return err;
    }

    // start subscription
    FoxMessage msg = update(channel.log);
    // Both times start at the same tick, so lastSentToString reports "onSub" until the worker's
    // first send moves lastSent. maxSendTime is also counted from here.
    lastSent = subTime = Clock.ticks();

    // now add to worker
    boolean ok = msg.getString("err", null) == null;
    // Success is judged by the absence of err. For example, a property path that no longer
    // resolves gives "Unresolved path", and that entry is never added to the worker.
    if (ok)
      channel.getServerWorker().sub(this);

    return msg;
  }

  /*-------------------------------------------------------------------------
   * Update
   *-------------------------------------------------------------------------
   */

  public boolean sendUpdate(long ticksNow)
  {
    // if max send time, always send update
    long nextMax = lastSent + maxSendTime;
    // The checks run in a fixed order, and the max timeout wins even when nothing changed. With
    // lastSent=10000, minSend=500 and maxSend=5000, the entry sends at 15001 whatever its state
    // but not at 15000. A change at 10300 waits, because nextMin is 10500 and that is greater than
    // 10300. At 10500 it sends.
    if (ticksNow > nextMax)
    {
      return true;
    }

    // this can happen for component removal without unsubscribe
    if (!component.isMounted())
    {
      // A removed component is reported right away, so that update can send the "Component
      // removed" error to the client.
      return true;
    }

    // if point hasn't changed
    if (!changed)
    {
      // An unchanged value waits for the max timeout. changed is set by the worker's component
      // event handler.
      return false;
    }

    // respect min send
    long nextMin = lastSent + minSendTime;
    if (nextMin > ticksNow)
    {
      return false;
    }

    return true;
  }

  /*-------------------------------------------------------------------------*/

  public FoxMessage update(FoxLog log)
  {
    FoxMessage msg = new FoxMessage("pt");
    msg.add("mid", messageId);

    try
    {
      // The mount is checked again here because init calls update directly, without going through
      // sendUpdate.
      if (!component.isMounted())
      {
        msg.add("err", "Component removed");
        return msg;
      }

      // resolve path
      BValue target = component;
      if (path != null)
      {
        // Each step casts the current value to BComplex and reads the next property. A null at any
        // step stops the walk with an error instead of encoding a partial target.
        for (int i = 0; i < path.length; ++i)
        {
          target = ((BComplex)target).get(path[i]);
          if (target == null)
          {
            msg.add("err", "Unresolved path");
            return msg;
          }
        }
      }

      // convert target to message
      targetToMessage(channel, type, target, msg);

      // send actions first client connection
      if (sendActions)
      {
        // Actions ride only on the first update that gets this far, because the flag is cleared
        // once the list is added. If the update throws before this point, the flag stays set and
        // the next update tries again.
        msg.add(actionsToMessage(component, permissions, log, false, channel));
        sendActions = false;
      }
      if (tagsToSend != null)
      {
        // Tags are sent once in the same way; clearing tagsToSend stops later updates from
        // carrying them.
        msg.add(tagsToMessage(component, permissions, log, tagsToSend));
        tagsToSend = null;
      }
    }
    catch (Exception e)
    {
      // The err field may be added after a v field is already in the message. init and the client
      // look at err, not at whether v is there.
      log.error("update", e);
      msg.add("err", e.toString());
    }

    return msg;
  }

  /*-------------------------------------------------------------------------*/

  public static FoxMessage targetToMessage(BPointChannel channel, String type, BObject target, FoxMessage msg)
  {
    try
    {
      // A cast that does not fit the type code throws inside this inner try and becomes "Type
      // mismatch" followed by the code and the target's real type, with no status added.
      try
      {
        // handle simple types
        switch (type.charAt(0))
        {
          // Numbers and booleans are sent as primitive message values.
          case 'n':
            msg.add("v", ((BINumeric)target).getNumeric());
            break;
          case 'b':
            msg.add("v", ((BIBoolean)target).getBoolean());
            break;
          case 'e':
            // Enums go out as their ordinal only; the range and tag are not sent.
            msg.add("v", ((BIEnum)target).getEnum().getOrdinal());
            break;
          case 'v':
          {
            if (target instanceof BComponent)
            {
              System.out.println("Error: target to message is a component: " + target.getType());
            }
            // A 'v' entry is encoded through the channel's own value encoding rather than as
            // display text.
            msg.add("v", channel.encodeValueToString((BValue)target));
            break;
          }
          default:
          {
            String str;
            // Status values send only the inner value's text. Their status is sent separately
            // under "s" below.
            if (target instanceof BIStatusValue)
              str = ((BIStatusValue)target).getStatusValue().getValueValue().toString(null);
            else
              str = target.toString(null);
            msg.add("v", str);
            break;
          }
        }
      }
      catch (Exception e)
      {
        msg.add("err", "Type mismatch " + type + " != " + target.getType());
        return msg;
      }

      // status
      BStatus status = BStatus.ok;
      // Targets that carry no status are reported as ok.
      if (target instanceof BIStatus)
        status = ((BIStatus) target).getStatus();
      msg.add("s", status.encodeToString());
    }
    catch (Exception e)
    {
      // The outer catch covers failures in status reading or encoding that happen after the value
      // was already added.
      msg.add("err", "Internal error " + e);
    }

    return msg;
  }

  /*-------------------------------------------------------------------------
   * Actions
   *-------------------------------------------------------------------------
   */

  public static BVirtualAction[] messageToActions(FoxMessage msgList, FoxLog log)
  {
    // Decodes each "action" tuple in order into a BVirtualAction. A missing param, return, flags
    // or facets field becomes null, null, 0 or BFacets.NULL. If decoding any one action throws,
    // the whole list is dropped and an empty array is returned.
    try
    {
      FoxTuple[] tuples = msgList.list("action");
      BVirtualAction[] actions = new BVirtualAction[tuples.length];
      for (int i = 0; i < actions.length; ++i)
      {
        FoxMessage msg = (FoxMessage)tuples[i];
        String name = msg.getString("name");
        // A missing display field leaves the display text empty, not null.
        String display = "";
        FoxTuple displayTup = msg.getOptional("display");
        if (displayTup != null)
        {
          display = ((FoxString)displayTup).value;
        }
        String paramTypeStr = msg.getString("param", null);
        String returnTypeStr = msg.getString("return", null);
        String flagsStr = msg.getString("flags", null);
        String facetsStr = msg.getString("facets", null);

        Type paramType = null;
        if (paramTypeStr != null)
          paramType = Sys.getType(paramTypeStr);
        Type returnType = null;
        if (returnTypeStr != null)
          returnType = Sys.getType(returnTypeStr);

        int flags = 0;
        if (flagsStr != null)
          flags = Flags.decodeFromString(flagsStr);
        BFacets facets = BFacets.NULL;
        if (facetsStr != null)
          facets = BFacets.make(facetsStr);

        FoxTuple frozenTup = msg.getOptional("frozen");
        // The sender's frozen flag is carried in the nVirtualFroz facet, added to any facets
        // already decoded.
        if (frozenTup != null)
          facets = BFacets.make(facets, "nVirtualFroz", BBoolean.make(((FoxBoolean)frozenTup).value));

        actions[i] = new BVirtualAction(name, display, returnType, paramType, flags, facets);
      }
      return actions;
    }
    catch (Exception e)
    {
      log.error("messageToActions", e);
      return new BVirtualAction[0];
    }
  }

  /*-------------------------------------------------------------------------*/

  public static FoxMessage actionsToMessage(BComponent component, BPermissions permissions, FoxLog log, boolean virtual,
                                            BFoxChannel channel)
  {
    // Always returns an "actions" list, even on error; the list is empty or partial when an
    // exception stops the loop.
    FoxMessage msgList = new FoxMessage("actions");
    try
    {
      // Virtual components get a chance to update their actions before the array is read.
      if (component instanceof BNiagaraVirtualComponent)
      {
        ((BNiagaraVirtualComponent)component).niagaraVirtualCompCheckActions();
      }
      Action[] actions = component.getActionsArray();
      if (actions.length == 0) return msgList;
      for (int i = 0; i < actions.length; ++i)
      {
        Action action = actions[i];

        // check flags and permissions
        if (Flags.isHidden(component, action)) continue;
        if (Flags.isOperator(component, action))
        {
          if (!permissions.hasOperatorInvoke())
            continue;
        }
        else
        {

          if (!permissions.hasAdminInvoke())
            continue;
        }

        // basic data
        Type param = action.getParameterType();
        Type ret = action.getReturnType();
        int flags = component.getFlags(action);
        BFacets facets = component.getSlotFacets(action);
        FoxMessage msg = new FoxMessage("action");
        msg.add("name", action.getName());
        msg.add("flags", Flags.encodeToString(flags));
        if (param != null) msg.add("param", param.toString());
        if (ret != null) msg.add("return", ret.toString());
        if (!facets.isNull()) msg.add("facets", facets.encodeToString());

        BNameMap nameMap = null;
        // The component's displayNames property, when it is a name map, supplies display formats
        // keyed by action name.
        BValue nameMapPropertyVal = component.get("displayNames");
        if (nameMapPropertyVal instanceof BNameMap)
        {
          nameMap = (BNameMap)nameMapPropertyVal;
        }

        Version remoteClientVersion = null;
        // virtual mode sends the frozen state, defaulting to the action's own frozen flag. It
        // sends display only when the name map has an entry. Otherwise display always comes from
        // the rules below.
        if (virtual)
        {
          msg.add("frozen", facets.getb("nVirtualFroz", action.isFrozen()));

          // only add a display version if one exists
          if (nameMap != null)
          {
            BFormat f = nameMap.get(action.getName());
            if (f != null)
            {
              msg.add("display", f.encodeToString());
            }
          }
        }
        else
        {
          if (remoteClientVersion == null)
          {
            // The remote version comes from the app.version field of the session's remote hello,
            // and is empty when the field is absent.
            remoteClientVersion = new Version(channel.getConnection().session().getRemoteHello().getString("app.version", ""));
          }

          // Peers at 4.12 or later that have no mapped name get TextUtil.toFriendly of the slot
          // name. Older peers, and any action with a mapping, get the component's display name.
          if (remoteClientVersion.compareTo(VER_4_12) >= 0 && (nameMap == null || nameMap.get(action.getName()) == null))
          {
            // remote clients at 4.12 or later get a friendly form of the slot name when no display name is mapped
            msg.add("display", TextUtil.toFriendly(action.getName()));
          }
          else
          {
            msg.add("display", component.getDisplayName(action, null));
          }
        }

        msgList.add(msg);
      }
    }
    catch (Exception e)
    {
      log.error("actionsToMessage", e);
    }
    return msgList;
  }

  /**
   * The lowest remote version that receives friendly-form display names.
   */
  private static final Version VER_4_12 = new Version("4.12");

  /*-------------------------------------------------------------------------
   * Tags
   *-------------------------------------------------------------------------
   */

  public static void messageToTags(FoxMessage msgList, FoxLog log, String requestedTagsToFetch, INiagaraProxyExt ext, Map<String, BIDataValue> tagMap)
  {
    // Decodes "tag" tuples into two optional sinks: tagMap, when it is not null, and proxy tags on
    // the ext's component, when the ext persists fetched tags. It returns at once when neither
    // applies, or when the ext has no component to tag.
    try
    {
      boolean persistFetchedTags = ext.persistFetchedTags();
      if (!persistFetchedTags && tagMap == null)
      {
        return;
      }

      BComponent target = ext.getProxyComponentToTag();
      if (target == null)
      {
        return;
      }

      FoxTuple[] tuples = msgList.list("tag");
      // The set of returned names is built only when persisting, because it is needed only to find
      // stale tags.
      Set<String> tagIds = persistFetchedTags ? new HashSet<>(tuples.length) : null;
      for (FoxTuple tuple : tuples)
      {
        FoxMessage msg = (FoxMessage)tuple;
        String name = msg.getString("name");
        String encodedValue = msg.getString("val");
        BTypeSpec typeSpec = BTypeSpec.make(msg.getString("type"));
        // The value is rebuilt by making an instance of the sent type and decoding the string
        // through it, so only simple types can be received.
        BObject obj = typeSpec.getInstance().asSimple().decodeFromString(encodedValue);
        BValue val = obj.asValue();
        if (tagMap != null)
        {
          tagMap.put(name, (BIDataValue)val);
        }

        if (persistFetchedTags)
        {
          tagIds.add(name);
          String flagsStr = msg.getString("flags", null);
          String facetsStr = msg.getString("facets", null);
          int flags = 0;
          if (flagsStr != null)
          {
            // Flags decoded from the sender are kept on the proxy tag slot, along with any facets.
            flags |= Flags.decodeFromString(flagsStr);
          }
          BFacets facets = BFacets.NULL;
          if (facetsStr != null)
          {
            facets = BFacets.make(facetsStr);
          }

          BPointChannel.addProxyTag(target, name, (BIDataValue)val, flags, facets);
        }
      }

      // remove old tags --------
      if (tagIds != null)
      {
        // A tag is removed only if it was requested, is missing from this reply, and has a
        // read-only slot. For example, with "a;b" requested and only "a" returned, a read-only "b"
        // is removed, while an unrequested "c" is left alone.
        List<String> validTagNames = Arrays.asList(requestedTagsToFetch.split(";"));
        BComponentSpace space = target.getComponentSpace();
        // Removals are grouped in one transaction when the component lives in a component space,
        // and committed after the loop.
        Transaction transaction = space != null ? space.newTransaction() : null;
        for (Iterator iterator = new ComponentTags(target).iterator(); iterator.hasNext();)
        {
          Tag tag = (Tag)iterator.next();
          String tagId = tag.getId().getQName();
          if(!tagIds.contains(tagId) && validTagNames.contains(tagId))
          {
            // Tag ids are turned into slot names with SlotPath.escape, the same way tagsToMessage
            // looks up slots.
            Property tagProp = target.getProperty(SlotPath.escape(tagId));
            if (tagProp != null && Flags.isReadonly(target, tagProp))
            {
              target.remove(tagProp, transaction);
            }
          }
        }
        if (transaction != null)
        {
          transaction.commit();
        }
      }
    }
    catch (Exception e)
    {
      log.error("messageToTags", e);
    }
  }

  /*-------------------------------------------------------------------------*/

  public static FoxMessage tagsToMessage(BComponent component, BPermissions permissions, FoxLog log, String requestedTags)
  {
    // For each requested id in the semicolon-separated list, a tag on the component itself is used
    // first. The remote tags fetched through the component's proxy are used only when there is no
    // local tag. Ids found in neither place are left out.
    FoxMessage msgList = new FoxMessage("tags");
    try
    {
      String[] tagIds = requestedTags.split(";");
      Map<String, BIDataValue> remoteTags = Collections.emptyMap();
      // Remote tags are fetched for control points whose proxy extension is a BNiagaraProxyExt.
      // They are also fetched for virtual components whose gateway sits under a station with the
      // same name as the gateway's station adapter. Any other component uses only its local tags.
      if (component.getType().is(BControlPoint.TYPE))
      {
        BControlPoint point = (BControlPoint)component;
        if (point.getProxyExt().getType().is(BNiagaraProxyExt.TYPE))
        {
          BNiagaraProxyExt nProxyExt = (BNiagaraProxyExt)point.getProxyExt();
          remoteTags = BNiagaraProxyExt.doFetchRawRemoteTags(Arrays.asList(tagIds), nProxyExt, nProxyExt.getNiagaraStation());
        }
      }
      else if (component.getType().is(BNiagaraVirtualComponent.TYPE))
      {
        BNiagaraVirtualComponent vComp = (BNiagaraVirtualComponent)component;
        BNiagaraVirtualGateway vGateway = vComp.getNiagaraVirtualGateway();
        INiagaraProxyExt ext = vComp.getNiagaraProxyExt();
        if (ext != null && vGateway != null && vGateway.getStationAdapter() != null)
        {
          String stationName = vGateway.getStationAdapter().getStationName();
          BComplex parent = vGateway.getParent();
          if (parent != null && parent.getType().is(BNiagaraStation.TYPE) &&
            ((BNiagaraStation)parent).getStationName().equals(stationName))
          {
            remoteTags = BNiagaraProxyExt.doFetchRawRemoteTags(Arrays.asList(tagIds), ext, (BNiagaraStation)parent);
          }
        }
      }
      Tags tags = component.tags();
      for(String tagId : tagIds)
      {
        Optional<BIDataValue> tag;
        try
        {
          // An id that Id.newId rejects is skipped rather than failing the whole list.
          tag = tags.get(Id.newId(tagId));
        }
        catch (Exception e)
        {
          // invalid tag ids are skipped
          tag = Optional.empty();
          if (log.isTraceOn())
          {
            log.trace("Skipping fetch for invalid requested tag '" + tagId + '\'');
          }
        }
        if(tag.isPresent())
        {
          BIDataValue val = tag.get();

          // find corresponding slot to read flags/facets
          Property prop = component.getProperty(SlotPath.escape(tagId));
          if (prop != null)
          {
            // Tags on operator slots need operator read and the rest need admin read. A denied tag
            // is silently left out.
            if (Flags.isOperator(component, prop))
            {
              if (!permissions.hasOperatorRead())
                continue;
            }
            else
            {
              if (!permissions.hasAdminRead())
                continue;
            }

            // encode message
            int flags = component.getFlags(prop);
            BFacets facets = component.getSlotFacets(prop);
            FoxMessage msg = new FoxMessage("tag");
            msg.add("name", tagId);
            msg.add("type", val.getType().getTypeSpec().encodeToString());
            msg.add("flags", Flags.encodeToString(flags));
            if (!facets.isNull()) msg.add("facets", facets.encodeToString());
            msg.add("val", val.encodeToString());
            msg.add("display", component.getDisplayName(prop, null));

            msgList.add(msg);
          }
          else
          {
            // encode message
            FoxMessage msg = new FoxMessage("tag");
            msg.add("name", tagId);
            msg.add("type", val.getType().getTypeSpec().encodeToString());
            msg.add("val", val.encodeToString());

            msgList.add(msg);
          }
        }
        else if (remoteTags.containsKey(tagId))
        {
          // the proxyExt or component tries to proxy the remote tags
          BIDataValue val = remoteTags.get(tagId);

          // encode message
          FoxMessage msg = new FoxMessage("tag");
          // Remote values carry no flags, facets or display name, and no local slot permission is
          // checked for them.
          msg.add("name", tagId);
          msg.add("type", val.getType().getTypeSpec().encodeToString());
          msg.add("val", val.encodeToString());

          msgList.add(msg);
        }
      }
    }
    catch (Exception e)
    {
      // An exception returns whatever tags were encoded before it.
      log.error("tagsToMessage", e);
    }
    return msgList;
  }

  /*-------------------------------------------------------------------------
   * Format
   *-------------------------------------------------------------------------
   */

  public String toString() { return "[" + messageId + "] " + pointId; }

  /**
   * Joins property names with slashes, for example steps out then value give "out/value". A null
   * path gives an empty string.
   */
  public String pathToString()
  {
    if (path == null) return "";
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < path.length; ++i)
    {
      if (i > 0) s.append('/');
      s.append(path[i].getName());
    }
    return s.toString();
  }

  public String lastSentToString()
  {
    // Equal times mean the worker has not sent since subscription.
    if (lastSent == subTime) return "onSub";
    return BRelTime.toString(Clock.ticks() - lastSent);
  }

  public String subscribeDurationToString()
  {
    return BRelTime.toString(Clock.ticks() - subTime);
  }

  /**
   * Orders entries by messageId in ascending order; equal ids compare as 0.
   */
  public int compareTo(ServerEntry o)
  {
    int x = o.messageId;
    if (x == messageId) return 0;
    if (messageId < x) return -1;
    else return 1;
  }

  /*-------------------------------------------------------------------------
   * Fields
   *-------------------------------------------------------------------------
   */

  public final int messageId;
  /**
   * The type code read by targetToMessage, such as n, b, e or v.
   */
  public final String type;
  public final String pointId;
  /**
   * Send limits, added directly to Clock.ticks values in sendUpdate.
   */
  public int minSendTime;
  public int maxSendTime;

  public long subTime;
  /**
   * Set at subscription and again by the worker after each send.
   */
  public long lastSent;
  public BComponent component;
  public Property[] path;
  public BPermissions permissions;
  /**
   * Set by the worker's event handler, and cleared by the worker after each send; both happen
   * while holding the worker's lock.
   */
  public boolean changed;
  /**
   * Cleared by update after the first action list is added.
   */
  public boolean sendActions;
  /**
   * Semicolon-separated tag ids to send once, or null when there are none.
   */
  public String tagsToSend;

  /**
   * Set in init and used by update to encode 'v' values and actions.
   */
  private BPointChannel channel;

}
