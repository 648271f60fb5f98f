/*
 * Builds GroupLayout horizontal and vertical groups from nested argument lists so that a grid can
 * be described row by row. form takes rows as Lists and vertical gaps as Gap objects. formLine
 * files each row item under its column index for the horizontal side and collects the row's
 * components for the vertical side. Each column then becomes a parallel group, and seq wraps both
 * sides with the current padding. para and seq accept Components, Strings, Gaps and Groups and
 * throw a RuntimeException for anything else.
 */
package ash.gui.core;

import ash.util.Log;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.GroupLayout.Group;
import javax.swing.GroupLayout.ParallelGroup;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class AshGroupPanel extends AshPanel {
    protected GroupLayout layout;

    public AshGroupPanel() {
	this(-1, -1);
    }

    /**
     * construct is called from this constructor, so an override runs before its subclass's own
     * field initializers.
     */
    public AshGroupPanel(int paddingH, int paddingV) {
	Log.debug(1, "new AshGroupPanel()");
	layout = new GroupLayout(this);
	setLayout(layout);
	layout.setAutoCreateGaps(true);
	layout.setAutoCreateContainerGaps(true);
	setPadding(paddingH, paddingV);
	construct();
    }

    protected void construct() {
    }

    /**
     * -1 makes seq add no padding gap at either end; padding is read when form builds the groups,
     * so set it first.
     */
    private int paddingH = -1, paddingV = -1;
    private Gap gapH, gapV;
    public void setPadding(int h, int v) {
	paddingH = h;
	paddingV = v;
    }
    public void setHGap(int h) {
	gapH = gap(h);
    }
    public void setVGap(int v) {
	gapV = gap(v);
    }

    private Alignment alH = Alignment.LEADING;
    private Alignment alV = Alignment.CENTER;
    static final String COMP_FORMAT = "^([^\\[]+)\\[.*text=([^,\\]]*)";
    public void setHAlignment(Alignment alHorizontal) {
	this.alH = alHorizontal;
    }
    public void setVAlignment(Alignment alVertical) {
	this.alV = alVertical;
    }
    /**
     * Example: rows [l1, f1] and [l2, f2] give columns (l1,l2) and (f1,f2) as horizontal parallel
     * groups in sequence, and rows (l1,f1) and (l2,f2) as vertical parallel groups in sequence.
     */
    public AshGroupPanel form(Object... args) {
	List<Object> vList = new ArrayList<Object>(), hList = new ArrayList<Object>();
	for (Object o: args) {
	    if (o instanceof Gap) {
		vList.add(para(alV, o));
	    } else if (o instanceof List) {
		List l = (List)o;
		formLine(vList, hList, l);
	    } else {
		throw new RuntimeException("ERROR: form: " + o);
	    }
	}
	for (int n = 0; n < hList.size(); n++) {
	    Object o = hList.get(n);
	    if (o instanceof List) {
		hList.set(n, para(alH, ((List)o).toArray()));
	    }
	}
	setV(vList.toArray());
	setH(hList.toArray());

	return this;
    }
    private void formLine(List<Object> vList, List<Object> hList, List l) {
	List<Object> line = new ArrayList<Object>();
	int group = 0;
	for (Object o: l) {
	    if (o == null) {
		// null は空の欄として列番号だけ進める
	    } else if (o instanceof Gap) {
		hList.add(para(alH, o));
	    } else if (o instanceof Component) {
		line.add(o);
		addPara(hList, group, o);
	    } else if (o instanceof List) {
		// A nested List becomes one sequential group in this column, while its components also
		// join the row's vertical group.
		List li = (List)o;
		for (Object e: li) {
		    if (e instanceof Component) {
			line.add(e);
		    }
		}
		addPara(hList, group, seq(li.toArray()));
	    } else {
		throw new RuntimeException("ERROR: form line: " + o);
	    }
	    group++;
	}
	vList.add(para(alV, line.toArray()));
    }

    private void addPara(List list, int n, Object o) {
	// Pads the list with empty column lists up to index n; if slot n already holds something other
	// than a List, such as a gap group, o is not added.
	for (int m = list.size(); m <= n; m++) {
	    list.add(new ArrayList<Object>());
	}
	Object lo = list.get(n);
	if (lo instanceof List) {
	    ((List)lo).add(o);
	}
    }
    
    protected void setH(Object... args) {
	layout.setHorizontalGroup(seq(paddingH, args));
    }

    protected void setV(Object... args) {
	layout.setVerticalGroup(seq(paddingV, args));
    }

    protected ParallelGroup paraB(Object... args) {
	return para(Alignment.BASELINE, args);
    }
    protected ParallelGroup paraL(Object... args) {
	return para(Alignment.LEADING, args);
    }
    protected ParallelGroup paraC(Object... args) {
	return para(Alignment.CENTER, args);
    }
    protected ParallelGroup paraT(Object... args) {
	return para(Alignment.TRAILING, args);
    }

    private ParallelGroup para(Alignment al, Object... args) {
	ParallelGroup group = layout.createParallelGroup(al);
	// These log calls, and the getObjectText work inside them, run only with assertions enabled.
	assert Log.debug(1, "==> AshGroupPanel#para(): " + al);
	for (Object o: args) {
	    assert Log.debug(1, getObjectText(o));
	    if (o instanceof Component) {
		group.addComponent((Component)o);
	    } else if (o instanceof String) {
		group.addComponent(label((String)o));
	    } else if (o instanceof Gap) {
		((Gap)o).addTo(group);
	    } else if (o instanceof Group) {
		group.addGroup((Group)o);
	    } else {
		throw new RuntimeException("ERROR: para: " + o);
	    }		
	}
	assert Log.debug(1, "<== AshGroupPanel#para(): " + al);
	return group;
    }

    protected SequentialGroup seq(Object... args) {
	return seq(-1, args);
    }
    protected SequentialGroup seq(int padding, Object... args) {
	// The same gap is added before and after the contents, and only when padding is 0 or more.
	Gap gap = gap(padding);
	SequentialGroup group = layout.createSequentialGroup();
	assert Log.debug(1, "==> AshGroupPanel#seq()");
	if (padding >= 0) {
	    gap.addTo(group);
	}
	for (Object o: args) {
	    assert Log.debug(1, getObjectText(o));
	    if (o instanceof Component) {
		group.addComponent((Component)o);
	    } else if (o instanceof String) {
		group.addComponent(label((String)o));
	    } else if (o instanceof Gap) {
		((Gap)o).addTo(group);
	    } else if (o instanceof Group) {
		group.addGroup((Group)o);
	    } else {
		throw new RuntimeException("ERROR: seq: " + o);
	    }		
	}
	if (padding >= 0) {
	    gap.addTo(group);
	}
	assert Log.debug(1, "<== AshGroupPanel#seq()");
	return group;
    }
    private static Pattern compPat = Pattern.compile(COMP_FORMAT);

    protected static String getObjectText(Object comp) {
	String str = comp.toString();
	Matcher m = compPat.matcher(str);
	// Shortens a Swing toString such as "javax.swing.JLabel[...,text=Name,...]" to
	// "javax.swing.JLabel [Name]"; other strings are returned whole.
	return !m.find()? str: m.group(1) + " [" + m.group(2) + "]";
    }

    protected void replace(Component orig, Component newComponent) {
	layout.replace(orig, newComponent);
    }
    
    protected void linkSize(Component... com) {
	layout.linkSize(com);
    }

    protected void linkSizeH(Component... com) {
	layout.linkSize(SwingConstants.HORIZONTAL, com);
    }

    protected void linkSizeV(Component... com) {
	layout.linkSize(SwingConstants.VERTICAL, com);
    }
}
