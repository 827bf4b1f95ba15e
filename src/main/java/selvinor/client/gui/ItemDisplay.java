/*
 * Renders one Item as a fixed tile-sized Swing cell and turns mouse clicks and tooltip building
 * into events sent through its Reporter. setItem stores the item, rebuilds the tooltip and
 * repaints, and paint draws the item through doDrawItem before normal Swing painting. Tooltip text
 * is built as HTML by doAppendItemTooltipText, then offered to listeners in a CanAppendToTooltip
 * event that carries the same buffer, so they can add lines before it is handed to hasTooltipImpl.
 * Clicks become ItemClicked events, where the platform popup gesture or a held modifier key marks
 * them as right clicks.
 */
package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.JPanel;

import selvinor.entities.beings.player.PlayerAttribute;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemCondition;
import selvinor.entities.items.ItemValueContext;
import selvinor.events.Event;
import selvinor.events.EventType;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.gui.tooltips.HasTooltip;
import selvinor.gui.tooltips.HasTooltipImpl;
import selvinor.tiles.TileSize;
import selvinor.util.HtmlUtil;

/**
 * 
 * Class <code>ItemDisplay</code> displays an <code>Item</code> image.
 * 
 */
public final class ItemDisplay extends JPanel implements TileSize,
        HasTooltip {

    //------------------------------- begin ItemClicked ---------------------------------
    public static class ItemClicked extends Event {

        /**
         * The display that was clicked, so one listener shared by many displays can tell them
         * apart.
         */
        public ItemDisplay source;

        /**
         * Null only when setReportNoItemClicks(true) was called and the display holds no item.
         */
        public Item item;

        /**
         * True when the popup gesture or Control, Alt or Shift was seen at any point during the
         * press, release and click sequence.
         */
        public boolean rightClick;

        public ItemClicked(
                ItemDisplay source,
                Item item,
                boolean rightClick) {
            this.item = item;
            this.rightClick = rightClick;
            this.source = source;
        }

        public EventType getType() {
            return itemClicked;
        }

        /**
         * A single shared instance, returned by getType for every ItemClicked.
         */
        public static final EventType itemClicked = new EventType();
    }
    //-------------------------------- end ItemClicked ---------------------------------

    //-------------------------- begin CanAppendToTooltip -----------------------------
    public static class CanAppendToTooltip extends Event {

        public Item item;

        /**
         * Listeners append HTML to this buffer in place, and whatever they add ends up in the
         * tooltip set by doUpdateTooltip.
         */
        public StringBuffer text;

        public CanAppendToTooltip(Item item, StringBuffer text) {
            this.item = item;
            this.text = text;
        }

        public EventType getType() {
            return canAppendToTooltip;
        }

        public static final EventType canAppendToTooltip = new EventType();
    }
    //--------------------------- end CanAppendToTooltip ------------------------------

    private Item item;

    private Reporter reporter = new Reporter();

    /**
     * Shared by all displays, and used both to draw the quantity and to measure its width for
     * right alignment.
     */
    private static Font itemQuantityFont = new Font("SansSerif", Font.BOLD, 12);

    /**
     * Formats encumbrance with at most one fraction digit, in the default locale.
     */
    private NumberFormat format;

    /**
     * When false, clicks on an empty display produce no ItemClicked event.
     */
    private boolean reportNoItemClicks = false;

    private HasTooltipImpl hasTooltipImpl = new HasTooltipImpl(this);

    //-------------------------- begin ItemDisplay ------------------------------------
    public ItemDisplay() {
        // Non-opaque, so super.paint does not fill the black background over what paint has
        // already drawn for the item.
        setOpaque(false); // see javax.swing.JComponent.setOpaque(boolean)
        setBackground(Color.black);
        format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(1);

        //--------- begin anonymous inner class ------------------
        addMouseListener(new MouseAdapter() {

            // Reset on each press and OR-ed on release and click, because AWT reports the popup
            // gesture on press on some platforms and on release on others.
            private boolean rightClick = false;

            public void mouseEntered(MouseEvent e) {
                doUpdateTooltip();
            }

            public void mousePressed(MouseEvent e) {
                rightClick = isRightClick(e);
            }

            public void mouseReleased(MouseEvent e) {
                rightClick |= isRightClick(e);
            }

            public void mouseClicked(MouseEvent e) {
                rightClick |= isRightClick(e);
                if (item == null && !reportNoItemClicks) {
                    return;
                }
                reporter.doReport(new ItemClicked(
                        ItemDisplay.this,
                        item,
                        rightClick));
            }

            // Any of Control, Alt or Shift counts as a right click, which gives single-button mice
            // a way to make one.
            private boolean isRightClick(MouseEvent e) {
                return e.isPopupTrigger() || e.isControlDown() || e.isAltDown()
                        || e.isShiftDown();
            }
        });
        //--------- end anonymous inner class ------------------

    }
    //-------------------------- end ItemDisplay ------------------------------------

    //-------------------------- begin getMaximumSize ---------------------------------
    public Dimension getMaximumSize() {
        // Minimum, maximum and preferred sizes all return tileSize, so layouts that respect them
        // keep each display exactly one tile.
        return tileSize;
    }
    //-------------------------- end getMaximumSize -----------------------------------

    //-------------------------- begin getMinimumSize ---------------------------------
    public Dimension getMinimumSize() {
        return tileSize;
    }
    //-------------------------- end getMinimumSize -----------------------------------

    //-------------------------- begin getPreferredSize -------------------------------
    public Dimension getPreferredSize() {
        return tileSize;
    }
    //-------------------------- end getPreferredSize ---------------------------------

    //-------------------------- begin setItem ----------------------------------------
    public void setItem(Item item) {
        // Null is allowed and shows an empty cell; the tooltip is rebuilt at once so it matches
        // the new item.
        this.item = item;
        doUpdateTooltip();
        repaint();
    }
    //-------------------------- end setItem ------------------------------------------

    //-------------------------- begin paint ------------------------------------------
    public void paint(Graphics g) {

        Dimension size = getSize();
        // The item is drawn first, centred on the panel, and super.paint then paints borders and
        // children on top.
        if (item != null) {
            doDrawItem(g, size.width / 2, size.height / 2);
        }

        super.paint(g);
    }
    //-------------------------- end paint --------------------------------------------

    //-------------------------- begin doUpdateTooltip --------------------------------
    public void doUpdateTooltip() {
        // With no item, the tooltip is set to empty text.
        StringBuffer text = new StringBuffer();
        if (item != null) {
            doAppendItemTooltipText(text);
            // Sent after the built-in text, so anything listeners add follows it.
            reporter.doReport(new CanAppendToTooltip(item, text));
        }
        hasTooltipImpl.setTooltipText(text.toString(), 0);
    }
    //-------------------------- end doUpdateTooltip ----------------------------------

    //-------------------------- begin doAddListener ----------------------------------
    public void doAddListener(Listener listener) {
        reporter.doAddListener(listener);
    }
    //-------------------------- end doAddListener ------------------------------------

    //-------------------------- begin doDrawItem -------------------------------------
    public void doDrawItem(Graphics g, int x, int y) {

        // Requires a non-null item. Groupable items get a black tile, and all others are tinted
        // with their condition colour.
        g.setColor(
                item.getType().isGroupable() ? Color.black
                        : item.getCondition().getColor());
        Dimension size = getSize();
        // (x, y) is the centre: for a 40-by-40 panel drawn at (20, 20), the rectangle starts at
        // (0, 0) and covers the whole panel.
        g.fillRect(x - size.width / 2, y - size.height / 2, size.width, size.height);
        Image image = item.getImage();
        g.drawImage(image, x - image.getWidth(null) / 2, y - image.getHeight(null) / 2,
                null);

        // A count of 1 or less draws nothing. Larger counts are right-aligned one pixel in from
        // the bottom-right corner; in the 40-by-40 example the text ends at x 39 on baseline y 39.
        int quantity = item.getQuantity();
        if (quantity > 1) {
            String text = Integer.toString(quantity);
            g.setColor(Color.white);
            g.setFont(itemQuantityFont);
            g.drawString(text, x + size.width / 2 - 1 - g.getFontMetrics(
                    itemQuantityFont).stringWidth(text), y + size.height / 2 - 1);
        }
    }
    //-------------------------- end doDrawItem ---------------------------------------

    //-------------------------- begin doAppendItemTooltipText ------------------------
    public void doAppendItemTooltipText(StringBuffer text) {
        // Delegates with a null value context.
        doAppendItemTooltipText(text, null);
    }
    //-------------------------- end doAppendItemTooltipText --------------------------

    //-------------------------- begin doAppendItemTooltipText ------------------------
    public void doAppendItemTooltipText(StringBuffer text,
            ItemValueContext valueContext) {

        // Builds an HTML fragment with HtmlUtil.doBreak between lines, and requires a non-null
        // item.
        text.append("<i>");
        text.append(item.getName());
        text.append("</i>");
        // Condition is listed only for non-groupable items, coloured with the same colour used for
        // the tile.
        if (!item.getType().isGroupable()) {
            HtmlUtil.doBreak(text);
            ItemCondition condition = item.getCondition();
            Color color = condition.getColor();
            text.append("condition: <b><font color='#");
            text.append(HtmlUtil.getHexString(color));
            text.append("'>");
            text.append(condition.getName());
            text.append("</font></b>");
        }
        HtmlUtil.doBreak(text);
        text.append("encumbrance: <b>");
        // For example, 3.0 shows as 3 and 0.46 as 0.5.
        text.append(format.format(item.getEncumbrance()));
        text.append("</b>");

        // Info is optional, and null leaves it out.
        String info = item.getInfo();
        if (info != null) {
            HtmlUtil.doBreak(text);
            text.append(HtmlUtil.doBreakText(info, 45));
        }

        // Walks every PlayerAttribute by index and lists only requirements above 1, so a
        // requirement of 0 or 1 adds no line.
        int numAttributes = PlayerAttribute.attributes.size();
        for (int i = 0; i < numAttributes; i++) {
            PlayerAttribute attribute = PlayerAttribute.getAttribute(i);
            int requirement = item.getType().getAttributeRequirement(attribute);
            if (requirement > 1) {
                HtmlUtil.doBreak(text);
                text.append(attribute.getName() + " required: " + requirement);
            }
        }

    }
    //-------------------------- end doAppendItemTooltipText --------------------------

    //-------------------------- begin setReportNoItemClicks --------------------------
    public void setReportNoItemClicks(boolean reportNoItemClicks) {
        // Only the click handler reads this, so the change applies from the next click and needs
        // no repaint.
        this.reportNoItemClicks = reportNoItemClicks;
    }
    //-------------------------- end setReportNoItemClicks ----------------------------

    //-------------------------- begin getHasTooltipImpl ------------------------------
    public HasTooltipImpl getHasTooltipImpl() {
        return hasTooltipImpl;
    }
    //-------------------------- end getHasTooltipImpl --------------------------------

}
//--------------------------------- end ItemDisplay -----------------------------------
