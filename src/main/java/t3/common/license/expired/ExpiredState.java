package t3.common.license.expired;

import t3.common.license.AppState;

/**
 * A licence past its term; the program then runs as the Free edition.
 */
public interface ExpiredState extends AppState {
}
