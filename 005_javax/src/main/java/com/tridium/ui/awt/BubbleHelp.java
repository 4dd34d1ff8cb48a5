/*
 * Keeps one shared undecorated window, created statically with its own owner frame, that shows
 * multi-line help text. open and update run the same sequence: set the location, set the text
 * (which wraps lines and sizes the window), then move the window to stay on screen. checkLocation
 * reads both the location and the size, so it must run after setText. close only hides the window
 * so it can be reused.
 */
package com.tridium.ui.awt;

import com.tridium.ui.theme.Theme;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 *  BubbleHelp is a shared undecorated window showing help text.
 */
public class BubbleHelp
  extends Window
{
  public static void open(int x, int y, String msg)
  {
    window.setLocation(x, y);
    window.setText(msg);
    window.checkLocation();
    window.pack();
    window.setVisible(true);
  }

  public static void update(int x, int y, String msg)
  {
    window.setLocation(x, y);
    window.setText(msg);
    window.checkLocation();
    window.pack();
    window.repaint();
  }
  
  /**
   * Hides the shared window without disposing it, so the next open reuses it.
   */
  public static void close()
  {
    window.setVisible(false);
  }

  // Constructor
  private BubbleHelp(Frame frame)
  {
    // Null layout because the text is painted directly, not laid out as child components.
    super(frame);
    
    setLayout(null);

    foreground = Color.black;
    background = Color.white;
    // Uses the theme's text font name at plain size 11.
    font       = new Font(Theme.widget().getTextFont().getName(), Font.PLAIN, 11);
  }

  /**
   * StringTokenizer skips empty tokens, so blank lines in msg disappear. Each line is wrapped to
   * the screen width, and the window is sized to the longest line plus 8 by the line count times
   * the line height plus 4. For example, 3 lines with a height of 14 and a longest line of 120
   * give 128x46.
   */
  private void setText(String msg)
  {
    int sw = Toolkit.getDefaultToolkit().getScreenSize().width;
    int w;
    FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);

    delta = fm.getHeight();

    ArrayList<String> v = new ArrayList<String>();
    StringTokenizer st = new StringTokenizer(msg, "\n");
    while (st.hasMoreTokens())
    {
      String line = st.nextToken();
      String[] wrap = wrap(fm, sw, line);
      for (int i = 0; i < wrap.length; ++i) {
        v.add(wrap[i]);
      }
    }
    text = v.toArray(new String[0]);

    // Compute longest line width
    final int n = text.length;
    int i;
    int width;
    int longest = 0;
    for (i = 0; i < n; i++)
    {
      width = fm.stringWidth(text[i]);
      if (width > longest) longest = width;
    }

    // Calculate new width, height
    w = longest + 8;
    int h = delta*n + 4;
    
    // Set the new size
    setSize(w, h);
  }

  /**
   * Split a line into pieces that fit within the given screen width.
   */
  public static String[] wrap(FontMetrics fm, int sw, String s)
  {
    // Lines narrower than sw-10 come back whole. Otherwise each piece ends just before the first
    // character whose prefix width exceeds sw-20, which leaves a margin. Cutting stops once the
    // rest fits or is a single character, and that rest becomes the last piece.
    if (fm.stringWidth(s) < sw - 10) return new String[] { s };

    ArrayList<String> v = new ArrayList<String>();
    while (fm.stringWidth(s) > sw - 10 && s.length() > 1)
    {
      char[] c = s.toCharArray();
      StringBuilder buf = new StringBuilder();
      for (int i=0; i<s.length(); ++i)
      {
        if (fm.charsWidth(c, 0, i) > sw - 20 || i == s.length() - 1)
        {
          v.add(buf.toString());
          s = s.substring(i);
          break;
        }
        buf.append(c[i]);
      }
    }
    v.add(s);
    return v.toArray(new String[0]);
  }
  
  /**
   * Uses the first device whose bounds contain the location; if none does, the bounds of the last
   * device are used. Overflow past the right edge, including a 5 pixel margin, shifts the bubble
   * left. Overflow at the bottom moves it up by the overflow and then two heights more. For
   * example, a screen 1080 high with y 1060 and h 40 gives an overflow of 25, so y becomes
   * 1035-80=955.
   */
  public void checkLocation()
  {
    int x = getLocation().x;
    int y = getLocation().y;
    int w = getSize().width;
    int h = getSize().height;

    // try to use the right GraphicsDevice for the multi-monitor case
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice[] devices = env.getScreenDevices();
    Rectangle currentDimensions = null;
    for (int i = 0; i < devices.length; i++)
    {
      currentDimensions = devices[i].getDefaultConfiguration().getBounds();      
      if(currentDimensions.contains(this.getLocation()))
        break;  //stop looking now that we've got the device we want
    }
    
    if (currentDimensions != null)
    {
      int x_difference = (getLocation().x + w + 5) - (currentDimensions.x + currentDimensions.width);
      if(x_difference > 0)
        x -= x_difference;
  
      int y_difference = (getLocation().y + h + 5) - (currentDimensions.y + currentDimensions.height);
      if(y_difference > 0)
      {
        y -= y_difference;
        y = y - (h * 2);
      }
    }
    setLocation(x, y);
  }


  /**
   * Fills the whole window in the foreground color and then the area inset by one pixel in the
   * background color, leaving a one-pixel border. Line i has its baseline at (i+1)*delta, four
   * pixels from the left.
   */
  public void paint(Graphics g)
  {
    // Draw border
    final int w = this.getWidth();
    final int h = this.getHeight();

    g.setColor(foreground);
    g.fillRect(0, 0, w, h);

    g.setColor(background);
    g.fillRect(1, 1, w - 2, h - 2);

    g.setColor(foreground);
    g.setFont(font);

    // Draw text lines
    for (int i = 0; i < text.length; i++)
    {
      g.drawString(text[i], 4, (i + 1)*delta);
    }
  }

  // Attributes
  private static BubbleHelp window = new BubbleHelp(new Frame());
  /**
   * Starts empty so a paint before any setText draws no lines.
   */
  private String[] text = new String[0];

  /**
   * Line height from the font metrics, set by setText and used for both sizing and baselines.
   */
  private int delta;
  private Color foreground;
  private Color background;
  private Font font;
}
