package t3.utils.importer;

import com.google.common.base.Strings;

import java.util.concurrent.atomic.AtomicBoolean;

import org.pmw.tinylog.Logger;

import t3.utils.document.BsonEntry;
import t3.utils.bson.parser.shell.ShellJsonParser;
import t3.utils.json.ConnectionException;

/**
 * Checks that chunked JSON text consists only of complete documents and counts them. Subclasses
 * supply the chunks.
 */
public abstract class JsonStreamValidator {
  private final ShellJsonParser parser = new ShellJsonParser();
  public long charOffset = 0;
  public long bytesRead = 0;
  public abstract boolean isFinished();
  //returns next chunk of json text to import and validate
  protected abstract String readNextChunk();
  private int documentCount = 0;
  private Exception error = null;
  public int getParsedCount() {
    return documentCount;
  }
  public boolean isCancelled() {
    return cancelled.get();
  }
  public void setCancelFlag(AtomicBoolean cancel) {
    cancelled = cancel;
  }
  private AtomicBoolean cancelled = new AtomicBoolean(false);

  public Exception getError() {
    return error;
  }

  public void validate() throws ConnectionException {
    // Each run clears the cancel flag, so a cancel set before validate() starts has no effect.
    cancelled.set(false);
    int index = 0;
    String currentChunk = "";

    //absolute position of the current chunk's start within the whole input
    long substringStart = 0;
    int lastErrorOffset = -1;
    charOffset = 0;

    try {

      currentChunk = readNextChunk();
      ConnectionException lastmessage = null;
      while (true) {
        BsonEntry currentElem = null;
        // Each pass of this loop yields at most one document; the outer loop counts it.
        while (index < currentChunk.length()) {
          // Interrupts are turned into the cancel flag, so isCancelled() reports them too.
          if(Thread.currentThread().isInterrupted() || cancelled.get()) {
            cancelled.set(true);
            break;
          }

          currentElem = new BsonEntry();

          //parsedPos is the end of the range from index 0 to parsedPos
          //that has already been validated.

          //parse buffer to get next doc and last index of parsed docs
          int parsedPos;
          try {
            parsedPos = parser.parseNextDocument(currentChunk, index, true).getFirst();
            lastErrorOffset = -1;
            lastmessage = null;
          } catch (ConnectionException ex) {
            // A second failure at the same offset means more input did not help, so the error is
            // final.
            if (ex.getPosition() == lastErrorOffset) {
              throw ex;
            }
            lastmessage = ex;
            Logger.debug("let's try parsing one more time with a larger buffer");
            parsedPos = -1;
            lastErrorOffset = ex.getPosition();
          }

          if (parsedPos != -1) {
            // If the document ends exactly at the chunk's end, the whole chunk is consumed and a
            // fresh one is read; otherwise the rest is kept.
            if (parsedPos >= currentChunk.length()) {
              //the whole buffer was consumed, advance by its length
              substringStart += currentChunk.length();
              //read next chunk of data
              currentChunk = readNextChunk();
            } else {
              //advance total read bytes by number of characters
              //from start index to the last document's end index
              substringStart += parsedPos;
              currentChunk = currentChunk.substring(parsedPos);
            }
            index = 0;
            // charOffset is the absolute position after the last complete document, e.g. 40 after
            // a 40-character document.
            charOffset = substringStart;
            break;
          } else {
            //incomplete document: append the next chunk and parse again
            currentElem = null;
            String nextChunk = readNextChunk();
            // Input ran out while a document was still incomplete; the outer check then rethrows
            // the last parse error.
            if (Strings.isNullOrEmpty(nextChunk)) {
              break;
            }
            currentChunk += nextChunk;
          }
        }


        // No parsed document means the end of input, cancellation, or a pending parse error.
        if (currentElem == null) {
          if (lastmessage != null) {
            throw lastmessage;
          } else {
            break;
          }
        }
        documentCount++;
      }
    } catch (ConnectionException ex) {
      // The error position is made absolute, and up to ten characters on each side of it are
      // quoted.
      String message = "JSON parse error at position " + (substringStart + ex.getPosition()) + ":\n" + ex.getMessage() + ":\n\n"
          + currentChunk.substring(Math.max(0, ex.getPosition() - 10), Math.min(currentChunk.length(), ex.getPosition() + 10)) + "\n\nOnly complete JSON documents can be parsed.\nDid you maybe copy individual fields rather than only documents?";
      Logger.debug("JsonValidator: validate finished");
      error = new Exception(message, ex);
      throw ex;
    } catch (Exception ex) {
      Logger.error(ex, "Couldn't import documents:\n" + ex.getMessage());
      Logger.debug("JsonValidator: validate finished");
      error = ex;
      throw ex;
    }
  }
}
