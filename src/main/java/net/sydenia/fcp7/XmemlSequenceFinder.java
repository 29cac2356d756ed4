package net.sydenia.fcp7;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.sydenia.xmeml.Sequence;

// vim: set ts=4 sw=4:
public class XmemlSequenceFinder extends JPanel {

	JList list = new JList();
	JScrollPane scroll;

	public XmemlSequenceFinder() {

		// scrolling list of sequences
		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// A contiguous range can be selected, but only the first selected sequence is returned.
		list.setLayoutOrientation(JList.VERTICAL);

		// wrap the list in a scroller with (x,y) size for dialog box
		final JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(400, 400));

		// add the scroller to this panel
		add(scroll);
	}

	/**
	 * Blocks until the dialog closes. Returns null on cancel or close, and also when OK is pressed
	 * with nothing selected.
	 */
	public static Sequence popUp(java.awt.Frame frame, Icon icon, java.util.List<Sequence> sequences) {
		final XmemlSequenceFinder finder = new XmemlSequenceFinder();
		finder.setSequences(sequences);

		// create a dialog box containing this selection panel
		// shows dialog box with cancel and ok buttons -- blocks here until it is closed
		final int result = JOptionPane.showConfirmDialog(
				frame, finder, "Select Sequence", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, icon
				);

		if (result == JOptionPane.OK_OPTION) {
			System.out.println("Sequence selected!! -> " + finder.getSelectedSequence());
			return finder.getSelectedSequence();
		} else return null;
	}

	public void setSequences(java.util.List<Sequence> sequences) {
		Sequence[] array = sequences.toArray(new Sequence[sequences.size()]);
		// The list shows a snapshot array, so later changes to sequences are not reflected.
		list.setListData(array);
	}

	public Sequence getSelectedSequence() {
		return (Sequence) list.getSelectedValue();
	}
}
