package com.tridium.xprotect.camera;

import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.nvideo.camera.BCameraDeviceExt;
import com.tridium.xprotect.datatypes.BXProtectItemHierarchy;
import com.tridium.xprotect.server.management.BXProtectManagementConnection;
import com.tridium.xprotect.server.management.BXProtectManagementServer;
import com.tridium.xprotect.server.recording.BXProtectRecordingServerId;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComplex;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This ext is used to discover camera devices on an XProtect VMS
 * system.
 */
@NiagaraType
@NiagaraProperty(
    name = "discoveryPreferences",
    type = "BNDiscoveryPreferences",
    defaultValue = "new BXProtectCameraDiscoveryPreferences()",
    override = true
)
public class BXProtectCameraDeviceExt
    extends BCameraDeviceExt
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /* @generated */

  /**
   * Slot for the {@code discoveryPreferences} property.
   */
  public static final Property discoveryPreferences = newProperty(0, new BXProtectCameraDiscoveryPreferences(), null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXProtectCameraDeviceExt.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Get the discovery objects for this driver.
   * 
   * @throws Exception for all non-runtime exceptions.
   */
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs)
     throws Exception 
  {  
    BXProtectCameraDiscoveryPreferences xPrefs = (BXProtectCameraDiscoveryPreferences) prefs;
    Array<BINDiscoveryObject> discoveryCameras = new Array(BXProtectCameraDiscoveryLeaf.class);
    BXProtectManagementServer dvr = (BXProtectManagementServer)getParent();
    BXProtectManagementConnection conn = dvr.getConnection();
    try 
    {
      conn.tryConnectSync();

      Element root = conn.getCameras(xPrefs.getHierarchy().equals(BXProtectItemHierarchy.userDefined));
            
      if (xPrefs.getHierarchy().equals(BXProtectItemHierarchy.flatList))
      {
        return getCameraList(root);
      }
    
      if (xPrefs.getHierarchy().equals(BXProtectItemHierarchy.userDefined))
      {
        return getCameraGroups(getChildItems(root)[0]);  // first top-level item
      }

      return getCameraGroups(root);

    } 
    catch (Exception E) 
    {
      E.printStackTrace();
      throw new BajaRuntimeException("Unable to discover cameras in " + dvr.getDisplayName(null), E);
    }
  }  
  
  
  /**
   * Return a flat list of cameras discovered on the VMS.
   * 
   * @param root
   * @return - An array of cameras.
   * @throws Exception for all non-runtime exceptions.
   */
  private BINDiscoveryObject[] getCameraList(Element root)
     throws Exception
  {
    XPathExpression ex = xpath.compile("Item/parent::node()//FQID[Kind/text()='" + KIND_CAMERA + "'][FolderType/text()='0']/parent::node()");
    NodeList set = (NodeList )ex.evaluate(root, XPathConstants.NODESET);
    Array<BINDiscoveryObject> discoveryCameras = new Array<BINDiscoveryObject>(BINDiscoveryObject.class);
    for (int i = 0; i < set.getLength(); i++) 
    {
      Node node = set.item(i);
      if (node instanceof Element)
      {
        discoveryCameras.add(makeCamera((Element)node));
      }
    }
    return discoveryCameras.trim();
  }


  
  /**
   * Process the system cameras and return a hierarchy of 
   * cameras.
   * 
   * @param root - The top level 'Folder' element
   * @return - An array of cameras within the given folder.
   * @throws XPathExpressionException if an XPath expression fails.
   */
  private BINDiscoveryObject[] getCameraGroups(Element root)
      throws XPathExpressionException
  {
    dumpXml(root);
    Array<BINDiscoveryObject> array = new Array<BINDiscoveryObject>(BINDiscoveryObject.class);
    Element[] children = getChildItems(root);
    for (int i=0; i<children.length; i++)
    {
      array.add(processElement(children[i]));
    }

    return array.trim();
  }


  /**
   * Processes the Elements recursively.  A BNDiscoveryGroup is
   * created for folder Elements (FolderType other than 0), otherwise
   * a camera is returned.
   *
   * @param element - The Element to process.
   * @return - A non-null reference.
   * @throws XPathExpressionException if an XPath expression fails.
   */
  private BINDiscoveryObject processElement(Element element)
    throws XPathExpressionException
  {

    Node folderType = (Node)xpath.compile("FQID/FolderType").evaluate(element, XPathConstants.NODE);

    if ((folderType != null) && 
        (!folderType.getTextContent().equals("0")))
    {
      // This is a folder - create a group and add children
      BNDiscoveryGroup group = new BNDiscoveryGroup();
      String name = xpath.compile("Name/text()").evaluate(element);
      group.setDescription(name);
      Element[] children = getChildItems(element);
      for (int i=0; i<children.length; i++)
      {
        group.add(null, (BComplex)processElement(children[i]));
      }
      return group;
    }

    return makeCamera(element);

  }


  /**
   * Create a BXProtectCameraDiscoveryLeaf from the XML 
   * Element.
   * 
   * @param camera - The "Item" XML element describing a camera.
   * @return - The discovery leaf for the camera.
   * @throws XPathExpressionException if an XPath expression fails.
   */
  private BINDiscoveryObject makeCamera(Element camera)
    throws XPathExpressionException
  {
    String name = xpath.compile("Name/text()").evaluate(camera);

    String serverType = xpath.compile("FQID/ServerId/Type/text()").evaluate(camera);
    String serverHost = xpath.compile("FQID/ServerId/Hostname/text()").evaluate(camera);
    Double serverPort = (Double)xpath.compile("number(FQID/ServerId/Port/text())").evaluate(camera, XPathConstants.NUMBER);
    String serverIdId = xpath.compile("FQID/ServerId/Id/text()").evaluate(camera);
    BXProtectRecordingServerId serverId = BXProtectRecordingServerId.make(serverType, serverHost, serverPort.intValue(), serverIdId);

    String cameraId = xpath.compile("FQID/ObjectId/text()").evaluate(camera);

    BXProtectCameraDeviceId deviceId = new BXProtectCameraDeviceId();
    deviceId.setServerId(serverId);
    deviceId.setCameraId(cameraId);
    deviceId.setDescription(name);

    BXProtectCameraDiscoveryLeaf leaf = new BXProtectCameraDiscoveryLeaf();
    leaf.setId(deviceId);
    leaf.setDiscoveryName(name);

    return leaf;
  }
  
  
  /**
   * Return child elements of the given Element that
   * are of type 'Item'.
   * 
   * @param parent
   * @return An array of child Item elements.  May be 
   * zero length but not null.
   */
  private Element[] getChildItems(Element parent)
  {
    NodeList list = parent.getChildNodes();
    if (list.getLength() == 0) return new Element[0];
    
    Array<Element> array = new Array<Element>(Element.class);

    for (int i = 0; i < list.getLength(); i++)
    {
      Node node = list.item(i);
      if (node instanceof Element)
      {
        Element element = (Element)node;
        if (element.getTagName().equals("Item"))
        {
          array.add(element);
        }
      }
    }
    
    return array.trim();
  }  
  

  
  
  XPathFactory xPathfactory = XPathFactory.newInstance();
  XPath xpath = xPathfactory.newXPath(); 
  
  
  final static String KIND_CAMERA = "5135ba21-f1dc-4321-806a-6ce2017343c0";

  /**
   * Output XML tree to standard out...
   * 
   * @param cameras The root "Item" XML element of the camera tree
   */
  private static void dumpXml(Element cameras)
  {
    try
    {
      Transformer xfr = TransformerFactory.newInstance().newTransformer();
      xfr.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      xfr.setOutputProperty(OutputKeys.INDENT, "yes");
      xfr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      xfr.transform(new DOMSource(cameras), new StreamResult(System.out));
    } 
    catch (TransformerException e)
    {
      e.printStackTrace();
    }
  } 

}
