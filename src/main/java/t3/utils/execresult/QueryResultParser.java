/*
 * Splits the output of one shell command into result entries. Output with an error stays raw text,
 * and output carrying a find or aggregate query becomes a single redirect. Anything else is
 * scanned line by line for arrays and documents; the raw text result always comes first, followed
 * by array and collection results in text order, up to the limit. The isCodePrimary flag changes
 * how runs of documents that share a line with other text are kept.
 */
package t3.utils.execresult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BiConsumer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.connman.Connection2;
import t3.utils.document.ArrayNode;
import t3.utils.document.BsonEntry;
import t3.utils.document.ColumnId;
import t3.utils.document.DocumentNode;
import t3.utils.json.ConnectionException;
import t3.utils.shell.model.AggregateQueryInput;
import t3.utils.shell.model.FindQueryInput;
import t3.utils.shell.model.QueryInput;
import t3.utils.shell.model.ShellCommand;
import t3.utils.shell.model.ShellOutput;
import t3.utils.bson.parser.shell.ShellJsonParser;

public class QueryResultParser
{
    private QueryResultParser() {
    }

    /**
     * When the output carries a query, a single find or aggregate redirect is returned. An error
     * while building it is logged, sent to the consumer as a title and message, and yields raw
     * text. Any other input type falls through to text parsing. The output of an error the shell
     * reported is raw text only.
     */
    public static List parseResults(final boolean isCodePrimary, final ShellCommand shellCommand, final ShellOutput shellOutput, final Connection2 connection, final long maxNumberOfResults, final BiConsumer miniMessageConsumer) {
        // A shell error skips all parsing.
        if (shellOutput.getError() != null) {
            return Collections.singletonList(new RawTextResult(shellOutput));
        }
        if (shellOutput.getQuery() != null) {
            try {
                final QueryInput queryInput = shellOutput.getQueryInput();
                if (queryInput instanceof FindQueryInput) {
                    final FindQueryInput findQueryInput = (FindQueryInput)queryInput;
                    return Collections.singletonList(new FindQueryRedirect(shellCommand, shellOutput, connection, findQueryInput));
                }
                if (queryInput instanceof AggregateQueryInput) {
                    final AggregateQueryInput aggregateQueryInput = (AggregateQueryInput)queryInput;
                    return Collections.singletonList(new AggregateQueryRedirect(shellCommand, shellOutput, connection, aggregateQueryInput));
                }
            }
            catch (Exception e2) {
                Logger.error("Encountered an error when executing the query in Query Assist: " + e2.getMessage());
                miniMessageConsumer.accept("Error Parsing Query Results", "Encountered an error when executing the query with Query Assist: " + e2.getMessage());
                return Collections.singletonList(new RawTextResult(shellOutput));
            }
        }
        return parseTextResults(isCodePrimary, shellOutput, connection, maxNumberOfResults);
    }

    /**
     * All offsets below refer to the text after its leading whitespace is stripped.
     */
    public static List parseTextResults(final boolean isCodePrimary, final ShellOutput shellOutput, final Connection2 connection, final long maxNumberOfResults) {
        final List<ExecutionResult> results = new ArrayList<ExecutionResult>();
        results.add(new RawTextResult(shellOutput));
        String text = shellOutput.getText();
        text = text.stripLeading();
        int textOffset = 0;
        // The first entry is always the raw text, so it does not count towards the limit
        while (textOffset < text.length() && results.size() - 1 < maxNumberOfResults) {
            // A pass becomes multi-document once any visited character is not whitespace, '[' or
            // '{', and stays so for the rest of the pass.
            boolean isMultiDocument = false;
            // Each pass covers the line after textOffset, or the first line at offset 0. Having no
            // such line, or one that ends at textOffset, ends the scan.
            final Pair lineOffsets = findLineRange(text, textOffset);
            if (lineOffsets == null || (int)lineOffsets.getSecond() <= textOffset) {
                break;
            }
            // Walks the current line; a parser may move textOffset past the line end, which ends
            // this pass.
            while (textOffset < (int)lineOffsets.getSecond()) {
                final char firstChar = text.charAt(textOffset);
                if (!Character.isWhitespace(firstChar) && firstChar != '[' && firstChar != '{') {
                    isMultiDocument = true;
                }
                final Pair arrayParsedResult = parseArrayAt(text, textOffset);
                // An end equal to textOffset is treated as no array here.
                if (arrayParsedResult != null && (int)arrayParsedResult.getSecond() != textOffset) {
                    textOffset = (int)arrayParsedResult.getSecond();
                    // In a multi-document pass an array is kept only in code-primary mode and only
                    // when every element converts to a document; otherwise it is skipped.
                    if (isMultiDocument) {
                        if (isCodePrimary) {
                            final ArrayNode arrayResultField = (ArrayNode)arrayParsedResult.getFirst();
                            final List documentList = toDocumentList(arrayResultField);
                            if (documentList != null) {
                                results.add(new CollectionResult(connection, documentList, shellOutput));
                                continue;
                            }
                            continue;
                        }
                        continue;
                    }
                    else {
                        results.add(new ArrayResult(connection, (ArrayNode)arrayParsedResult.getFirst(), shellOutput));
                    }
                }
                else {
                    Pair documentParsedResult = parseDocumentAt(text, textOffset);
                    if (documentParsedResult == null) {
                        // Neither an array nor a document starts here, so step one character and
                        // retry.
                        ++textOffset;
                        continue;
                    }
                    final List documentList = new LinkedList();
                    // Collects consecutive documents, stepping past each one's end before trying
                    // the next.
                    do {
                        textOffset = (int)documentParsedResult.getSecond();
                        if (isCodePrimary) {
                            documentList.add(documentParsedResult.getFirst());
                        }
                        // In a multi-document pass, a document followed only by whitespace up to
                        // the next line break ends the run; code-primary mode has already added
                        // it, the other mode has not.
                        if (isMultiDocument) {
                            final int nextLineBreakPosition = text.indexOf("\n", textOffset);
                            if (nextLineBreakPosition > 0 && text.substring(textOffset, nextLineBreakPosition).strip().isEmpty()) {
                                break;
                            }
                        }
                        if (!isCodePrimary) {
                            documentList.add(documentParsedResult.getFirst());
                        }
                        ++textOffset;
                        documentParsedResult = parseDocumentAt(text, textOffset);
                    } while (documentParsedResult != null);
                    // A multi-document run becomes a collection only in code-primary mode, which
                    // also steps one more character; in the other mode the run yields no entry.
                    if (isMultiDocument) {
                        if (isCodePrimary) {
                            results.add(new CollectionResult(connection, documentList, shellOutput));
                            ++textOffset;
                        }
                    }
                    else {
                        results.add(new CollectionResult(connection, documentList, shellOutput));
                    }
                }
            }
        }
        return results;
    }

    /**
     * Returns null when the array is null or holds anything other than ColumnId nodes. Each
     * ColumnId's fields are copied into a new BsonEntry. An empty array gives an empty list, which
     * still becomes a collection result.
     */
    private static List toDocumentList(final ArrayNode arrayResultField) {
        if (arrayResultField == null) {
            return null;
        }
        final List documentList = new LinkedList();
        for (final DocumentNode node : (List<DocumentNode>) arrayResultField.getElements()) {
            if (!(node instanceof ColumnId)) {
                return null;
            }
            final BsonEntry bsonEntry = new BsonEntry();
            ((ColumnId)node).getFields().forEach(bsonEntry::add);
            documentList.add(bsonEntry);
        }
        return documentList;
    }

    /**
     * Returns the start and end of the line after the one holding textOffset, or of the first line
     * at offset 0. The end is the next newline, or the last character index on the last line.
     * Example: for "ab\ncd", offset 0 gives (0,2), offset 2 gives (3,4), and offset 3 gives null
     * because no newline follows.
     */
    private static Pair findLineRange(final String text, final int textOffset) {
        int lineStartPosition;
        if (textOffset == 0) {
            lineStartPosition = 0;
        }
        else {
            final int nextLineBreakPosition = text.indexOf("\n", textOffset);
            if (nextLineBreakPosition < 0) {
                return null;
            }
            lineStartPosition = nextLineBreakPosition + 1;
        }
        if (lineStartPosition >= text.length()) {
            return null;
        }
        int lineEndPosition = text.indexOf("\n", lineStartPosition);
        if (lineEndPosition < 0) {
            lineEndPosition = text.length() - 1;
        }
        return new Pair(lineStartPosition, lineEndPosition);
    }

    private static Pair parseArrayAt(final String text, final int startPosition) {
        // Blank text, a ConnectionException or a missing node all yield null, so callers see each
        // as no array here.
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            final Pair parseResult = new ShellJsonParser().parseNextArrayWithIndex(text, startPosition, false);
            if (parseResult.getSecond() == null) {
                return null;
            }
            // Reorders the parser's pair into node first, then the reported index less one.
            return new Pair(parseResult.getSecond(), (int)parseResult.getFirst() - 1);
        }
        catch (ConnectionException e) {
            return null;
        }
    }

    private static Pair parseDocumentAt(final String text, final int startPosition) {
        // Same null rules and reordering as parseArrayAt, for a single document.
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            final Pair parseResult = new ShellJsonParser().parseNextDocument(text, startPosition, false);
            if (parseResult.getSecond() == null) {
                return null;
            }
            return new Pair(parseResult.getSecond(), (int)parseResult.getFirst() - 1);
        }
        catch (ConnectionException e) {
            return null;
        }
    }
}
