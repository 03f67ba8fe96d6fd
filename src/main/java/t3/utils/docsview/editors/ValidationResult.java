/*
 * Holds a converted value together with an error message; both are set in the constructor and read
 * through getters.
 */
package t3.utils.docsview.editors;

public class ValidationResult {

  Object value;
  String errorMessage;


  public
  ValidationResult(
    final Object value,
    final String errorMessage
    ) {
    this.value = value;
    this.errorMessage = errorMessage;
  }


  public Object
  getValue() {
    return value;
  }


  public String
  getErrorMessage() {
    return errorMessage;
  }
}
