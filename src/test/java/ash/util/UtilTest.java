/*
 * Exercises the static helpers of Util, FileUtil, Log, StackTrace and ImageUtil with small fixed
 * inputs. Tests that change global settings restore them in finally, so other tests see the
 * defaults; those settings are the debug level, the trace level and the stack-trace filter.
 * Relative date inputs are compared with values built from formatDate for the current year and
 * month, so those checks do not depend on the run date.
 */
package ash.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilTest {

	@TempDir
	File dir;

	@Test
	void tokensAndText() {
		String[] a = { "a", "b", "c" };
		assertArrayEquals(new String[] { "b", "c" }, Util.shiftTokens(a));
		// Shifting four tokens from a three-element array yields null.
		assertNull(Util.shiftTokens(a, 4));
		assertArrayEquals(new String[] { "x", "a", "b", "c" }, Util.addToken("x", a));
		// The arguments 1, 1 drop only "b".
		assertArrayEquals(new String[] { "a", "c" }, Util.removeTokens(a, 1, 1));
		assertArrayEquals(a, Util.addTokens(null, a));
		// The range 1 to 3 takes elements 1 and 2; the end is exclusive.
		assertEquals("b c", Util.toString(a, 1, 3));
		// null joins as empty text and non-strings are converted, giving "a,,1".
		assertEquals("a,,1", Util.join(",", "a", null, 1));
		assertTrue(Util.isEmpty(new Object[0]));
	}

	@Test
	void datesTimesAndUnits() {
		// GregorianCalendar months are zero-based, so 11 is December.
		Date date = new GregorianCalendar(2024, 11, 5, 10, 30, 0).getTime();
		assertEquals("2024-12-05 10:30", Util.formatDate("%Y-%m-%d %H:%M", date));
		// The weekday is built with %ta so the check holds in any default locale.
		assertEquals("2024/12/05(" + String.format("%ta", date) + ") 10:30:00", Util.formatDate(date));
		// Compact, slash and underscore forms all give the same instant.
		assertEquals(date, Util.parseDate("241205103000"));
		assertEquals(date, Util.parseDate("24/12/05 10:30:00"));
		assertEquals(date, Util.parseDate("24/12/05_10:30"));
		String year = Util.formatDate("%y/");
		// A missing year is taken from the current year, and a bare hour gets zero minutes and
		// seconds.
		assertEquals(Util.parseDate(year + "12/05 10:00:00"), Util.parseDate("12/05 10"));
		// A lone day number takes the current year and month, with time 00:00:00.
		assertEquals(Util.parseDate(Util.formatDate("%y/%m/") + "05 00:00:00"), Util.parseDate("5"));
		assertNull(Util.parseDate("x"));
		Date day = new GregorianCalendar(2024, 11, 5).getTime();
		assertEquals(day, Util.parseDate("2024-12-05"));
		assertEquals(day, Util.parseDate("24-12-05"));
		assertEquals(date, Util.parseDate("24-12-05 10:30"));
		assertEquals(Util.parseDate("24/12/05_10"), Util.parseDate("24-12-05_10"));

		// 1:02:03 is 3600 + 120 + 3 = 3723 seconds, and two fields mean minutes and seconds: 2*60
		// + 3 = 123.
		assertEquals(3723, Util.parseTime("1:02:03"));
		assertEquals(123, Util.parseTime("02:03"));
		assertEquals(-1, Util.parseTime("x"));
		// 1234567 ns prints as 1.23 msec; values below 1000 stay in nsec with one decimal.
		assertEquals("1.23 msec", Util.time(1234567));
		assertEquals("999.0 nsec", Util.time(999));
		// 1536/1024 = 1.5 KB, and the plain B unit carries a trailing space.
		assertEquals("1.5 KB", Util.fileSize(1536));
		assertEquals("100.0 B ", Util.fileSize(100));
	}

	@Test
	void filesAndPaths() throws IOException {
		File file = new File(dir, "a.txt");
		// Non-ASCII text round-trips, and readText ends every line with \n.
		FileUtil.writeStringArray(new String[] { "一", "二" }, file);
		assertArrayEquals(new String[] { "一", "二" }, FileUtil.readStringArray(file));
		assertEquals("一\n二\n", FileUtil.readText(file));
		assertTrue(FileUtil.writeText("x\n", file));
		assertEquals("x\n", FileUtil.readText(file));
		// A missing file gives null rather than throwing.
		assertNull(FileUtil.readStringArray(new File(dir, "missing")));
		assertNull(FileUtil.readText(new File(dir, "missing")));

		File sub = new File(dir, "sub");
		assertTrue(sub.mkdir());
		// Relative paths use / and directories end with /, e.g. the base itself is "./".
		assertEquals("sub/a.txt", FileUtil.getPath(new File(sub, "a.txt"), dir));
		assertEquals("./", FileUtil.getPath(dir, dir));
		// A file outside the base directory is given as its full path.
		assertEquals(FileUtil.getFullPath(file), FileUtil.getPath(file, sub));
		assertTrue(FileUtil.getPath(sub).endsWith("/sub/"));
		assertEquals("a/b", FileUtil.normalPath("a" + File.separator + "b"));

		// The suffix is lower-cased; a dot only in a directory name, or a trailing slash, gives
		// null.
		assertEquals("txt", FileUtil.getSuffix("a/b.TXT"));
		assertNull(FileUtil.getSuffix("a.b/c"));
		assertNull(FileUtil.getSuffix("dir/"));
		assertNull(FileUtil.makeImageIcon(UtilTest.class, "none.png"));
		assertTrue(FileUtil.getResource(UtilTest.class, "ash/util/UtilTest.class") != null);
	}

	@Test
	void logLevelsAndStackTrace() {
		try {
			// Level 3 accepts checks up to 3, including negative ones.
			Log.setDebugLevel(3);
			assertTrue(Log.check(3));
			assertTrue(Log.check(-2));
			assertFalse(Log.check(4));
			// n/10 selects a kind, n%10 a sub-case (0: all)
			Log.setDebugLevel(20);
			assertTrue(Log.check(25));
			assertFalse(Log.check(35));
			// Level 23 accepts its own sub-case and the kind's 20, but not the sibling 24.
			Log.setDebugLevel(23);
			assertTrue(Log.check(23));
			assertTrue(Log.check(20));
			assertFalse(Log.check(24));
		} finally {
			Log.setDebugLevel(0);
		}

		Exception e = new Exception("boom");
		// The first frame belongs to the filtered class, and the last lies beyond trace level 2.
		e.setStackTrace(new StackTraceElement[] { new StackTraceElement("a.Skip", "m", "Skip.java", 1),
				new StackTraceElement("a.B", "m", "B.java", 2), new StackTraceElement("a.C", "m", "C.java", 3),
				new StackTraceElement("a.D", "m", "D.java", 4) });
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int level = StackTrace.getTraceLevel();
		try {
			StackTrace.setTraceLevel(2);
			StackTrace.addFilter("a.Skip");
			StackTrace.print(new PrintStream(buf, true), e);
		} finally {
			StackTrace.setTraceLevel(level);
			StackTrace.resetFilter();
		}
		// Only the two frames after the filtered one are printed.
		assertEquals(String.join("\n", "java.lang.Exception: boom", "\tat a.B.m(B.java:2)", "\tat a.C.m(C.java:3)", ""),
				buf.toString().replace("\r", ""));
	}

	@Test
	void images() {
		// TYPE_INT_RGB starts all black, 100 wide by 60 high.
		BufferedImage image = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
		BufferedImage stepwise = ImageUtil.getScaledImage(image, 20, 15);
		assertEquals(20, stepwise.getWidth());
		assertEquals(15, stepwise.getHeight());
		BufferedImage direct = ImageUtil.getScaledImage(image, 30, 10, false);
		assertEquals(30, direct.getWidth());
		assertEquals(10, direct.getHeight());
		// The timeout makes the test fail rather than block if upscaling the width does not
		// finish.
		BufferedImage wider = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> ImageUtil.getScaledImage(image, 150, 30));
		assertEquals(150, wider.getWidth());
		assertEquals(30, wider.getHeight());

		// fits: the frame itself; too big: scaled into the window, ratio kept
		BufferedImage framed = ImageUtil.getFramedImage(image, new Rectangle(10, 10, 40, 20), 50, 50, true);
		assertEquals(40, framed.getWidth());
		assertEquals(20, framed.getHeight());
		// Fitting 80×40 into 20×20 keeps the 2:1 ratio, which gives 20×10.
		framed = ImageUtil.getFramedImage(image, new Rectangle(0, 0, 80, 40), 20, 20, false);
		assertEquals(20, framed.getWidth());
		assertEquals(10, framed.getHeight());

		// A single white pixel inside the blurred rectangle spreads to its neighbour and is itself
		// dimmed, while a pixel outside stays black.
		image.setRGB(50, 30, Color.WHITE.getRGB());
		ImageUtil.blurFaceImage(image, new Rectangle(40, 20, 20, 20));
		assertTrue((image.getRGB(51, 30) & 0xff) > 0);
		assertTrue((image.getRGB(50, 30) & 0xff) < 255);
		assertEquals(0, image.getRGB(0, 0) & 0xffffff);
	}
}
