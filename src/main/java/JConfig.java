/*
 * Builds a settings dialog whose controls forward each change straight to the JuTable passed in,
 * so the dialog keeps no settings of its own. The constructor lays out the components, sizes the
 * window and shows it at once. The orientation list pushes its selected index to the table. The
 * "Use vector field" checkbox turns the table's vector field on or off and enables or disables the
 * five option checkboxes beneath it; those options start disabled to match its unchecked state.
 */
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JConfig extends JDialog {

	JuTable parent;

	/**
	 * The components are added before pack(), because pack() sizes the dialog from its current
	 * contents; setVisible(true) comes last so the window appears fully built.
	 */
	public JConfig(JuTable parent) {
		this.parent = parent;
		addComponents();
		pack();
		setVisible(true);
	}

	void addComponents() {
		Container contentPane = getContentPane();
		JList orientationMethod = new JList(
			new String[]{
				"0 - Uniform                       ", "1 - Circle", "2 - Ellipse", "3 - Rectangle", "4 - Custom"
			}
		);
		orientationMethod.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// The index runs 0 to 4, in the same order as the list labels, so index 2 selects
				// "2 - Ellipse"; getSelectedIndex returns -1 when nothing is selected.
				int newmethod = ((JList) event.getSource()).getSelectedIndex();
				parent.setOrientationMethod(newmethod);
			}
		});
		orientationMethod.setBorder(new TitledBorder("Orientation Method"));
		// The listener is registered before this call, so selecting index 0 here already fires
		// valueChanged and sends method 0 to the table when the dialog opens.
		orientationMethod.setSelectedIndex(0);

		final JPanel vectorOptions = new JPanel(true);
		vectorOptions.setBorder(new TitledBorder("Vector field"));
		vectorOptions.setEnabled(false);

		// These option boxes are final so that the anonymous listeners, including the one on
		// useVectorField, can refer to them.
		final JCheckBox smoothing = new JCheckBox("Smooth field");
		smoothing.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean checked = ((JCheckBox) e.getSource()).isSelected();
				parent.setSmoothFieldEnabled(checked);
			}
		});

		final JCheckBox showColors = new JCheckBox("Show colors");
		showColors.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean checked = ((JCheckBox) e.getSource()).isSelected();
				parent.showColors(checked);
			}
		});

		final JCheckBox showColorBorders = new JCheckBox("Show color borders");
		showColorBorders.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean checked = ((JCheckBox) e.getSource()).isSelected();
				parent.showColorBorder = checked;
				parent.repaint();
			}
		});

		final JCheckBox showRainbow = new JCheckBox("Show rainbow");
		showRainbow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean checked = ((JCheckBox) e.getSource()).isSelected();
				parent.showRainbow = checked;
			}
		});


		final JCheckBox showVectors = new JCheckBox("Show vectors");
		showVectors.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean checked = ((JCheckBox) e.getSource()).isSelected();
				parent.showVectors(checked);
			}
		});

		// This is the only checkbox that gates other controls: checking it enables the five option
		// boxes, and unchecking it disables them again.
		JCheckBox useVectorField = new JCheckBox("Use vector field");
		useVectorField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean checked = ((JCheckBox) e.getSource()).isSelected();
				parent.setVectorFieldEnabled(checked);
				smoothing.setEnabled(checked);
				showColors.setEnabled(checked);
				showVectors.setEnabled(checked);
				showColorBorders.setEnabled(checked);
				showRainbow.setEnabled(checked);
			}
		});

		// Starting disabled matches the unchecked state of useVectorField, which has no handler
		// call until the user clicks it.
		smoothing.setEnabled(false);
		showColors.setEnabled(false);
		showVectors.setEnabled(false);
		showColorBorders.setEnabled(false);
		showRainbow.setEnabled(false);

		// The top level runs left to right: the orientation list, the vector-field switch, then
		// the option panel, whose own layout stacks its checkboxes vertically.
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));
		contentPane.add(orientationMethod);
		contentPane.add(useVectorField);
		contentPane.add(vectorOptions);

		vectorOptions.setLayout(new BoxLayout(vectorOptions, BoxLayout.Y_AXIS));
		vectorOptions.add(smoothing);
		vectorOptions.add(showVectors);
		vectorOptions.add(showColors);
		vectorOptions.add(showColorBorders);
		vectorOptions.add(showRainbow);
	}
}
