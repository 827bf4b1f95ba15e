/*
 * Lays out one ItemDisplay per item in a centred grid of tile-sized cells and forwards their
 * events to its own listeners. With a null layout, doLayoutItemDisplays computes the positions.
 * The preferred height is recomputed from the row count so an enclosing container can scroll, and
 * both steps run on setItems and on every resize. Each child display has this panel as a listener,
 * and onEvent re-reports whatever they send, so outside code subscribes once here instead of once
 * per item.
 */
package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import selvinor.entities.items.Item;
import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.tiles.TileSize;

/**
 * 
 * Class <code>ItemsDisplay</code> displays a number of <code>Items</code> images.
 * 
 */
public class ItemsDisplay extends JPanel implements Listener {

	/**
	* List<ItemDisplay> itemDisplays.
	*/
	private List<ItemDisplay> itemDisplays = new ArrayList<>();

	/**
	 * Every cell has this size, and the column count and row height are derived from it.
	 */
	private Dimension defaultItemSize = TileSize.tileSize;

	private Reporter reporter = new Reporter();

	//----------------------- begin ItemsDisplay --------------------------------------
	public ItemsDisplay() {

		setBackground(Color.black);
		// With a null layout, children keep only the bounds set by doLayoutItemDisplays.
		setLayout(null);

		//--------------- begin anonymous inner class ------------------
		addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent e) {
				doDetmPreferredHeight();
				doLayoutItemDisplays();
			}
		});
		//--------------- end anonymous inner class ------------------

	}
	//----------------------- end ItemsDisplay ----------------------------------------

	/**
	* 
	* @param items cannot be null
	*/
//-------------------------- begin setItems ---------------------------------------
	public void setItems(List items) {

		// Old displays are dropped rather than reused.
		removeAll();
		itemDisplays.clear();
		int numItems = items.size();
		for (int i = 0; i < numItems; i++) {
			// The list is raw, so every element must be an Item or the cast throws
			// ClassCastException.
			Item item = (Item) items.get(i);
			ItemDisplay display = new ItemDisplay();
			display.setItem(item);
			itemDisplays.add(display);
			add(display);
			// This is registered after setItem, so the tooltip built there was not offered to this
			// panel's listeners; it is rebuilt with their additions on mouse enter.
			display.doAddListener(this);
		}

		doDetmPreferredHeight();

		doLayoutItemDisplays();
		repaint();
	}
	//-------------------------- end setItems -----------------------------------------

	//-------------------------- begin doAddListener ----------------------------------
	public void doAddListener(Listener listener) {
		reporter.doAddListener(listener);
	}
	//-------------------------- end doAddListener ------------------------------------

	//-------------------------- begin doDetmPreferredHeight --------------------------
	private void doDetmPreferredHeight() {

		int width = getWidth();
		// There is at least one column even when the width is still 0. For example, width 100 and
		// tile width 32 give 3 columns, and 7 items then need ceil(7/3) = 3 rows.
		int numItemsAcross = Math.max(1, width / defaultItemSize.width);
		int numRows = itemDisplays != null
				? (int) Math.ceil((float) itemDisplays.size() / numItemsAcross)
				: 1;
		// The current preferred width is kept, and an empty list gives a height of 0.
		setPreferredSize(
				new Dimension(getPreferredSize().width, numRows * defaultItemSize.height));

	}
	//-------------------------- end doDetmPreferredHeight ----------------------------

	//-------------------------- begin doLayoutItemDisplays ---------------------------
	private void doLayoutItemDisplays() {

		int width = getWidth();
		int numItemsAcross = Math.max(1, width / defaultItemSize.width);
		// Leftover width is split evenly: width 100 with three 32-wide columns leaves 4, so the
		// grid starts at x 2.
		int leftx = (width - numItemsAcross * defaultItemSize.width) / 2;

		int numItemDisplays = itemDisplays.size();
		for (int i = 0; i < numItemDisplays; i++) {
			ItemDisplay display = itemDisplays.get(i);
			// Cells fill row by row, so index 4 with 3 columns lands in column 1, row 1.
			display.setBounds(leftx + defaultItemSize.width * (i % numItemsAcross),
					defaultItemSize.height * (i / numItemsAcross), defaultItemSize.width,
					defaultItemSize.height);
		}

		// Lets the parent hierarchy lay out again and pick up the new preferred height.
		revalidate();
	}
	//-------------------------- end doLayoutItemDisplays -----------------------------

	//-------------------------- begin onEvent ----------------------------------------
	public void onEvent(Event event) {
		// Forwards ItemClicked, CanAppendToTooltip or any other child event unchanged.
		reporter.doReport(event);
	}
	//-------------------------- end onEvent ------------------------------------------

	//-------------------------- begin getPreferredViewableHeight ---------------------
	public int getPreferredViewableHeight() {
		// Two rows of tiles, however many items there are.
		return 2 * defaultItemSize.height;
	}
	//-------------------------- end getPreferredViewableHeight -----------------------

	//-------------------------- begin doUpdateItems ----------------------------------
	public void doUpdateItems() {
		// Only repaints; the tooltips and the item list stay as they are.
		int numItemDisplays = itemDisplays.size();
		for (int i = 0; i < numItemDisplays; i++) {
			ItemDisplay itemDisplay = itemDisplays.get(i);
			itemDisplay.repaint();
		}
	}
	//-------------------------- end doUpdateItems ------------------------------------

}
//--------------------------------- end ItemsDisplay ----------------------------------
