/*
 * Resolves hier ords by walking the wrapped hierarchy one path segment at a time. When the base
 * belongs to a Fox client session, the ord is sent to the station over the data channel and the
 * ord it returns is resolved locally. Otherwise, the root BHierNode is created on first use and
 * added to the analytic service's hierarchy cache component, and each node found along a path is
 * cached under its ord text. This state is static and shared across all resolves until clearCache
 * resets it.
 */
package com.norderio.analytics.hier;

import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.data.BDataChannel;
import com.norderio.analytics.BAnalyticService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/////////////////////////////////////////////////////////////////////////////
//  BHierOrdScheme  Contains root of hierarchy 
/////////////////////////////////////////////////////////////////////////////
@NiagaraType(ordScheme = "hier")
@NiagaraSingleton
public class BHierOrdScheme extends BOrdScheme
{      
   public static final BHierOrdScheme INSTANCE = new BHierOrdScheme();
   
   /** 
    * Override BObject reflection.
    */
   public Type getType() { return TYPE; } 
   public static final Type TYPE = Sys.loadType(BHierOrdScheme.class);

   /**
    * Constructor.
    */
   protected BHierOrdScheme()
   {
      super("hier");             
   }

   /////////////////////////////////////////////////////////////////////////////
   // Methods
   /////////////////////////////////////////////////////////////////////////////

   public static void clearCache()
   {
      // Dropping the root makes the next local resolve build it again from the hierarchy: ord;
      // space stays set.
      hierarchyRoot = null;
      hierRoot = null;
      cache.clear();
   }
   
   public OrdTarget resolve(OrdTarget base, OrdQuery query)
      throws SyntaxException, UnresolvedException
   {	
      try
      {
         BISession session = toSession(base);
         if (session instanceof BFoxSession)
         {
            return resolveFox((BFoxSession)session, base, query);
         }
         
         // The component that holds root nodes is fetched once and then reused.
         if (space == null)
         {
             space = BAnalyticService.getInstance().getHierCache();
         }
   
         if (hierarchyRoot == null)
         {
             hierarchyRoot = (BINavNode) BOrd.make("hierarchy:").get(Sys.getStation());
             hierRoot = new BHierNode(hierarchyRoot);
             
             hierRoot.setNavOrd(BOrd.make("hier:"));
             // The root is added under its escaped display name, using the same slot flags as
             // generated children, and is cached under hier: so a query for the root itself is
             // found in the cache.
             space.add(SlotPath.escape(hierarchyRoot.getNavDisplayName(base)), hierRoot, BHierNode.flags);
             cache.put("hier:", hierRoot);
         }
   
         // check the cache first
         BHierNode node = cache.get(query.toString());
         if (node != null)
             return new OrdTarget(base, node);
         
         BHierNode lastNode = hierRoot;
         
         // For example, hier:/Site/Floor splits into hier:, Site and Floor; the loop skips the
         // first part and builds the keys hier:/Site and then hier:/Site/Floor, which match the
         // nav ords that BHierNode gives children whose names need no escaping.
         String[] parts = query.toString().split("/");
         StringBuilder buf = new StringBuilder("hier:");
         
         // Traverse the tree, caching the nodes found along the path
         for(int i=1, len=parts.length; i<len; ++i)
         {
            String slotName = SlotPath.escape(parts[i]);
            buf.append('/').append(parts[i]);
            String tmp = buf.toString();
            
            // first try hier cache, then escaped slot names, then nav children
            node = cache.get(tmp);
            // A child that already exists as a slot is found by its escaped name without loading
            // nav children.
            if (node == null) node = (BHierNode) lastNode.get(slotName);
            if (node == null)
            {
               // Falls back to the raw segment, which loads this node's children if they are not
               // loaded yet.
               node = (BHierNode) lastNode.getNavChild(parts[i]);
               // The node may be null here; a missing child is reported as unresolved.
               if (node == null) throw new UnresolvedException(tmp);
               cache.put(tmp, node);
            }
           
            lastNode = node;
         }
   
         return new OrdTarget(base, node);
      }
      catch(Exception x)
      {
         // Failures, including an unresolved segment, are printed and rethrown unchecked; checked
         // exceptions are wrapped first.
         x.printStackTrace();
         if (x instanceof RuntimeException) throw (RuntimeException)x;
         throw new RuntimeException(x);
      }
   }
   
   private OrdTarget resolveFox(BFoxSession session, OrdTarget base, OrdQuery query) throws Exception
   {
      BOrd remoteOrd = BOrd.make(query.toString());
      BFoxClientConnection conn = session.getConnection();
      BDataChannel channel = (BDataChannel) conn.getChannels().get("data");
     
      BObject res = channel.resolve(remoteOrd, new String[0]);

      // The text of the station's result is turned back into an ord and resolved against the local
      // base object.
      remoteOrd = BOrd.make(res.toString(null));
      return remoteOrd.resolve(base.get(), base);      
   }

   private BISession toSession(OrdTarget baseTarget)
   {
      if (baseTarget == null)
      {
         throw new InvalidOrdBaseException("null");
      }

      BISession session = null;

      // Walks from the given base through its base targets until one of them maps to a session.
      for(OrdTarget target = baseTarget; target != null; target = target.getBaseOrdTarget())
      {
         session = BOrd.toSession(target.get());
         if (session != null) break;
      }

      if (session != null) return session;

      throw new InvalidOrdBaseException(""+baseTarget.get());
   }


   /////////////////////////////////////////////////////////////////////////
   // Fields
   /////////////////////////////////////////////////////////////////////////     
   
   private static Map<String, BHierNode> cache = new ConcurrentHashMap<String, BHierNode>(100);
   private static BINavNode hierarchyRoot;
   private static BHierNode hierRoot;
   private volatile static BComponent space;
}
