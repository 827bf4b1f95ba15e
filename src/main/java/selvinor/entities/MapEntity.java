/*
 * Base for everything placed on a map: it holds the owning map, a pixel location, and a rectangle
 * of the entity's size centred on that location, which the containment and proximity tests read.
 * Moving through setLocation recomputes that rectangle and then calls the onBoundsChanged hook, so
 * a subclass's getSize must work before the first move. The image is loaded lazily from
 * getImageName and cached until onImageToChange clears it. Per-step calls to
 * doCheckForMovementSound count steps and report a movement sound to the map once per interval.
 */
package selvinor.entities;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.Serializable;

import selvinor.Images;
import selvinor.Sound;
import selvinor.entities.beings.MovementType;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileLocation;
import selvinor.tiles.TileSize;
import selvinor.tiles.TileSizeUtil;
import selvinor.util.RectangleUtil;

public abstract class MapEntity implements Serializable, TileSize
{
	private static final long serialVersionUID = 4680769021145295914L;

	protected Map map;
	protected final MapPixelLocation location = new MapPixelLocation();
	protected final Bounds bounds = new Bounds();

	/**
	 * Transient, so after deserialization it restarts at 0 and the next step reports a sound.
	 */
	protected transient int movementSoundCounter = 0;
	/**
	 * 0 means not yet computed; doCheckForMovementSound fills it in on first use.
	 */
	protected int movementSoundInterval = 0;

	private transient Image image;

	public void doAct()
	{
	}

	public final Map getMap()
	{
		return map;
	}

	public boolean isLightSource()
	{
		return false;
	}

	public abstract Dimension getSize();

	public boolean getContains(final MapPixelLocation location)
	{
		return bounds.get().contains(location);
	}

	public final MapPixelLocation getLocation()
	{
		return location;
	}

	public void setLocation(final MapPixelLocation location)
	{
		this.location.setLocation(location);
		bounds.doUpdate();
	}

	public void setMap(final Map map)
	{
		this.map = map;
	}

	public boolean isNextTo(final MapEntity that)
	{
		if (map != that.getMap())
		{
			return false;
		}
		// Two rectangles count as adjacent when the gap between them is at most 6 pixels on both
		// axes: two 32-wide rectangles 6 pixels apart give a union 70 wide, exactly 32 + 32 + 6.
		// Overlapping rectangles also pass.
		final Rectangle unionBounds = this.bounds.get().union(that.getBounds());
		return unionBounds.width <= this.bounds.get().width + that.getBounds().width + 6 && unionBounds.height <= this.bounds.get().height + that.getBounds().height + 6;
	}

	public boolean isNextToLocation(final MapTileLocation location)
	{
		final MapPixelLocation pixelLocation = TileSizeUtil.getPixelLocation(location);
		return isNextToLocation(pixelLocation);
	}

	public boolean isNextToLocation(final MapPixelLocation location)
	{
		final Rectangle enlargedBounds = RectangleUtil.getEnlargedVersion(getBounds(), 2.75f);
		return enlargedBounds.contains(location);
	}

	public Image getImage()
	{
		// With a null image name nothing is cached, and the name is asked for again on each call.
		if (this.image == null)
		{
			final String imageName = getImageName();
			if (imageName != null)
			{
				this.image = Images.getImage(imageName);
			}
		}
		return this.image;
	}

	protected abstract String getImageName();

	public Rectangle getBounds()
	{
		return this.bounds.get();
	}

	public Rectangle getImpassibleBounds()
	{
		return getBounds();
	}

	protected class Bounds implements Serializable
	{
		private static final long serialVersionUID = -1452725412581587850L;

		private Rectangle bounds = new Rectangle();

		public Rectangle get()
		{
			return this.bounds;
		}

		public void doUpdate()
		{
			final Dimension size = getSize();
			// Centres the rectangle on the location using integer halves: width 33 at x 100 gives
			// a left edge of 84.
			this.bounds.setLocation(MapEntity.this.location.x - size.width / 2, MapEntity.this.location.y - size.height / 2);
			this.bounds.setSize(getSize());
			onBoundsChanged();
		}
	}

	public MovementType getMovementType()
	{
		return MovementType.walkingNoHands;
	}

	public void onImageToChange()
	{
		this.image = null;
	}

	public Sound getMovementSound()
	{
		return getMovementType().isQuiet() ? null : Sound.movement;
	}

	protected void onBoundsChanged()
	{
	}

	public boolean getShouldDrawOnTop()
	{
		return false;
	}

	public void onTurnOver()
	{
	}

	public boolean isBeing()
	{
		return false;
	}

	public boolean isPlayer()
	{
		return false;
	}

	public boolean isMonster()
	{
		return false;
	}

	public boolean isTerrain()
	{
		return false;
	}

	public boolean isItem()
	{
		return false;
	}

	public boolean isTrap()
	{
		return false;
	}

	public boolean isVisualEffect()
	{
		return false;
	}

	public boolean isVisible()
	{
		return true;
	}

	public void doCheckForMovementSound()
	{
		if (this.movementSoundCounter == 0)
		{
			final Sound sound = getMovementSound();
			if (sound != null)
			{
				this.map.onSoundIssued(sound, this.location, !isPlayer());
			}
		}

		if (this.movementSoundInterval == 0)
		{
			// Player steps sound every 3/4 of a tile width and other entities every full width, so
			// with 32-pixel tiles the interval is 24 or 32 calls.
			this.movementSoundInterval = (isPlayer() ? 3 : 4) * this.tileSize.width / 4;
		}

		// Cycles the counter from 0 to interval minus 1, so the sound issued at counter 0 repeats
		// once every interval calls.
		this.movementSoundCounter = this.movementSoundCounter >= this.movementSoundInterval - 1 ? 0 : this.movementSoundCounter + 1;
	}
}
