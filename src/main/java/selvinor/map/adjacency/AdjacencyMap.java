/*
 * Keeps a graph of rectangular spaces, built while a map generator runs, and answers whether one
 * pixel location can reach another within a distance budget. The constructor registers a listener.
 * Each space-created event adds a space, grown by one tile on every side. When the event names a
 * source space, it also adds a link through the doorway that joins the two. Spaces are kept sorted
 * by left edge, so the space containing a location can be found by guessing a list position from
 * its x coordinate. Path queries reset every space's searched flag, then run a depth-first search
 * over the links, adding up leg lengths as the recursion unwinds.
 */
package selvinor.map.adjacency;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.generation.MapGenerator;
import selvinor.tiles.TileSize;
import selvinor.tiles.TileSizeUtil;

public final class AdjacencyMap
  implements TileSize, Serializable
  {
  private static final long serialVersionUID = -5701124338614759177L;
  
  private Map map;
  @SuppressWarnings("unchecked")
  private List spaces = new ArrayList();
  @SuppressWarnings("unchecked")
  private HashMap spacesByRect = new HashMap();
  
  public AdjacencyMap(Map _map, MapGenerator generator)
    {
    map = _map;
    generator.doAddListener(new MapGeneratorListener());
    }
  
  /**
   * Returns false at once when the straight-line distance already exceeds maxLength, or when
   * either location lies in no space. Otherwise pathLength is the length of the first route found,
   * which need not be the shortest, because a space marked searched is never entered again.
   */
  public GetPathExistsResult getPathExists(MapPixelLocation from, MapPixelLocation to, MapPixelDistance maxLength, boolean allowDoors)
    {
    GetPathExistsResult result = new GetPathExistsResult(false);
    if(!MapPixelLocationUtil.isDistanceAtMost(from, to, maxLength))
      return result;
    Space fromSpace = getContainingSpace(from);
    Space toSpace = getContainingSpace(to);
    
    if(fromSpace != null && toSpace != null)
      {
      // clear the "searched" states of all spaces
      int numSpaces = spaces.size();
      // The flags persist between queries, so they must be reset before each search; otherwise
      // spaces reached in an earlier query would be skipped.
      for(int i = 0; i < numSpaces; i++)
        {
        Space space = (Space)spaces.get(i);
        space.searched = false;
        }
      getPathExists(fromSpace, toSpace, from, to, maxLength, result, allowDoors);
      return result;
      }
    
    return result;
    }
  
  /**
   * Scratch distance reused by every call. It is filled and read within the target branch with no
   * recursion in between, so a nested call never overwrites a value that is still needed.
   */
  private MapPixelDistance getPathExists_lastDistance = new MapPixelDistance();
  /**
   * Tries each link out of from. Reaching the target adds the leg from the link's first
   * intersection to toLocation. Otherwise it moves to the first vertex of the next space that fits
   * the remaining budget and recurses with that budget reduced. On success each level adds its own
   * leg to pathLength while returning, so the total is built from the destination back to the
   * start.
   */
  private void getPathExists(Space from, Space to, MapPixelLocation fromLocation, MapPixelLocation toLocation, MapPixelDistance maxLength, GetPathExistsResult result, boolean allowDoors)
    {
    MapPixelDistance lastDistance = getPathExists_lastDistance;
    int numLinks = from.links.size();
    for(int i = 0; i < numLinks; i++)
      {
      Link link = (Link)from.links.get(i);
      
      // With doors disallowed, a link is skipped only when both tiles of its doorway are doors.
      if(!allowDoors)
        {
        if(link.usesDoors && map.getTile(link.intersection1).isDoor() && map.getTile(link.intersection2).isDoor())
          continue;
        }
      
      Space next = null;
      if(link.space1.equals(from))
        next = link.space2;
      else
        next = link.space1;
      
      if(!next.searched)
        {
        next.searched = true;
        // The target space is marked searched before the length test, so if this leg is too long,
        // the target is not tried again through another link.
        if(next.equals(to))
          {
          // record path length
          MapPixelLocationUtil.getDistance(link.intersection1, toLocation, lastDistance);
          // This break leaves the remaining links of this space untried and pathExists false.
          if(lastDistance.distance > maxLength.distance)
            break;
          result.pathExists = true;
          result.pathLength.distance += lastDistance.distance;
          break;
          }
        for(int j = 0; j < next.vertices.length; j++)
          {
          // A cheap per-axis test comes before the real distance is computed.
          if(MapPixelLocationUtil.areOrthogonalDistancesAtMost(fromLocation, next.vertices[j], maxLength))
            {
            MapPixelDistance distanceToNext = MapPixelLocationUtil.getDistance(fromLocation, next.vertices[j]);
            if(distanceToNext.distance <= maxLength.distance)
              {
              getPathExists(next, to, next.vertices[j], toLocation, new MapPixelDistance(maxLength.distance - distanceToNext.distance), result, allowDoors);
              if(result.pathExists)
                {
                result.pathLength.distance += distanceToNext.distance;
                return;
                }
              // Only the first vertex within budget is explored; if its recursion fails, the other
              // vertices of this space are not tried.
              break;
              }
            }
          }
        }
      }
    }
  
  public static class GetPathExistsResult
    {
    public GetPathExistsResult(boolean _pathExists)
      {
      pathExists = _pathExists;
      }
    public boolean pathExists = false;
    public MapPixelDistance pathLength = new MapPixelDistance();
    }
  
  /**
   * Guesses a start index from the location's share of the map's pixel width, then checks spaces
   * alternately behind and ahead of it, moving outward. For example, with an 800-pixel-wide map,
   * 20 spaces and x = 400, the index is 10 and the order is 10, 11, 9, 12, 8 and so on. Bordered
   * spaces can overlap, so the first containing space in this order wins; null means no space
   * contains the location.
   */
  private Space getContainingSpace(MapPixelLocation location)
    {
    int mapPixelWidth = map.getSize().width * tileSize.width;
    int index = (int)((float)location.x / mapPixelWidth * spaces.size());
    int back = index;
    int forward = index + 1;
    while(back >= 0 || forward < spaces.size())
      {
      if(back >= 0)
        {
        Space space = (Space)spaces.get(back--);
        if(space.rect.contains(location))
          return space;
        }
      if(forward < spaces.size())
        {
        Space space = (Space)spaces.get(forward++);
        if(space.rect.contains(location))
          return space;
        }
      }
    return null;
    }
  
  /**
   * Inserts before the first space with a strictly larger left edge, so spaces with equal x keep
   * their arrival order and the largest x goes at the end.
   */
  private void doAddSpace(Space space)
    {
    boolean added = false;
    int numSpaces = spaces.size();
    for(int i = 0; i < numSpaces; i++)
      {
      Space inList = (Space)spaces.get(i);
      if(space.rect.x < inList.rect.x)
        {
        spaces.add(i, space);
        added = true;
        break;
        }
      }
    if(!added)
      spaces.add(space);
    }
  
  /**
   * A pixel rectangle together with the links that join it to other spaces; searched is scratch
   * state used only by the path search.
   */
  public static class Space
    implements Serializable
    {
    private static final long serialVersionUID = -6951020955240525104L;
    
    @SuppressWarnings("unchecked")
    public List links = new ArrayList();
    private java.awt.Rectangle rect = new Rectangle();
    
    /**
     * Corners in the order top-left, top-right, bottom-left, bottom-right, updated in place by
     * setRect.
     */
    public MapPixelLocation[] vertices = new MapPixelLocation[4];
  
    private boolean searched;
    
    public Space()
      {
      for(int i = 0; i < vertices.length; i++)
        vertices[i] = new MapPixelLocation();
      }
    
    public void setRect(Rectangle to)
      {
      rect.setBounds(to);
      vertices[0].move(rect.x, rect.y);
      vertices[1].move(rect.x + rect.width, rect.y);
      vertices[2].move(rect.x, rect.y + rect.height);
      vertices[3].move(rect.x + rect.width, rect.y + rect.height);
      }
    
    }
  
  /**
   * An edge between two spaces, stored in both spaces' link lists. space1 is the newly created
   * space and space2 the one it was generated from. intersection1 is the doorway's pixel location;
   * intersection2 is one tile below it for a vertical doorway, or one tile to its right otherwise.
   */
  public static class Link
    implements Serializable
    {
    private static final long serialVersionUID = -6551342927100660343L;
    
    public Space space1,
                 space2;
    
    public boolean usesDoors;
    
    public MapPixelLocation intersection1,
                            intersection2;
                           
    }
  
  private class MapGeneratorListener
    implements Listener
    {
    /**
     * Only space-created events are handled; all others are ignored.
     */
    public void onEvent(Event _event)
      {
      if(_event.isOfType(MapGenerator.SpaceCreated.spaceCreated))
        {
        MapGenerator.SpaceCreated event = (MapGenerator.SpaceCreated)_event;
        
        // get space
        Space space = new Space();
        space.setRect(TileSizeUtil.getPixelRectangle(event.space));
        // The border is added after setRect, so rect grows by one tile on each side while the
        // vertices keep the corners of the unbordered rectangle.
        doAddOneTileBorder(space.rect);
        
        spacesByRect.put(space.rect, space);
        
        if(event.fromSpace != null)
          {
          Rectangle fromRect = TileSizeUtil.getPixelRectangle(event.fromSpace);
          // The same border is applied so that this rebuilt rectangle equals the key stored when
          // the source space was created. The source space must therefore have arrived in an
          // earlier event.
          doAddOneTileBorder(fromRect);
          Space fromSpace = (Space)spacesByRect.get(fromRect);
          
          // get link
          Link link = new Link();
          link.space1 = space;
          link.space2 = fromSpace;
          MapPixelLocation doorway = TileSizeUtil.getPixelLocation(event.doorway);
          link.intersection1 = doorway;
          link.intersection2 = new MapPixelLocation(doorway);
          if(event.doorwayVertical)
            link.intersection2.y += tileSize.height;
          else
            link.intersection2.x += tileSize.width;
          // Whether the link uses doors is fixed here from the tile at creation time; the path
          // search still checks both doorway tiles at query time.
          link.usesDoors = map.getTile(link.intersection1).isDoor();
          space.links.add(link);
          fromSpace.links.add(link);
          }
          
        // add space
        doAddSpace(space);
        }
      }
    }
    
  /**
   * Grows the rectangle in place by one tile on every side. With 16 by 16 pixel tiles, (32, 48,
   * 64, 32) becomes (16, 32, 96, 64).
   */
  private void doAddOneTileBorder(java.awt.Rectangle rect)
    {
    rect.x -= tileSize.width;
    rect.y -= tileSize.height;
    rect.width += 2 * tileSize.width;
    rect.height += 2 * tileSize.height;
    }
    
  }
