/*
 * Filters debug and trace messages by a static debug level and prints those that pass. check holds
 * the matching rule and printTrace picks the stream; every debug and trace method returns true so
 * calls can sit in assert statements and be skipped when assertions are off.
 */
package ash.util;

import java.io.PrintStream;

/**
 * トレースや例外処理に関するサービスを提供します。
 *
 */
public class Log {
  // package-private fields.
  // 永遠に内部で使う標準エラーストリーム。
  static final PrintStream STDERR = System.err;
  // 出力ストリーム。
  static PrintStream err = System.err;

  private static void printTrace(int level, String mess) {
    PrintStream ps;
    // A negative level always goes to the stream captured at class load, whatever err is.
    if (level < 0) {
      ps = STDERR;
    } else {
      ps = err;
    }
    ps.println(mess);
  }

  /**
   * 現在のデバッグレベル。
   */
  private static int debugLevel = 0;

  /**
   * レベルとデバッグレベルを比較して、出力する条件に合致するかどうか調べます。
   */
  public static boolean check(int level) {
    if (level < 0) { // 絶対値を採用する
      level = -level;
    }
    // Below 10 the level is a threshold: with debugLevel 5, level 3 passes and 7 does not. From 10
    // up, tens pick a category and units a subcase, 0 matching any: debugLevel 100 passes 101 and
    // 109, while debugLevel 101 passes 100 and 101 but not 102.
    if (debugLevel < 10) {
      return level <= debugLevel;
    } else {
      if (debugLevel / 10 == level / 10) {
        int thisLevel = debugLevel % 10, targetLevel = level % 10;
        return thisLevel == 0 || targetLevel == 0 || thisLevel == targetLevel;
      }
      return false;
    }
  }

  /**
   * デバッグレベルの値を取得します。((-は無視されます。))
   */
  public static int getDebugLevel() {
    return debugLevel;
  }

  /**
   * デバッグレベルを設定します。
   * <li>(1) 負の値を与えると、以後 STDERR に出力されます。</li>
   * <li>(2) 整数値 n が与えられると、値 (n % 10)が 0 の種類の n/10 に対して出力されます。
   * これは複数の種類のデバッグ出力フラグを設定可能にするためです。</li>
   * <li>たとえば、n/10 == m なる種類を選り分けることができます。</li>
   * <li>また、n % 10 に整数一桁の値が設定されることで、最大9種類の
   * サブケースを設定できます。</li>
   */
  public static void setDebugLevel(int level) {
    if (level >= 0) {
      // System.err is read again here, so a stream set with System.setErr after class load is
      // picked up; a negative level pins output to the original stream.
      err = System.err;
    } else {
      level = -level;
      err = STDERR;
    }
    debugLevel = level;
    // These lines print only when assertions are on and the new level lets them through.
    assert Log.debug(9, "デバッグレベル 9");
    assert Log.debug(100, "デバッグレベル 100");
    assert Log.debug(101, "デバッグレベル 101");
    assert Log.debug(109, "デバッグレベル 109");
    assert Log.debug(-101, "デバッグレベル -101");
  }

  public static boolean debug(int level, String mess) {
    if (check(level)) {
      printTrace(level, mess);
    }
    return true;
  }

  public static boolean debug(Throwable t) {
    // The throwable is printed whatever check says: one line at level 0, a full stack trace
    // otherwise.
    if (debugLevel == 0) {
      printTrace(0, t.toString());
    } else {
      t.printStackTrace(err);
    }
    return true;
  }

  public static boolean debug(Throwable t, int level, String mess) {
    debug(level, mess);
    debug(t);
    return true;
  }

  public static boolean trace(int level, String mess) {
    if (check(level)) {
      printTrace(level, "" + thread() + " " + mess);
    }
    return true;
  }

  public static boolean trace(int level, String mess, Thread createdBy) {
    return trace(level, mess + thread(createdBy));
  }

  public static String thread() {
    return thread(Thread.currentThread());
  }

  public static String thread(Thread th) {
    // Example: a thread named main gives [main  ]; longer names are not cut.
    return String.format("[%-6s]", th.getName());
  }
}
