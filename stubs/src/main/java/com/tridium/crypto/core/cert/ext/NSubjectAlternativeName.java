// Stand-in for the crypto core's subject alternative name extension (crypto core absent).
package com.tridium.crypto.core.cert.ext;

import com.tridium.crypto.core.cert.NGeneralName;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.json.JSONArray;
import org.json.JSONObject;

public final class NSubjectAlternativeName
  extends NX509Extension
{
  public static NSubjectAlternativeName make(boolean critical, NGeneralName[] names)
  {
    return make(critical, Arrays.asList(names));
  }

  public static NSubjectAlternativeName make(boolean critical, Collection<NGeneralName> names)
  {
    return new NSubjectAlternativeName(critical, names);
  }

  private NSubjectAlternativeName(boolean critical, Collection<NGeneralName> names)
  {
    super(critical);
    this.names = Collections.unmodifiableSet(new LinkedHashSet<>(names));
  }

  /** The names of both, in order, without repeats; critical when either is. */
  public NSubjectAlternativeName merge(NSubjectAlternativeName other)
  {
    Set<NGeneralName> all = new LinkedHashSet<>(names);
    all.addAll(other.names);
    return new NSubjectAlternativeName(isCritical() || other.isCritical(), all);
  }

  public Set<NGeneralName> getNames()
  {
    return names;
  }

  @Override
  public ASN1ObjectIdentifier getOid()
  {
    return Extension.subjectAlternativeName;
  }

  @Override
  public Extension toExtension()
    throws IOException
  {
    GeneralName[] gn = names.stream().map(NGeneralName::getGeneralName).toArray(GeneralName[]::new);
    return new Extension(Extension.subjectAlternativeName, isCritical(), new GeneralNames(gn).getEncoded());
  }

  @Override
  protected Object valueToJson()
  {
    JSONArray a = new JSONArray();
    for (NGeneralName n : names)
    {
      a.put(new JSONObject().put("tag", n.getTagNo()).put("name", n.getValueAsString()));
    }
    return a;
  }

  static NSubjectAlternativeName fromJson(boolean critical, JSONArray a)
  {
    Set<NGeneralName> names = new LinkedHashSet<>();
    for (int i = 0; i < a.length(); i++)
    {
      JSONObject n = a.getJSONObject(i);
      names.add(NGeneralName.make(new GeneralName(n.getInt("tag"), n.getString("name"))));
    }
    return new NSubjectAlternativeName(critical, names);
  }

  private final Set<NGeneralName> names;
}
