// Stand-in for the UI style module's stylable contract (module absent): a widget's style classes and selector.
package javax.baja.ui.style;

public interface IStylable
{
  String getStyleClasses();

  void setStyleClasses(String styleClasses);

  String getStyleSelector();
}
