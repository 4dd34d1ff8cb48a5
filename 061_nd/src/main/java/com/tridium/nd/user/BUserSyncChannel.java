package com.tridium.nd.user;

import com.tridium.fox.message.FoxString;
import com.tridium.fox.message.FoxTuple;
import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.sys.BFoxChannel;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * The "userSync" fox channel between two stations: the client sends its
 * users, the server adds them to its user service or replaces those of the
 * same name, when its user ext of the client's station has sync in enabled.
 */
@NiagaraType
public class BUserSyncChannel
  extends BFoxChannel
{
  public BUserSyncChannel() { super("userSync"); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserSyncChannel.class);

  /** Sends the users to the station at the other end. */
  public void sendUsers(BUser[] users)
    throws Exception
  {
    FoxRequest req = makeRequest("users");
    for (BUser u : users) req.add("name", u.getName()).add("user", marshal(u, makeEncodingContext(null)));
    sendSync(req);
  }

  @Override
  public FoxResponse process(FoxRequest request)
    throws Throwable
  {
    if (!request.command.equals("users")) throw new IllegalArgumentException("Unknown user sync command: " + request.command);
    BUserService service = userService();
    if (!syncInEnabled(service)) throw new PermissionException("User sync in is not enabled for the station");
    FoxTuple[] names = request.list("name");
    FoxTuple[] users = request.list("user");
    for (int i = 0; i < names.length; i++)
    {
      String name = ((FoxString)names[i]).value;
      BUser user = (BUser)unmarshal(((FoxString)users[i]).value, makeDecodingContext(null));
      if (service.get(name) != null) service.set(name, user); else service.add(name, user);
    }
    return new FoxResponse(request);
  }

  /** The user service of the station whose fox service holds this end's connection, else the running station's. */
  private BUserService userService()
  {
    for (BComplex c = getConnection(); c != null; c = c.getParent())
      if (c instanceof BStation) return ((BStation)c).getServices().getChildren(BUserService.class)[0];
    return (BUserService)Sys.getService(BUserService.TYPE);
  }

  /**
   * Whether a user ext of the station at the other end, in the network beside the user service,
   * has sync in enabled: the network's station whose server connection this is, else the one
   * with none that the other end's hello names.
   */
  private boolean syncInEnabled(BUserService service)
  {
    String name = getConnection().session().getRemoteHello().getString("station.name", null);
    for (BNiagaraNetwork net : ((BComponent)service.getParent()).getChildren(BNiagaraNetwork.class))
      for (BNiagaraStation s : net.getChildren(BNiagaraStation.class))
        if (s.getServerConnection() == getConnection() || s.getServerConnection() == null && s.getName().equals(name))
          for (BNiagaraUserDeviceExt ext : s.getChildren(BNiagaraUserDeviceExt.class))
            if (ext.getSyncInEnabled()) return true;
    return false;
  }
}
