package t3.common.license;

/**
 * A licence in force, whose holder's details go with a support request.
 */
public interface ActiveLicense extends License {
}
