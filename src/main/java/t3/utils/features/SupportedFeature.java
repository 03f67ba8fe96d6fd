package t3.utils.features;

/**
 * Features that depend on what the open connections' servers support (see
 * ConnectionOperations.isSupported). The areas that ask for such a feature add its constant.
 */
public enum SupportedFeature {
}
