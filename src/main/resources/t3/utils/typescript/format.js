// Formats the JavaScript read from standard input as JSON {source, caret, indent} with the
// formatter of the typescript package, and writes {text, caret} as JSON: the formatted text and
// where the caret went.
const ts = require('typescript');

function format(source, caret, indent) {
  const file = 'code.js';
  const service = ts.createLanguageService({
    getScriptFileNames: () => [file],
    getScriptVersion: () => '1',
    getScriptSnapshot: name => name === file ? ts.ScriptSnapshot.fromString(source) : undefined,
    getCurrentDirectory: () => '',
    getCompilationSettings: () => ({ allowJs: true }),
    getDefaultLibFileName: () => 'lib.d.ts',
    fileExists: name => name === file,
    readFile: () => undefined
  });
  const edits = service.getFormattingEditsForDocument(file,
    { ...ts.getDefaultFormatCodeSettings('\n'), indentSize: indent, tabSize: indent });
  let text = source, position = caret;
  // from the last edit to the first, so that the spans of the others stay where they are
  for (const edit of edits.sort((a, b) => b.span.start - a.span.start)) {
    const end = edit.span.start + edit.span.length;
    text = text.slice(0, edit.span.start) + edit.newText + text.slice(end);
    if (position >= end) {
      position += edit.newText.length - edit.span.length;
    } else if (position > edit.span.start) {
      position = edit.span.start + Math.min(position - edit.span.start, edit.newText.length);
    }
  }
  return { text, caret: position };
}

let input = '';
process.stdin.on('data', data => input += data).on('end', () => {
  const { source, caret, indent } = JSON.parse(input);
  // a second pass indents the lines that the first one broke
  const first = format(source, caret, indent);
  process.stdout.write(JSON.stringify(format(first.text, first.caret, indent)));
});
