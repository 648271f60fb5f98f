/*
 * Test helpers for Swing. find walks a container tree depth-first and collects every descendant of
 * a type, each parent before its children and without the root. choose starts a background thread
 * that waits for a showing window holding a JFileChooser, then approves the given file on the
 * event thread.
 */
package ash.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** テスト用: コンテナ内のコンポーネントを型で探し、ファイル選択ダイアログに答える。 */
public class Components {
	public static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				// Recursion also reaches through components that matched, so nested matches are
				// collected too.
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/** 次に開くファイル選択ダイアログで file を選ぶスレッドを始める。 */
	public static Thread choose(File file) {
		Thread thread = new Thread(() -> {
			// Polls up to 100 times with 100 ms sleeps, about ten seconds, then gives up without
			// choosing anything.
			for (int i = 0; i < 100; i++) {
				for (Window w : Window.getWindows()) {
					List<JFileChooser> fc = find(w, JFileChooser.class);
					if (w.isShowing() && !fc.isEmpty()) {
						SwingUtilities.invokeLater(() -> {
							fc.get(0).setSelectedFile(file);
							fc.get(0).approveSelection();
						});
						return;
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		thread.start();
		return thread;
	}
}
