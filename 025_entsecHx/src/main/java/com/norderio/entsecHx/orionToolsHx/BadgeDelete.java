/*
 * Refuses to delete badges that are joined to an LDAP server. On the request before the delete
 * dialog is submitted, it opens an Orion session on the table's database and asks each selected
 * badge for its LDAP server join, throwing a localized error if any has one. Otherwise, and on the
 * submitted request, it hands over to the inherited delete handling.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BBadgeLdapServerJoin;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.util.Lexicon;

/**
 * BadgeDelete is a modification to the default orion delete to prevent
 * deletion of badges that are in ldap badge service.
 * 
 */
public class BadgeDelete extends Delete
{
  public BadgeDelete(BHxView hxView)
  {
    super(hxView);
  }
  /**
   * Handle command.
   */
  @Override
  public void handle(HxOp op) throws Exception
  {
    BDynamicTable dt = (BDynamicTable) op.get();
    OrionSession session = null;
    Object[] subjects = null;
    if (!dlg.isSubmit(op))
    {         
      try 
      {  
        session = dt.getOrionDatabase().createSession(op);  
        subjects = getSubjects(op);

        if(subjects != null)
        {
          for(int i = 0; i < subjects.length; i++)
          {
            // Every selected subject is cast to BBadge, so this command only suits tables whose
            // rows are badges.
            BBadge badge = (BBadge) subjects[i];  
            BBadgeLdapServerJoin badgeLdapServerJoin = badge.getBadgeLdapServerJoin(session);
            if(badgeLdapServerJoin != null)
              throw new BajaRuntimeException(lex.getText("ldap.badge.delete.Exception"));
          }
        }
      } 
      finally 
      {
        if (session != null)
        {
          session.close();
          session = null;
        }
      }
    }
    super.handle(op);

  }
  
  static Lexicon lex = Lexicon.make(BadgeDelete.class);

  
}
