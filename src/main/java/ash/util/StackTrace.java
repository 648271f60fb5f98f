/*
 * Prints a throwable's stack trace with lines containing any registered substring dropped and the
 * number of printed lines capped. The filters and cap are static, so they apply to every caller.
 */
package ash.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 例外のスタックトレースを、フィルタを掛けて行数を制限して表示する。
 *
 */
public class StackTrace {
  private static int traceLevel = 10;
  private static List<String> patterns = new ArrayList<String>();

  public static void setTraceLevel(int level) {
    traceLevel = level;
  }

  public static int getTraceLevel() {
    return traceLevel;
  }

  public static void addFilter(String pattern) {
    patterns.add(pattern);
  }

  public static void resetFilter() {
    patterns = new ArrayList<String>();
  }

  public static void printFilters(PrintStream out) {
    for (String pattern : patterns) {
      out.println(pattern);
    }
  }

  public static void print(PrintStream out, Throwable e) {
    StringWriter swr = new StringWriter();
    // The trace is rendered into a string first so it can be read back and filtered line by line.
    e.printStackTrace(new PrintWriter(swr));
    String stackTrace = swr.toString();

    try {
      BufferedReader br = new BufferedReader(new StringReader(stackTrace));
      String line;
      int lineCount = 0;
      while ((line = br.readLine()) != null) {
        if (!filterLine(line)) // 関係なさそうな行はスキップ
        {
          out.println(line);
          lineCount++;
        }
        // The check follows the increment, so traceLevel 10 allows 11 printed lines before
        // returning; filtered lines do not count.
        if (lineCount > traceLevel) // 初めのいくつかの行以降は省略
        {
          return;
        }
      } // end of while(
    } catch (IOException ex) {
      // ここで例外とは考えにくい。
    }
  } // end of print()

  private static boolean filterLine(String line) {
    for (String pattern : patterns) {
      // Plain substring match, not a pattern; a hit means the line is skipped.
      if (line.indexOf(pattern) >= 0) {
        return true;
      }
    }
    return false;
  }
}
