// Stand-in for the video driver module (absent): VideoDriverLexicon, only the members the web UI parts call.
package com.tridium.videoDriver;

public class VideoDriverLexicon
{
  public static final javax.baja.util.Lexicon LEX = javax.baja.util.Lexicon.make("videoDriver");
}
