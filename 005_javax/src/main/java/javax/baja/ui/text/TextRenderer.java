package javax.baja.ui.text;

/**
 * TextRenderer draws the text of an editor; the renderer paints it.
 */
public class TextRenderer
{
}
