/*
 * Resolves a file name, a dotted class name, or an error or grep line under the caret in a text
 * area to an existing file, and passes it with a line number to GUIAdapter.openViewer. A static,
 * ordered list of search directories is tried after the name as given. Text-area lookups go
 * through one private instance: the search helpers leave their results in its fields (filePath,
 * lineNum, start, end), and the caller reads them straight after. The stack-trace format is tried
 * before the grep format.
 */
package ash.gui.editor.core;

import ash.gui.core.GUIAdapter;
import ash.util.FileUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextArea;

/** 検索結果やエラーなどのジャンプ先を表示する。<br>
 * GUIAdapterの関数を使うため、Windowシステムに依存する。<br>
 * 基本的にどのウィンドウシステムでも同じ動作。
 */
public
class AshGUIViewer {
    /**
     * Ordered directory strings from FileUtil.getPath, with earlier entries tried first; each
     * entry is joined directly to a name, with no separator added.
     */
    private static List<String> searchPath = new LinkedList<>();

    /** 検索パスを全部消してaddSearchPath()を適用する。
     * @param  paths  検索パスに追加するディレクトリ名
     * @return  0(成功)
     */
    public static
    int resetSearchPath(String[] paths) {
        searchPath.clear();
        return addSearchPath(paths);
    }

    /** 検索パスに追加する。ただしディレクトリに限る。<br>
     * 配列pathsの0, 1, 2...の順でsearchPathの先頭に追加する。
     * @param  paths ディレクトリ名<br>
     *         空の場合は現在の検索パスを表示する。
     * @return  0(成功)
     */
    public static
    int addSearchPath(String[] paths) {
        // An empty array changes nothing and prints the current list instead; the method returns 0
        // even when some directories are rejected.
        if (paths.length==0) {
            for (String path: searchPath) {
                System.out.println(path);
            }
        } else {
            // i counts the entries actually inserted, so a batch keeps its own order at the front:
            // adding ["a","b"] to [x] gives [a, b, x]; skipped duplicates do not advance i.
            int i = 0;
            for (String dir: paths) {
                File file = GUIAdapter.findFile(dir);
                if (file!=null && file.isDirectory()) {
                    String path = FileUtil.getPath(file);
                    if (! searchPath.contains(path)) {
                        searchPath.add(i++, path);
                    }
                } else {
                    System.err.println("directory requred: "+dir);
                }
            }
        }
        return 0;
    }

    /** ビューアで表示する。
     * @param  name  表示対象のファイル名または見出し<br>
     *               そのファイルがない場合、第1,2,.. パス+nameのファイルを探す。
     *               見出しの場合は、申し訳程度にパッケージ名+".java"を捜す。
     * @return true : 表示したとき<br>
     *         false : name未指定、またはファイルが見つからなかったとき
     */
    public static
    boolean openViewer(String name) {
        if (name==null)  return false;

        if (openWithSearchPath(name))  return true;
        // For "pkg.Cls.method" this tries "pkg/Cls/method.java", and then, after dropping the last
        // segment, "pkg/Cls.java"; a name with no dot gets no third try because i is -1.
        String slashed = name.replace('.', '/');
        if (openWithSearchPath(slashed+".java"))  return true;
        int i = slashed.lastIndexOf('/');
        return 0<i && openWithSearchPath(slashed.substring(0,i)+".java");
    }

    private static
    boolean openWithSearchPath(String name) {
        // The name is tried unchanged first, then with each search directory as a prefix, always
        // opening at line "1".
        if (_openViewer(name, "1"))  return true;
        for (String path: searchPath)
            if (_openViewer(path+name, "1"))  return true;
        return false;
    }

    /** テキスト選択部分からファイル名を取得してビューアで表示する。
     * @param  textArea  テキストウィンドウ、親ウィンドウなど
     */
    public static
    boolean openFromTextArea(JTextArea textArea) {
        String name = textArea.getSelectedText();
        // Selected text is treated as a name first; otherwise the caret line is parsed with an
        // empty root, then with each search directory as the root.
        if (name!=null && openViewer(name.trim()))    return true;
        if (openFromTextArea(textArea, ""))    return true;
        for (String path: searchPath)
            if (openFromTextArea(textArea, path))  return true;
        return false;
    }

    /** テキスト選択部分のエラーメッセージを見つけ、ファイル名と行番号を取得して表示する。
     * @param  textArea  テキストウィンドウ、親ウィンドウなど
     * @return true : 表示した<br>
     *         false : エラーメッセージが見つからなかった、または表示に失敗した
     */
    public static
    boolean openFromTextArea(JTextArea textArea, String root) {
        if (! guiViewer.searchTarget(textArea, root))   return false;
        // Reads the fields that searchTarget has just filled on the shared instance.
        return _openViewer(guiViewer.filePath, guiViewer.lineNum);
    }

    // search-path+fileを表示する
    private static
    boolean _openViewer(String fname, String lineNum) {
        File file = GUIAdapter.findFile(fname);
        if (file!=null && file.isFile()) {
            // Only the name passed to the viewer has "~/" expanded with HOME; findFile was given
            // the unexpanded form.
            if (fname.startsWith("~/")) {
                fname = System.getenv("HOME") + fname.substring(1);
            }
            GUIAdapter.openViewer(fname, lineNum);
            return true;
        } else {
            return false;
        }
    }

    private AshGUIViewer() {}
    private static AshGUIViewer guiViewer = new AshGUIViewer();

    private String filePath;
    private String lineNum;

    private boolean searchTarget(JTextArea textArea, String root) {
        return guiViewer.searchRuntimeErrorFormat(textArea, root)
        ||     guiViewer.searchGrepFormat(textArea, root);
    }

    // errのformatを含むかどうかを調べてファイル名と行番号を取り出す。
    final static String GREP_PAT = "(([a-zA-Z]:)?([^:*?'<>\"\\(\\)]+)):\\s*(\\d+):";
    /**
     * Group 1 is the path with an optional drive letter, group 3 is the path without it, and group
     * 4 is the digits after the next colon: "src/A.java:12: error" gives "src/A.java" and "12".
     */
    private static Pattern grepPat = Pattern.compile(GREP_PAT);

    private
    boolean searchGrepFormat(JTextArea textArea, String root) {
        String err = getCurrentLine(textArea);

        Matcher matcher= grepPat.matcher(err);
        if (! matcher.find()) { return false; }

        filePath = matcher.group(1);
        lineNum = matcher.group(4);
        // Only a path whose part after any drive letter starts with "/" is left without the root
        // prefix.
        if (! matcher.group(3).startsWith("/")) {
            filePath = root + filePath;
        }
        return true;
    }

    // errのformatを含むかどうかを調べてファイル名と行番号を取り出す。
    final static String FQCN_PAT = "([\\w.]*?)\\.?\\w+(\\$\\w+)?\\.[\\w\\$<>]+";
    /**
     * For "at ash.util.FileUtil.getPath(FileUtil.java:42)", the reluctant group 1 stops at
     * "ash.util", group 3 is "FileUtil.java" and group 4 is "42", which gives root +
     * "ash/util/FileUtil.java".
     */
    final static String ERR_PAT = FQCN_PAT + "\\((\\w+\\.java):\\s*(\\d+)\\)";
    private static Pattern runtimeErrPat = Pattern.compile(ERR_PAT);

    private
    boolean searchRuntimeErrorFormat(JTextArea textArea, String root) {
        String err = getCurrentLine(textArea);

        Matcher matcher= runtimeErrPat.matcher(err);
        if (! matcher.find())    return false;

        String pkg = matcher.group(1);
        String fname = matcher.group(3);
        // With no package, as in "Main.main(Main.java:5)", group 1 is empty and the file is looked
        // up directly under root.
        String path = pkg != null && !pkg.isEmpty() ? pkg.replace('.', '/') + "/" : "";
        filePath = root + path + fname;
        lineNum = matcher.group(4);
        return true;
    }

    /** カーソルのある行を取得する。
     * @param  textArea  テキストウィンドウ、親ウィンドウなど
     * @return カーソルのある行の文字列。行がない場合は空文字列
     */
    public static String getCurrentLine(JTextArea textArea) {
        if (! guiViewer.currentLine(textArea)) { return ""; }
        return textArea.getText().substring(guiViewer.start, guiViewer.end);
    }

    /** カーソルのある行を選択する。
     * @param  textArea  テキストウィンドウ、親ウィンドウなど
     */
    public static void selectCurrentLine(JTextArea textArea) {
        if (guiViewer.currentLine(textArea)) {
            textArea.setSelectionStart(guiViewer.start);
            textArea.setSelectionEnd(guiViewer.end);
        }
    }

    private int start = 0, end = 0;

    private boolean currentLine(JTextArea textArea) {
        String text = textArea.getText();

        int i = textArea.getCaretPosition();
        // A caret on a newline or past the end belongs to the preceding line: in "ab\ncd", caret 2
        // yields "ab" (0..2) and caret 5 yields "cd" (3..5).
        if (text.length()<=i || text.charAt(i)=='\n')    --i;
        if (0<=i) {
            start = text.lastIndexOf('\n', i) + 1;
            end = text.indexOf('\n', i);
            if (end<0)    end = text.length();
            // False for empty text (i becomes -1) and for an empty line, where start ends up past
            // end.
            return (start<end);
        } else    return false;
    }
}
