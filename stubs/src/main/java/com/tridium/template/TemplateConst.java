// Stand-in for the host framework's template module (absent): the tags a deployed template carries.
package com.tridium.template;

import javax.baja.tag.Id;

public interface TemplateConst
{
  public static final String VENDOR_TAG_NAME = "templateVendor";
  public static final String VERSION_TAG_NAME = "templateVersion";

  public static final Id TEMPLATE_FILE_TAG_ID = Id.newId("template", "templateFile");
  public static final Id TEMPLATE_TITLE_TAG_ID = Id.newId("template", "templateTitle");
  public static final Id TEMPLATE_UID_TAG_ID = Id.newId("template", "templateUid");
  public static final Id TEMPLATE_VENDOR_TAG_ID = Id.newId("template", VENDOR_TAG_NAME);
  public static final Id TEMPLATE_VERSION_TAG_ID = Id.newId("template", VERSION_TAG_NAME);
}
