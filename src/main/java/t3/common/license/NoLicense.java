/*
 * Singleton state for when no license is installed: it has no editions and empty display text,
 * isNone is true and its status is expired. A mutable tampered flag on the single instance changes
 * only getName and the crash-report text.
 */
package t3.common.license;

import java.util.EnumSet;

import app.utils.Edition;

public enum NoLicense implements AppState {
    INSTANCE;

    /**
     * The flag is held on the enum constant, so a setTampered call is seen by every user of
     * NO_LICENSE.
     */
    private boolean isTampered;
    
    @Override
    public String getName() {
        return isTampered ? "NONE-TAMPERED" : "NONE";
    }

    @Override
    public String getDisplayName() {
        return "";
    }

    @Override
    public String getDisplayInfoString() {
    	return "";
    }
    
    @Override
    public Object accept(LicenseVisitor visitor) {
    	return visitor.visit(this);
    }

    @Override
    public EnumSet<Edition> getEditions() {
        return EnumSet.noneOf(Edition.class);
    }

    @Override
    public String toCrashReportEditionFieldText() {
        // Yields "NoLicense|true" or "NoLicense|false".
        return String.format("NoLicense|%b", isTampered);
    }

    @Override
    public boolean isNone() {
        return true;
    }

	@Override
	public LicenseStatus getStatus() {
		return LicenseStatus.licenseExpired("You have no license installed yet.");
	}
    
	public void setTampered(final boolean tampered) {
		this.isTampered = tampered;
	}
	
	public boolean isTampered() {
		return isTampered;
	}
    
}
