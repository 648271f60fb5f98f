/*
 * Command-line driver: each argument is a font spec ("-f..."), a flag string ("-...") or a path.
 * Paths are parsed, recursing into directories, into FileRecord entries. After every argument is
 * handled, generateUML writes a class diagram and/or a package diagram to standard output. Flags
 * therefore apply wherever they appear, and a later "-f" replaces an earlier one. The public
 * no-argument constructor with setFont, setParams, parse and generateUML runs the same steps from
 * code.
 */
package ash.reverse.uml;

import ash.reverse.parser.JavaParser;
import ash.reverse.struct.FileRecord;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UMLを出力するオフラインプログラム。
 */
public class UMLTool {
    /**
     * Group 1 holds the style letters, group 2 the point size and group 4 the font name after '@'.
     * E.g. "B14@Dialog" gives bold, size 14, font Dialog. find() is used, so text before the match
     * is ignored.
     */
    static final String FONTDEF = "([PBI]+)(\\d+)(@(.+))$";

    /**
     * UML作成コマンドのメインエントリー。
     * 
     * @param args
     *            引数
     */
    public static void main(String... args) {
	// The constructor does all the work; the instance is not kept.
	new UMLTool(args);
    }

    // コンストラクタ
    private UMLTool(String... args) {
	for (String arg : args) {
	    // "-f" is tested before the general "-" case, because a font spec also starts with "-".
	    if (arg.startsWith("-f")) {
		setFont(arg.substring(2));
	    } else if (arg.startsWith("-")) {
		setParams(arg.substring(1));
	    } else {
		parse(arg);
	    }
	}
	// Output runs once, after all arguments are read.
	generateUML(System.out);
    }

    private static Pattern fontDefPat = Pattern.compile(FONTDEF);

    // フォント定義を分析する。
    // ex. フォント指定例。P18@Dialog B14@"Dialog Input"
    private void setFont(String font) {
	// Font.PLAIN is 0, so 'P' adds nothing; "BI" gives BOLD|ITALIC.
	int style = 0;
	Matcher m = fontDefPat.matcher(font);
	// A spec that does not match, e.g. "14" with no "@name", leaves the font unchanged and reports
	// nothing.
	if (m.find()) {
	    String fontName = m.group(4);
	    int fontSize = Integer.parseInt(m.group(2));
	    // スタイルを処理する。
	    for (char c : m.group(1).toCharArray()) {
		switch (c) {
		case 'P':
		    style |= Font.PLAIN;
		    break;
		case 'B':
		    style |= Font.BOLD;
		    break;
		case 'I':
		    style |= Font.ITALIC;
		    break;
		}
	    }
	    this.font = new Font(fontName, style, fontSize);
	}
    }

    /**
     * UMLツールを初期化する。
     */
    public UMLTool() {
    }

    /**
     * フォントを設定する。
     * 
     * @param font
     *            フォント
     */
    public void setFont(Font font) {
	this.font = font;
    }

    /**
     * 制御パラメータを設定する。
     * 
     * @param params
     *            パラメータ文字列
     */
    public void setParams(String params) {
	// Unknown characters are ignored, and a later digit overrides an earlier one. E.g. "c2p" sets
	// cflag, level 2 and pflag.
	for (char p : params.toCharArray()) {
	    switch (p) {
	    case 'a':
		aflag = true;
		break;
	    case 'b':
		bflag = true;
		break;
	    case 'd':
		dflag = true;
		break;
	    case 'c':
		cflag = true;
		break;
	    case 'p':
		pflag = true;
		break;
	    case 'r':
		rflag = true;
		break;
	    case '1':
	    case '2':
	    case '3':
	    case '4':
		// Character arithmetic: '3' - '0' = 3.
		selectLevel = p - '0';
		break;
	    }
	}
    }

    /**
     * 制御情報を設定する。
     * 
     * @param level
     *            クラス関係出力指定レベル
     * @param aflag
     *            アクセス修飾子に関する指定フラグ
     * @param bflag
     *            メソッドのボディに関する指定フラグ
     */
    public void setParams(int level, boolean aflag, boolean bflag) {
	// Only the level, aflag and bflag are set here. cflag and pflag keep their values, so
	// generateUML writes nothing until 'c' or 'p' is also given through setParams(String).
	this.selectLevel = level;
	this.aflag = aflag;
	this.bflag = bflag;
    }

    /**
     * UMLを生成する。
     * 
     * @param strm
     *            出力ストリーム
     */
    public void generateUML(PrintStream strm) {
	// With both flags set, the class diagram is written first and then the package diagram, to the
	// same stream; with neither set, nothing is written.
	if (cflag) {
	    ClsGenerator.generate(strm, fileList, font, selectLevel, aflag,
		    bflag);
	}
	if (pflag) {
	    PkgGenerator.generate(strm, fileList, font, rflag, dflag);
	}
    }

    // フラグ群
    /** クラス図を出力するフラグ */
    private boolean cflag = false;
    /** パッケージ図を出力するフラグ */
    private boolean pflag = false;
    /** クラス関係選択レベル */
    private int selectLevel = 0;
    /** アクセス修飾子指定フラグ */
    private boolean aflag = false;
    /** メソッドのボディ指定フラグ */
    private boolean bflag = false;
    /** 静的リレーション出力フラグ */
    private boolean rflag = false;
    /** 動的リレーション出力フラグ */
    private boolean dflag = false;
    /**
     * Stays null when no font is given and is passed on as null to the generators.
     */
    private Font font = null;
    /** ソース群 */
    private List<FileRecord> fileList = new ArrayList<FileRecord>();

    /**
     * 引数で指定されたファイル・パスを解析する。
     * 
     * @param path
     *            解析するパス名
     */
    public void parse(String path) {
	File file = new File(path);
	// A missing path is reported and skipped, and the remaining arguments are still processed.
	if (file.exists()) {
	    parseSub(file);
	} else {
	    printErr(path + ": パス名を確認して下さい。");
	}
    }

    // ファイルを指定してJavaコードを解析しディレクトリなら再帰して処理する。
    // ただし拡張子は".java"に限定する。
    private void parseSub(File file) {
	if (file.isDirectory()) {
	    // listFiles returns null when the directory cannot be read.
	    File[] files = file.listFiles();
	    if (files != null) {
		for (File f : files) {
		    parseSub(f);
		}
	    } else {
		printErr(file.getName() + ": アクセス許可がありません。");
	    }
	} else {
	    String fileName = file.getName();
	    // Files without the ".java" ending are skipped silently.
	    if (fileName.endsWith(".java")) {
		BufferedReader input = null;
		try {
		    input = new BufferedReader(new FileReader(file));
		    parseJavaCode(input, file);
		} catch (IOException e) {
		    printErr(file.getName() + ": ファイルの解析ができません。");
		} finally {
		    if (input != null) {
			try {
			    // An error while closing is ignored.
			    input.close();
			} catch (IOException e) {
			}
		    }
		}
	    }
	}
    }

    /**
     * エラーメッセージを出力する。
     * 
     * @param msg
     *            エラーメッセージ
     */
    void printErr(Object msg) {
	System.err.println(msg);
    }

    /**
     * 読み込んだJavaファイルの本体を解析する。
     * 
     * @param input
     *            入力ストリーム
     * @throws IOException
     *             入出力例外
     */
    protected void parseJavaCode(BufferedReader input, File file)
	    throws IOException {
	// Only the file's name, not its path, is passed to the parser.
	JavaParser parser = new JavaParser(input, file.getName(), true);
	FileRecord fileRec = parser.parse();
	// Records accumulate in the order they are visited; within a directory that order comes from
	// listFiles.
	fileList.add(fileRec);
    }
}
