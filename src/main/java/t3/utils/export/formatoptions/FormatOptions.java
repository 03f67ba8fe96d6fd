package t3.utils.export.formatoptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import t3.utils.CommandOption;

/**
 * Options of an export or import format: the tool options passed on the command line (mongorestore),
 * and for CSV whether the header line is written (the option) and a custom quote rule (the name of a
 * quote mode such as ALL or NON_NUMERIC; null for the preset's).
 */
public class FormatOptions {

	private final List<CommandOption> options = new ArrayList<>();
	public String quoteRule;
	/**
	 * The CSV header line is written unless it is turned off.
	 */
	public boolean optionEnabled = true;

	public List<CommandOption> getOptions() {
		return options;
	}

	/**
	 * An existing option of the same name is not replaced, so a flag can appear twice.
	 */
	public void addOption(CommandOption option) {
		options.add(option);
	}

	/** Removes the option of that flag, whatever its value. */
	public void removeOption(CommandOption option) {
		// Compares names only, so every entry of that flag goes.
		options.removeIf(o -> o.getName().equals(option.getName()));
	}

	public Optional<CommandOption> findOption(String name) {
		// The first entry of that name, or empty when there is none.
		return options.stream().filter(o -> o.getName().equals(name)).findFirst();
	}

	public void setOption(boolean enabled) {
		this.optionEnabled = enabled;
	}
}
