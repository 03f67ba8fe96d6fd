package app.utils;

/**
 * The editions a licence can grant.
 */
public enum Edition {
	FREE,
	ROBO,
	CORE,
	PRO,
	PROFESSIONAL,
	ENTERPRISE
}
