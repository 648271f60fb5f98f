/*
 * Builds a FileRecord tree from Java source by walking JavaTokenizer tokens with hand-written
 * recursive descent. parse handles package, import and top-level types, and parseClass and
 * parseClassBody recurse into nested and anonymous classes, recording fields, methods and enum
 * constants as members. Visibility and modifiers are accumulated by gleanProp and copied to the
 * next record by setPropTo; startSignature resets them, so it must run after each declaration.
 * Extents of bodies, arguments and initializers are found from blockLevel and parenLevel, not from
 * a full grammar.
 */
package ash.reverse.parser;

import ash.reverse.struct.ClassRecord;
import ash.reverse.struct.FieldRecord;
import ash.reverse.struct.FileRecord;
import ash.reverse.struct.GroupRecord;
import ash.reverse.struct.ObjectRecord;

import java.io.IOException;
import java.io.Reader;

public
class JavaParser extends JavaTokenizer {
    /**
     * When true, imports are recorded, words inside method bodies become method tokens, and the
     * tokenizer collects signature text.
     */
    private boolean signature;
    /**
     * The innermost record being parsed, used in error messages; parseClass restores it to the
     * parent afterwards.
     */
    private GroupRecord currentClass;
    private Visibility visibility;
    private int modifiers;

    public
    JavaParser(Reader reader, String fname, boolean signature) {
	super(reader, fname);
        this.signature = signature;
        if (signature)    makeSignature();
    }

    @Override
    protected
    String getErrorInfo() {
        String errInfo = super.getErrorInfo();
        if (currentClass != null)
            errInfo += '\n' + currentClass.errMessage();
        return errInfo;
    }

    @Override
    protected
    void startSignature() {
        super.startSignature();
        // No visibility keyword means package access, so each declaration starts from PACKAGE.
        this.visibility = Visibility.PACKAGE;
        this.modifiers = 0;
    }

    private
    boolean gleanProp(String token) {
        // Returns false for a word that is neither a visibility nor a modifier, which
        // parseClassBody then takes as the member name. For "public static final int x", the
        // result is PUBLIC with the STATIC|FINAL bits, and the name is "x", the last plain word.
        Visibility v = Visibility.value(token);
        if (v != Visibility.UNDEF) {
            this.visibility = v;
            return true;
        } else {
            int bits = Mod.mask(token);
            this.modifiers |= bits;
            return bits != 0;
        }
    }

    private
    void setPropTo(ObjectRecord element) {
        element.visibility(this.visibility);
        element.modifiers(this.modifiers);
    }
                                                                        
    // Java: File = { package | id | classKW | { ';' | gleanable } }

    public FileRecord parse() throws IOException {
        FileRecord fileRecord = new FileRecord(fname);
        startSignature();
        loop:
        for (;;)
        switch (getToken()) {
          case TT_WORD:
            switch (sval) {
              case "package":
                startSignature();
                // Tokens up to ';' go into the buffer, and the ';' itself is not appended, so
                // "package a.b;" yields "a.b" (an empty string when signatures are off).
                do{;} while (getToken()!=';');
                fileRecord.pkgname(pruneSignature());
                startSignature();
                break;
              case "import":
                // Without signatures, "import" falls into default: its words are merely gleaned,
                // and the state is reset at the ';'.
                if (signature) {
                    startSignature();
                    do{;} while (getToken()!=';');
                    fileRecord.addImportDecl(pruneSignature());
                    startSignature();
                    break;
                }   // ここに来たら下を実行。つまり次に回す。
              default:
                // Checked before the "@" branch because the tokenizer delivers "@interface" as one
                // word, which JavaType accepts.
                if (JavaType.valid(sval)) {
                    parseClass(fileRecord);
                    startSignature();
                } else if(sval.startsWith("@")) {
                    parseAnnotation();
                } else    gleanProp(sval);
                break;
            }
            break;
          case ';':
            startSignature();
            break;
          case TT_EOF:
            fileRecord.addLoc(nLine);
            // Token-bearing lines plus blank or comment-only lines give the last line of the file.
            fileRecord.setLineEnd(nLine + nSpaceLine);
            break loop;
        }
        return fileRecord;
    }

    private
    void parseClass(GroupRecord parent) throws IOException {
        // The keyword is saved before getToken overwrites sval with the type name.
        String keyword = sval;
        getToken();
        ClassRecord classRecord = new ClassRecord(keyword, sval,lineno(), parent);
        setPropTo(classRecord);
        this.currentClass = classRecord;
        parent.addMember(classRecord);
        // Everything up to the body brace (extends, implements, type parameters) forms the class
        // signature.
        do{;} while (getToken()!='{');
        classRecord.setSignature(pruneSignature());
        parseClassBody(classRecord);
        this.currentClass = parent;
    }

    private
    void parseClassBody(ClassRecord classRecord) throws IOException {
        // Taken after the opening brace was counted, so the '}' that drops blockLevel below this
        // value closes the class.
        int blockLv = this.blockLevel;
        int startLine = nLine;
        String tmpName = null;
        startSignature();
        if (classRecord.isEnum()) {
            parseEnumValue(classRecord);
            // When the constant list ended at the closing brace, the brace is pushed back so the
            // member loop sees it.
            if (ttype == '}')    pushBack();
            startSignature();
            // 名前 args {extraBody} , とかが来るかもしれない。
        }
        loop:
        for (;;) {
            switch (getToken()) {
              case TT_WORD:
                if (JavaType.valid(sval)) {
                    parseClass(classRecord);
                } else if (sval.startsWith("@")) {
                    parseAnnotation();
                    continue loop;
                } else {
                    // A non-modifier word becomes the candidate name; the last one before '(', ';'
                    // or '=' wins, as in "int count;" giving "count".
                    if (!gleanProp(sval))
                        tmpName = sval;
                    continue loop;
                }
                break;
              case ';':
                if (tmpName != null) {
                    addFieldDecl(classRecord, tmpName);
                }
                break;
              case '(':
                parseMethod(classRecord, tmpName);
                break;
              case '}':
                if (this.blockLevel < blockLv) {
                    classRecord.setLineEnd(lineno());
                    classRecord.addLoc(nLine - startLine + 1);
                    return;
                }
                continue loop;
              case '{':
                // A brace with no pending name is an initializer block; pushing it back lets
                // parseMethod re-read and count it.
                if (tmpName == null) {
                    pushBack();
                    parseMethod(classRecord, null);
                }
                break;
              case '=':
                parseFieldExpr(classRecord, tmpName);
                break;
              default:
                continue loop;
            }   // switch
            // Reached only after a member is complete; words, annotations and stray tokens take
            // continue loop, so they keep accumulating.
            tmpName = null;
            startSignature();
        }
    }

    private
    void parseEnumValue(ClassRecord classRecord) throws IOException {
        String name = null;
        int parLv = this.parenLevel;
        int blockLv = this.blockLevel;
        loop:
        for (;;)
        switch (getToken()) {
        case TT_WORD:
            if (this.parenLevel == parLv && this.blockLevel == blockLv)
                name = sval;
            continue loop;
        // A '}' that stays at or above the entry level closes a constant body; one that drops
        // below ends the enum and falls through as a terminator.
        case '}':
            if (this.blockLevel >= blockLv)
                continue loop;
        case ',':
        case ';':
            if (this.parenLevel > parLv || this.blockLevel > blockLv)
                continue loop;
            if (name != null)    classRecord.addEnum(name);
            // ';' means members follow; '}' means the enum has no members.
            if (ttype==';' || ttype=='}')    break loop;
            name = null;
            break;
        }
    }
    

    private
    void addFieldDecl(ClassRecord classRecord, String name) {
        int startLine = lineno();
        FieldRecord fieldRecord = new FieldRecord(name, startLine, classRecord);
        setPropTo(fieldRecord);
        classRecord.addMember(fieldRecord);
        // A declaration without an initializer is counted as one line.
        fieldRecord.addLoc(1);
        fieldRecord.setLineEnd(startLine);
        fieldRecord.setFieldDecl(pruneSignature());
    }

    private
    void parseFieldExpr(ClassRecord classRecord, String name) throws IOException
    {
        FieldRecord fieldRecord =
                     new FieldRecord(name, lineno(), classRecord);
        setPropTo(fieldRecord);
        classRecord.addMember(fieldRecord);
        // 初期化付き変数の宣言
        //     普通             : Type name = (new) value or expr.
        //     class decl       : Type name = new Filter.ClassBody().props(..);
        //     field in method  : Type name = (new) value or new Filter.Block(..);
        //     array initialize : Type name = { Type, Type, ...};
        String fieldDecl = pruneSignature();
        // The '=' was appended before this call, so "int x=" is trimmed to "int x".
        if (fieldDecl.endsWith("="))
            fieldDecl =
                fieldDecl.substring(0, fieldDecl.length()-1);
        fieldRecord.setFieldDecl(fieldDecl);
        int startLine = nLine;
        final int blockLv = this.blockLevel;
        boolean hasBlock = false;
        // Restarts capture so the initializer text becomes the value.
        startSignature();
        loop:
        for (;;) {
            getToken();
            // Tokens inside any brace (array initializer, anonymous class) only mark hasBlock, and
            // the value is then shown as "{...}".
            if (blockLv != this.blockLevel) {
                hasBlock = true;
                continue loop;
            }
            if (ttype == ';') {
                fieldRecord.addLoc(nLine - startLine + 1);
                fieldRecord.setLineEnd(lineno());
                String value = pruneSignature();
                if (hasBlock)    value = "{...}";
                if (!value.equals("}"))    fieldRecord.value(value);
                break loop;
            } else if (ttype==TT_WORD) {
                fieldRecord.addToken(sval);
                // After "new", the type word is recorded and parseNewClass consumes the arguments,
                // array parts or anonymous body.
                if (sval.equals("new")) {
                    getToken();
                    fieldRecord.addToken(sval);
                    parseNewClass(classRecord);
                }
            }
        }
    }

    // new Class(args){ body }
    //                ^   ^^^^ 
    private
    void parseNewClass(ClassRecord classRecord) throws IOException {
        loop:
        for (;;) {
            switch (getToken()) {
            case '(':
                parseNewParen();
                // A brace after the arguments starts an anonymous class, parsed as a nameless
                // ClassRecord under classRecord.
                if (getToken()=='{')    parseClassBody(new ClassRecord("class", "", lineno(), classRecord));
                else                    pushBack();
                break loop;
            case '{':     // int array[] = new int[] { ,,, }
                int blockLv = this.blockLevel;
                // Skips an array initializer until its closing brace brings blockLevel below the
                // level of its '{'.
                do { getToken(); } while (this.blockLevel >= blockLv);
                break loop;
            case ';':    // int array[] = new int[size];
                // Left for parseFieldExpr, which ends the declaration on ';'.
                pushBack();
                break loop;
            default:
                break;
            }
        }
    }

    // (
    //    ... { ... } ...
    // )   ^ できるだけ簡素化
    // whatis:  parseNewParen{extraBody} => '({})'
    private
    void parseNewParen() throws IOException {
        boolean hasBlock = false;
        int parLv = this.parenLevel;
        do {
            if (getToken()=='{')
                hasBlock = true;
        } while (parLv <= this.parenLevel);
        // A '{' inside the arguments stops signature capture, so "{})" is appended to close the
        // captured text.
        if (hasBlock)    appendCloser("{})");
    }

    private
    void parseMethod(ClassRecord classRecord, String name) throws IOException {
        // static{methodBody}, instance{methodBody}の場合は挿入する。
        if (name == null) {
            // A nameless block is an initializer, named by whether "static" was gleaned.
            name = Mod.STATIC.in(modifiers) ?  "static{}" : "instance{}";
        }
        setPropTo(classRecord.addMethod(name, lineno()));
        int startLine = this.nLine;
        int blockLv = this.blockLevel;
        boolean hasBlock = false;
        // The '(' has already been read and counted, so parseParen stops at the matching ')'.
        if (!name.endsWith("{}"))  parseParen();
        for (;;) {
            getToken();
            // Before a body, ';' ends a bodiless declaration; once inside, the loop ends at the
            // first token back at the starting level, which is the body's closing '}'.
            if (!hasBlock) {
                if (ttype==';')    break;
                if (this.blockLevel > blockLv)
                    hasBlock = true;
            } else if (blockLv != this.blockLevel) {
                if (signature && ttype==TT_WORD)
                    classRecord.addMethodToken(sval);
            } else
                break;
        }
        classRecord.setMethodLoc(nLine - startLine + 1, lineno());
        String methodSignature = pruneSignature();
        // An instance initializer captures nothing because its '{' stops capture, and a static one
        // captures only "static".
        if (methodSignature.isEmpty())      methodSignature = "instance()";
        if (methodSignature.equals("static"))   methodSignature = "static()";
        classRecord.setMethodSignature(methodSignature);
    }

    private
    void parseAnnotation() throws IOException {
        // Tabs set the annotation apart in the signature and stop a space being inserted next to
        // it.
        appendSignature("\t");
        if (getToken()=='(') {
            // Keeps '{' and ';' in the annotation arguments from ending signature capture.
            startAnnotation();
            parseParen();
            endAnnotation();
            appendSignature("\t");
        } else    pushBack();
    }

    // parse     "(" expression ")"
    private
    void parseParen() throws IOException {
        int parLv = this.parenLevel;
        do { getToken(); } while (parLv <= this.parenLevel);
    }
}
