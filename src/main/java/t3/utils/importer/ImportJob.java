/*
 * Import task that hands each output line to LineParser, which reports through an ImportEventSink
 * into this job's results. The flags are read from the options once, and the expected total is the
 * number of commands.
 */
package t3.utils.importer;

import java.util.Map;

import org.pmw.tinylog.Logger;

import t3.tasks.ImportFlag;
import t3.tasks.ImportOptions;
import t3.tasks.LineParser;
import t3.tasks.ProgressListener;
import t3.utils.output.CodeResult;

public class ImportJob extends ImportTaskBase {

  private final boolean archiveMode;
  final boolean plainText;


  public ImportJob(ImportOptions options, CodeResult cr,
                   Map<String, String> cmds) {
    super(options, cr, cmds);
    archiveMode = options.has(ImportFlag.ARCHIVE);
    plainText = !options.has(ImportFlag.GZIP);
    totalCount.set(cmds.size());
  }

  private final ProgressListener lineListener = new ImportEventSink(this);

  @Override
  protected void parseLine(String line) {
    Logger.debug("Parsing new line: {0}", line);
    // A line that fails to parse is logged and skipped, so one bad line does not stop the job.
    try {
      LineParser.parse(line, lineListener);
    } catch (Exception e) {
      Logger.warn(e, "Parsing output {0}", line);
    }
  }

}
