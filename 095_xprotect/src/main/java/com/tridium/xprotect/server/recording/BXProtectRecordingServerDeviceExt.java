/*
 * Lets a management server discover the recording servers it knows about. The hidden
 * submitDiscoveryJob action keeps a copy of the preferences and submits a BNDiscoveryJob with this
 * extension as host. Results come from getDiscoveryObjects, which connects the parent management
 * server synchronously, reads its server list as a DOM element and turns each child element into a
 * BXProtectRecordingServerDiscoveryLeaf by XPath lookups. getDeviceType and getDeviceFolderType
 * name the server and folder types that this extension manages.
 */
package com.tridium.xprotect.server.recording;

import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.util.AgentInfoUtil;
import com.tridium.nvideo.recordingServer.BVideoRecordingServerDeviceExt;
import com.tridium.xprotect.server.management.BXProtectManagementConnection;
import com.tridium.xprotect.server.management.BXProtectManagementServer;

import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The stored preferences default to the XProtect subclass, so a new extension already names
 * BXProtectRecordingServerDiscoveryLeaf as its leaf type.
 */
@NiagaraType
@NiagaraProperty(
  name = "discoveryPreferences",
  type = "BNDiscoveryPreferences",
  defaultValue = "new BXProtectRecordingServerDiscoveryPreferences()"
)
@NiagaraAction(
  name = "submitDiscoveryJob",
  parameterType = "BNDiscoveryPreferences",
  defaultValue = "new BNDiscoveryPreferences()",
  returnType = "BOrd",
  flags = Flags.HIDDEN
)
public class BXProtectRecordingServerDeviceExt extends BVideoRecordingServerDeviceExt
  implements BINDiscoveryHost
{
  /*-
   class BXProtectRecordingServerDeviceExt
   {
     properties
     {
       discoveryPreferences:BNDiscoveryPreferences
       {
         defaultValue=new BXProtectRecordingServerDiscoveryPreferences()

       }
     }

     actions
     {
        submitDiscoveryJob( discoveryPreferences: BNDiscoveryPreferences ):BOrd
        {
           flags = hidden
           defaultValue=new BNDiscoveryPreferences()
        }
     }
   }
  -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "discoveryPreferences"

  /**
   * Slot for the {@code discoveryPreferences} property.
   * @see #getDiscoveryPreferences
   * @see #setDiscoveryPreferences
   */
  public static final Property discoveryPreferences = newProperty(0, new BXProtectRecordingServerDiscoveryPreferences(), null);

  /**
   * Get the {@code discoveryPreferences} property.
   * @see #discoveryPreferences
   */
  public BNDiscoveryPreferences getDiscoveryPreferences() { return (BNDiscoveryPreferences)get(discoveryPreferences); }

  /**
   * Set the {@code discoveryPreferences} property.
   * @see #discoveryPreferences
   */
  public void setDiscoveryPreferences(BNDiscoveryPreferences v) { set(discoveryPreferences, v, null); }

  //endregion Property "discoveryPreferences"

  //region Action "submitDiscoveryJob"

  /**
   * Slot for the {@code submitDiscoveryJob} action.
   * @see #submitDiscoveryJob(BNDiscoveryPreferences parameter)
   */
  public static final Action submitDiscoveryJob = newAction(Flags.HIDDEN, new BNDiscoveryPreferences(), null);

  /**
   * Invoke the {@code submitDiscoveryJob} action.
   * @see #submitDiscoveryJob
   */
  public BOrd submitDiscoveryJob(BNDiscoveryPreferences parameter) { return (BOrd)invoke(submitDiscoveryJob, parameter, null); }

  //endregion Action "submitDiscoveryJob"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXProtectRecordingServerDeviceExt.class);

  //endregion Type

  /**
   * Add our UI help links to the base set and return it.
   *
   * @param cx The context for this request.
   *
   * @return Return a list of help links.
   *
   */
  @Override
  public AgentList getAgents(Context cx)
  {
    // Starts from the inherited agent list and adds Device Manager help entries under this type's
    // own module name.
    AgentList agents = super.getAgents(cx);
    String moduleName = getType().getTypeInfo().getModuleName();
    return AgentInfoUtil.getAgentsHelp(agents, moduleName, "ndriver:NDeviceManager", "DeviceManager", "Device Manager");

  }

  /**
   * Discovered leaves are added as BXProtectRecordingServer records, the same type the leaf
   * reports in getValidDatabaseTypes.
   */
  public Type getDeviceType()
  {
    return BXProtectRecordingServer.TYPE;
  }

  public Type getDeviceFolderType()
  {
    return BXProtectRecordingServerFolder.TYPE;
  }

  /**
   * @see com.tridium.ndriver.discover.BINDiscoveryHost#doSubmitDiscoveryJob(BNDiscoveryPreferences)
   */
  public BOrd doSubmitDiscoveryJob(BNDiscoveryPreferences preferences)
  {
    // The argument must be a BXProtectRecordingServerDiscoveryPreferences or this cast throws
    // before any job starts. The extension keeps one copy and the job gets a second, so neither
    // shares the caller's instance.
    setDiscoveryPreferences((BXProtectRecordingServerDiscoveryPreferences) preferences.newCopy());
    BNDiscoveryJob discoveryJob = new BNDiscoveryJob(this);
    discoveryJob.setDiscoveryPreferences((BNDiscoveryPreferences) preferences.newCopy());
    // Returns the ord of the submitted job so the caller can follow its progress.
    return discoveryJob.submit(null);
  }

  /**
   * @see com.tridium.ndriver.discover.BINDiscoveryHost#getDiscoveryObjects(BNDiscoveryPreferences)
   */
  public BINDiscoveryObject[] getDiscoveryObjects( BNDiscoveryPreferences prefs ) throws Exception
  {
    // This extension must sit directly under a BXProtectManagementServer, or the cast fails.
    BXProtectManagementServer dvr = (BXProtectManagementServer) getParent();
    BXProtectManagementConnection conn = dvr.getConnection();
    try
    {
      // The connection is opened synchronously before getServers is called. Any failure here or
      // during parsing is logged and rethrown as a BajaRuntimeException carrying the parent's
      // display name.
      conn.tryConnectSync();
      Element root = conn.getServers();
      return getChildServers(root);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new BajaRuntimeException("Unable to discover cameras in " + dvr.getDisplayName(null), e);
    }
  }

  private BXProtectRecordingServerDiscoveryLeaf[] getChildServers( Element parent )
    throws XPathExpressionException
  {
    // No children gives an empty result, not null.
    NodeList list = parent.getChildNodes();
    if( list.getLength() == 0 )
    {
      return new BXProtectRecordingServerDiscoveryLeaf[0];
    }

    BXProtectRecordingServerDiscoveryLeaf[] leafs =
      new BXProtectRecordingServerDiscoveryLeaf[list.getLength()];
    for( int i = 0; i < list.getLength(); i++ )
    {
      // Each child node is cast to Element, so the server list must hold only element children.
      Element element = (Element) list.item(i);
      leafs[i] = makeDiscoveryLeaf( element );
    }

    return leafs;
  }

  private BXProtectRecordingServerDiscoveryLeaf makeDiscoveryLeaf( Element element )
    throws XPathExpressionException
  {
    // Paths are relative to one server element. A missing string node yields an empty string,
    // while number() of a missing port yields NaN, which intValue turns into 0; a Port text of
    // "9000" gives 9000.0 and then 9000.
    String name = xpath.compile("Name/text()").evaluate(element);
    String serverType = xpath.compile("FQID/ServerId/Type/text()").evaluate(element);
    String serverHost = xpath.compile("FQID/ServerId/Hostname/text()").evaluate(element);
    Double serverPort =
          (Double) xpath.compile("number(FQID/ServerId/Port/text())").evaluate(element, XPathConstants.NUMBER);
    String serverIdId = xpath.compile("FQID/ServerId/Id/text()").evaluate(element);

    BXProtectRecordingServerId serverId =
      BXProtectRecordingServerId.make(serverType, serverHost, serverPort.intValue(), serverIdId);

    // The description is set to the server's display name, so the id carries a readable label.
    serverId.setDescription(name);

    BXProtectRecordingServerDiscoveryLeaf leaf = new BXProtectRecordingServerDiscoveryLeaf();
    leaf.setId( serverId );
    leaf.setDiscoveryName( name );
    return leaf;
  }

  /**
   * Shared by every makeDiscoveryLeaf call on this instance, though each call still compiles its
   * expressions again.
   */
  XPathFactory xPathfactory = XPathFactory.newInstance();
  XPath xpath = xPathfactory.newXPath();
}
