/*
 * Receives events parsed from import output lines and writes them into the ImportJob's per-command
 * results, keyed by ImportTaskBase.resultKey(command, label). Summaries go to the job's overall
 * result, while errors and plain text go to the job's log.
 */
package t3.utils.importer;

import org.apache.commons.lang3.StringUtils;

import t3.tasks.ProgressListener;
import t3.utils.RegexTranslator;
import app.utils.docsview.MessageStyle;

class ImportEventSink implements ProgressListener {
  final ImportJob target;

  ImportEventSink(ImportJob target) {
    this.target = target;
  }

  @Override
  public void logMessage(String command, String label, String message, MessageStyle style) {
    target.updateResult(ImportTaskBase.resultKey(command, label), r -> r.appendMessage(message, style));
  }

  @Override
  public void logSummary(String message, MessageStyle style) {
    target.result.appendMessage(message, style);
  }

  @Override
  public void reportProgress(String command, String label, long current, long total) {
    // Plain-text imports (no GZIP flag) show current/total progress. Otherwise only a formatted
    // running count is shown as the status.
    if(target.plainText) {
      target.updateResult(ImportTaskBase.resultKey(command, label), r -> r.setProgress( current, total));
    } else {
      target.updateResult(
          ImportTaskBase
              .resultKey(command, label),
          r -> r.setStatus("Imported " + RegexTranslator.formatNumber(current)));
    }
  }

  @Override
  public void reportError(String message) {
    target.logError("Error", message);
  }

  @Override
  public void reportCounts(String command, String label, String message, String wordcount, String charscount) {
    // Blank counts are treated as zero. A non-numeric count throws NumberFormatException.
    Long wc = Long.parseLong(StringUtils.isBlank(wordcount) ? "0" : wordcount);
    Long cc = Long.parseLong(StringUtils.isBlank(charscount) ? "0" : charscount);
    String wcc = String.format("%,d", wc);
    String ccc = String.format("%,d", cc);
    // Example: a word count of 12345 becomes 12,345 with default-locale grouping, and every
    // occurrence of 12345 in the message is replaced.
    message = message.replace(String.valueOf(wc), wcc).replace(String.valueOf(cc), ccc);
    // A counts report ends one command, so it bumps the completed counter and marks that result
    // finished with the elapsed time.
    target.completedCount.incrementAndGet();
    String finalMessage = message;
    target.updateResult(
        ImportTaskBase.resultKey(command, label),
        r -> {
          r.appendMessage(finalMessage, MessageStyle.NORMAL);
          r.markFinished();
          r.setDuration(target.getTimer().elapsed());
        });
  }

  @Override
  public void logText(String message, MessageStyle style) {
    target.log(message, style);
  }
}
