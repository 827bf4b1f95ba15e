/*
 * Renders a tile map in a Swing panel, centred on a viewpoint that follows one entity plus a
 * user-controlled pixel shift, and draws floating text messages over it. Each paint validates a
 * volatile offscreen image, then draws ground tiles, entity layers and messages, and finally
 * darkness overlays taken from two grids, one for line of sight and one for lighting, both indexed
 * from the upper-left visible tile. The grids are recomputed when that tile, a map tile or the
 * panel size changes; line of sight is also recomputed when the viewpoint crosses a tile, and
 * lighting when the light sources change. An edge-scrolling thread and a drag handler change the
 * shift, and entity or viewpoint changes can block the calling thread until a paint completes.
 * setMap and setViewpointEntity must precede setViewOn(true), and messages need addNotify to have
 * run.
 */
package selvinor.client;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;
import java.awt.image.VolatileImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import selvinor.entities.LightSource;
import selvinor.entities.MapEntity;
import selvinor.entities.beings.Being;
import selvinor.entities.damage.DamageStatus;
import selvinor.gui.Fonts;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileLocation;
import selvinor.map.events.MapEvents;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.tiles.TileSizeUtil;
import selvinor.util.GuiUtil;
import selvinor.util.ImageUtil;
import selvinor.util.PointUtil;
import selvinor.util.ThreadUtil;

/** Manages display of map data.
 * Use a single <code>MapView</code> to display successive <code>Map</code>s
 * (using <code>setMap(Map)</code>): the map view can maintain certain cached
 * data to facilitate rendering the successive maps. Call {@link #setViewOn(boolean) setViewOn(false)}
 * while the map is not available (e.g., because a new one is being loaded).
 * @see #setMap(Map)
 * @see #setViewOn(boolean)
 */
public final class MapView
         extends JPanel
         implements TileSize
{
   /**
    * The listeners are wired here. Resizing rebuilds the offscreen image and both status grids.
    * The two shifter objects register their own mouse listeners in their constructors, so no
    * reference to them is kept, and the edge shifter also starts its polling thread at this point.
    */
   public MapView() {
      setBackground(Color.black);
      addComponentListener(// bizarre inner class
         new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
               onResized();
            }
         }
      );

      new EdgeShifter();
      new DragShifter();
   }
   
   /** Sets the map this view is to manage. */
   public void setMap(Map theMap)
   {
      map = theMap;
   }
   
   /**
    * The message drawer is created only once the panel joins a displayable hierarchy. Until then
    * messageDrawer is null, so doDisplayMessage and an enabled paint both depend on this having
    * run.
    */
   public void addNotify() {
      super.addNotify();   
      messageDrawer = new MessageDrawer();
   }

   /** Overridden to avoid clearing the background before painting. */
   public void update(Graphics g)  {
      paint(g);
   }

   /** Overridden to support fast painting using a volatile offscreen image (acceleration). */
   public void paint(Graphics g) {
      // The offscreen image exists only after the first resize, and viewOn starts false, so until
      // both hold the panel paints just its black background. The loop follows the VolatileImage
      // protocol: validate against the current configuration, recreate the image when it is
      // incompatible, redraw, blit, and repeat if the contents were lost in the meantime.
      if ((offscreen != null)   && viewOn) {
         do {
            GraphicsConfiguration gc = getGraphicsConfiguration();
            int   valCode = offscreen.validate(gc);

            if (valCode  == VolatileImage.IMAGE_INCOMPATIBLE) {
               doCreateOffscreenImage();
            }
            doDrawView();
            g.drawImage(offscreen, 0, 0, null);

            messageDrawer.doDrawMessages(g);
         } while (offscreen.contentsLost());
      } else {
         super.paint(g);
      }
      // Cleared after either branch, so a thread waiting in doWaitForPaint is released even when
      // the view is off.
      paintWaitedFor = false;
   }
   
   // set to true before a repaint that is waited for, and set to false after every paint
   private boolean paintWaitedFor = false;
   
   /**
    * Blocks the calling thread until the next paint finishes or about a thousand one-millisecond
    * sleeps have passed, which gives callers a synchronous redraw. On the event dispatch thread it
    * only schedules a repaint and prints a stack trace, because waiting there would hold up the
    * very paint being waited for. It returns at once when the window is hidden, since no paint
    * would come.
    */
   private void doWaitForPaint() {
      if (SwingUtilities.isEventDispatchThread()) {
         repaint();
         System.out.println("doWaitForPaint called on event thread");
         try {
            throw new Exception();
         } catch (Exception e) {
            e.printStackTrace();
         }
         return;
      }
      if (!SwingUtilities.getWindowAncestor(MapView.this).isVisible())
         return;
      // The flag is set before repaint() so that the paint cannot clear it before it has been
      // raised.
      paintWaitedFor = true;
      repaint();
      int timeSlept = 0;
      while (paintWaitedFor && (timeSlept < 1000)) {
         ThreadUtil.doSleep(1);
         timeSlept++;
      }
   }
   
   /**
    * The order matters: the offscreen image and both grids are sized from the new panel size
    * before the repaint uses them.
    */
   private void onResized() {
      doCreateOffscreenImage();
      losDeterminer.onResized();
      litDeterminer.onResized();
      repaint();
   }

   private void doCreateOffscreenImage()
   {
      // Each dimension is kept at least 1, because a volatile image cannot be created with a zero
      // size, as the panel has before it is laid out.
      offscreen = getGraphicsConfiguration().createCompatibleVolatileImage(Math.max(getWidth(), 1), Math.max(getHeight(), 1));
   }

   /**
    * Converts a panel point to map pixels, with the shifted viewpoint at the panel centre.
    * Example: for a 640x480 panel and a shifted viewpoint of (1000, 2000), point (320, 240) gives
    * (1000, 2000) and point (0, 0) gives (680, 1760).
    */
   public MapPixelLocation getMapLocationAtPoint(Point viewLocation)
   {
      return new MapPixelLocation(shiftedViewpoint.get().x + (viewLocation.x - getWidth() / 2),
                                  shiftedViewpoint.get().y + (viewLocation.y - getHeight() / 2));
   }

   /**
    * Clears the user shift, so the view recentres on the viewpoint entity.
    */
   public void doHomeViewpoint() {
      viewpointShift.set(0, 0);
      repaint();   
   }
   
   public void doDisplayMessage(String text) {
      doDisplayMessage(text, null);
   }

   public void doDisplayMessage(String text, MapPixelLocation at) {
      doDisplayMessage(text, at, 0);
   }

   /**
    * A duration of 0 selects a default of one second plus 100 ms per character beyond 20. A
    * 35-character text lasts 1000 + 15 * 100 = 2500 ms, and a 10-character text lasts 1000 ms.
    * Without a location, the message is anchored at the viewpoint entity, which must then be set.
    * The message is only queued here; its clock starts at its first draw.
    */
   public void doDisplayMessage(String text, MapPixelLocation at, int duration) {
      Message message = new Message();
      message.text = text;
      message.duration = (duration != 0) ? duration : (1000  + (Math.max(0, text.length() - 20) * 100));
      if (at != null) {
         message.location = at;
      } else {
         message.location = viewpointEntity.getLocation();
      }
      messageDrawer.doDrawMessage(message);
      repaint();
   }

   private MessageDrawer messageDrawer;

   /**
    * startTime stays 0 until the message is first drawn, which is how the drawer recognises new
    * messages. width is the measured text width in pixels, used to centre the text on location.
    */
   private static class Message {
      public selvinor.map.MapPixelLocation location;
      public String text;
      public int duration;
      public long startTime;
      public int width;
   }

   /**
    * Keeps the queued messages and draws each unexpired one at its map location. Expiry is checked
    * only while drawing, so each new message starts a thread that repaints shortly after the
    * message should vanish.
    */
   private class MessageDrawer {
      private int messageFontAscent;
      /**
       * Maps a y value, rounded down to a multiple of 8, to the message drawn there during one
       * draw; it is used to stack messages that would otherwise overlap.
       */
      private HashMap messageYs = new HashMap();
      private FontMetrics messageFontMetrics;
      private List messages = new ArrayList();

      public MessageDrawer() {
         messageFontMetrics = getFontMetrics(Fonts.viewMessage);
         messageFontAscent = messageFontMetrics.getAscent();
      }
      
      private void doDrawMessages(Graphics g) {
         g.setFont(Fonts.viewMessage);

         // Rebuilt on every draw, so slot reservations never carry over between frames.
         messageYs.clear();

         final long currentTime = System.currentTimeMillis();
         int numMessages = messages.size();
         for (int i = 0; i < numMessages; i++) {
            final Message message = (Message) messages.get(i);

            // On a message's first draw, its start time and width are fixed. A thread is then
            // started that sleeps for the duration plus 20 ms and repaints, so the expired message
            // is removed even if nothing else triggers a paint.
            if (message.startTime == 0L) {
               message.startTime = System.currentTimeMillis();
               message.width = GuiUtil.getStringWidth(message.text, messageFontMetrics);

               new Thread() {
                  public void run() {
                     ThreadUtil.doSleep(message.duration + 20);
                     repaint();
                  }
               }.start();
            }

            // Removing at i shifts the remaining messages down, so both the count and i step back
            // to keep the next message from being skipped.
            if (currentTime - message.startTime >= message.duration) {
               messages.remove(i);
               numMessages--;
               i--;
            } else {
               // A message whose location cannot be seen from the viewpoint is skipped and
               // reserves no vertical slot.
               if (!map.getCanSee(viewpoint.get(), message.location, tileSize.width, true, false, null, null)) {
                  continue;
               }
                  
               final int messageLeft = message.location.x - (message.width / 2);
               // The baseline is lowered by half the font ascent, so the text sits roughly centred
               // vertically on its location.
               int messageY = message.location.y + (messageFontAscent / 2) - 2;
               Integer messageYObj;
               // Slots are 8-pixel buckets, and while a bucket is taken the message moves down
               // half a tile. Example with 32-pixel tiles: y 103 falls in bucket 96; if that is
               // taken, 119 tries bucket 112, and so on.
               while ((messageYs.get(messageYObj = new Integer((messageY / 8) * 8))) != null) {
                  messageY += tileSize.height / 2;
               }
               messageYs.put(messageYObj, message);
               // Map pixels become panel pixels by subtracting the map position of the panel's
               // upper-left corner, which is the shifted viewpoint minus half the panel size.
               final int drawLeft = messageLeft - (shiftedViewpoint.get().x - (getWidth() / 2));
               final int drawY = messageY - (shiftedViewpoint.get().y - (getHeight() / 2));
               // A black copy offset by (1, 2) is drawn under the white text as a drop shadow.
               g.setColor(Color.black);
               g.drawString(message.text, drawLeft + 1, drawY + 2);
               g.setColor(Color.white);               
               g.drawString(message.text, drawLeft, drawY);
            }
         }
      } 
         
      public void doDrawMessage(Message message) {
         messages.add(message);
      }
  }
   
   /* viewOn controls whether the map is drawn */

   public void setViewOn(boolean viewOn) {
      this.viewOn = viewOn;
      repaint();
   }

   private Dimension getViewTileSize() {
      return getViewTileSize(new Dimension());
   }

   /**
    * Gives the number of tiles needed to cover the panel, plus one spare on each side for partly
    * visible edge tiles. Example: a 640x480 panel with 32x32 tiles gives 20 + 2 = 22 by 15 + 2 =
    * 17. The result is written into use, so callers can reuse a scratch object.
    */
   private Dimension getViewTileSize(Dimension use) {
      final Dimension size = getSize();
      use.setSize((int) Math.ceil((float) size.width / tileSize.width) + 2,
                  (int) Math.ceil((float) size.height / tileSize.height) + 2);
      return use;
   }
   
   /**
    * Scratch objects reused by doDrawView so that it allocates nothing per frame; their contents
    * are meaningful only during one call.
    */
   private MapTileLocation scratchViewTileLocation = new MapTileLocation();
   private Dimension scratchViewTileSize = new Dimension();
   private MapTileLocation scratchStartTileLocation = new MapTileLocation();
   private MapTileLocation scratchEndTileLocation = new MapTileLocation();
   private MapPixelLocation scratchStartLocation = new MapPixelLocation();
   private MapTileLocation scratchTileLocation = new MapTileLocation();

   /**
    * Draws one full frame into the offscreen image: ground tiles first, then entity layers and
    * messages, then line-of-sight and lighting overlays, all over the same tile rectangle.
    */
   private void doDrawView() {
      final Graphics g = offscreen.getGraphics();
      final MapTileLocation viewTileLocation = scratchViewTileLocation;
      // The tile containing the shifted viewpoint, found by integer division of its pixel
      // position.
      viewTileLocation.setLocation(shiftedViewpoint.get().x / tileSize.width, shiftedViewpoint.get().y / tileSize.height);
      final Dimension size = getSize();
      final Dimension viewTileSize = getViewTileSize(scratchViewTileSize);

      // Find first and last points, and left and right offsets, of a square large enough to cover the visible area 
      final MapTileLocation startTileLocation = scratchStartTileLocation;
      // The tile rectangle runs half the view tile count to either side of the viewpoint tile,
      // inclusive at both ends.
      startTileLocation.setLocation(viewTileLocation.x - (viewTileSize.width / 2), viewTileLocation.y - (viewTileSize.height / 2));
      final MapTileLocation endTileLocation = scratchEndTileLocation;
      endTileLocation.setLocation(viewTileLocation.x + (viewTileSize.width / 2), viewTileLocation.y + (viewTileSize.height / 2));
      final MapPixelLocation startLocation = scratchStartLocation;
      // Panel position of the start tile's upper-left corner. Example: with shifted viewpoint x
      // 1000, 32-pixel tiles, panel width 640 and 22 tiles across, the viewpoint tile is 31, the
      // start tile is 20, and start x = 320 - (1000 - 640) = -40. Tile 31 then lands at -40 + 11 *
      // 32 = 312, which places map pixel 1000 at the panel centre, 320.
      startLocation.setLocation(size.width / 2 - (shiftedViewpoint.get().x - startTileLocation.x * tileSize.width),
                                         size.height / 2 - (shiftedViewpoint.get().y - startTileLocation.y * tileSize.height));

      // draw ground
      losDeterminer.getUpperLeftTileLocation().set(startTileLocation);
      // Moving either grid's origin recomputes that grid only when the upper-left tile actually
      // changed, so scrolling within a tile costs no recomputation. The light-source check
      // follows, so lighting is refreshed when sources move or switch even without scrolling.
      litDeterminer.getUpperLeftTileLocation().set(startTileLocation);
      doDetmIfLightSourcesChanged();
      
      final MapTileLocation tileLocation = scratchTileLocation;
      for (int x = startTileLocation.x, drawX = startLocation.x; x <= endTileLocation.x; x++, drawX += tileSize.width) {
         for (int y = startTileLocation.y, drawY = startLocation.y; y <= endTileLocation.y; y++, drawY += tileSize.height) {
            tileLocation.move(x, y);
            // Ground is drawn only where a tile is neither fully blocked from sight nor unlit.
            // Tiles with corner statuses count as visible here, so they are drawn and later partly
            // covered by their corner image in the overlay pass.
            if ((losDeterminer.getLOSStatus(tileLocation) != LOSStatus.blocked)
                       && (litDeterminer.getLitStatus(tileLocation) != LitStatus.unlit))
            {               
               Tile tile = map.getTile(tileLocation);
               Image tileImage = map.getMotif().getTileImages()[tile.getIndex()];
               g.drawImage(tileImage, drawX, drawY, null);
            }
         }
      }

      // Draw the non-ground layers.
      /* Generally, entities are drawn in the order added to the respective collections.
       * An exceptional order is terrains explicitly set to draw on top,
       * which are drawn after the beings.
       */
      drawOnTopEntities.clear();
      // Terrains flagged to draw on top are collected here instead of drawn, and are drawn after
      // the beings. Visual effects and messages come last, so they cover everything else.
      doDrawEntities(map.getTerrains(), g, drawOnTopEntities);
      doDrawEntities(map.getItems(), g);
      doDrawEntities(map.getBeings(), g);
      doDrawEntities(drawOnTopEntities, g);
      doDrawEntities(map.getVisualEffects(), g);
      messageDrawer.doDrawMessages(g);

      // draw line-of-sight and lighting overlays
      for (int x = startTileLocation.x, drawX = startLocation.x; x <= endTileLocation.x; x++, drawX += tileSize.width) {
         for (int y = startTileLocation.y, drawY = startLocation.y; y <= endTileLocation.y; y++, drawY += tileSize.height) {
            tileLocation.move(x, y);
            LOSStatus losStatus = losDeterminer.getLOSStatus(tileLocation);
            Image image = losStatus.image;
            if (image != null) {
               g.drawImage(image, drawX, drawY, null);
            }
            if (losStatus == LOSStatus.blocked) {
            } else {
               LitStatus litStatus = litDeterminer.getLitStatus(tileLocation);
               image = litStatus.image;
               if (image != null) {
                  g.drawImage(image, drawX, drawY, null);
               }
            } 
         }
      }
      // The graphics object came from getGraphics on the offscreen image, so it is disposed here;
      // each frame obtains a new one.
      g.dispose();
   }
   
   private void doDrawEntities(List entities, Graphics g) {
      doDrawEntities(entities, g, null);
   }
   
   /**
    * Draws visible entities in list order. When a collection list is given, entities flagged to
    * draw on top are added to it instead of being drawn, so the caller can draw them later; with
    * null, every visible entity is drawn now.
    */
   private void doDrawEntities(List entities, Graphics g, List drawOnTopEntities) {
      for (int i = 0; i < entities.size(); i++) {
         MapEntity entity = (MapEntity) entities.get(i);
         if (entity.isVisible()) {
            if ((drawOnTopEntities != null) && entity.getShouldDrawOnTop()) {
               drawOnTopEntities.add(entity);
            } else {
               doDrawEntity(entity, g);
            }
         }
      }
   }
   
   /**
    * Skips entities whose bounds miss the view, then centres the image on the entity location in
    * panel coordinates. A being whose damage status is not undamaged also gets its status marker,
    * centred on the same point.
    */
   private void doDrawEntity(MapEntity entity, Graphics g) {
      // Draw images only if their bounding rectangles intersect the view area
      final Point location = entity.getLocation();
      if (!getRectangleIntersectsViewArea(entity.getBounds()))
         return;

      // Draw the entity.
      Image image = entity.getImage();
      final Dimension size = getSize();
      int width2 = image.getWidth(null) / 2;
      int height2 = image.getHeight(null) / 2;
      int x = size.width / 2 - (shiftedViewpoint.get().x - location.x);
      int y = size.height / 2 - (shiftedViewpoint.get().y - location.y);
      g.drawImage(image, x - width2, y - height2, null);
      if (entity.isBeing()) {
         Being being = (Being) entity;
         DamageStatus damageStatus = being.getDamageStatus();
         if (!damageStatus.equals(DamageStatus.undamaged)) {
            if (being.isVisible()) {
               image = damageStatus.getMarkerImage();
               width2 = image.getWidth(null) / 2;
               height2 = image.getHeight(null) / 2;
               g.drawImage(image, x - width2, y - height2, null);
            }
         }
      }
   }
   
   /**
    * Tests for overlap with the visible map area, which spans half the panel size to either side
    * of the shifted viewpoint. Example: with viewpoint x 1000 and panel width 640, visible x runs
    * from 680 up to but excluding 1320. A rectangle at x 660 with width 20 still counts, since its
    * right edge reaches 680.
    */
   private boolean getRectangleIntersectsViewArea(Rectangle rectangle) {
      final Point viewpoint = shiftedViewpoint.get();
      final int viewWidth2 = getWidth() / 2;
      final int viewHeight2 = getHeight() / 2;
      return ((rectangle.x + rectangle.width >= viewpoint.x - viewWidth2)
                  && (rectangle.y + rectangle.height >= viewpoint.y - viewHeight2)
                  && (rectangle.x < viewpoint.x + viewWidth2)
                  && (rectangle.y < viewpoint.y + viewHeight2));
   }

   /**
    * When the viewpoint entity changes, the viewpoint moves, and that move repaints by itself.
    * During a group of changes nothing happens, because ending the group paints once. Otherwise,
    * an entity in the view area forces a blocking paint if any part of it can be seen from the
    * viewpoint, or only a repaint within 10 ms if it is hidden.
    */
   public void onEntityPresenceChange(MapEvents.EntityPresenceChange event) {
      final MapEntity entity = event.entity;
      if (entity == viewpointEntity) {
         viewpoint.set(entity.getLocation());
      } else if (groupOfChangesOccurring) {
      } else if (getRectangleIntersectsViewArea(entity.getBounds())) {
         if (map.getCanSeeAnyPartOfRectangle(viewpoint.get(), entity.getLocation(), entity.getSize())) {
            doWaitForPaint();
         } else {
            repaint(10);
         }
      }
   }

   /**
    * The entity must not be null. Its location becomes the viewpoint, and that call waits for a
    * paint when made off the event thread.
    */
   public void setViewpointEntity(MapEntity entity) {
      viewpointEntity = entity;
      viewpoint.set(entity.getLocation());
   }

   /**
    * Holds the line-of-sight status of every tile in the view rectangle, in a grid indexed [x][y]
    * from the upper-left tile. The grid is reallocated on resize, and it is recomputed when its
    * origin moves, when the viewpoint changes tile, or on a tile change.
    */
   private final class LOSDeterminer {
      private LOSStatus[][] losStatuses;  // [x][y]
      private final UpperLeftTileLocation upperLeftTileLocation = new UpperLeftTileLocation();

      public UpperLeftTileLocation getUpperLeftTileLocation() {
         return upperLeftTileLocation;
      }

      private final class UpperLeftTileLocation {
         private MapTileLocation upperLeftTileLocation = new MapTileLocation();

         public MapTileLocation get() {
            return upperLeftTileLocation;
         }

         /**
          * Copies the location rather than keeping the caller's object. Statuses are recomputed
          * only on a real change, so the per-frame calls from doDrawView are cheap when the view
          * is not scrolling.
          */
         public void set(MapTileLocation upperLeftTileLocation) {
            if (upperLeftTileLocation.equals(this.upperLeftTileLocation))
               return;
            this.upperLeftTileLocation.setLocation(upperLeftTileLocation);
            doDetmStatuses();
         }
      }

      /**
       * Reallocates the grid to the view tile count for the new panel size and fills it. Before
       * the first resize the grid is null, and status computation is skipped.
       */
      public void onResized() {
         final Dimension viewTileSize = getViewTileSize();
         losStatuses = new LOSStatus[viewTileSize.width][viewTileSize.height];
         doDetmStatuses();
      }
      
      private final MapPixelLocation scratchPixelTo = new MapPixelLocation(); 
      private final MapPixelLocation scratchNearestCorner = new MapPixelLocation(); 

      /**
       * For each cell, takes the pixel position of its tile, gets the point filled in by
       * getNearestTileCorner for that position and the viewpoint, and asks the map whether that
       * point can be seen. When the check fails and the map reports that it failed on its last
       * step, the check is retried with the third argument lowered by 1, and then by 3.
       * Synchronized, so two callers cannot fill the shared grid and scratch points at once.
       * Corner smoothing then rewrites boundary cells.
       */
      private synchronized void doDetmStatuses() {
         // Determine visibility of tiles in view area.
         if (map == null || losStatuses == null) return;
         final MapPixelLocation pixelTo = scratchPixelTo;
         final MapPixelLocation nearestCorner = scratchNearestCorner;
         for (int i = 0; i < losStatuses.length; i++) {
            for (int j = 0; j < losStatuses[i].length; j++) {
               TileSizeUtil.getPixelLocation(upperLeftTileLocation.get(), pixelTo);
               pixelTo.x += i * tileSize.width;
               pixelTo.y += j * tileSize.height;
               TileSizeUtil.getNearestTileCorner(pixelTo, viewpoint.get(), nearestCorner);
               boolean result;
               result = map.getCanSee(viewpoint.get(), nearestCorner, tileSize.width - 0, true, false, null, null);
               if (!result && map.getCanSeeFailedOnLastStep()) {
                  result = map.getCanSee(viewpoint.get(), nearestCorner, tileSize.width - 1, true, false, null, null);
                  if (!result && map.getCanSeeFailedOnLastStep()) {
                     result = map.getCanSee(viewpoint.get(), nearestCorner, tileSize.width - 3, true, false, null, null);
                  }
               }
               losStatuses[i][j] = result ? LOSStatus.ok : LOSStatus.blocked;
            }
         }
         doSmoothCorners();
      }

      /**
       * With blocking turned off, every tile is visible. Cells outside the grid count as blocked;
       * the height bound uses the first column, since all columns share one length.
       */
      public LOSStatus getLOSStatus(MapTileLocation tileLocation) {
         if (!useLOSBlocking)
            return LOSStatus.ok;
         final Point upperLeftTileLocation = this.upperLeftTileLocation.get();
         final int x = tileLocation.x - upperLeftTileLocation.x;
         final int y = tileLocation.y - upperLeftTileLocation.y;
         if ((x < 0) || (y < 0) || (x >= losStatuses.length) || (y >= losStatuses[0].length)) return LOSStatus.blocked;
         return losStatuses[x][y];
      }

      /**
       * Replaces some blocked cells on the boundary with a corner darkness image. Grid edges count
       * as blocked neighbours. A cell with exactly two blocked neighbours forming a corner, and
       * the two opposite neighbours clear, takes that corner if the viewpoint lies on the allowed
       * side. For example, up and left blocked, down and right clear, with the cell right of or
       * below the viewpoint, gives blockedUpperLeft. Cells are rewritten in place, so a rewritten
       * cell counts as neither blocked nor clear for cells scanned later.
       */
      private void doSmoothCorners() {
         // Use special corner images along the boundary between seen and unseen areas.
         final int viewpointX = viewpoint.get().x / tileSize.width  - upperLeftTileLocation.get().x;
         final int viewpointY = viewpoint.get().y / tileSize.height - upperLeftTileLocation.get().y;
         final LOSStatus[][] statuses = losStatuses;
         final LOSStatus blocked = LOSStatus.blocked;
         final LOSStatus clear = LOSStatus.ok;
         for (int i = 0; i < statuses.length; i++) {
            for (int j = 0; j < statuses[i].length; j++) {
                  if (statuses[i][j] == blocked) {
                     boolean upBlocked    = ((j == 0)                 || (statuses[i  ][j-1] == blocked));
                     boolean downBlocked  = ((j == statuses[i].length - 1) || (statuses[i  ][j+1] == blocked));
                     boolean leftBlocked  = ((i == 0)                 || (statuses[i-1][j  ] == blocked));
                     boolean rightBlocked = ((i == statuses.length - 1)    || (statuses[i+1][j  ] == blocked));
                     boolean upClear      = ((j != 0)                 && (statuses[i  ][j-1] == clear));
                     boolean downClear    = ((j != statuses[i].length - 1) && (statuses[i  ][j+1] == clear));
                     boolean leftClear    = ((i != 0)                 && (statuses[i-1][j  ] == clear));
                     boolean rightClear   = ((i != statuses.length - 1)   && (statuses[i+1][j  ] == clear));
                     final int numBlocked = (upBlocked ? 1 : 0) + (downBlocked ? 1 : 0) + (leftBlocked ? 1 : 0) + (rightBlocked ? 1 : 0); 
                     if (numBlocked == 2) {
                        LOSStatus status = null;
                        if      (upBlocked   && leftBlocked  && downClear  && rightClear
                                     && ((i > viewpointX) || (j > viewpointY))) {
                           status = LOSStatus.blockedUpperLeft;
                        } else if (upBlocked   && rightBlocked && downClear  && leftClear 
                                     && ((i < viewpointX) || (j > viewpointY))) {
                           status = LOSStatus.blockedUpperRight;
                        } else if (downBlocked && leftBlocked  && upClear    && rightClear
                                     && ((i > viewpointX) || (j < viewpointY))) {
                           status = LOSStatus.blockedLowerLeft;
                        } else if (downBlocked && rightBlocked && upClear    && leftClear 
                                     && ((i < viewpointX) || (j < viewpointY))) {
                           status = LOSStatus.blockedLowerRight;
                        }
                        if (status != null) {
                           statuses[i][j] = status;
                        }
                     } else if (numBlocked == 1) {
                        // a single blocked neighbour: pick the corner facing away from the viewpoint
                        LOSStatus status = null;
                        // Example: if only the neighbour above is blocked and the cell is at or
                        // above the viewpoint row, a cell at or left of the viewpoint column takes
                        // blockedUpperRight, and one to its right takes blockedUpperLeft. Below
                        // the viewpoint row, the cell stays blocked.
                        if (upBlocked && leftClear && downClear && rightClear) {
                           if (j <= viewpointY) {
                              status = (i <= viewpointX) ? LOSStatus.blockedUpperRight : LOSStatus.blockedUpperLeft;
                           }
                        } else if (downBlocked && leftClear && upClear && rightClear) {
                           if (j >= viewpointY) {
                              status = (i <= viewpointX) ? LOSStatus.blockedLowerRight : LOSStatus.blockedLowerLeft;
                           }
                        } else if (leftBlocked && upClear && downClear && rightClear) {
                           if (i <= viewpointX) {
                              status = (j <= viewpointY) ? LOSStatus.blockedLowerLeft : LOSStatus.blockedUpperLeft;
                           }
                        } else if (rightBlocked && upClear && downClear && leftClear && (i >= viewpointX)) {
                           status = (j <= viewpointY) ? LOSStatus.blockedLowerRight : LOSStatus.blockedUpperRight;
                        }
                        if (status != null) {
                           statuses[i][j] = status;
                        }
                     }
                  }
               }
            }
         }
   }

   /**
    * A fixed set of line-of-sight states compared by identity. Each holds its overlay image loaded
    * by name; ok has no image, so nothing is drawn over visible tiles.
    */
   private static class LOSStatus {
      public Image image;

      private LOSStatus(String image) {
         if (image != null) {
            this.image = ImageUtil.doLoadImage(image);
         }
      }
      
      public static final LOSStatus ok                 = new LOSStatus(null);
      public static final LOSStatus blocked            = new LOSStatus("darkness");
      public static final LOSStatus blockedUpperLeft   = new LOSStatus("darknessUpperLeft");
      public static final LOSStatus blockedUpperRight  = new LOSStatus("darknessUpperRight");
      public static final LOSStatus blockedLowerLeft   = new LOSStatus("darknessLowerLeft");
      public static final LOSStatus blockedLowerRight  = new LOSStatus("darknessLowerRight");
   }
   
   /**
    * Recomputes both grids, since a changed tile can alter both sight and lighting, then repaints
    * within 50 ms.
    */
   public void onTileChange() {
      losDeterminer.doDetmStatuses();
      litDeterminer.doDetmStatuses();
      repaint(50);
   }

   public boolean isViewpointShifted() {
      Point shift = viewpointShift.get();
      return (shift.x != 0) || (shift.y != 0);
   }
   
   /**
    * The cursor is remembered so that the edge shifter can restore it when the pointer leaves the
    * border band.
    */
   public void doUseCursor(Cursor cursor) {
      this.cursor = cursor;
      setCursor(cursor);
   }

   /**
    * Forgets the remembered cursor, so leaving the border band falls back to the default cursor.
    */
   public void doUseNormalCursor() {
      cursor = null;
      setCursor(Cursor.getDefaultCursor());
   }

   public Point getViewLocationOfMapLocation(Point whereOnMap) {
      final Point viewLocation = new Point();
      getViewLocationOfMapLocation(whereOnMap, viewLocation);
      return viewLocation;
   }
   
   /**
    * Inverse of getMapLocationAtPoint; it computes the shifted viewpoint directly from viewpoint
    * plus shift. Example: with viewpoint (1000, 2000), no shift and a 640x480 panel, map point
    * (1010, 2000) lands at (330, 240). The result is written into use and returned.
    */
   public Point getViewLocationOfMapLocation(Point whereOnMap, Point use) {
      use.move((getWidth() / 2) - (viewpoint.get().x + viewpointShift.get().x - whereOnMap.x),
                  (getHeight() / 2) - (viewpoint.get().y + viewpointShift.get().y - whereOnMap.y));
      return use;
   }

   private MapEntity viewpointEntity;
   private List drawOnTopEntities = new ArrayList();  // reused for efficiency
   /**
    * Starts false, so nothing is drawn until a map is ready; see setViewOn.
    */
   private boolean viewOn = false;
   /**
    * While true, changes to entities other than the viewpoint entity trigger no paint.
    */
   private boolean groupOfChangesOccurring = false;

   private Map map;
   private VolatileImage offscreen;
   
   private boolean useLOSBlocking = true;
   
   /**
    * Turning blocking off makes every tile report ok; setting the current value again does
    * nothing.
    */
   public void setUseLOSBlocking(boolean useLOSBlocking) {
      if (this.useLOSBlocking == useLOSBlocking) return;
      this.useLOSBlocking = useLOSBlocking; 
      repaint();
   }
   
   public Map getMap() {
      return map;
   }

   private Cursor cursor;
   
   /**
    * Builds the shift cursors once, in a static initializer. Each hotspot sits near the side named
    * by its cursor, for example north at (15, 1) and east at (30, 15), and the any-direction
    * cursor at (15, 15).
    */
   private static class Cursors {
      public Cursors() {}
    
      static {
         Toolkit toolkit = Toolkit.getDefaultToolkit();

         shiftNorthCursor = toolkit.createCustomCursor(ImageUtil.doLoadImage("shiftNorthCursor"), new Point(15,  1), "");
         shiftSouthCursor = toolkit.createCustomCursor(ImageUtil.doLoadImage("shiftSouthCursor"), new Point(15, 30), "");
         shiftWestCursor  = toolkit.createCustomCursor(ImageUtil.doLoadImage("shiftWestCursor"),  new Point( 1, 15), "");
         shiftEastCursor  = toolkit.createCustomCursor(ImageUtil.doLoadImage("shiftEastCursor"),  new Point(30, 15), "");
         shiftNorthwestCursor = toolkit.createCustomCursor(ImageUtil.doLoadImage("shiftNorthwestCursor"),  new Point(1,  1), "");
         shiftNortheastCursor = toolkit.createCustomCursor(ImageUtil.doLoadImage("shiftNortheastCursor"),  new Point(30, 1), "");
         shiftSouthwestCursor = toolkit.createCustomCursor(ImageUtil.doLoadImage("shiftSouthwestCursor"),  new Point(1, 30), "");
         shiftSoutheastCursor = toolkit.createCustomCursor(ImageUtil.doLoadImage("shiftSoutheastCursor"),  new Point(30, 30), "");
         
         shiftAnyDirectionCursor = toolkit.createCustomCursor(ImageUtil.doLoadImage("shiftAnyDirectionCursor"),  new Point(15, 15), "");
      }

      public static Cursor shiftNorthCursor;
      public static Cursor shiftSouthCursor;
      public static Cursor shiftWestCursor;
      public static Cursor shiftEastCursor;
      public static Cursor shiftNorthwestCursor;
      public static Cursor shiftNortheastCursor;
      public static Cursor shiftSouthwestCursor;
      public static Cursor shiftSoutheastCursor;
      public static Cursor shiftAnyDirectionCursor;
   }

   /**
    * Creating an instance during construction runs the static initializer at that point rather
    * than at the first mouse move.
    */
   private Cursors cursors = new Cursors();

   /**
    * Holds the unshifted pixel location of the viewpoint entity. set copies the given location
    * into the held object, so get returns a shared instance that callers must not modify, or the
    * cached shifted viewpoint would go stale.
    */
   private class Viewpoint {
      private MapPixelLocation viewpoint = new MapPixelLocation();

      public MapPixelLocation get() {
         return viewpoint;
      }
      
      private MapTileLocation scratchViewpointTile = new MapTileLocation();

      /**
       * The new tile is compared with the old one before the copy overwrites it. The cached
       * shifted viewpoint is refreshed before the paint, so the frame uses the new position. Line
       * of sight is recomputed only on a tile change, and the call then waits for a paint.
       */
      public void set(MapPixelLocation viewpoint) {
         TileSizeUtil.getTileLocation(viewpoint, scratchViewpointTile);
         boolean tileChanged = !scratchViewpointTile.equals(TileSizeUtil.getTileLocation(this.viewpoint));
         this.viewpoint.setLocation(viewpoint);
         shiftedViewpoint.doUpdate();
         if (tileChanged) {
            losDeterminer.doDetmStatuses();
         }
         doWaitForPaint();
      }   
   }
   private Viewpoint viewpoint = new Viewpoint();

   /**
    * The user's pixel offset added to the viewpoint. Every change goes through set, so the cached
    * shifted viewpoint stays equal to viewpoint plus shift.
    */
   private class ViewpointShift {
      private Point shift = new Point();

      public Point get() {
         return shift;
      }

      public void set(int x, int y) {
         shift.move(x, y);
         shiftedViewpoint.doUpdate();
      }
      
      public void doAdd(int deltaX, int deltaY) {
         set(shift.x + deltaX, shift.y + deltaY);
      }
   }
   private ViewpointShift viewpointShift = new ViewpointShift();
   
   /**
    * Caches viewpoint plus shift for drawing and coordinate conversion. It is refreshed only by
    * doUpdate, which both setters call.
    */
   private class ShiftedViewpoint {
      private Point shiftedViewpoint = new Point();

      public Point get() {
         return shiftedViewpoint;
      }
      
      public void doUpdate() {
         final Point viewpoint = MapView.this.viewpoint.get();
         final Point viewpointShift = MapView.this.viewpointShift.get();
         shiftedViewpoint.move(viewpoint.x + viewpointShift.x, viewpoint.y + viewpointShift.y);
      }
   }
   private ShiftedViewpoint shiftedViewpoint = new ShiftedViewpoint();
   
   /**
    * Scrolls the view while a non-right press is held within 32 pixels of an edge. When idle, its
    * thread polls every 400 ms. While shifting, each step moves the shift 8 pixels along the unit
    * vector from the panel centre to the press point, waits for that paint, and pads the step to
    * at least 20 ms.
    */
   private class EdgeShifter extends Thread {
      private boolean shifting = false;
      private Point2D.Float shiftDelta = new Point2D.Float();
      
      private static final int shiftViewBorderWidth = 32;

      public EdgeShifter() {
         super();
         start();
         addMouseListener(new MouseListener());
         addMouseMotionListener(new MouseMotionListener());
      }

      public void run() {
         while (true) {
            if (shifting && (map != null)) {
               final int pixelsPerShift = 8;
               // Casting truncates the step. A straight press at the left edge gives (-8, 0) per
               // step, and a 45-degree press gives about 0.707 * 8, truncated to 5 pixels, on each
               // axis.
               viewpointShift.doAdd((int) (shiftDelta.x * pixelsPerShift), (int) (shiftDelta.y * pixelsPerShift));
               long startTime = System.currentTimeMillis();
               doWaitForPaint();
               long timeTaken = System.currentTimeMillis() - startTime;
               // When paints take under 20 ms, the step rate caps near 50 per second, so a
               // straight edge press scrolls at up to about 400 pixels per second.
               final int minimumShiftStepTime = 20;
               if (timeTaken < minimumShiftStepTime) {
                  ThreadUtil.doSleep(minimumShiftStepTime - timeTaken);
               }
            } else {
               ThreadUtil.doSleep(400);
            }
         }
      }
      
      /**
       * Copies the direction before raising the flag, then interrupts the thread, which may
       * otherwise be in its 400 ms idle sleep.
       */
      public void doStartShifting(Point2D.Float shiftDelta) {
         this.shiftDelta.setLocation(shiftDelta);
         shifting = true;
         interrupt();
      }
      
      public void doEndShifting() {
         shifting = false;
      }
      
      /**
       * The border band is 32 pixels wide on each side; with a width of 640, x below 32 or at
       * least 608 qualifies.
       */
      private boolean isPointInShiftArea(Point view) {
         return (view.x <                shiftViewBorderWidth
               || view.x >= MapView.this.getWidth()  - shiftViewBorderWidth
               || view.y <                shiftViewBorderWidth
               || view.y >= MapView.this.getHeight() - shiftViewBorderWidth);
      }
      
      // bizarre inner classes
      protected class MouseListener
                extends MouseAdapter
      {
         protected boolean consumeRelease = false; 
         
         /**
          * Right presses belong to the drag shifter. The press and its matching release are marked
          * consumed, so listeners that check isConsumed can ignore them.
          */
         public void mousePressed(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) return;
            final Point view = e.getPoint();
            if (!isPointInShiftArea(view)) return;
            final Dimension size = MapView.this.getSize();
            final Point viewCenter = new Point(size.width / 2, size.height / 2);
            final Point2D.Float shiftDelta = PointUtil.getUnitVector(viewCenter, view);
            doStartShifting(shiftDelta);
            e.consume();
            consumeRelease = true;
         }
            
         /**
          * Every release stops shifting, whether or not this listener started it.
          */
         public void mouseReleased(MouseEvent e) {
            doEndShifting();
            if (consumeRelease) {
               e.consume();
               consumeRelease = false;
            }
         }
      }
   
      protected class MouseMotionListener
                extends MouseMotionAdapter
      {
         /**
          * Outside the border band, the remembered cursor or the default is restored. Inside it,
          * the panel is divided into thirds: the left and right thirds pick west or east variants
          * by vertical third, and the middle third picks north or south by which half the point is
          * in. Example for 640x480: (5, 10) gives northwest and (320, 5) gives north.
          */
         public void mouseMoved(MouseEvent e) {
            Point view = e.getPoint();
            if (!isPointInShiftArea(view)) {
               MapView.this.setCursor(MapView.this.cursor != null ? MapView.this.cursor : Cursor.getDefaultCursor());
            } else {
               final int width = MapView.this.getWidth();
               final int height = MapView.this.getHeight();
               Cursor cursor;
               if (view.x < width / 3) {
                  if (view.y < height / 3) {
                     cursor = Cursors.shiftNorthwestCursor;
                  } else if (view.y > 2 * height / 3) {
                     cursor = Cursors.shiftSouthwestCursor;
                  } else {
                     cursor = Cursors.shiftWestCursor;
                  }
               } else if (view.x > 2 * width / 3) {
                  if (view.y < height / 3) {
                     cursor = Cursors.shiftNortheastCursor;
                  } else if (view.y > 2 * height / 3) {
                     cursor = Cursors.shiftSoutheastCursor;          
                  } else {
                     cursor = Cursors.shiftEastCursor;           
                  }
               } else if (view.y < height / 2) {
                  cursor = Cursors.shiftNorthCursor;
               } else {
                  cursor = Cursors.shiftSouthCursor;
               }    
               MapView.this.setCursor(cursor);
               e.consume();
            }
         }
      }
   }
   
   /** Allows shifting view by dragging. */
   private class DragShifter {
      /**
       * Pointer position at the last press or drag event; each drag moves the shift by the
       * distance from this point.
       */
      private Point lastDragLocation;
      // set once the view moves after a press, so that press's release is not a map click
      private boolean dragged = false;

      public DragShifter() {
         super();
         addMouseListener(new MouseListener());
         addMouseMotionListener(new MouseMotionListener());
      }

      // bizarre inner classes
      private class MouseListener
                extends MouseAdapter
      {
         private boolean consumeRelease = false; 

         /**
          * The position and the drag flag are reset on every press, so a later drag measures from
          * this press. The chosen cursor is also stored as the remembered cursor, so it stays in
          * place until release.
          */
         public void mousePressed(MouseEvent e) {
            // A right press or a shift-press starts dragging. Movement is applied while the right
            // button or the shift key is held.
            lastDragLocation = e.getPoint();
            dragged = false;
            if (!SwingUtilities.isRightMouseButton(e) && !e.isShiftDown()) return;
            e.consume();
            consumeRelease = true;
            MapView.this.setCursor(MapView.this.cursor = Cursors.shiftAnyDirectionCursor);
         }

         /**
          * Returns unless the right button or shift is held, so a plain left release leaves the
          * cursor alone. Otherwise the remembered cursor is cleared as well.
          */
         public void mouseReleased(MouseEvent e) {
            if (!SwingUtilities.isRightMouseButton(e) && !e.isShiftDown()) return;
            MapView.this.doUseNormalCursor();
            if (consumeRelease) {
               // A shift-press with the left button that did not drag goes on as a map click.
               if (SwingUtilities.isRightMouseButton(e) || dragged) e.consume();
               consumeRelease = false;
            }
         }
      }

      private class MouseMotionListener
                extends MouseMotionAdapter
      {
         /**
          * The shift changes by the reverse of the pointer movement, so the map follows the
          * pointer. Dragging 10 pixels right lowers shift x by 10, and the view shows map content
          * further left.
          */
         public void mouseDragged(MouseEvent e) {
            if (!SwingUtilities.isRightMouseButton(e) && !e.isShiftDown()) return;
            dragged = true;
            viewpointShift.doAdd(lastDragLocation.x - e.getX(), lastDragLocation.y - e.getY());
            lastDragLocation.setLocation(e.getPoint());
            repaint();
            e.consume();
         }
      }
   }

   /**
    * On leaving a group of changes, waits for one paint that shows every change suppressed during
    * the group. The flag is cleared afterwards, which does not affect painting.
    */
   public void setGroupOfChangesOccurring(boolean groupOfChangesOccurring) {
      if ((!groupOfChangesOccurring) && this.groupOfChangesOccurring) {
         doWaitForPaint();
      }
      this.groupOfChangesOccurring = groupOfChangesOccurring;
   }

   /**
    * The lighting counterpart of the line-of-sight grid, with the same [x][y] layout from its own
    * upper-left tile. It is reallocated on resize and recomputed when its origin moves, on a tile
    * change, or when the light sources change.
    */
   private final class LitDeterminer {
      private LitStatus[][] litStatuses;
      private UpperLeftTileLocation upperLeftTileLocation = new UpperLeftTileLocation();

      public UpperLeftTileLocation getUpperLeftTileLocation() {
         return upperLeftTileLocation;
      }
      
      private final class UpperLeftTileLocation {
         private MapTileLocation upperLeftTileLocation = new MapTileLocation();

         public MapTileLocation get() {
            return upperLeftTileLocation;
         }

         public void set(MapTileLocation upperLeftTileLocation) {
            if (upperLeftTileLocation.equals(this.upperLeftTileLocation))
               return;
            this.upperLeftTileLocation.setLocation(upperLeftTileLocation);
            doDetmStatuses();
         }
      }
      
      private final MapPixelLocation scratchPixelLocation = new MapPixelLocation();
      private final selvinor.map.Map.IsLitResult scratchIsLitResult = new selvinor.map.Map.IsLitResult();

      /**
       * For each cell, asks the map whether the tile's pixel position is lit as seen from the
       * viewpoint, and maps the answer to a status. The viewpoint entity is passed as an extra
       * light source only if it is one and is emitting. The viewpoint entity must be set once a
       * map is set and the grid exists.
       */
      public void doDetmStatuses() {
         if (map == null || litStatuses == null) return;
         final MapPixelLocation pixelAt = scratchPixelLocation;
         final selvinor.map.Map.IsLitResult isLitResult = scratchIsLitResult;
         for (int i = 0; i < litStatuses.length; i++) {
            for (int j = 0; j < litStatuses[i].length; j++) {
               TileSizeUtil.getPixelLocation(upperLeftTileLocation.get(), pixelAt);
               pixelAt.x += i * tileSize.width;
               pixelAt.y += j * tileSize.height;
               final LightSource inLosLightSource = (viewpointEntity.isLightSource() && ((LightSource) viewpointEntity).isEmittingLight())
                                                    ? (LightSource) viewpointEntity
                                                    : null;
               litStatuses[i][j] = LitStatus.doMap(map.isLit(pixelAt, viewpoint.get(), inLosLightSource, viewpointEntity, isLitResult));
            }
         }
         doSmoothCorners();
      }
      
      public void onResized() {
         final Dimension viewTileSize = getViewTileSize();
         litStatuses = new LitStatus[viewTileSize.width][viewTileSize.height];
         doDetmStatuses();
      }

      // Tiles outside the view area count as unlit.
      public LitStatus getLitStatus(MapTileLocation tileLocation) {
         final Point upperLeftTileLocation = this.upperLeftTileLocation.get();
         final int x = tileLocation.x - upperLeftTileLocation.x;
         final int y = tileLocation.y - upperLeftTileLocation.y;
         if ((x < 0) || (y < 0) || (x >= litStatuses.length) || (y >= litStatuses[0].length)) return LitStatus.unlit;
         return litStatuses[x][y];
      }

      /**
       * Smooths corners on two boundaries. A half-lit cell with exactly two half-lit neighbours
       * forming a corner, and the other two neighbours fully lit, becomes that half-lit corner. An
       * unlit cell with two unlit neighbours forming a corner, and the other two half-lit, becomes
       * that unlit corner. Grid edges count as the cell's own state, the viewpoint side plays no
       * part, and rewritten cells count as neither state for cells scanned later.
       */
      private void doSmoothCorners() {
         // Use special corner images along the boundaries between lighting levels.
         final LitStatus[][] statuses = litStatuses;
         final LitStatus halfLit  = LitStatus.halfLit;
         final LitStatus fullyLit = LitStatus.fullyLit;
         final LitStatus unlit  = LitStatus.unlit;
         for (int i = 0; i < statuses.length; i++) {
            for (int j = 0; j < statuses[i].length; j++) {
               if (statuses[i][j] == halfLit) {
                  boolean upHalfLit    = ((j == 0)                 || (statuses[i  ][j-1] == halfLit));
                  boolean downHalfLit  = ((j == statuses[i].length - 1) || (statuses[i  ][j+1] == halfLit));
                  boolean leftHalfLit  = ((i == 0)                 || (statuses[i-1][j  ] == halfLit));
                  boolean rightHalfLit = ((i == statuses.length - 1)    || (statuses[i+1][j  ] == halfLit));
                  boolean upFullyLit      = ((j != 0)                 && (statuses[i  ][j-1] == fullyLit));
                  boolean downFullyLit    = ((j != statuses[i].length - 1) && (statuses[i  ][j+1] == fullyLit));
                  boolean leftFullyLit    = ((i != 0)                 && (statuses[i-1][j  ] == fullyLit));
                  boolean rightFullyLit   = ((i != statuses.length - 1)   && (statuses[i+1][j  ] == fullyLit));
                  final int numHalfLit = (upHalfLit ? 1 : 0) + (downHalfLit ? 1 : 0) + (leftHalfLit ? 1 : 0) + (rightHalfLit ? 1 : 0); 
                  if (numHalfLit == 2) {
                     LitStatus status = null;
                     if      (upHalfLit   && leftHalfLit  && downFullyLit  && rightFullyLit) {
                        status = LitStatus.halfLitUpperLeft;
                     } else if (upHalfLit   && rightHalfLit && downFullyLit  && leftFullyLit) {
                        status = LitStatus.halfLitUpperRight;
                     } else if (downHalfLit && leftHalfLit  && upFullyLit    && rightFullyLit) {
                        status = LitStatus.halfLitLowerLeft;
                     } else if (downHalfLit && rightHalfLit && upFullyLit    && leftFullyLit) {
                        status = LitStatus.halfLitLowerRight;
                     }
                     if (status != null) {
                        statuses[i][j] = status;
                     }
                  }
               } else if (statuses[i][j] == unlit) {
                  boolean upUnlit    = ((j == 0)                 || (statuses[i  ][j-1] == unlit));
                  boolean downUnlit  = ((j == statuses[i].length - 1) || (statuses[i  ][j+1] == unlit));
                  boolean leftUnlit  = ((i == 0)                 || (statuses[i-1][j  ] == unlit));
                  boolean rightUnlit = ((i == statuses.length - 1)    || (statuses[i+1][j  ] == unlit));
                  boolean upHalfLit      = ((j != 0)                 && (statuses[i  ][j-1] == halfLit));
                  boolean downHalfLit    = ((j != statuses[i].length - 1) && (statuses[i  ][j+1] == halfLit));
                  boolean leftHalfLit    = ((i != 0)                 && (statuses[i-1][j  ] == halfLit));
                  boolean rightHalfLit   = ((i != statuses.length - 1)   && (statuses[i+1][j  ] == halfLit));
                  final int numUnlit = (upUnlit ? 1 : 0) + (downUnlit ? 1 : 0) + (leftUnlit ? 1 : 0) + (rightUnlit ? 1 : 0); 
                  if (numUnlit == 2) {
                     LitStatus status = null;
                     if      (upUnlit   && leftUnlit  && downHalfLit  && rightHalfLit) {
                        status = LitStatus.unlitUpperLeft;
                     } else if (upUnlit   && rightUnlit && downHalfLit  && leftHalfLit) {
                        status = LitStatus.unlitUpperRight;
                     } else if (downUnlit && leftUnlit  && upHalfLit    && rightHalfLit) {
                        status = LitStatus.unlitLowerLeft;
                     } else if (downUnlit && rightUnlit && upHalfLit    && leftHalfLit) {
                        status = LitStatus.unlitLowerRight;
                     }
                     if (status != null) {
                        statuses[i][j] = status;
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * States of the lighting overlay, compared by identity; fullyLit has no image, so fully lit
    * tiles get no overlay.
    */
   private static class LitStatus {
      public LitStatus(String image) {
         if (image != null) {
            this.image = ImageUtil.doLoadImage(image);
         }
      }

      public Image image;
      
      public static final LitStatus unlit = new LitStatus("darkness");
      public static final LitStatus unlitUpperLeft = new LitStatus("unlitUpperLeft");
      public static final LitStatus unlitUpperRight = new LitStatus("unlitUpperRight");
      public static final LitStatus unlitLowerLeft = new LitStatus("unlitLowerLeft");
      public static final LitStatus unlitLowerRight = new LitStatus("unlitLowerRight");

      public static final LitStatus halfLit = new LitStatus("halfLit");
      public static final LitStatus halfLitUpperLeft = new LitStatus("halfLitUpperLeft");
      public static final LitStatus halfLitUpperRight = new LitStatus("halfLitUpperRight");
      public static final LitStatus halfLitLowerLeft = new LitStatus("halfLitLowerLeft");
      public static final LitStatus halfLitLowerRight = new LitStatus("halfLitLowerRight");

      public static final LitStatus fullyLit = new LitStatus(null);
      
      /**
       * fullyLit wins when the map reports both flags; when neither flag is set, the tile is
       * unlit.
       */
      public static LitStatus doMap(selvinor.map.Map.IsLitResult isLitResult) {
         if (isLitResult.fullyLit) return fullyLit;
         if (isLitResult.halfLit)  return halfLit;
         return unlit;
      }
   }

   private LOSDeterminer losDeterminer = new LOSDeterminer();
   private LitDeterminer litDeterminer = new LitDeterminer();

   /**
    * Snapshot, in source order, of each light source's tile (or null for a source that is not
    * emitting), taken at the last lighting recomputation.
    */
   private List lightSourceLocations = new ArrayList();
   private MapTileLocation scratchSourceTileLocation = new MapTileLocation();

   /**
    * Runs every frame and recomputes lighting only when the light sources appear to have changed.
    * A change is flagged when the count differs, or at the first source whose emitting state
    * disagrees with whether a tile was stored, or whose current tile does not equal the stored
    * entry. The comparison is by position, so reordering the map's list also counts as a change.
    */
   private void doDetmIfLightSourcesChanged() {
      boolean changed = false;
      final List sources = map.getLightSources();
      final List sourceLocations = this.lightSourceLocations;
      if (sourceLocations.size() != sources.size()) {
         changed = true;
      }
      if (!changed) {
         for (int i = 0, numSources = sources.size(); i < numSources; i++) {
            LightSource source = (LightSource) sources.get(i);
            MapTileLocation tileLocation = scratchSourceTileLocation;
            TileSizeUtil.getTileLocation(source.getLocation(), tileLocation);
            MapTileLocation oldLocation = (MapTileLocation) sourceLocations.get(i);
            if (   ((oldLocation == null)  &&  source.isEmittingLight())
                || ((oldLocation != null) && !source.isEmittingLight())
                || (!tileLocation.equals(sourceLocations.get(i)))) {
               changed = true;
               break;
            }
         }
      }
      if (changed) {
         litDeterminer.doDetmStatuses();
         sourceLocations.clear();
         for (int i = 0, numSources = sources.size(); i < numSources; i++) {
            LightSource source = (LightSource) sources.get(i);
            // A fresh tile object is stored for each source, because the scratch location is
            // overwritten on every check.
            sourceLocations.add(source.isEmittingLight() ? TileSizeUtil.getTileLocation(source.getLocation()) : null);
         }
      }
   }
}
