/*
 * Deletes people from a table only after checking that none of the selected people is still joined
 * to an LDAP server. The deletion itself is left to the inherited Delete handling.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonLdapServerJoin;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.util.Lexicon;

public class PersonDelete
        extends Delete
{

  public PersonDelete(BHxView view)
  {
    super(view);
  }

  public void handle(HxOp op)
          throws Exception
  {
    BDynamicTable dt = (BDynamicTable)op.get();
    OrionSession session = null;
    Object[] subjects = null;

    // refuse to delete a person that is still joined to an LDAP server
    try
    {
      session = dt.getOrionDatabase().createSession(op);
      // A null selection skips the check and goes straight to the inherited delete.
      subjects = getSubjects(op);
      if (subjects != null)
      {
        for (int i = 0; i < subjects.length; i++)
        {
          BPerson person = (BPerson)subjects[i];
          // Any join found aborts the whole command with a localized error before super.handle
          // runs. None of the selection is deleted, including people checked earlier.
          BPersonLdapServerJoin personLdapServerJoin = person.getPersonLdapServerJoin(session);
          if (personLdapServerJoin != null)
            throw new BajaRuntimeException(lex.getText("ldap.person.delete.Exception"));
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

    super.handle(op);
  }

  static Lexicon lex = Lexicon.make(PersonDelete.class);

}
