/*
 * Static file helpers. They open readers and writers in the platform default charset, read and
 * write whole text files as line arrays or strings, build '/'-separated absolute or root-relative
 * path names, extract a lowercase suffix, pick unused temporary file names, and locate classpath
 * resources and icons. Most read and write helpers come in one form that throws and one that
 * returns null or false. The path helpers chain together: getPath(fp, root) calls getFullPath,
 * which falls back to getPath(fp) when the canonical path cannot be resolved, and both go through
 * normalPath.
 */
package ash.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * ファイル関係のユーティリティ。
 */
public class FileUtil {
    /** ファイルの一行バッファ数 */
    private static final int FILE_LINES = 2048;

    /**
     * 既定の文字コードのリーダーオブジェクトを返す。
     * 
     * @param file
     *            読み込み対象のファイル
     * @return リーダーオブジェクト
     * @throws IOException
     *             入出力例外
     */
    public static BufferedReader openReader(File file) throws IOException {
	// FileReader decodes with the platform default charset.
	return new BufferedReader(new FileReader(file));
    }

    /**
     * 新規ファイルライターを返す。
     * 
     * @param file
     *            書き込み対象ファイル。
     * @return ライタオブジェクト
     * @throws IOException
     *             入出力例外
     */
    public static BufferedWriter openWriter(File file) throws IOException {
	// An existing file is truncated; text is encoded in the platform default charset.
	FileOutputStream os = new FileOutputStream(file);
	return new BufferedWriter(new OutputStreamWriter(os));
    }

    /**
     * 追記モードオプション付きでライタオブジェクトを返す。
     * 
     * @param file
     *            書き込み対象ファイル。
     * @param appendMode
     *            追記モードフラグ
     * @return ライタオブジェクト
     * @throws IOException
     *             入出力例外
     */
    public static BufferedWriter openWriter(File file, boolean appendMode)
	    throws IOException {
	// With appendMode true, writing continues at the end of an existing file.
	FileOutputStream os = new FileOutputStream(file, appendMode);
	return new BufferedWriter(new OutputStreamWriter(os));
    }

    /**
     * ファイルの最終更新日を文字列で返す。
     * 
     * @param file
     *            ファイル。
     * @return 最終更新日の文字列
     */
    public static String lastModified(File file) {
	// A null file passes null on to Util.formatDate. For a file that does not exist,
	// File.lastModified returns 0, which gives the epoch date.
	return Util.formatDate(file == null ? null : new Date(
		file.lastModified()));
    }

    /**
     * テキスト・ファイルを文字列配列へ読み込む。(入出力例外時はnull)
     * 
     * @param file
     *            読み込み対象のファイル。
     * @return 読み込んだ文字列配列
     */
    public static String[] readStringArray(File file) {
	try {
	    // Any IOException, including a missing file, is logged at debug level and becomes null.
	    return readStringArrayEx(file);
	} catch (IOException ex) {
	    Log.debug(ex);
	    return null;
	}
    }

    /**
     * テキスト・ファイルを文字列配列へ読み込む。(例外版)
     * 
     * @param file
     *            読み込み対象のファイル。
     * @return 読み込んだ文字列配列
     * @throws FileNotFoundException
     *             ファイルが存在ない
     * @throws IOException
     *             入出力例外
     */
    public static String[] readStringArrayEx(File file) throws IOException {
	BufferedReader reader = null;
	try {
	    reader = new BufferedReader(new FileReader(file));
	    String line;
	    // FILE_LINES is only the initial capacity; longer files grow the list.
	    List<String> lines = new ArrayList<String>(FILE_LINES);
	    while ((line = reader.readLine()) != null) {
		lines.add(line);
	    }
	    return Util.toArray(lines);
	} finally {
	    // The reader is closed even when readLine fails; an error from close propagates to the
	    // caller.
	    if (reader != null)
		reader.close();
	}
    }

    /**
     * 文字列配列をテキスト・ファイルへ保存する。
     * 
     * @param lines
     *            書き込み対象文字列配列。
     * @param file
     *            書き込み対象ファイル。
     * @throws IOException
     *             入出力例外
     */
    public static void writeStringArray(String[] lines, File file)
	    throws IOException {
	BufferedWriter writer = null;
	try {
	    writer = openWriter(file);
	    // newLine writes the platform line separator after each line, including the last.
	    for (String line : lines) {
		writer.write(line, 0, line.length());
		writer.newLine();
	    }
	} finally {
	    if (writer != null) {
		writer.close();
	    }
	}
    }

    /**
     * テキスト・ファイルを文字列変数に読み込む。
     * 
     * @param file
     *            読み込み対象のファイル。
     * @return 読み込んだ文字列、失敗時はnull
     */
    public static String readText(File file) {
	BufferedReader input = null;
	try {
	    input = openReader(file);
	    StringBuilder builder = new StringBuilder();
	    String line;
	    while ((line = input.readLine()) != null) {
		builder.append(line);
		// Every line, including the last, ends with '\n', so "\r\n" endings come back as '\n' and
		// a final newline is always present.
		builder.append('\n');
	    }
	    return builder.toString();
	} catch (IOException ex) {
	    // Any failure, including a missing file, gives null.
	    return null;
	} finally {
	    try {
		if (input != null) {
		    input.close();
		}
	    } catch (IOException ex) {
	    }
	}
    }

    /**
     * テキストをテキスト・ファイルに書き込む。
     * 
     * @param text
     *            書き込み対象のテキスト。
     * @param file
     *            書き込み対象ファイル。
     * @return 成功ならtrue
     */
    public static boolean writeText(String text, File file) {
	BufferedWriter output = null;
	try {
	    output = openWriter(file);
	    // The text is written exactly as given, with no line-ending conversion.
	    output.write(text, 0, text.length());
	    return true;
	} catch (IOException ex) {
	    // An open or write failure gives false; errors from close are swallowed in the finally
	    // block.
	    return false;
	} finally {
	    try {
		if (output != null) {
		    output.close();
		}
	    } catch (IOException ex) {
	    }
	}
    }

    // フルパス名を返す。
    public static String getFullPath(File fp) {
	try {
	    // The canonical path resolves "." and "..", and a directory gets a trailing '/', e.g.
	    // "/home/u/src/".
	    String path = normalPath(fp.getCanonicalPath());
	    return fp.isDirectory() ? path + "/" : path;
	} catch (IOException e) {
	    // When canonicalisation fails, the path as given is used, still with '/' separators.
	    return getPath(fp);
	}
    }

    /**
     * パス名を相対的にして返す。
     * 
     * @param fp
     *            対象ファイル
     * @param root
     *            ルートフォルダ
     * @return 相対パス名
     */
    public static String getPath(File fp, File root) {
	String name;
	// A null fp counts as the root itself.
	if (fp == null)
	    return "./";
	name = getFullPath(fp);
	String rootPath = getFullPath(root);
	// A path outside root is returned whole. The root itself gives "./". Otherwise the root prefix
	// is cut off: root "/a/b/" and file "/a/b/c/D.java" give "c/D.java".
	if (!name.startsWith(rootPath)) {
	    return name;
	} else if (name.equals(rootPath)) {
	    return "./";
	} else {
	    name = name.substring(rootPath.length());
	    return name;
	}
    }

    // 正式なパス名を返す。
    public static String getFullPathU(File fp) {
	try {
	    // Unlike getFullPath, a directory gets no trailing '/'.
	    String path = normalPath(fp.getCanonicalPath());
	    return path;
	} catch (IOException e) {
	    return normalPath(fp.getPath());
	}
    }

    // パス名を返す。
    public static String getPath(File fp) {
	String path = normalPath(fp.getPath());
	return fp.isDirectory() ? path + "/" : path;
    }

    // "/"区切りに正規化する。
    public static String normalPath(String path) {
	// Where the separator is already '/', the path is returned unchanged.
	return path.replace(File.separatorChar, '/');
    }

    /**
     * ファイル名の末尾の拡張子を返す。
     * 
     * @param file
     *            ファイル
     * @return 拡張子
     */
    public static String getSuffix(String file) {
	// A name ending in '/' counts as a directory and has no suffix.
	if (file.endsWith("/"))
	    return null;
	// base is the start of the last name part, after the last '/' or the first ':'. E.g.
	// "dir/File.JAVA" gives base 4 and a dot at 8, so the result is "java". "a.b/c" has its dot at
	// 1, which is before base 4, so it gives null. A name with no dot also gives null.
	int base = Math.max(file.lastIndexOf('/'), file.indexOf(':'));
	if (base < 0)
	    base = 0;
	else
	    base++;
	int posi = file.lastIndexOf('.');
	if (base <= posi) {
	    return (file.substring(posi + 1)).toLowerCase();
	} else
	    return null;
    }

    private static File tmpDir = null;
    private static int tmpFileSerial = 0;

    /**
     * 一時的なテンポラリ・ファイルオブジェクトを取得する。
     * 
     * @return ファイルオブジェクト
     * @throws IOException
     *             入出力例外
     */
    public static synchronized File createTempFile() throws IOException {
	// The directory is set up lazily, relative to the working directory. The method is
	// synchronized because tmpDir and the serial are shared statics.
	if (tmpDir == null)
	    tmpDir = new File(".tmpfiles");
	// ディレクトリが作れなければカレントを使う。
	if (!tmpDir.exists() && !tmpDir.mkdir())
	    tmpDir = new File(".");
	// The serial keeps growing across calls, and names already on disk are skipped. The file
	// itself is not created here.
	while (true) {
	    tmpFileSerial++;
	    File fp = new File(tmpDir, "ash.tmp#" + tmpFileSerial);
	    Log.debug(1, "tmpFile=" + fp);
	    if (!fp.exists())
		return fp;
	}
    }

    /**
     * アイコンを取得する。
     * 
     * @param c
     *            クラスの定数で参照を初期化するので指定する。
     * @param imageName
     *            イメージ名
     * @return ImageIcon
     */
    public static ImageIcon makeImageIcon(Class c, String imageName) {
	// The image is looked up as "images/<name>" through the class loader; a missing image gives
	// null after getResource prints a message.
	URL imgURL = getResource(c, "images/" + imageName);
	if (imgURL != null) {
	    return new ImageIcon(imgURL);
	} else {
	    return null;
	}
    }

    /**
     * 指定クラスの位置にあるリソース・ファイルを取得する。
     * 
     * @param c
     *            基点となるクラス・オブジェクト
     * @param path
     *            ファイル名
     * @return URLオブジェクト
     */
    public static URL getResource(Class c, String path) {
	// ClassLoader.getResource resolves the path from the classpath root, not from c's package.
	URL result = getClassLoader(c).getResource(path);
	if (result == null) {
	    System.err.println("ファイルが存在しません: " + path);
	}
	return result;
    }

    /**
     * クラスローダーを返す。
     * 
     * @param c
     *            基点になるクラスオブジェクト
     * @return クラスローダー
     */
    public static ClassLoader getClassLoader(Class<?> c) {
	// The thread's context loader is preferred; c's own loader is used only when none is set.
	ClassLoader cl = Thread.currentThread().getContextClassLoader();
	if (cl == null) {
	    cl = c.getClassLoader();
	}
	return cl;
    }
}
