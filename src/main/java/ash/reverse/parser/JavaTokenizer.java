/*
 * Configures StreamTokenizer for Java source, with comments stripped, '/' as an ordinary token,
 * '_' and '$' as word characters, and numbers parsed. getToken adds brace and paren depth
 * counters, merges '@' with the following word, skips end-of-line tokens, and provides a one-token
 * pushback that undoes depth changes. nextToken counts lines that hold tokens apart from blank or
 * comment-only ones. When enabled, a signature buffer collects normalized token text between
 * startSignature and pruneSignature; a second EOF throws IOException with getErrorInfo.
 */
package ash.reverse.parser;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

public
class JavaTokenizer extends StreamTokenizer {
    protected String fname;

    public
    JavaTokenizer(Reader reader, String fname) {
	super(reader);
        this.fname = fname;
        this.eof = false;
	// End-of-line tokens let nextToken count lines; getToken skips them.
	eolIsSignificant(true);
	slashStarComments(true);
	slashSlashComments(true);
	// StreamTokenizer treats '/' as a comment character by default, so it is made ordinary to keep
	// division as a token while both comment forms are still stripped.
	ordinaryChar('/');
	wordChars('_', '_');
        wordChars('$', '$');
	parseNumbers();
    }

    protected void trace() { System.err.println(tokenString()); }
    protected void trace(Object obj) { System.err.println(obj); }
    protected int nSpaceLine = 0;
    protected int nLine = 0;
    protected int blockLevel = 0;
    protected int parenLevel = 0;

    private boolean makeSignature = false;
    private int lastLineNum = 1;
    private boolean tokenEaten = false;
    private boolean eof = false;
    private boolean pushback = false;
    private boolean atmark = false;
    private StringBuilder signatureBuffer = new StringBuilder();
    private boolean signatureSwitch = false;

    protected
    void appendCloser(String str) {
        this.signatureBuffer.append(str);
    }
    private boolean parsingAnnotation;

    protected
    void startAnnotation() { this.parsingAnnotation = true; }
    protected
    void endAnnotation() { this.parsingAnnotation = false; }

    protected
    String getErrorInfo() {
        String errInfo = "*** unexpected EOF:";
        if (fname != null) errInfo += '\n' + fname;
        return errInfo;
    }

    @Override
    public
    int nextToken() throws IOException {
	switch (super.nextToken()) {
          case TT_EOF:
            // Parser loops that wait for ';' or a closing bracket thus end with an exception on
            // truncated input, instead of spinning.
            if (eof)    throw new IOException(getErrorInfo());
            else {
                eof = true;   // 2回目のEOFで例外を投げる
                return ttype;
            }
          case TT_EOL:
            // Lines passed with no token in between count as empty; comment-only lines count too,
            // since comments yield no tokens.
            if (!tokenEaten)
                nSpaceLine += lineno() - lastLineNum;
            tokenEaten = false;
            lastLineNum = lineno();
            return ttype;
          default:
            // Only the first token on a line counts, so nLine is the number of lines holding code.
            if (!tokenEaten)    ++nLine;
            tokenEaten = true;
	    return ttype;
	}
    }
    @Override
    public
    void pushBack() {
        // 再読時にgetToken()で再び数えるので、ここでレベルを戻しておく。
        if (ttype == '{')    --blockLevel;
        if (ttype == '(')    --parenLevel;
	// getToken then reuses ttype and sval without reading, and does not append the token to the
	// signature a second time.
	this.pushback = true;
    }

    protected
    void makeSignature() {
        this.makeSignature = true;
    }
    protected
    void startSignature() {
        // StringBuilder.delete clamps the end to the length, which clears the buffer; resetting c1
        // avoids a leading space.
        this.signatureBuffer.delete(0, Integer.MAX_VALUE);
        this.signatureSwitch = true;
        this.c1 = 0;
    }
    protected
    String pruneSignature() {
        this.signatureSwitch = false;
        return this.signatureBuffer.toString();
    }
    protected
    void appendSignature(String str) {
        if (!this.makeSignature || !this.signatureSwitch)    return;
        // The first ';' or '{' ends capture for a declaration, except inside annotation arguments.
        if ((str.equals(";") || str.equals("{")) && !this.parsingAnnotation) {
            this.signatureSwitch = false;   // もうシグネチャはとらない
            return;
        }
        char c2 = str.charAt(0);
        // Identifier characters fold to 'A', and spaces go only where Java needs them: the tokens
        // of "Map<String, List<Integer>> m" rebuild exactly that text, with no space between the
        // two '>'.
        if (c1!=0 && c2!='\t') {
            if (Character.isJavaIdentifierPart(c2))    c2 = 'A';
            if (  ((c1=='A'||c1==','||c1=='?') && c2=='A')
            || (c1==']' && c2!='[' && c2!='>')
            || (c1=='>' && c2!='>')
            || (c1==')')    // args) {body} のbodyを除くとき
            || (c1!='\t' && (c2=='@'))   // for annotation
            || signatureBuffer.toString().endsWith("...") // varyargs Object...
            )
                this.signatureBuffer.append(' ');
        }
        this.signatureBuffer.append(str);
        c1 = str.charAt(str.length()-1);
        if (Character.isJavaIdentifierPart(c1))    c1 = 'A';
    }
    private int c1;   // last char  for making normalized signature.

    protected
    int getToken() throws IOException {
        for (;;) {
            // A pushed-back token is returned again without reading a new one.
            if (! this.pushback)    nextToken();
            if (ttype == TT_EOF)    return TT_EOF;
            if (ttype == TT_EOL)    continue;
            if (this.pushback)    this.pushback = false;
            else    appendSignature(tokenString());
            // The '@' set atmark and was skipped, so the next word is returned as "@Override";
            // both were already appended to the signature.
            if (this.atmark && ttype==TT_WORD) {
                this.sval = "@"+sval;
                this.atmark = false;
                return TT_WORD;
            }
            this.atmark = (ttype == '@');
            if (this.atmark)    continue;
            break;
        }
        // Depth is counted on every return, including a re-read, which is why pushBack undoes '{'
        // and '('.
        if      (ttype == '{')    ++blockLevel;
        else if (ttype == '}')    --blockLevel;
        else if (ttype == '(')    ++parenLevel;
        else if (ttype == ')')    --parenLevel;
        return ttype;
    }

    private String tokenString() {
        switch (ttype) {
        case TT_WORD:
            return sval;
        case TT_NUMBER:
            // nval is a double, so 10 appears as "10.0".
            return nval+"";
        case '"':
            // The tokenizer has already decoded escapes in quoted text; they are re-escaped so the
            // signature shows source form.
            return '"' + escapeString(sval) + '"';
        case '\'':
            return '\'' + escapeChar(sval) + '\'';
        default:
            return (char)ttype + "";
        }
    }

    private String escapeString(String sval) {
        StringBuilder stb =new StringBuilder();
        for (int i=0; i<sval.length(); i++) {
            char ch = sval.charAt(i);
            switch (ch) {
            case '\n': stb.append("\\n");  continue;
            case '\t': stb.append("\\t");  continue;
            case '\r': stb.append("\\r");  continue;
            case '\f': stb.append("\\f");  continue;
            case '"':  stb.append("\\\""); continue;
            case '\\': stb.append("\\\\"); continue;
            default:   stb.append(ch);     continue;
            }
        }
        return stb.toString();
    }

    private String escapeChar(String sval) {
        if (sval.length()==1) {
            switch (sval.charAt(0)) {
            case '\n': return "\\n";
            case '\t': return "\\t";
            case '\r': return "\\r";
            case '\f': return "\\f";
            case '\'': return "\\'";
            case '\\': return "\\\\";
            default: return sval;
            }
        } else if (sval.length()==5 && sval.charAt(0)=='u') {
            return "\\"+sval;
        } else {
            return sval;   // maybe something wrong.
        }
    }
}
