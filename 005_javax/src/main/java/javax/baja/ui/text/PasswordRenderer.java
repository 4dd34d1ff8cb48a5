package javax.baja.ui.text;

/**
 * PasswordRenderer draws each character of the text as a mask.
 */
public class PasswordRenderer
  extends TextRenderer
{
}
