package t3.utils.export.source;

import t3.utils.export.formatoptions.FormatOptions;

/**
 * A source of an import run by a tool (mongorestore): the options it passes on the command line.
 */
public interface ImportSource {

	/**
	 * The same FormatOptions type also carries the CSV header and quote settings.
	 */
	FormatOptions getFormatOptions();
}
