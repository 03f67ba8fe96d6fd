/*
 * Parses MongoDB shell-style JSON text, including constructor calls such as ObjectId(...),
 * BinData(...) and Timestamp(...), regex literals and #hashtags, into a tree of BsonEntry,
 * ColumnId, ArrayNode and DocumentNode nodes. Nested objects and arrays are not parsed by
 * recursion: parseField pushes a ParseFrame for each container it opens onto the frames stack, and
 * parseUntil keeps consuming characters until the stack falls back to the depth it started at. The
 * cursor state (input, position, line, lineStart) comes from ShellJsonReader and is shared by
 * every method. Each public entry point therefore calls reset first, and several reset again when
 * done. Each constructor form has its own parse method that starts at the keyword and leaves the
 * cursor past the text it consumed.
 */
package t3.utils.bson.parser.shell;

import com.google.common.io.BaseEncoding;
import com.mongodb.DBRef;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.bson.BsonBinarySubType;
import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.BsonUndefined;
import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWithScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import t3.utils.RegexFlags;
import t3.utils.RegexTranslator;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.document.ArrayNode;
import t3.utils.document.BsonEntry;
import t3.utils.document.ColumnId;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.document.JsonContainer;
import t3.utils.json.ConnectionException;
import t3.utils.json.HashtagResolver;
import t3.utils.json.RawArgument;
import t3.utils.json.ShellJsonReader;
import t3.utils.bson.DocumentConverter;
import t3.utils.bson.UuidByteOrder;
import t3.utils.bson.UuidHexCodec;

/**
 * Holds mutable parse state in instance fields, so one instance serves one parse at a time. Nested
 * parses, such as expanding a hashtag, use a fresh instance instead of re-entering this one.
 */
public class ShellJsonParser extends ShellJsonReader {

	/**
	 * Returns true if the input is an array enclosed in '[' and ']', false if it is empty or not an array
	 */
	public boolean checkArrayInput(String json) throws ConnectionException {
		
		// Drops any frames or cursor state left from an earlier parse, because this method reuses
		// the shared input and position fields.
		reset();
		
		this.input = json;
		this.position = 0;
		if(StringUtils.isBlank(input))
			throw new ConnectionException("Blank json input, please insert proper json", position, line + 1, position - lineStart + 1);

		// Looks only at the last non-whitespace character; the body between the brackets is never
		// parsed here. For "[{a:1}]\n" the last significant index is 6, which holds ']', so
		// isArray is true.
		boolean isArray = lastSignificantIndex(json) >= 0 && json.charAt(lastSignificantIndex(json)) == ']';

		skipWhitespace();
		// The first character is read before the end check. Blank input has already thrown, so
		// skipWhitespace normally stops on a real character.
		char firstCharacter = input.charAt(position);
		
		// Four outcomes. A leading '[' with a trailing ']' gives true. A trailing ']' without a
		// leading '[' throws. A leading '[' without a trailing ']' throws. Any other shape, such
		// as "{a:1}", falls through to reset and returns false.
		if(isAtEnd()) 
			return false;
		else if(firstCharacter=='[' && isArray)
			return true;
		else if(firstCharacter!='[' && isArray){
			throw new ConnectionException("Expecting an opening '['", position, line + 1, position - lineStart + 1);
		}else if(firstCharacter=='['){
			// Moves the cursor to the end of the input so that the error is reported after the
			// last character rather than at the opening bracket.
			while(!isAtEnd())
				skipTo(position+1);
			// Moves the reported location onto a fresh line past the end. After lineStart =
			// position, the column works out as position - lineStart + 1 = 1, and the line shown
			// is one more than the last line counted.
			line++; position++; lineStart = position;
			throw new ConnectionException("Expecting a closing ']'", position, line + 1, position - lineStart + 1);
		}
		
		// Only the "not an array" path clears the state. The true and throwing paths leave input
		// and position set.
		reset();
		return false;
		
	}

	/**
	 * Scans backwards, skipping spaces and newlines, and returns the index of the last other
	 * character, or -1 when there is none. For "[]  \n" it returns 1.
	 */
	private int lastSignificantIndex(String str) {
		for(int i = str.length()-1; i >= 0; i--){
			if(isSpaceChar(str.charAt(i)) || isNewline(str.charAt(i))) continue;
			return i;
		}
		return -1;
	}

	/**
	 * Anchored at both ends, so it matches exactly 24 hexadecimal digits in either case and
	 * nothing else.
	 */
	private final static Pattern objectIdPattern = Pattern.compile("^[0-9a-fA-F]{24}$");
	/**
	 * Shared by every instance; the UUID parse methods use it to turn 32- or 36-character UUID
	 * text into bytes.
	 */
	private final static UuidHexCodec uuidCodec = new UuidHexCodec();

	/**
	 * When true, a #hashtag value is replaced by the document it resolves to; when false, it is
	 * kept as a STRING node holding the hashtag text. reset does not touch this flag, so a value
	 * set by parseTopLevel carries over to later calls on the same instance.
	 */
	private boolean resolveHashtags  = true;
	/**
	 * Names of every hashtag resolved, including the leading '#'. reset never clears it, so it
	 * gathers names across all parses made with this instance.
	 */
	private Set<String> hashtags;
	/**
	 * When true, bare numbers are read with readNumberTyped and keep their int, long, double or
	 * Decimal128 kind. When false, readNumber is used and only Long is told apart from other
	 * numbers.
	 */
	protected boolean preciseNumbers = false;
	/**
	 * Stack of containers that are still open; the top is the innermost one. Its size when a parse
	 * starts is the depth that parseUntil runs back down to.
	 */
	private final Deque<ParseFrame> frames = new ArrayDeque<>();
	
	/**
	 * The constructor calls reset so that position starts at -1, the "not started" marker that the
	 * parse methods turn into 0.
	 */
	public ShellJsonParser() {
		this.hashtags = new HashSet<>();
		reset();
	}
	
	/**
	 * Splits text such as "[{a:1},{b:2}]" into its documents. Each parseNextDocument call returns
	 * the index where its document ended, and the next call starts there. There, the separator ','
	 * or the opening '[' is consumed by parseDocumentStart.
	 */
	public List<BsonEntry> parseDocuments(String input, boolean preferInt) throws ConnectionException {
		int docIndex = 0;
		List<BsonEntry> docs = new ArrayList<>();
		
		// Trace for "[{a:1},{b:2}]": the first call starts at 0 and ends at 6, a ','. The next
		// call starts at 7 and ends at 12, a ']'. docIndex then becomes 13, the input length, so
		// the loop stops.
		while(docIndex < input.length()) {
			Pair<Integer, BsonEntry> parsed = parseNextDocument(input, docIndex, preferInt);
			if (parsed == null) break;
			// A negative index means the text ran out inside a document. For "[{a:1" (length 5, no
			// newline) the error is reported at position 5 with column 5 - (-1) = 6.
			if (parsed.getFirst() < 0)
				throw new ConnectionException("Unexpected end of JSON text",
											   input.length(),
											   RegexTranslator.countLines(input, 0, input.length()),
											   input.length() - input.lastIndexOf('\n'));
			
			// After a document, only ']', ',' or the end of the input may follow. For "[{a:1}
			// {b:2}]", the document ends at index 7 on '{', which raises the missing-comma error.
			if(parsed.getFirst() < input.length() 
									&& input.charAt(parsed.getFirst())!=']'
									&& input.charAt(parsed.getFirst())!=','){
				// col holds the line number from countLines, passed as the line argument. The
				// position and column are given one past the offending character.
				int col = RegexTranslator.countLines(input, 0, parsed.getFirst() + 1);
				int lastNewLine = input.substring(0, parsed.getFirst()+1).lastIndexOf('\n');
				// Without a newline before the error, the line start falls back to docIndex. In
				// the example above that is 0, so the column is 7 + 1 - 0 = 8.
				int currentLineStart = (lastNewLine != -1)?lastNewLine + 1:docIndex;
				throw new ConnectionException("Missing comma ',' between the documents.",
											   parsed.getFirst() + 1,
											   col,
											   parsed.getFirst() + 1 - currentLineStart);
			}
			// Moves one past the separator. parseNextDocument steps back one character, so it
			// starts exactly on that separator.
			docIndex = parsed.getFirst() + 1;
			// A null document marks the closing ']' of the list and is not added.
			// parseNextDocument then reports input.length(), so the loop ends.
			if (parsed.getSecond() != null)
				docs.add(parsed.getSecond());
		}
		
		return	docs;
	}
	
	/**
	 * Parses exactly one top-level object and rejects any non-blank text after it. The three flags
	 * are stored on the instance, so value parsing deep in parseValueOf sees them.
	 */
	public BsonEntry parseTopLevel(String input, boolean preferInt, boolean resolveHashtags, boolean preciseNumbers) throws ConnectionException {

		reset();
		this.preferInt = preferInt;
		this.resolveHashtags = resolveHashtags;		
		this.preciseNumbers = preciseNumbers;
		
		if(StringUtils.isBlank(input))
			throw new ConnectionException("Blank json input, please insert proper json", position, line + 1, position - lineStart + 1);

		this.input = input;
		// parseObject returns null only when the text after skipping whitespace is empty.
		BsonEntry doc = parseObject();

		// Throws when text other than whitespace follows the object, or when a container opened
		// inside it was never closed.
		checkTrailing();

		// Clears frames and cursor state on success; on an exception the state is left as it was
		// when the error was thrown.
		reset();
		return doc;
		
	}
	
	public BsonEntry parseDocument(String input, boolean preferInt, boolean resolveHashtags) throws ConnectionException {
		// Keeps numbers in the less precise mode: only Long is kept as its own numeric type.
		return parseTopLevel(input, preferInt, resolveHashtags, false);
	}

	public BsonEntry parseDocumentDefault(String input, boolean preferInt) throws ConnectionException {
		// Resolves hashtags and uses the less precise number mode.
		return parseTopLevel(input, preferInt, true, false);
	}

	public Pair<Set<String>, BsonEntry> parseWithHashtags(String input, boolean preferInt, boolean resolveHashtags) throws ConnectionException {
		// Uses precise numbers and returns the instance's shared hashtag set, which also holds
		// names from earlier parses on this instance.
		BsonEntry doc = parseTopLevel(input, preferInt, resolveHashtags, true);
		return Pair.create(this.hashtags, doc);
	}
		
	/**
	 * Parses one document of a comma-separated list that starts at pos. It returns the index where
	 * parsing stopped together with the document, (-1, null) when the input ends mid-document, or
	 * (input.length(), null) when a ']' is found instead of a document.
	 */
	public Pair<Integer, BsonEntry> parseNextDocument(String input, int pos, boolean preferInt) throws ConnectionException {

		reset();
		this.position = pos;
		this.input = input;
		// Steps back one character so that parseDocumentStart sees the separator before the
		// document. With pos 7 in "[{a:1},{b:2}]" it starts on the ',' at 6. With pos 0, position
		// becomes -1 and is treated as 0.
		this.position--;
		this.preferInt = preferInt;

		BsonEntry doc;
		try{
			doc = parseDocumentStart();
			// A document whose frames were not all closed means the input ran out, so the error
			// surfaces here and is turned into the -1 result below.
			reportUnclosed();
		} catch(ConnectionException ce){
			// Errors raised at the very end of the input are treated as truncation, not as syntax
			// errors; parseDocuments turns them into its own end-of-text message.
			if(isAtEnd())
				return new Pair(Integer.valueOf(-1), null);
			throw ce;
		}

		// position now rests on the first non-whitespace character after the closing '}', which is
		// where the caller checks for ',' or ']'.
		int secondPos = (doc == null) ? input.length() : position;
		reset();

		return new Pair<>(secondPos, doc);
		
	}

	/**
	 * Parses one array starting at pos and gives it the name passed in. Returns null when the
	 * input ended before the array was complete.
	 */
	public ArrayNode parseNextArray(String input, int pos, String name, boolean preferInt) throws ConnectionException{
		ArrayNode arr = tryParseArray(input, pos, name, preferInt);
		reset();
		return arr;
	}

	/**
	 * Works like parseNextDocument but for an array, and leaves the cursor and frames in place, so
	 * callers can still read position afterwards.
	 */
	private ArrayNode tryParseArray(String input, int pos, String name, boolean preferInt) throws ConnectionException {

		reset();
		this.position = pos;
		this.input = input;
		// Steps back one character as parseNextDocument does. parseArrayBody does not skip
		// whitespace when it already sits on '['.
		this.position--;
		this.preferInt = preferInt;

		ArrayNode arr;
		try{
			// The frames left open by an input that stops mid-array are reported by reportUnclosed
			// and then turned into null by the end-of-input check.
			arr = parseArrayBody(name);
			reportUnclosed();
		} catch(ConnectionException ce){
			// Only errors at the very end of the input become null; any other syntax error is
			// rethrown.
			if(isAtEnd())
				return null;
			throw ce;
		}
		return arr;

	}

	/**
	 * Returns the index where the array parse stopped, together with the array, or -1 when the
	 * input ends before the array is complete.
	 */
	public Pair<Integer, ArrayNode> parseNextArrayWithIndex(String input, int pos, boolean preferInt) throws ConnectionException{

		reset();
		this.position = pos;
		this.input = input;
		this.position--;
		this.preferInt = preferInt;

		ArrayNode doc;
		try{
			// tryParseArray resets and positions the cursor itself, and keeps its state
			// afterwards, so the position read below is where that array ended.
			doc = tryParseArray(input, pos, "", preferInt);
			reportUnclosed();
		} catch(ConnectionException ce){
			if(isAtEnd())
				return new Pair(Integer.valueOf(-1), null);
			throw ce;
		}

		// A null array means the input ran out, so -1 tells the caller that no end index exists.
		int secondPos = (doc == null) ? -1 : position;
		reset();

		return new Pair<>(secondPos, doc);

	}

	/**
	 * Parses text that must begin with "Timestamp", such as "Timestamp(5, 2)", which gives seconds
	 * 5 and increment 2. Any failure, including a ConnectionException or a runtime exception,
	 * yields null instead of an error.
	 */
	public static BsonTimestamp parseTimestamp(String input) {
		ShellJsonParser parser = new ShellJsonParser();
		parser.position = 0;
		parser.input = input;

		try {
			return parser.parseTimestampBody();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Starts at the separator before a document. A leading '[' or ',' is consumed, a ']' ends the
	 * list with null, and anything other than '{' throws.
	 */
	private BsonEntry parseDocumentStart() throws ConnectionException {
		if(position < 0) // not started
			position = 0;
		// skip array start and comma for parsing multiple documents
		char first = input.charAt(position);
		// At most one of these two advances applies, since first is a single character; whitespace
		// before the separator is not skipped here.
		if(first == '[') advance();
		if(first == ',') advance();
		skipWhitespace();
		if(isAtEnd())
			throw new ConnectionException("Expecting an opening '{'", position, line + 1, position - lineStart + 1);
		char c = input.charAt(position);
		// ']' here means the list has no further documents; parseNextDocument maps this null to
		// input.length().
		if(c == ']') return null;
		if(c!='{')
			throw new ConnectionException("Expecting an opening '{'", position, line + 1, position - lineStart + 1);
		// Recording the stack size before pushing lets parseUntil stop as soon as this document's
		// own frame is popped.
		int depth = frames.size();
		BsonEntry doc = new BsonEntry();
		frames.push(new ParseFrame(doc, null));
		advance(); // skip '{'
		parseUntil(depth);
		return doc;
	}
	
	/**
	 * Drives the frame stack until it shrinks back to depth. Closing brackets pop frames and
	 * commas are counted against elements. Every other character starts a new element of the top
	 * frame: a key and value inside objects, or a value inside arrays. A value that opens '{' or
	 * '[' pushes a frame and is filled by later passes of this same loop.
	 */
	private void parseUntil(int depth) throws ConnectionException {
		while(!isAtEnd()){

			skipWhitespace();
			// The depth check comes after skipWhitespace, so on return position rests on the next
			// significant character after the last closing bracket.
			if(isAtEnd() || frames.size() <= depth) break;
			char ch = input.charAt(position);

			if(ch == '}'){ // object end
				// A '}' pops whatever is on top without checking its type first; the instanceof
				// test below then rejects frames that are not ColumnId, such as an array closed
				// with '}'.
				ParseFrame comp = frames.pop();
				comp.close();
				if(comp.container instanceof ColumnId){
					DocumentNode dn = null;
					try {
						// The closed object is handed to DocumentFinalizer.resolve. A non-null
						// result replaces the plain object in its parent, so special objects can
						// be turned into other node kinds once all their fields are known. Errors
						// from it are rethrown at the current position.
						dn = DocumentFinalizer.resolve((ColumnId) comp.container);
					} catch (ConnectionException e) {
						throw new ConnectionException(e.getMessage(), position, line + 1, position - lineStart + 1);
					}
					// Only nested containers carry a parent. Top-level frames are pushed with a
					// null parent, so their result is not placed anywhere.
					if(dn!=null && comp.parent != null){
						if(comp.parent instanceof ColumnId)
							((ColumnId) comp.parent).replaceField(comp.container, dn);
						else if(comp.parent instanceof ArrayNode)
							((ArrayNode) comp.parent).replaceElement(comp.container, dn);
					}
				}else{
					throw new ConnectionException("Unexpected '}'", position, line + 1, position - lineStart + 1);
				}
				advance(); // skip '}'
			}else if(ch == ']'){ // array end
				// Unlike '}', a ']' is checked against the top frame before popping, so "{a:1]"
				// fails here.
				if(!FieldType.ARRAY.equals(currentFrame().container.getType())){
					throw new ConnectionException("Unexpected ']'", position, line + 1, position - lineStart + 1);
				}
				ParseFrame comp = frames.pop();
				comp.close();
				advance();
			}else if(ch == ','){ // comma
				// commaCount may never exceed elementCount. After one element and one comma the
				// counts are 1 and 1; a second comma makes 2 > 1 and raises "Extra comma".
				ParseFrame frame = currentFrame();
				frame.commaCount++;
				if(frame.commaCount > frame.elementCount) 
					throw new ConnectionException("Extra comma", position, line + 1, position - lineStart + 1);
				advance();
			}else{
				// check if we're inside an object
				ParseFrame frame = currentFrame();
				FieldType fieldType = frame.container.getType();
				// For a new element, elementCount may exceed commaCount by at most one. In "{a:1
				// b:2}" the second key makes elementCount 2 against commaCount 0, so 2 > 1 and a
				// missing comma is reported.
				if(FieldType.OBJECT.equals(fieldType) || FieldType.DOCUMENT.equals(fieldType)){
					frame.elementCount++;
					if(frame.elementCount > frame.commaCount + 1) throw new ConnectionException("Unexpected character (missing a comma?)", position, line + 1, position - lineStart + 1);
					String key = readKey();
					// if this value is a container, it will be added into frames
					((ColumnId) frame.container).addField(parseField(frame, key));
				}else if(FieldType.ARRAY.equals(fieldType)){
					frame.elementCount++;
					if(frame.elementCount > frame.commaCount + 1) throw new ConnectionException("Unexpected character (missing a comma?)", position, line + 1, position - lineStart + 1);
					ArrayNode arr = (ArrayNode) frame.container;
					// Array elements are named by their index at insertion time, so the third
					// element gets the name "2".
					arr.addElement(parseField(frame, String.valueOf(arr.getElements().size())));
				}else{
					// Reached when the top frame is neither an object, a document nor an array.
					throw new ConnectionException("Illegal state", position, line + 1, position - lineStart + 1);
				}
			}
		}
	}

	/**
	 * Opens a top-level array frame with no parent and parses until it closes. Returns null only
	 * when the input is empty after whitespace.
	 */
	private ArrayNode parseArrayBody(String name) throws ConnectionException {
		if(position < 0) // not started
			position = 0;
		// Whitespace is skipped only when the cursor is not already on '['.
		if(input.charAt(position) != '[') skipWhitespace();
		if(isAtEnd()) return null;
		if(input.charAt(position) != '[')
			throw new ConnectionException("Expecting an opening '['", position, line + 1, position - lineStart + 1);
		// depth is taken before the push, so parseUntil returns once this array's frame has been
		// popped.
		int depth = frames.size();
		ArrayNode arr = new ArrayNode(name);
		frames.push(new ParseFrame(arr, null));
		advance(); // skip '['
		// Input that ends right after '[' is reported as a missing ']' before parseUntil runs.
		if(isAtEnd()) throw new ConnectionException("Expecting a closing ']'", position, line + 1, position - lineStart + 1);
		parseUntil(depth);
		return arr;
	}
	
	/**
	 * Parses one object starting at the cursor. Because depth is the current stack size, it can
	 * also be called in the middle of another parse, as Timestamp, DBRef and Code scopes do, and
	 * it stops once its own frame is closed. It returns null only when nothing but whitespace
	 * remains.
	 */
	private BsonEntry parseObject() throws ConnectionException {
		if(position < 0) // not started
			position = 0;
		if(input.charAt(position) != '{') skipWhitespace();
		if(isAtEnd()) return null;
		if(input.charAt(position) != '{')
			throw new ConnectionException("Expecting an opening '{'", position, line + 1, position - lineStart + 1);
		int depth = frames.size();
		BsonEntry doc = new BsonEntry();
		frames.push(new ParseFrame(doc, null));
		advance(); // skip '{'
		// A lone '{' at the end of the input is reported as a missing '}' immediately.
		if(isAtEnd()) throw new ConnectionException("Expecting a closing '}'", position, line + 1, position - lineStart + 1);
		parseUntil(depth);
		return doc;
	}

	// parses next thing which is supposed to be a value
	// objects and arrays are pushed as new frames
	private DocumentNode parseField(ParseFrame frame, String name) throws ConnectionException {
		// Leading whitespace before the value is skipped, so "a:   1" reads the value from the
		// '1'.
		skipWhitespace();
		if(isAtEnd()) throw new ConnectionException("Failed to parse field with key '" + name + "'", position, line + 1, position - lineStart + 1);
		// The start of the value is kept so that a missing value is reported where the value
		// should begin, not where the scan gave up. startcol holds the line start, not a column.
		int startpos = position;
		int startlin = line;
		int startcol = lineStart;
		char first = input.charAt(position);

		DocumentNode dn;
		if(first == '{'){ // nested object

			// The new container is returned at once and added to its parent by parseUntil; its
			// contents are filled by later loop passes while its frame is on top.
			advance();
			ColumnId doc = new ColumnId(frame.container, name);
			frames.push(new ParseFrame(doc, (JsonContainer) frame.container));
			dn = doc;

		}else if(first == '['){ // array

			advance();
			ArrayNode arr = new ArrayNode(name);
			frames.push(new ParseFrame(arr, (JsonContainer) frame.container));
			dn = arr;

		}else{ // extract value (primitive / local reference)

			// An optional "new" before a constructor is dropped, so "new Date()" and "Date()" are
			// read the same way.
			if(input.startsWith("new", position)){
				position+="new".length();
				skipWhitespace();
				if(isAtEnd())
					throw new ConnectionException("Unexpected end of JSON text", input.length(), line+1, position - lineStart + 1);
			}
			dn = parseValueOf(frame, name);
		}
		// parseValueOf returns null when no value form matched, for example after "a:" with a
		// character that starts no known value.
		if(dn==null)
			throw new ConnectionException("Key without a value detected", startpos, startlin + 1, startpos - startcol + 1);
		// Leaves the cursor on the next significant character, the ',' or closing bracket that
		// parseUntil handles next.
		skipWhitespace();
		return dn;

	}

	/**
	 * Picks the value form by testing the text at the cursor against a fixed list of prefixes, in
	 * order; the first match wins. Each branch calls a reader or parse method that consumes the
	 * value. Returns null when nothing matches.
	 */
	private DocumentNode parseValueOf(ParseFrame frame, String name) throws ConnectionException {
		DocumentNode dn = null;

		char first = input.charAt(position);
		// Lowercased copy of at most the next 20 characters. The true, false, null, NaN and
		// Infinity tests compare against this copy rather than against the raw input.
		String remains = input.substring(position, Math.min(input.length(), position + 20)).toLowerCase();

		// All three quote characters start a string; readConcatenatedString does the reading.
		if(first == '"' || first == '\'' || first == '`'){ // string
			dn = new DocumentNode(frame.container, name, FieldType.STRING, readConcatenatedString());
		}else if(input.startsWith(FieldType.NUMBER_INT.getValue(), position)){
			dn = new DocumentNode(frame.container, name, FieldType.NUMBER_INT, readNumberInt());
		}else if(input.startsWith(FieldType.NUMBER_LONG.getValue(), position)){
			dn = new DocumentNode(frame.container, name, FieldType.NUMBER_LONG, readNumberLong());
		}else if(input.startsWith(FieldType.NUMBER_DECIMAL.getValue(), position)){
			dn = new DocumentNode(frame.container, name, FieldType.NUMBER_DECIMAL, readNumberDecimal());
		}else if(input.startsWith(FieldType.NUMBER_DECIMAL.getDescription(), position)){
			dn = new DocumentNode(frame.container, name, FieldType.NUMBER_DECIMAL, readDecimal128());
		}else if(input.startsWith("Long", position)){ // Long() is read as a number long
			dn = new DocumentNode(frame.container, name, FieldType.NUMBER_LONG, readLong());
		}else if(input.startsWith(FieldType.OBJECT_ID.getValue(), position)){ // objectid
			dn = new DocumentNode(frame.container, name, FieldType.OBJECT_ID, parseObjectId());
		}else if(input.startsWith(FieldType.ISODATE.getValue(), position)) { // date parsing
			dn = new DocumentNode(frame.container, name, FieldType.DATE, readIsoDate());
		}else if(input.startsWith(FieldType.DATE.getValue(), position)){ // date parsing
			dn = new DocumentNode(frame.container, name, FieldType.DATE, readDate());
		}else if(input.startsWith(FieldType.LUUID.getValue(), position)){ // binary
			dn = new DocumentNode(frame.container, name, FieldType.BINARY, parseLuuid());
		}else if(input.startsWith(FieldType.CSUUID.getValue(), position)){ // binary
			dn = new DocumentNode(frame.container, name, FieldType.BINARY, parseCsuuid());
		}else if(input.startsWith(FieldType.JUUID.getValue(), position)){ // binary
			dn = new DocumentNode(frame.container, name, FieldType.BINARY, parseJuuid());
		}else if(input.startsWith(FieldType.PYUUID.getValue(), position)){ // binary
			dn = new DocumentNode(frame.container, name, FieldType.BINARY, parsePyuuid());
		}else if(input.startsWith(FieldType.UUID.getValue(), position)){ // binary
			dn = new DocumentNode(frame.container, name, FieldType.BINARY, parseUuid());
		}else if(remains.startsWith(FieldType.TRUE.getValue())){ // boolean
			// These literal branches only move position by the keyword's length and build the
			// node; there are no parentheses to consume.
			position+=FieldType.TRUE.getValue().length();
			dn = new DocumentNode(frame.container, name, FieldType.BOOLEAN, true);
		}else if(remains.startsWith(FieldType.FALSE.getValue())){ // boolean
			position+=FieldType.FALSE.getValue().length();
			dn = new DocumentNode(frame.container, name, FieldType.BOOLEAN, false);
		}else if(remains.startsWith(FieldType.NULL.getValue())){ // null / object with null value
			position+=FieldType.NULL.getValue().length();
			dn = new DocumentNode(frame.container, name, FieldType.NULL, null);
		}else if(remains.startsWith(FieldType.NAN.getValue())){ // not a number
			position+=FieldType.NAN.getValue().length();
			dn = new DocumentNode(frame.container, name, FieldType.NUMBER, Double.NaN);
		}else if(remains.startsWith(FieldType.INFINITY.getValue())){ // infinity
			position+=FieldType.INFINITY.getValue().length();
			dn = new DocumentNode(frame.container, name, FieldType.NUMBER, Double.POSITIVE_INFINITY);
		}else if(remains.startsWith(FieldType.PLUS_INFINITY.getValue())) {
			position+= FieldType.PLUS_INFINITY.getValue().length();
			dn = new DocumentNode(frame.container, name, FieldType.NUMBER, Double.POSITIVE_INFINITY);
		}else if(remains.startsWith(FieldType.MINUS_INFINITY.getValue())) {
			position+= FieldType.MINUS_INFINITY.getValue().length();
			dn = new DocumentNode(frame.container, name, FieldType.NUMBER, Double.NEGATIVE_INFINITY);
		}else if(input.startsWith(FieldType.MIN_KEY_BRACE.getValue(), position)){ // min key
			position+= FieldType.MIN_KEY_BRACE.getValue().length();
			dn = new DocumentNode(frame.container, name, FieldType.MIN_KEY, new MinKey());
		}else if(input.startsWith(FieldType.MIN_KEY.getValue(), position)){ // min key
			position+= FieldType.MIN_KEY.getValue().length();
			dn = new DocumentNode(frame.container, name, FieldType.MIN_KEY, new MinKey());
		}else if(input.startsWith(FieldType.MAX_KEY_BRACE.getValue(), position)){ // max key
			position+= FieldType.MAX_KEY_BRACE.getValue().length();
			dn = new DocumentNode(frame.container, name, FieldType.MAX_KEY, new MaxKey());
		}else if(input.startsWith(FieldType.MAX_KEY.getValue(), position)){ // max key
			position+= FieldType.MAX_KEY.getValue().length();
			dn = new DocumentNode(frame.container, name, FieldType.MAX_KEY, new MaxKey());
		}else if(input.startsWith(FieldType.FUNCTION.getValue(), position)){ // function as string
			dn = new DocumentNode(frame.container, name, FieldType.CODE, new Code(readFunction()));
		}else if(input.startsWith(FieldType.TIMESTAMP.getValue(), position)){ // timestamp
			dn = new DocumentNode(frame.container, name, FieldType.TIMESTAMP, parseTimestampBody());
		}else if(input.startsWith(FieldType.SYMBOL.getValue(), position)){ // symbol
			dn = new DocumentNode(frame.container, name, FieldType.SYMBOL, parseSymbol());
		}else if(input.startsWith(FieldType.DBREF.getValue(), position)){ // dbref
			dn = new DocumentNode(frame.container, name, FieldType.DBREF, parseDbRef());
		}else if(input.startsWith(FieldType.BINARY.getValue(), position)){ // binary
			dn = new DocumentNode(frame.container, name, FieldType.BINARY, parseBinData());
		}else if(input.startsWith(FieldType.BINARY.getDescription(), position)){ // binary
			dn = new DocumentNode(frame.container, name, FieldType.BINARY, parseBinaryConstructor());
		}else if(input.startsWith(FieldType.HEXADECIMAL.getValue(), position)){ // binary
			dn = new DocumentNode(frame.container, name, FieldType.BINARY, parseHexData());
		}else if(input.startsWith("MD5", position)){ // binary
			dn = new DocumentNode(frame.container, name, FieldType.BINARY, parseMd5());
		}else if(input.startsWith(FieldType.UNDEFINED.getValue(), position)){ // undefined
			position+=FieldType.UNDEFINED.getValue().length();
			dn = new DocumentNode(frame.container, name, FieldType.UNDEFINED, new BsonUndefined());
		}else if(input.startsWith(FieldType.CODEWSCOPE.getValue(), position)){ // codewscope
			// This branch comes before the Code branch. parseCode skips exactly "Code", and text
			// starting "CodeWScope" would also match that shorter prefix.
			try{
				dn = new DocumentNode(frame.container, name, FieldType.CODE_WITH_SCOPE, parseCodeWScope());
			} catch(StackOverflowError e){
				// Scopes are parsed through parseObject and can nest Code values again. Very deep
				// nesting can overflow the Java stack, and the error is reported as a
				// ConnectionException instead.
				throw new ConnectionException("Scope too complex", position, line + 1, position - lineStart + 1);
			}

		}else if(input.startsWith(FieldType.CODE.getDescription(), position)){ // code with/without scope
			CodeResult codeResult;
			try{
				codeResult = parseCode();
			} catch(StackOverflowError e){
				throw new ConnectionException("Scope too complex", position, line + 1, position - lineStart + 1);
			}
			// parseCode tells by the arguments whether a scope document was present. Code("x")
			// gives CODE, while Code("x", {a:1}) gives CODE_WITH_SCOPE.
			FieldType t = (codeResult.isPlainCode()) ? FieldType.CODE : FieldType.CODE_WITH_SCOPE;
			dn = new DocumentNode(frame.container, name, t, codeResult.getValue());
		}else if(first == '/'){ // regex
			// A leading '/' is read as a regex literal with trailing flag letters.
			dn = new DocumentNode(frame.container, name, FieldType.REGEX, parseRegex());
		}else if(input.startsWith(FieldType.NUMBER_INT.getDescription(), position)){
			dn = new DocumentNode(frame.container, name, FieldType.NUMBER_INT, readInt32());
		}else if(isNumberChar(first)){ // number
			Object number;
			FieldType type;
			// In precise mode the Java type of the number picks the FieldType; any other type
			// falls back to NUMBER.
			if (preciseNumbers) {
				number = readNumberTyped();
				if (number instanceof Integer) {
					type = FieldType.NUMBER_INT;
				} else 	if (number instanceof Long) {
					type = FieldType.NUMBER_LONG;
				} else 	if (number instanceof Double) {
					type = FieldType.NUMBER;
				} else if (number instanceof Decimal128) {
					type = FieldType.NUMBER_DECIMAL;
				} else {
					type = FieldType.NUMBER;
				}
			} else {
				// Outside precise mode only a Long keeps its own type; every other number becomes
				// NUMBER.
				number = readNumber();
				if (number instanceof Long) {
					type = FieldType.NUMBER_LONG;
				} else {
					type = FieldType.NUMBER;
				}
			}
			dn = new DocumentNode(frame.container, name, type, number);
		}else if(first == '#'){ // hashtag
			// parseHashtag throws for an unknown hashtag, so the name must resolve in both modes,
			// even when the value will be kept as text.
			Pair pair = parseHashtag();
			if (this.resolveHashtags) {
				// The resolved ColumnId is adopted into the tree by setting its parent container
				// and its key name.
				dn = (DocumentNode) pair.getValue();
				dn.setParent(frame.container);
				dn.setName(name); // the resolved node has an empty name, so set it here
			} else if (null != pair) {
				// With resolution off, the value stays a string holding the hashtag name,
				// including the '#'.
				dn = new DocumentNode(frame.container, name, FieldType.STRING, pair.getFirst());
			}
		}

		return dn;
	}

	/**
	 * Checks for trailing text only when every frame is closed. When frames remain, reportUnclosed
	 * throws for the innermost one.
	 */
	private void checkTrailing() throws ConnectionException {
		if(frames.isEmpty()){
			if(position < 0) return;
			if(position >= input.length()) return;
			// Only non-blank leftovers are rejected, so "{a:1}\n  " passes and "{a:1} x" fails
			// with "Orphan character detected".
			if(!StringUtils.isBlank(input.substring(position))){ // not just unparsed whitespace
				throw new ConnectionException("Orphan character detected", position, line + 1, position - lineStart + 1);
			}
		}
		reportUnclosed();
	}

	/**
	 * Builds the error from the innermost open frame: an open object reports a missing '}', an
	 * open array a missing ']'. With no frames left it does nothing.
	 */
	private void reportUnclosed() throws ConnectionException {
		if(frames.isEmpty()) return;
		FieldType fieldType = currentFrame().container.getType();
		if(FieldType.OBJECT.equals(fieldType) || FieldType.DOCUMENT.equals(fieldType)){
			throw new ConnectionException("Expecting a closing '}'", position, line + 1, position - lineStart + 1);
		}else if(FieldType.ARRAY.equals(fieldType)){
			throw new ConnectionException("Expecting a closing ']'", position, line + 1, position - lineStart + 1);
		}else{
			throw new ConnectionException("Could not extract values", position, line + 1, position - lineStart + 1);
		}
	}
	
	/**
	 * Throws instead of returning null, so callers can dereference the result directly.
	 */
	private ParseFrame currentFrame() throws ConnectionException {
		if(frames.isEmpty())
			throw new ConnectionException("Orphan character", position, line + 1, position - lineStart + 1);
		return frames.peek();
	}

	/**
	 * Clears the frames and the reader's cursor and comment state. The flags resolveHashtags,
	 * preciseNumbers and preferInt and the hashtags set are left untouched.
	 */
	private void reset(){
		frames.clear();
		quoteChar = 0;
		inLineComment = false;
		inBlockComment = false;
		skipComments = true;
		input = null;
		// -1 marks "not started"; the parse methods turn any negative position into 0 before
		// reading.
		position = -1;
		line = 0;
		lineStart = 0;
	}

	/**
	 * Reads ObjectId(...). No argument creates a new ObjectId. One quoted argument of exactly 24
	 * hexadecimal digits is used as given. Anything else throws.
	 */
	private ObjectId parseObjectId() throws ConnectionException {

		// The keyword is skipped by length alone; parseValueOf has already checked the text here.
		position+="ObjectId".length();
		skipWhitespace();

		if(isAtEnd() || input.charAt(position) != '(')
			throw new ConnectionException("Expecting a '(' for ObjectId", position, line + 1, position - lineStart + 1);
		advance(); // skip '('

		// The argument start is kept so that validation errors point at the argument, not at the
		// closing ')'. argdepth holds the line start, used to compute the column.
		int argstart = position;
		int argline = line;
		int argdepth = lineStart;

		List<RawArgument> values = readArguments();
		if(values.isEmpty()) return new ObjectId();
		if(values.size() > 1)
			throw new ConnectionException("Too many parameters", position - 1, line + 1, position - lineStart + 1);

		// ObjectId(5f...) without quotes is rejected even when the digits are valid.
		if(!values.get(0).quoted)
			throw new ConnectionException("Illegal ObjectId: argument should be a String", argstart, argline + 1, argstart - argdepth + 1);

		String oidStr = values.get(0).value;
		Matcher oidMatch = objectIdPattern.matcher(oidStr);
		if(!oidMatch.matches())
			throw new ConnectionException("Illegal ObjectId: argument must be a 24 character hexadecimal string", argstart, argline + 1, argstart - argdepth + 1);
		return new ObjectId(oidStr);

	}

	/**
	 * Reads LUUID("...") into binary subtype 3. The decoded bytes keep the order they were written
	 * in, unlike the CSUUID, JUUID and PYUUID forms.
	 */
	private Binary parseLuuid() throws ConnectionException {
		position+="LUUID".length();
		skipWhitespace();
		if(isAtEnd() || input.charAt(position)!='(')
			throw new ConnectionException("Missing opening '(')", position, line + 1, position - lineStart + 1);

		advance();
		skipWhitespace();

		int argstart = position;
		int argline = line;
		int argdepth = lineStart;

		List<RawArgument> args = readArguments();
		// Exactly one argument is required; unlike UUID(), an empty argument list does not
		// generate a value.
		if(args.size() != 1)
			throw new ConnectionException("Illegal number of arguments for LUUID", position - 1, line + 1, position - lineStart + 1);

		String idStr = args.get(0).value;

		// Accepts the 32-digit form or the 36-character form with four hyphens; other lengths fail
		// before decoding.
		if( (idStr.length()!=32)
				&& (idStr.length()!=36) )
			throw new ConnectionException("LUUID must be 32-digit hex", argstart, argline+1, argstart - argdepth + 1);

		try {
			// Hex digits that the codec rejects surface as IllegalArgumentException and are
			// reported at the argument start.
			return new Binary((byte) 3, uuidCodec.decode(idStr));
		} catch (IllegalArgumentException e) {
			throw new ConnectionException("LUUID must be 32-digit hex", argstart, argline+1, argstart - argdepth + 1);
		}
	}

	/**
	 * Reads CSUUID("...") into subtype 3 after reordering the decoded bytes to the C# legacy
	 * layout.
	 */
	private Binary parseCsuuid() throws ConnectionException {
		position+="CSUUID".length();
		skipWhitespace();
		if(isAtEnd() || input.charAt(position)!='(')
			throw new ConnectionException("Missing opening '(')", position, line + 1, position - lineStart + 1);

		advance();
		skipWhitespace();

		int argstart = position;
		int argline = line;
		int argdepth = lineStart;

		List<RawArgument> args = readArguments();
		if(args.size() != 1)
			throw new ConnectionException("Illegal number of arguments for CSUUID", position - 1, line + 1, position - lineStart + 1);

		String idStr = args.get(0).value;

		if( (idStr.length()!=32)
				&& (idStr.length()!=36) )
			throw new ConnectionException("CSUUID must be 32-digit hex", argstart, argline+1, argstart - argdepth + 1);

		try {
			byte[] data = uuidCodec.decode(idStr);
			// Reorders the decoded array in place before it is wrapped, so the stored bytes are in
			// the C# legacy order.
			UuidByteOrder.toCSharpLegacyOrder(data);
			return new Binary((byte) 3, data);
		} catch (IllegalArgumentException e) {
			throw new ConnectionException("CSUUID must be 32-digit hex", argstart, argline+1, argstart - argdepth + 1);
		}
	}

	/**
	 * Reads JUUID("...") into subtype 3 after reordering the decoded bytes to the Java legacy
	 * layout.
	 */
	private Binary parseJuuid() throws ConnectionException {
		position+="JUUID".length();
		skipWhitespace();
		if(isAtEnd() || input.charAt(position)!='(')
			throw new ConnectionException("Missing opening '(')", position, line + 1, position - lineStart + 1);

		advance();
		skipWhitespace();

		int argstart = position;
		int argline = line;
		int argdepth = lineStart;

		List<RawArgument> args = readArguments();
		if(args.size() != 1)
			throw new ConnectionException("Illegal number of arguments for JUUID", position - 1, line + 1, position - lineStart + 1);

		String idStr = args.get(0).value;

		if( (idStr.length()!=32)
				&& (idStr.length()!=36) )
			throw new ConnectionException("JUUID must be 32-digit hex", argstart, argline+1, argstart - argdepth + 1);

		try{
			byte[] data = uuidCodec.decode(idStr);
			// Reorders the decoded array in place before it is wrapped, so the stored bytes are in
			// the Java legacy order.
			UuidByteOrder.toJavaLegacyOrder(data);
			return new Binary((byte) 3, data);
		} catch (IllegalArgumentException e) {
			throw new ConnectionException("JUUID must be 32-digit hex", argstart, argline+1, argstart - argdepth + 1);
		}
	}

	/**
	 * Reads PYUUID("...") into subtype 3 after reordering the decoded bytes to the Python legacy
	 * layout.
	 */
	private Binary parsePyuuid() throws ConnectionException {
		position+="PYUUID".length();
		skipWhitespace();
		if(isAtEnd() || input.charAt(position)!='(')
			throw new ConnectionException("Missing opening '(')", position, line + 1, position - lineStart + 1);

		advance();
		skipWhitespace();

		int argstart = position;
		int argline = line;
		int argdepth = lineStart;

		List<RawArgument> args = readArguments();
		if(args.size() != 1)
			throw new ConnectionException("Illegal number of arguments for PYUUID", position - 1, line + 1, position - lineStart + 1);

		String idStr = args.get(0).value;

		if( (idStr.length()!=32)
				&& (idStr.length()!=36) )
			throw new ConnectionException("PYUUID must be 32-digit hex", argstart, argline + 1, argstart - argdepth + 1);

		try{
			byte[] data = uuidCodec.decode(idStr);
			// Reorders the decoded array in place before it is wrapped, so the stored bytes are in
			// the Python legacy order.
			UuidByteOrder.toPythonLegacyOrder(data);
			return new Binary((byte) 3, data);
		} catch (IllegalArgumentException e) {
			throw new ConnectionException("PYUUID must be 32-digit hex", argstart, argline + 1, argstart - argdepth + 1);
		}
	}

	/**
	 * Reads UUID(...) into binary subtype 4. No argument generates a random UUID; one argument
	 * must be 32 or 36 characters long and decodable.
	 */
	private Binary parseUuid() throws ConnectionException {

		position+="UUID".length();
		skipWhitespace();
		if(isAtEnd() || input.charAt(position)!='(')
			throw new ConnectionException("Missing opening '(')", position, line + 1, position - lineStart + 1);

		advance();
		skipWhitespace();

		int argstart = position;
		int argline = line;
		int argdepth = lineStart;
		
		List<RawArgument> values = readArguments();
		String id;
		if(values.isEmpty()){
			// UUID.toString gives the 36-character hyphenated form, so a generated id always takes
			// the 36-length branch below.
			id = UUID.randomUUID().toString();
		}else if(values.size() != 1){
			throw new ConnectionException("Illegal number of arguments for UUID", position - 1, line + 1, position - lineStart + 1);
		}else{
			id = values.get(0).value;
		}
		
		// Both accepted lengths decode the same way; the length test only rejects other lengths
		// early with the same message.
		if(id.length() == 32){
			try{
				return new Binary((byte) 4, uuidCodec.decode(id));
			}catch(IllegalArgumentException e){
				throw new ConnectionException("UUID must be 32-digit hex", argstart, argline+1, argstart - argdepth + 1);
			}
		}else if(id.length() == 36){
			try{
				return new Binary((byte) 4, uuidCodec.decode(id));
			}catch(IllegalArgumentException e){
				throw new ConnectionException("UUID must be 32-digit hex", argstart, argline+1, argstart - argdepth + 1);
			}
		}else{
			throw new ConnectionException("UUID must be 32-digit hex", argstart, argline+1, argstart - argdepth + 1);
		}
		
	}

	/**
	 * Reads Timestamp(...) in two shapes: a {t: ..., i: ...} document, or up to two integer
	 * arguments. For example Timestamp(5) gives seconds 5 and increment 0, and Timestamp() gives
	 * the default BsonTimestamp.
	 */
	private BsonTimestamp parseTimestampBody() throws ConnectionException {
		position+="Timestamp".length();
		skipWhitespace();
		if(isAtEnd() || input.charAt(position)!='(')
			throw new ConnectionException("Expecting a '(' for Timestamp", position, line + 1, position - lineStart + 1);

		advance();
		skipWhitespace();

		if (isAtEnd())
			throw new ConnectionException("Expecting 2 parameters for Timestamp", position, line + 1, position - lineStart + 1);

		int seconds;
		int inc;

		// A '{' argument is parsed as a full object in the middle of this parse; parseObject
		// leaves the cursor on the next significant character, which must be ')'.
		if (input.charAt(position) == '{') {
			// treat this as an object
			BsonEntry doc = parseObject();
			if (doc == null) {
				throw new ConnectionException("Invalid timestamp document parameter. Expecting 2 field document parameter for Timestamp", position, line + 1, position - lineStart + 1);
			}
			DocumentNode tDn = doc.getField("t");
			DocumentNode iDn = doc.getField("i");
			// Numeric fields are narrowed with intValue, so t: 5.9 becomes 5 seconds.
			if (tDn.getValue() instanceof Number && iDn.getValue() instanceof Number) {
				seconds = ((Number) tDn.getValue()).intValue();
				inc = ((Number) iDn.getValue()).intValue();
			} else {
				throw new ConnectionException("Invalid timestamp document parameter. Expecting 2 field document parameter for Timestamp", position, line + 1, position - lineStart + 1);
			}

			// It should end with closing brace and nothing else
			if (input.charAt(position) != ')')
				throw new ConnectionException("Expecting a ')' for  Timestamp", position, line + 1, position - lineStart + 1);
			else
				advance();

		} else {
			List<RawArgument> values = readArguments();
			// Any argument other than a plain integer, such as "1.5", fails Integer.parseInt and
			// is reported as a bad number.
			if (values.isEmpty()) return new BsonTimestamp();
			if (values.size() > 2)
				throw new ConnectionException("Too many parameters", position - 1, line + 1, position - lineStart + 1);

			try {
				seconds = Integer.parseInt(values.get(0).value);
			} catch (NumberFormatException e) {
				throw new ConnectionException("Bad number for Timestamp", position - 1, line + 1, position - lineStart + 1);
			}

			if (values.size() == 1)
				return new BsonTimestamp(seconds, 0);

			try {
				inc = Integer.parseInt(values.get(1).value);
			} catch (NumberFormatException e) {
				throw new ConnectionException("Bad number for the inc component of the Timestamp", position - 1, line + 1, position - lineStart + 1);
			}
		}

		return new BsonTimestamp(seconds, inc);
	}

	/**
	 * Reads Symbol("...") and accepts only a double-quoted string, followed by optional whitespace
	 * and ')'.
	 */
	private Symbol parseSymbol() throws ConnectionException {

		position+="Symbol".length();
		skipWhitespace();
		if(isAtEnd() || input.charAt(position)!='(')
			throw new ConnectionException("Expecting a '(' for Symbol", position, line + 1, position - lineStart + 1);
		
		advance();
		int prestart = position;
		int preline = line;
		int predepth = lineStart;
		skipWhitespace();
		if(isAtEnd())
			throw new ConnectionException("Unterminated Symbol", prestart, preline + 1, prestart - predepth + 1);
		// Single quotes and backticks, which are accepted for ordinary strings, are rejected here.
		if(input.charAt(position)!='"')
			throw new ConnectionException("Missing opening \" for Symbol", position, line + 1, position - lineStart + 1);
		String val = readQuotedString();
		
		skipWhitespace();
		if(!isAtEnd() && input.charAt(position)==')'){
			advance();
			return new Symbol(val);
		}else{
			throw new ConnectionException("Missing closing ')' for Symbol", position, line + 1, position - lineStart + 1);
		}
		
	}

	/**
	 * Reads DBRef(collection, id[, database]). The collection must be a quoted string, the id may
	 * be any single value or an object but not an array, and the optional database is a quoted
	 * string or unquoted null.
	 */
	private DBRef parseDbRef() throws ConnectionException {

		position+="DBRef".length();
		skipWhitespace();
		if(isAtEnd() || input.charAt(position)!='(')
			throw new ConnectionException("Missing opening '(' of DBRef", position, line + 1, position - lineStart + 1);
		
		advance();

		// The first argument is read without a position check; a quoted value is the only accepted
		// form.
		RawArgument collectionArg = readArgument();
		if(!collectionArg.quoted)
			throw new ConnectionException("DBRef 1st parameter must be a string", position, line + 1, position - lineStart + 1);

		String collection = collectionArg.value;
		
		skipWhitespace();
		if(isAtEnd())
			throw new ConnectionException("Unexpected end of JSON text", position, line + 1, position - lineStart + 1);
		// The id is required, so DBRef("users") stops here with a missing-id error.
		if(input.charAt(position)!=',')
			throw new ConnectionException("Missing id field in DBRef", position, line + 1, position - lineStart + 1);
		advance();

		Object id;

		skipWhitespace();
		if(isAtEnd())
			throw new ConnectionException("Expecting id value for DBRef", position, line + 1, position - lineStart + 1);
		else if((input.charAt(position)=='[') || (input.charAt(position)==']'))
			throw new ConnectionException("The id value cannot be an array", position, line + 1, position - lineStart + 1);
		else if(input.charAt(position)=='{'){
			
			// The id start is kept so that a stack overflow while parsing a deeply nested id
			// object is reported at the id.
			int idstart = position;
			int idline = line;
			int iddepth = lineStart;
			BsonEntry idDoc = null;
			
			try{
				idDoc = parseObject();
				// parseObject gives null only when nothing is left to read; an empty ColumnId then
				// stands in as the id.
				if(idDoc == null) {
					id = new ColumnId("");
				} else {
					// convert to ColumnId
					ColumnId cId = new ColumnId("");
					// Rebuilds each top-level field as a node created without a parent container,
					// carrying over name, type and value, before converting the result to a bson
					// Document.
					for(DocumentNode dn: (List<DocumentNode>) idDoc.getFields()){
						DocumentNode dnNew;
						if(FieldType.OBJECT.equals(dn.getType())) {
							dnNew = new ColumnId(dn.getName());
							((ColumnId)dnNew).setValue(dn.getValue());
						} else if(FieldType.ARRAY.equals(dn.getType())) {
							dnNew = new ArrayNode(dn.getName());
							((ArrayNode)dnNew).setValue(dn.getValue());
						} else
							dnNew = new DocumentNode(dn.getName(), dn.getType(), dn.getValue());
						cId.addField(dnNew);
					}
					id = DocumentConverter.toDocument(cId);
				}
			}catch(StackOverflowError e){
				throw new ConnectionException("id object is too complex", idstart, idline + 1, idstart - iddepth + 1);
			}
		}else{
			// Non-object ids go through the ordinary value dispatch with a placeholder frame that
			// has no container; the node is used only for its value.
			DocumentNode idNode = parseValueOf(new ParseFrame(null, null), "");
			id = idNode.getValue();
		}
		// A literal null id also ends up here, so DBRef("users", null) is reported as a wrong
		// argument count.
		if((collection==null) || (id==null))
			throw new ConnectionException("DBRef needs 2 or 3 arguments", position, line + 1, position - lineStart + 1);
		
		String database = null;
		skipWhitespace();
		if(isAtEnd())
			throw new ConnectionException("Unterminated DBRef", position, line + 1, position - lineStart + 1);
		char c = input.charAt(position);
		if(c==','){
			advance();
			skipWhitespace();
			if(isAtEnd())
				throw new ConnectionException("Expecting database name for DBRef", position, line + 1, position - lineStart + 1);
			RawArgument arg = readArgument();
			// Unquoted null means "no database"; any other unquoted value, such as a number, is
			// rejected.
			if(!arg.quoted && "null".equals(arg.value))
				database = null;
			else if(!arg.quoted)
				throw new ConnectionException("DBRef 3rd parameter must be a string", position, line + 1, position - lineStart + 1);
			else
				database = arg.value;
			
			skipWhitespace();
			if(isAtEnd())
				throw new ConnectionException("Unterminated DBRef", position, line + 1, position - lineStart + 1);
			else
				c = input.charAt(position);
		}
		
		if(c!=')')
			throw new ConnectionException("Unexpected character (expecting closing ')' of DBRef. DBRef needs 2 or 3 arguments", position, line + 1, position - lineStart + 1);
		
		// Picks the two-argument DBRef constructor when no database was given, and the
		// three-argument one otherwise.
		DBRef res = (database == null) ? new DBRef(collection, id) : new DBRef(database, collection, id);
		advance();
		
		return res;
		
	}

	/**
	 * Reads Binary in three shapes: Binary() gives empty subtype 0 data. Binary(Buffer.from(data,
	 * "hex" or "base64"), subtype) is the second. Binary.createFromHexString or
	 * Binary.createFromBase64 with data and an optional subtype that defaults to 0 is the third.
	 */
	private Binary parseBinaryConstructor() throws ConnectionException {
		position += "Binary".length();
		skipWhitespace();
		byte[] data;
		byte subtype;

		if(isAtEnd())
			throw new ConnectionException("Unexpected end of input", position, line + 1, position - lineStart + 1);
		if(input.charAt(position)=='('){
			advance();
			skipWhitespace();
			if(isAtEnd())
				throw new ConnectionException("Missing Buffer of Binary", position, line + 1, position - lineStart + 1);
			// An empty argument list gives zero bytes of the generic binary subtype.
			if(input.charAt(position)==')'){ // empty binary
				advance();
				return new Binary(BsonBinarySubType.BINARY, new byte[0]);
			}
			// The only accepted non-empty argument is a Buffer.from call, written immediately,
			// with no "new" or other wrapper.
			if(!input.startsWith("Buffer.from", position))
				throw new ConnectionException("Missing Buffer of Binary", position, line + 1, position - lineStart + 1);
			position += "Buffer.from".length();
			skipWhitespace();
			if(isAtEnd() || input.charAt(position)!='(')
				throw new ConnectionException("Missing opening '(' of Buffer.from", position, line + 1, position - lineStart + 1);
			advance();
			skipWhitespace();
			List<RawArgument> args = readArguments();
			if(args.size()!=2)
				throw new ConnectionException("Expected to get 2 Binary arguments", position, line + 1, position - lineStart + 1);
			if(args.stream().anyMatch(arg -> !arg.quoted))
				throw new ConnectionException("Expected Buffer.from arguments as String", position, line + 1, position - lineStart + 1);
			String dataStr = args.get(0).value;
			// The encoding name is compared without case, so "HEX" and "Base64" are accepted.
			if("hex".equalsIgnoreCase(args.get(1).value)){
				try{
					// Guava's base16 decoder expects upper-case digits, so the text is upper-cased
					// first. "0aff" becomes "0AFF" and decodes to the bytes 0x0A and 0xFF.
					data = BaseEncoding.base16().decode(dataStr.toUpperCase(Locale.ENGLISH));
				} catch(Exception e){
					throw new ConnectionException("Buffer.from: invalid hexadecimal binary data", position, line + 1, position - lineStart + 1);
				}
			}else if("base64".equalsIgnoreCase(args.get(1).value)){
				try{
					data = Base64.getDecoder().decode(dataStr);
				} catch(Exception e){
					throw new ConnectionException("Buffer.from: invalid binary data. It must be a base64 String", position, line + 1, position - lineStart + 1);
				}
			}else{
				throw new ConnectionException("Unexpected binary representation. Expected hex or base64", position, line + 1, position - lineStart + 1);
			}

			skipWhitespace();
			// Steps over the comma that separates Buffer.from(...) from the subtype argument.
			advance(); // comma
			skipWhitespace();
			RawArgument subtypeArg = readArgument();
			if(subtypeArg.quoted)
				throw new ConnectionException("Binary: second argument must be numeric and signals the binary type", position, line + 1, position - lineStart + 1);
			try {
				int subtypeValue = Integer.parseInt(subtypeArg.value);
				// The range is checked before narrowing to a byte. 255 is accepted and stored as
				// byte -1, with the same bit pattern.
				if(subtypeValue < 0 || subtypeValue > 255)
					throw new ConnectionException("Binary: second argument (subtype) must be a Number between 0 and 255 inclusive", position, line + 1, position - lineStart + 1);
				subtype = (byte) subtypeValue;
			} catch(NumberFormatException e){
				throw new ConnectionException("Binary: second argument must be numeric and signals the binary type", position, line + 1, position - lineStart + 1);
			}

			skipWhitespace();
			if(isAtEnd() || input.charAt(position)!=')')
				throw new ConnectionException("Missing closing ')' of Binary", position, line + 1, position - lineStart + 1);
			advance();
		}else if(input.charAt(position)=='.'){
			advance();
			skipWhitespace();
			if(isAtEnd())
				throw new ConnectionException("Missing function call on Binary", position, line + 1, position - lineStart + 1);
			String function;
			// The longer name is matched first by exact prefix; any other method name after
			// "Binary." is rejected.
			if(input.startsWith("createFromHexString", position)){
				function = "createFromHexString";
			}else if(input.startsWith("createFromBase64", position)){
				function = "createFromBase64";
			}else{
				throw new ConnectionException("Expecting 'createFromHexString' or 'createFromBase64'", position, line + 1, position - lineStart + 1);
			}
			position += function.length();
			skipWhitespace();
			if(isAtEnd() || input.charAt(position)!='(')
				throw new ConnectionException("Missing opening '('", position, line + 1, position - lineStart + 1);
			advance();
			skipWhitespace();
			List<RawArgument> args = readArguments();
			if(args.size() < 1)
				throw new ConnectionException("Missing arguments", position, line + 1, position - lineStart + 1);
			if(!args.get(0).quoted)
				throw new ConnectionException("Expected first function argument to be a string", position, line + 1, position - lineStart + 1);
			String dataStr = args.get(0).value;
			if("createFromHexString".equalsIgnoreCase(function)){
				try{
					data = BaseEncoding.base16().decode(dataStr.toUpperCase(Locale.ENGLISH));
				} catch(Exception e){
					throw new ConnectionException("createFromHexString: invalid hexadecimal binary data", position, line + 1, position - lineStart + 1);
				}
			}else if("createFromBase64".equalsIgnoreCase(function)){
				try{
					data = Base64.getDecoder().decode(dataStr);
				} catch(Exception e){
					throw new ConnectionException("createFromBase64: invalid binary data. It must be a base64 String", position, line + 1, position - lineStart + 1);
				}
			}else{
				throw new ConnectionException("Unexpected function call", position, line + 1, position - lineStart + 1);
			}

			// The subtype defaults to 0 when only the data argument is given; a second argument
			// must be an unquoted number from 0 to 255.
			subtype = 0;
			if(args.size() == 2){
				if(args.get(1).quoted)
					throw new ConnectionException("Binary: second argument must be numeric and signals the binary type", position, line + 1, position - lineStart + 1);
				try {
					int subtypeValue = Integer.parseInt(args.get(1).value);
					if(subtypeValue < 0 || subtypeValue > 255)
						throw new ConnectionException("Binary: second argument (subtype) must be a Number between 0 and 255 inclusive", position, line + 1, position - lineStart + 1);
					subtype = (byte) subtypeValue;
				} catch(NumberFormatException e){
					throw new ConnectionException("Binary: second argument must be numeric and signals the binary type", position, line + 1, position - lineStart + 1);
				}
			}
		}else{
			throw new ConnectionException("Expected '(' or '.'", position, line + 1, position - lineStart + 1);
		}
		
		return new Binary(subtype, data);
	}

	/**
	 * Reads BinData(subtype, data). An unquoted data argument is decoded as hexadecimal and a
	 * quoted one as base64; BinData(0, "AQI=") gives the two bytes 0x01 and 0x02.
	 */
	private Binary parseBinData() throws ConnectionException {
		position+="BinData".length();
		skipWhitespace();
		if(isAtEnd() || input.charAt(position) != '(')
			throw new ConnectionException("Missing opening '(' of BinData", position, line + 1, position - lineStart + 1);
		advance();
		int subtypestart = position;
		int subtypeline = line;
		int subtypedepth = lineStart;
		RawArgument subtypeArgument = readArgument();
		String subtypeStr = subtypeArgument.value;
		skipWhitespace();
		// The comma is required before the subtype is validated, so a missing data argument is
		// reported before a bad subtype.
		if(isAtEnd() || input.charAt(position) != ',')
			throw new ConnectionException("BinData: expecting second argument", position, line + 1, position - lineStart + 1);
		byte subtype;
		try{
			int subtypeValue = Integer.parseInt(subtypeStr);
			if(subtypeValue < 0 || subtypeValue > 255)
				throw new ConnectionException("BinData: first argument (subtype) must be a Number between 0 and 255 inclusive", subtypestart, subtypeline+1, subtypestart - subtypedepth + 1);
			subtype = (byte) subtypeValue;
		} catch(NumberFormatException e){
			throw new ConnectionException("BinData: first argument must be numeric and signals the binary type", subtypestart, subtypeline+1, subtypestart - subtypedepth + 1);
		}

		advance(); // skip ,
		skipWhitespace();
		if(isAtEnd())
			throw new ConnectionException("BinData: expecting second argument", position, line + 1, position - lineStart + 1);
		int datastart = position;
		int dataline = line;
		int datadepth = lineStart;
		RawArgument dataArg = readArgument();
		String bindata = dataArg.value;
		skipWhitespace();
		if(isAtEnd())
			throw new ConnectionException("BinData: unexpected end of JSON text", position, line + 1, position - lineStart + 1);
		else if(input.charAt(position)!=')')
			throw new ConnectionException("BinData: expecting closing ')'", position, line + 1, position - lineStart + 1);
		advance();

		byte[] data;
		if(!dataArg.quoted){
			try {
				// Unquoted hex is passed to Guava's base16 decoder as written, without
				// upper-casing.
				data = BaseEncoding.base16().decode(bindata);
			} catch(Exception e){
				throw new ConnectionException("BinData: invalid hexadecimal binary data", datastart, dataline + 1, datastart - datadepth + 1);
			}
		}else{
			try{
				data = Base64.getDecoder().decode(bindata);
			} catch(Exception e){
				throw new ConnectionException("BinData: invalid binary data. It must be a base64 String", datastart, dataline + 1, datastart - datadepth + 1);
			}
		}
		return new Binary(subtype, data);

	}

	/**
	 * Reads HexData(subtype, "hex"). The data must be quoted and is upper-cased before decoding;
	 * HexData(0, "0aff") gives the bytes 0x0A and 0xFF.
	 */
	private Binary parseHexData() throws ConnectionException {
		position+="HexData".length();
		skipWhitespace();
		if(isAtEnd() || input.charAt(position) != '(')
			throw new ConnectionException("Missing opening '(' of HexData", position, line + 1, position - lineStart + 1);
		advance();
		int subtypestart = position;
		int subtypeline = line;
		int subtypedepth = lineStart;
		RawArgument subtypeArgument = readArgument();
		String subtypeStr = subtypeArgument.value;
		skipWhitespace();
		if(isAtEnd() || input.charAt(position) != ',')
			throw new ConnectionException("HexData: expecting second argument", position, line + 1, position - lineStart + 1);
		byte subtype;
		try{
			int subtypeValue = Integer.parseInt(subtypeStr);
			if(subtypeValue < 0 || subtypeValue > 255)
				throw new ConnectionException("HexData: first argument (subtype) must be a Number between 0 and 255 inclusive", subtypestart, subtypeline+1, subtypestart - subtypedepth + 1);
			subtype = (byte) subtypeValue;
		} catch(NumberFormatException e){
			throw new ConnectionException("HexData: first argument (subtype) must be a Number between 0 and 255 inclusive", subtypestart, subtypeline+1, subtypestart - subtypedepth + 1);
		}

		advance(); // skip ,
		skipWhitespace();
		if(isAtEnd())
			throw new ConnectionException("HexData: expecting second argument", position, line + 1, position - lineStart + 1);
		int datastart = position;
		int dataline = line;
		int datadepth = lineStart;
		RawArgument dataArg = readArgument();
		String bindatastr = dataArg.value;
		skipWhitespace();
		if(isAtEnd())
			throw new ConnectionException("HexData: unexpected end of JSON text", position, line + 1, position - lineStart + 1);
		else if(input.charAt(position)!=')')
			throw new ConnectionException("HexData: expecting closing ')'", position, line + 1, position - lineStart + 1);
		advance();

		byte[] bindata;
		// An unquoted hex argument is rejected, in contrast to BinData, which decodes unquoted
		// text as hex.
		if(!dataArg.quoted){
			throw new ConnectionException("HexData: hex value must be given as string", datastart, dataline+1, datastart - datadepth + 1);
		}else{
			try{
				bindatastr = bindatastr.toUpperCase();
				bindata = BaseEncoding.base16().decode(bindatastr);
			} catch(Exception e){
				throw new ConnectionException("HexData: invalid hex data", datastart, dataline + 1, datastart - datadepth + 1);
			}
		}
		return new Binary(subtype, bindata);

	}

	/**
	 * Reads MD5("hex") into binary data of the MD5 subtype; the hex text is decoded as given, with
	 * no length check.
	 */
	private Binary parseMd5() throws ConnectionException {
		position+="MD5".length();
		// Unlike the other constructors, no whitespace is skipped here, so '(' must follow "MD5"
		// directly.
		if(isAtEnd() || input.charAt(position)!='(')
			throw new ConnectionException("Missing opening '(' of MD5", position, line + 1, position - lineStart + 1);
		advance();
		skipWhitespace();
		if(isAtEnd())
			throw new ConnectionException("Missing argument", position, line + 1, position - lineStart + 1);
		RawArgument data = readArgument();
		if(!data.quoted)
			throw new ConnectionException("Argument of MD5 must be of type hexadecimal string", position, line + 1, position - lineStart + 1);
		byte[] md5Bin;
		try{
			// Upper-casing lets lower-case hex pass Guava's base16 decoder; any non-hex character
			// makes it throw.
			md5Bin = BaseEncoding.base16().decode(data.value.toUpperCase(Locale.ENGLISH));
		}catch(IllegalArgumentException iae){
			throw new ConnectionException("Argument of MD5 must be of type hexadecimal string", position, line + 1, position - lineStart + 1);
		}
		skipWhitespace();
		if(isAtEnd() || input.charAt(position)!=')')
			throw new ConnectionException("Missing closing ')' of MD5", position, line + 1, position - lineStart + 1);
		advance();

		return new Binary(BsonBinarySubType.MD5, md5Bin);
	}

	/**
	 * Reads Code(...). Code() gives empty code, Code(x) gives plain code, and Code(x, {scope})
	 * gives code with a scope document converted to a bson Document.
	 */
	private CodeResult parseCode() throws ConnectionException {
		position+="Code".length();
		skipWhitespace();
		if(isAtEnd() || input.charAt(position)!='(')
			throw new ConnectionException("Missing opening '(' of Code", position, line + 1, position - lineStart + 1);
		advance();
		skipWhitespace();
		if(isAtEnd())
			throw new ConnectionException("Missing argument", position, line + 1, position - lineStart + 1);
		if(input.charAt(position) == ')'){ // empty code
			advance();
			return new CodeResult(new Code(""));
		}
		RawArgument code = readArgument();
		skipWhitespace();
		// The argument is used whether it was quoted or not; only what follows it decides whether
		// a scope is expected.
		if(input.charAt(position) == ')'){ // code without scope
			advance();
			return new CodeResult(new Code(code.value));
		}

		if(input.charAt(position) != ',')
			throw new ConnectionException("Missing comma after first argument of Code", position, line + 1, position - lineStart + 1);
		advance();
		skipWhitespace();
		if(input.charAt(position) != '{')
			throw new ConnectionException("Second argument of Code must be a document", position, line + 1, position - lineStart + 1);
		BsonEntry scopeDoc = null;
		try{
			// Any error inside the scope is replaced by a generic "Scope must be a JSON object"
			// message at the current position.
			scopeDoc = parseObject();
		}catch(ConnectionException e){
			throw new ConnectionException("Scope must be a JSON object", position, line + 1, position - lineStart + 1);
		}
		if(scopeDoc == null)
			throw new ConnectionException("Scope must be a JSON object", position, line + 1, position - lineStart + 1);
		skipWhitespace();
		if(input.charAt(position) != ')')
			throw new ConnectionException("Missing closing ')' of Code", position, line + 1, position - lineStart + 1);
		advance();
		// The scope node tree is converted only after the closing ')' has been checked.
		Document scope= DocumentConverter.toDocument(scopeDoc);

		return new CodeResult(new CodeWithScope(code.value, scope));
	}

	/**
	 * Reads CodeWScope(function..., {scope}). The first argument must be literal function text
	 * read by readFunction; the scope is optional, and a missing one gives an empty Document.
	 */
	private CodeWithScope parseCodeWScope() throws ConnectionException {
		position+="CodeWScope".length();
		skipWhitespace();
		if(isAtEnd() || input.charAt(position)!='(')
			throw new ConnectionException("Missing opening '(' of CodeWScope", position, line + 1, position - lineStart + 1);
		advance();
		skipWhitespace();

		// Only code that begins with the word "function" is accepted; quoted code strings are
		// rejected here.
		if(isAtEnd() || !input.startsWith("function", position))
			throw new ConnectionException("Missing function declaration of CodeWScope", position, line + 1, position - lineStart + 1);

		String function = readFunction();

		skipWhitespace();

		if (isAtEnd())
			throw new ConnectionException("Missing scope for CodeWScope", position, line + 1, position - lineStart + 1);
		char nextChar = input.charAt(position);
		// After the function, ')' ends the call with an empty scope, ',' introduces a scope, and
		// anything else throws.
		if (nextChar != ',') {
			if (nextChar == ')') {
				advance();
				return new CodeWithScope(function, new Document());
			} else
				throw new ConnectionException("Missing scope for CodeWScope", position, line + 1, position - lineStart + 1);
		}
		advance();

		int scopearg = position;
		int scopeline = line;
		int scopedepth = lineStart;
		BsonEntry scopeDn = null;
		try{
			scopeDn = parseObject();
		} catch(ConnectionException e){
			throw new ConnectionException("Scope must be a JSON object", scopearg, scopeline+1, scopearg-scopedepth+1);
		}

		// parseObject gives null only when nothing remains, in which case the scope is empty.
		Document scope = (scopeDn == null) ? new Document() : DocumentConverter.toDocument(scopeDn);
		skipWhitespace();
		if(isAtEnd() || input.charAt(position)!=')')
			throw new ConnectionException("Missing closing ')' of CodeWScope", position, line + 1, position - lineStart + 1);
		advance();

		return new CodeWithScope(function, scope);
	}

	/**
	 * Reads a /pattern/flags literal. The closing '/' is the first one preceded by an even number
	 * of backslashes. Flag letters run until the first non-letter. The pattern is compiled for
	 * checking after RegexTranslator turns it into Java syntax.
	 */
	private BsonRegularExpression parseRegex() throws ConnectionException {
		int startPos = position;
		int startLin = line;
		int startCol = lineStart;
		if(input.charAt(position) != '/')
			throw new ConnectionException("Regex must start with a '/'", position, line + 1, position - lineStart + 1);
		position++;
		if(isAtEnd())
			throw new ConnectionException("Missing closing '/' for regex", position, line + 1, position - lineStart + 1);
		int innerStart = position;

		// find the closing slash
		int endSlash = innerStart;
		// Example: in /a\/b/ the slash after "a\" has one backslash before it, so it is escaped
		// and the search goes on; the next slash has none, so the pattern is "a\/b". In /a\\/ the
		// two backslashes cancel, so the pattern is "a\\".
		while(true){
			endSlash = input.indexOf('/', endSlash);
			if(endSlash==-1) throw new ConnectionException("Missing closing '/' for regex", position, line + 1, position - lineStart + 1);

			// count consecutive \ before slash, if even -> end of our regex
			int previousCount = 0;
			while(input.charAt(endSlash-previousCount-1) == '\\') previousCount++;
			// The backward count cannot run past the opening '/', because that slash is not a
			// backslash and stops the count.
			if(previousCount % 2 == 0) break;

			endSlash++;
		}
		String pattern = input.substring(innerStart, endSlash);
		// skipTo moves the cursor past the closing '/', going through the shared cursor code.
		skipTo(endSlash + 1);

		int options = 0;
		StringBuilder rawOptions = new StringBuilder();
		while(!isAtEnd()){
			char c = input.charAt(position);
			// Letters known to RegexFlags set Java Pattern flags. 'g' and any other ASCII letter
			// are accepted without a flag, yet all of them are kept in rawOptions.
			int add = RegexFlags.flagFor(c);
			if(add != 0 )
				options |= add;
			else if(c=='g' || isAsciiLetter(c)) ; // do nothing
			else if(isNewline(c)){
				// A newline ends the flags. It is not counted here: the loop stops without
				// calling advance on it, so the next skipWhitespace counts it.
				break;
			}else{
				break;
			}
			rawOptions.append(c);
			advance();
		}
		Pattern compiled;
		try{
			// Compiling only validates the pattern; syntax errors are reported at the opening '/'
			// with the description that Java gives.
			compiled = Pattern.compile(RegexTranslator.toJavaRegex(pattern), options);
		} catch(PatternSyntaxException | StringIndexOutOfBoundsException e ){
			throw new ConnectionException("The provided pattern is not valid: " + ((e instanceof PatternSyntaxException) ? ((PatternSyntaxException) e).getDescription() : ""), startPos, startLin+1, startPos-startCol+1);
		} catch(IllegalArgumentException ise){
			throw new ConnectionException("Could not compile regex", startPos, startLin+1, startPos-startCol+1);
		}

		// Pattern.pattern() returns the translated Java regex text, so the stored pattern is the
		// RegexTranslator output, together with the raw flag letters as written.
		return new BsonRegularExpression(compiled.pattern(), rawOptions.toString());

	}

	/**
	 * Protected so that a subclass can supply a resolver backed by another hashtag source.
	 */
	protected HashtagResolver createResolver(){
		return new HashtagResolver(ResultSourceRegistry.getInstance().getHashtagSource());
	}

	/**
	 * Reads a #name token, resolves it to JSON text, parses that text as a document with a fresh
	 * parser, and returns the name with a ColumnId holding the parsed fields. Unknown names throw
	 * in both resolution modes.
	 */
	private Pair parseHashtag() throws ConnectionException {

		HashtagResolver hashtagResolver = createResolver();

		// from points at the '#', so the name taken below includes it; "#last_1" reads as
		// "#last_1" and stops at the first other character.
		int from = position;
		position++;
		while(!isAtEnd()){
			char c = input.charAt(position);
			if(isAsciiLetter(c) || isNumberChar(c) || c == '_'){
				position++;
				continue;
			}
			break;
		}

		String name = input.substring(from, position);

		String val = hashtagResolver.resolve(name);
		if( val == null && !this.resolveHashtags) {
			throw new ConnectionException("Unrecognized / incorrect hashtag", from, line + 1, from - lineStart + 1);
		} else if ( val == null && this.resolveHashtags) {
			throw new ConnectionException("Unrecognized / incorrect hashtag - " + name, from, line + 1, from - lineStart + 1);
		} else {
			// Only names that resolved are recorded, in the set shared across this instance's
			// parses.
			hashtags.add(name);
		}

		// A separate parser is used because this instance is still in the middle of a parse and
		// its cursor and frames must not be reset. The fresh parser resolves nested hashtags
		// itself, into its own set.
		ShellJsonParser shellJsonParser = new ShellJsonParser();
		BsonEntry input = shellJsonParser.parseDocumentDefault(val,false);
		// The fields are moved under an unnamed ColumnId; parseValueOf then sets the parent and
		// name when the node is placed into the tree.
		ColumnId containerNode = new ColumnId("");
		for(DocumentNode node : (List<DocumentNode>) input.getFields()) {
			containerNode.addField(node);
		}
		return Pair.create(name, containerNode);
	}

}
