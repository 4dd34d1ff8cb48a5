<?xml version="1.0" encoding="UTF-8"?>
<!--
  Shows an oBIX document of the oBIX server (BObixServer, /obix) in a browser: the object as a
  heading, then a table of its children with their kind, name, value and a link to each that has an href.
-->
<xsl:stylesheet version="1.0"
                xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:o="http://obix.org/ns/schema/1.0">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/*">
    <html>
      <head><title><xsl:call-template name="label"/></title></head>
      <body>
        <h1><xsl:call-template name="label"/></h1>
        <p><xsl:value-of select="local-name()"/>
          <xsl:if test="@is"> (<xsl:value-of select="@is"/>)</xsl:if>
          <xsl:if test="@val"> = <xsl:value-of select="@val"/></xsl:if>
          <xsl:if test="@display"> — <xsl:value-of select="@display"/></xsl:if>
        </p>
        <table border="1" cellpadding="4">
          <tr><th>kind</th><th>name</th><th>value</th><th>display</th></tr>
          <xsl:apply-templates select="*"/>
        </table>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="/*/*">
    <tr>
      <td><xsl:value-of select="local-name()"/></td>
      <td>
        <xsl:choose>
          <xsl:when test="@href"><a href="{@href}"><xsl:call-template name="label"/></a></xsl:when>
          <xsl:otherwise><xsl:call-template name="label"/></xsl:otherwise>
        </xsl:choose>
      </td>
      <td><xsl:value-of select="@val"/><xsl:if test="@null = 'true'">null</xsl:if></td>
      <td><xsl:value-of select="@display"/></td>
    </tr>
  </xsl:template>

  <xsl:template name="label">
    <xsl:choose>
      <xsl:when test="@displayName"><xsl:value-of select="@displayName"/></xsl:when>
      <xsl:when test="@name"><xsl:value-of select="@name"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="@href"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
