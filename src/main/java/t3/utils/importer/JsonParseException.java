package t3.utils.importer;

/**
 * Told how the validation of a JSON import ended.
 */
interface JsonParseException {

  void onValidated(ValidationStats stats);

  void onCancelled();

  void onError(Throwable error);
}
