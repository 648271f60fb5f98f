/*
 * Panel with a BorderLayout whose region setters pass the item through convert and return this
 * panel, so placements chain, e.g. new AshBorderPanel().setNorth(a).setCenter(b).setSouth(c).
 */
package ash.gui.core;

import java.awt.BorderLayout;

public class AshBorderPanel extends AshPanel {
    public AshBorderPanel() {
	setLayout(new BorderLayout());
    }
    public AshBorderPanel setNorth(Object item) {
	add(convert(item), BorderLayout.NORTH);
	return this;
    }
    public AshBorderPanel setCenter(Object item) {
	add(convert(item), BorderLayout.CENTER);
	return this;
    }
    public AshBorderPanel setSouth(Object item) {
	add(convert(item), BorderLayout.SOUTH);
	return this;
    }
    public AshBorderPanel setWest(Object item) {
	add(convert(item), BorderLayout.WEST);
	return this;
    }
    public AshBorderPanel setEast(Object item) {
	add(convert(item), BorderLayout.EAST);
	return this;
    }
}
