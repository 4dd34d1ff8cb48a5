// Stand-in for the PDF module's CJK font lookup (pdf module absent): which CJK family a pdf.font lexicon value names.
package com.tridium.pdf;

public final class PdfCidFontInfo
{
  private PdfCidFontInfo() {}

  public enum CJK { UNKNOWN, CHINESE_SIMPLIFIED, CHINESE_TRADITIONAL, JAPANESE, KOREAN }

  public static CJK cjkFontType(String fontName)
  {
    String f = fontName == null ? "" : fontName.toLowerCase();
    if (f.contains("stsong")) return CJK.CHINESE_SIMPLIFIED;
    if (f.contains("msung") || f.contains("mhei")) return CJK.CHINESE_TRADITIONAL;
    if (f.contains("kozmin") || f.contains("heiseimin") || f.contains("kozgo")) return CJK.JAPANESE;
    if (f.contains("hygothic") || f.contains("hysmyeongjo")) return CJK.KOREAN;
    return CJK.UNKNOWN;
  }
}
