/*
 * Wraps a hierarchy nav node in a component whose child components mirror that node's nav
 * children, so the tree can be browsed as slots. A node built from a nav node creates one child
 * BHierNode per nav child on first request, and gives each child a nav ord made of the parent's
 * ord, a '/', and the child's slot name. A node with no nav node counts as remote: it invokes the
 * hasKids and getKids actions and then polls its own loaded slots for the children. The child
 * array, the has-children answer and the resolved target are each cached after they are first
 * computed.
 */
package com.norderio.analytics.hier;

import java.util.Arrays;

import javax.baja.hierarchy.BLevelElem;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Component wrapper around a hierarchy nav node, exposing its children
 * as child components that can also be loaded remotely.
 */
@NiagaraType
@NiagaraProperties({
   @NiagaraProperty(
      name = "displayName",
      type = "String",
      defaultValue = ""
   ),
   @NiagaraProperty(
         name = "icon",
         type = "BIcon",
         defaultValue = "BIcon.DEFAULT"
      ),
   @NiagaraProperty(
         name = "navOrd",
         type = "BOrd",
         defaultValue = "BOrd.NULL"
      ),
   @NiagaraProperty(
      name = "targetOrd",
      type = "BOrd",
      defaultValue = "BOrd.NULL"
   ),
})
@NiagaraActions({      
   @NiagaraAction(
      name = "getKids"),
   @NiagaraAction(
      name = "hasKids", returnType = "BBoolean")
})
@Deprecated
public class BHierNode extends BComponent
{
   public String getDisplayName() {
      return getString(displayName);
   }
   public void setDisplayName(String v) {
      setString(displayName, v, null);
   }
   public static final Property displayName = newProperty(0, "", null); 
  
   public BIcon getIcon() {
	   return (BIcon) get(icon); 
   }
   public void setIcon(BIcon v) {
	   set(icon, v, null); 
   }
   public static final Property icon = newProperty(0, BIcon.DEFAULT, null); 

   
   public BOrd getNavOrd() {
	   return (BOrd) get(navOrd); 
   }
   public void setNavOrd(BOrd v) {
	   set(navOrd, v, null); 
   }
   public static final Property navOrd = newProperty(0, BOrd.NULL, null); 

   
   public BOrd getTargetOrd() {
      return (BOrd) get(targetOrd);
   }
   public void setTargetOrd(BOrd v) {
      set(targetOrd, v, null);
   }
   public static final Property targetOrd = newProperty(0, BOrd.NULL, null);
  
   public void getKids()
   {
      invoke(getKids, null, null);
   }
   public void doGetKids()
   {
      // Called for its side effect of building and adding the child components; the returned copy
      // is not needed.
      getNavChildren();
   }
   public static final Action getKids = newAction(0, null);

   public BBoolean hasKids()
   {
      return (BBoolean) invoke(hasKids, null, null);
   }
   public BBoolean doHasKids()
   {
      // On a node that wraps a nav node, this check builds the child components if they do not
      // exist yet.
      if (hasNavChildren())
      {
         return BBoolean.TRUE;
      }
      return BBoolean.FALSE;
   }
   public static final Action hasKids = newAction(0, null);
   
   
   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BHierNode.class);

   /**
    * Default constructor.
    */
   public BHierNode() { super(); }

   /**
    * Construct rep node.
    */
   public BHierNode(BINavNode hierarchyNode)
   {
	   this.hierarchyNode = hierarchyNode;
	   // Target ords are later resolved against the station through this base.
	   setOrdBase(Sys.getStation());
	   
	   // A level element may point at a component, and that component's icon and handle ord then
	   // take precedence over the nav icon.
	   if(hierarchyNode instanceof BLevelElem)
	   {
		   setLevelElem((BLevelElem)hierarchyNode);
	   }
	   else
	   {
		   setIcon(hierarchyNode.getNavIcon());
	   }
   }

   /////////////////////////////////////////////////////////////////////////////
   // Node
   /////////////////////////////////////////////////////////////////////////////

   
	public BINavNode getHierarchyNode(){
		return hierarchyNode;
	}

	/**
	 * Resolves the target component and caches it.
	 * @return the target component, or null if there is no target ord
	 */
   public BComponent getTarget()
   {
      // Once set here or by setLevelElem, the cached target is returned without reading targetOrd
      // again, so later changes to that property are not seen.
      if (resolvedTarget != null)
      {
         return resolvedTarget;
      }
      
      if (getTargetOrd().isNull())
      {
         return null;
      }
      
      resolvedTarget = (BComponent) getTargetOrd().get(ordBase);
      
      return resolvedTarget;
   }
   
   public BINavNode getNavChild(String navName)
   {

      // Loads children with the same steps as getNavChildren, then looks the child up by slot name
      // rather than through the array.
      if (kids == null)
      {
         if (isRemote())
         {
            if (hasNavChildren())
            {
               getKids();
               long start = System.currentTimeMillis();
               do
               {
                  if ((kids == null) || kids.length==0)
                  {
                     try {Thread.sleep(10);} catch(Exception err) {} 
                     loadSlots();
                     kids = (BHierNode[]) getChildren(BHierNode.class);
                  }
                  else break;
               } while (System.currentTimeMillis() - start <= 15000);
            }
            else 
            {
               kids = new BHierNode[0];
            }
         }
         else
         {
            getNavChildren();
         }
      }
      
      return (BINavNode) get(navName);
   }


   public BINavNode[] getNavChildren()
   {
      // The array stays null until the first load and is reused after that, so nav children added
      // later to the wrapped node are not picked up.
      if (kids == null)
      {
         if (isRemote())
         {
            if (hasNavChildren())
            {
               // Asks the other side to build its children; they are expected to arrive as slots
               // of this node, and the loop below waits for them.
               getKids();
               long start = System.currentTimeMillis();
               do
               {
                  if ((kids == null) || kids.length==0)
                  {
                     // Polls every 10 ms for about 15 seconds at most, reloading slots each time;
                     // whatever array is read when the loop stops, even an empty one, is kept as
                     // the cache.
                     try {Thread.sleep(10);} catch(Exception err) {} 
                     loadSlots();
                     kids = (BHierNode[]) getChildren(BHierNode.class);
                  }
                  else break;
               } while (System.currentTimeMillis() - start <= 15000);
            }
            else 
            {
               // With no children reported, an empty array is cached so later calls skip the round
               // trip.
               kids = new BHierNode[0];
            }
         }
         else
         {
            BINavNode[] hierKids = hierarchyNode.getNavChildren();
            final BHierNode[] tmp = new BHierNode[hierKids.length];
            
            Property newProp;
            String name;
            // The parent's nav ord text becomes each child's prefix; for the root, hier: with a
            // slot named Site gives hier:/Site.
            String myOrd = getNavOrd().toString(null);
            
            for(int i=0, len=hierKids.length; i<len; ++i)
            {
               tmp[i] = new BHierNode(hierKids[i]);
               name = SlotPath.escape(tmp[i].findSlotName());
               
               // A trailing "?" is appended on a name clash so that add generates a unique name.
               if(get(name) != null)
                  name = name + "?";
               
               // add returns the property it actually created, so the child's ord uses the final
               // slot name, which may be generated.
               newProp = add(name, tmp[i], flags);
               tmp[i].setNavOrd(BOrd.make(myOrd + '/' + newProp.getName()));
            }
            
            kids = tmp;
         }
      }
      
      // Returns a copy so callers cannot replace entries in the cached array.
      return Arrays.copyOf(kids, kids.length);
   }

   public boolean hasNavChildren()
   {
      // Null means not yet computed; the answer is cached from then on.
      if (hasNavKids == null)
      {
         if (isRemote())
         {
            hasNavKids = hasKids().getBoolean();
         }
         else
         {
            hasNavKids = (getNavChildren().length > 0);
         }   
      }
      
      return hasNavKids;
   }

   // Only nodes made by the default constructor lack a nav node.
   public boolean isRemote() {return hierarchyNode == null;}
   
   /////////////////////////////////////////////////////////////////////////////
   // Linkage
   /////////////////////////////////////////////////////////////////////////////

   private final void setHierarchyNode(BINavNode arg){hierarchyNode = arg;}
   
   private final void setOrdBase(BObject ordBase)
   {
	   this.ordBase = ordBase;
   }   

   @Override
   public String toString(Context cx)
   {
      // If there is no handle ord, the text of the null ord is returned instead.
      if (getHandleOrd() == null)
      {
         // make sure null ord works
         return BOrd.NULL.toString(cx);
      }
      return getHandleOrd().toString(cx);
   }
   
   String findSlotName()
   {
      // Prefers the target component's nav name, then the nav node's, then this component's own
      // slot name.
      if (resolvedTarget != null)
      {
         return resolvedTarget.getNavName();
      }
      else if (hierarchyNode != null)
      {
         return hierarchyNode.getNavName();
      }
      
      return getName();
   }
   
   private void setLevelElem(BLevelElem e)
   {
      // Caching the target here lets getTarget return it without resolving targetOrd.
      resolvedTarget = e.getTargetComponent();
      
      if (resolvedTarget == null)
      {
         setIcon(e.getNavIcon());
         return;
      }
      
      setIcon(resolvedTarget.getIcon());
      setTargetOrd(resolvedTarget.getHandleOrd());
   }
   
   // slot flags used when adding generated child nodes
   static int flags = 2055;
   private BHierNode[] kids;
   private BINavNode hierarchyNode;
   // Null until hasNavChildren first answers.
   private Boolean hasNavKids;
   private BComponent resolvedTarget;
   private BObject ordBase;
}
