package selvinor.entities.items;

import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import selvinor.Sound;
import selvinor.entities.MapEntity;
import selvinor.entities.beings.player.Player;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;
import selvinor.map.effects.Poof;
import selvinor.util.Random;

public class Item extends MapEntity implements Cloneable {
	private static final long serialVersionUID = -3853883652214560372L;

	protected transient ItemType type;

	protected String typeName;

	protected final Condition condition = new Condition();

	protected final Quantity quantity = new Quantity();

	protected final Identified identified = new Identified();

	protected Player holder;

	private void writeObject(ObjectOutputStream s) throws IOException {
		// Same scheme as TalkerBeing: the transient type is saved by name and looked up again on
		// read.
		typeName = type.getName();
		s.defaultWriteObject();
	}

	private void readObject(ObjectInputStream s) throws IOException {
		try {
			s.defaultReadObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		type = ItemType.getType(typeName);
	}

	protected class Condition implements Serializable {
		private static final long serialVersionUID = 7447163586525807591L;

		protected ItemCondition condition = ItemCondition.excellent;

		/**
		 * @return	The current condition of the item.
		 */
		public ItemCondition get() {
			return condition;
		}

		/**
		 * Sets the condition and alerts the playerHolder.
		 * 
		 * @param condition	[IN/OUT].  The condition to set.
		 */
		public void set(ItemCondition condition) {
			set(condition, true);
		}

		/**
		 * @param condition			[IN/OUT].  The condition to set.
		 * @param alertHolder		[IN].  True if the playerHolder should be alerted to the fact the condition has changed.
		 */
		public void set(ItemCondition condition, boolean alertHolder) {
			// Setting the same condition is a no-op, with no sound and no message.
			if (condition.equals(this.condition)) {
				return;
			}
			boolean worse = condition.isWorseThan(this.condition);
			boolean destroyed = condition.equals(ItemCondition.destroyed);
			if (alertHolder) {
				// A held item reports through its holder's map and location.
				Map map = holder != null ? holder.getMap() : getMap();
				MapPixelLocation location = holder != null ? holder
						.getLocation() : getLocation();
				if (map != null) {
					map.onSoundIssued(worse ? Sound.itemDamaged
							: Sound.itemRepaired, location);
				}
				if (holder != null) {
					holder.onMessage(new StringBuffer().append("Your ").append(
							getName()).append(
							quantity.get() > 1 ? " are " : " is ").append(
							destroyed ? "destroyed" : worse ? "damaged"
									: "repaired").append("!").toString());
				}
			}
			//if the item has worsened, but was not destroyed, reduce the
			//quantity, to represent that in its current condition, not as many
			//items are useable as should be in the current quantity (in its base condition)
			if (worse && !destroyed && type.isGroupable()) {
				Item.this.doRemoveFraction(condition
						.getQuantityFractionalDifference(this.condition));
			}
			this.condition = condition;
			if (destroyed) {
				if (holder == null) {
					// Uses the item's own map and location, since only an item lying on the map
					// gets the effect.
					Poof.doPoof(map, location, getSize());
				}
				Item.this.doRemove();
			} else if (holder != null) {
				holder.onHeldItemChanged();
			}
		}
	}

	/**
	 * @return	True if the item has been identified by the player.
	 */
	public final boolean isIdentified() {
		return identified.get();
	}

	/**
	 * @return	The quantity of the item.  If it's not groupable, this is 1.
	 */
	public final int getQuantity() {
		return quantity.get();
	}

	public void setQuantity(int quantity) {
		// Negative values are clamped to 0, which removes the item through Quantity.set.
		if (quantity < 0) {
			quantity = 0;
		}
		this.quantity.set(quantity);
	}

	protected void doRemove() {
		if (holder != null) {
			holder.onItemRemoved(this);
			holder = null;
		} else if (map != null) {
			map.doRemoveEntity(this);
		}
	}

	public void doRemoveQuantity(int amount) {
		setQuantity(getQuantity() - amount);
	}

	/**
	 * Removes a fraction of the quantity of the item.
	 * 
	 * @param fraction		[IN].
	 */
	public void doRemoveFraction(float fraction) {
		// Truncates toward zero: 10 with a fraction of 0.25 leaves 7.
		setQuantity((int) (getQuantity() * (1f - fraction)));
	}

	public final float getEncumbrance() {
		return type.getEncumbrance() * quantity.get();
	}

	/**
	 * Sets the condition to the given condition and alerts the playerHolder, if
	 * any.
	 * 
	 * @param condition
	 *            [IN/OUT].  The condition to set.
	 */
	public void setCondition(ItemCondition condition) {
		this.condition.set(condition);
	}

	/**
	 * Degrades the item into the next worst condition, and alerts the
	 * playerHolder, if any.
	 */
	public void doDegrade() {
		doDegrade(true);
	}

	/**
	 * Degrades the item into the next worst condition.
	 * 
	 * @param alertHolder
	 *            [IN].  True if the holder should be alerted via the game
	 *            log.
	 */
	public void doDegrade(boolean alertHolder) {
		// Poor drops to destroyed; a destroyed item has nothing below index 0, so this must not be
		// called on it.
		condition.set(ItemCondition
				.getCondition(condition.get().getIndex() - 1), alertHolder);
	}

	/**
	 * @return	the name of the Item, depending on its quantity and if it is
	 * identified.
	 */
	public final String getName() {
		boolean identified = isIdentified();
		if (quantity.get() > 1 && identified) {
			return type.getPluralName();
		} else if (identified) {
			return type.getName();
		} else {
			return type.getUnidentifiedName();
		}
	}

	public boolean getHasUseEffect() {
		return false;
	}

	/**
	 * Destroys the item and alerts the playerHolder, if any.
	 * 
	 */
	public void doDestroy() {
		doDestroy(true);
	}

	/**
	 * Destroys the item, and alert the playerHolder, if any.
	 * 
	 * @param alertHolder
	 *            [IN].  True if the holder should be alerted via the game
	 *            log.
	 */
	public void doDestroy(boolean alertHolder) {
		condition.set(ItemCondition.destroyed, alertHolder);
	}

	protected void doAvoidOrDegrade(int penalty) {
		// failedBy 1 to 7 degrades, 8 or more destroys, 0 or less is avoided. Avoidance 15,
		// modifier 0, penalty 4 and a roll of 10 fail by 9, so the item is destroyed.
		int roll = Random.getInt(1, 20); //[need balancing]
		int failedBy = type.getAvoidance()
				- (roll + type.getAvoidanceModifier() - penalty);
		if (failedBy > 0 && failedBy < 8) {
			doDegrade();
		} else if (failedBy >= 8) { //[need balancing]
			doDestroy();
		}
	}

	public String getImageName() {
		return new StringBuffer().append("items/").append(type.getImageName())
				.toString();
	}

	public final int getValue(ItemValueContext valueContext) {
		// The checks run in order: cursed items are worth 0 first, then gold is worth its quantity
		// whatever its condition, except for experience.
		if (valueContext.isZeroValueIfCursed() && type.isCursed()) {
			return 0;
		}
		else if (!valueContext.equals(ItemValueContext.experience)
				&& type.equals(ItemType.gold)) {
			return getQuantity();
		}
		else if (valueContext.equals(ItemValueContext.repair)) {
			// Repair cost covers only the lost fraction and ignores quantity: placement value 100
			// at fair (0.5) with a context fraction of 1 costs 50, and an excellent item costs 0.
			return (int) (type.getPlacementValue()
					* (1 - condition.get().getValueFraction())
					* valueContext.getValueFraction());
		}
		return (int) (type.getPlacementValue()
				* getQuantity() * condition.get().getValueFraction() * valueContext.getValueFraction());
	}

	/**
	 * @return	True if the item can be repaired at a repair stop.
	 */
	public boolean getCanBeRepaired() {
		return condition.get().isWorseThan(ItemCondition.excellent);
	}

	/**
	 * @return	True if the item is destroyed.
	 */
	public final boolean isDestroyed() {
		return condition.get().equals(ItemCondition.destroyed);
	}

	/**
	 * @return	the condition of the item.
	 */
	public final ItemCondition getCondition() {
		return condition.get();
	}

	public void onCreated(ItemType type) {
		this.type = type;
		if (type.isGroupable()) {
			int quantity;
			if (type.equals(ItemType.gold)) {
				quantity = MapLevel.getLevel(
						Game.getCurrentGame()
								.getFurthestLevelReached())
						.getAverageGoldItemQuantity();
			}
			else {
				quantity = type.getQuantityToCreate();
			}
			// Randomised between 2/3 and 4/3 of the base, so 30 gives 20 to 40; a base of 1 gives
			// 0 to 1, and 0 removes the item.
			quantity = Random.getInt(2 * quantity / 3, 4 * quantity / 3);
			this.quantity.set(quantity);
		} else {
			// Only non-groupable items start in a random condition, never destroyed, and
			// unidentified; groupable items stay excellent and identified.
			condition.set(ItemCondition.getRandomCondition());
			identified.set(false);
		}
	}

	public final ItemType getType() {
		return type;
	}

	public final boolean isOfType(ItemType type) {
		return type.equals(this.type);
	}

	public void onGrabbedByBlob() {
		if (holder != null) {
			holder.onMessage("Your weapon is absorbed by the blob!");
		}
		doDestroy();
	}

	/**
	 * Alerts the item that its holder has worked.
	 * 
	 */
	public void onWorked() {
		if (type.equals(ItemType.necklaceOfEssence)) {
			doDegrade();
		}
	}

	public void onHitByFireball(int strength) {
		// Groupable items take an extra 12 on top of half the strength.
		doAvoidOrDegrade((type.isGroupable() ? 12 : 0) + strength / 2); //[need to balance
	}

	/**
	 * Sets the identified flag on this item, and stores the information in the
	 * current game.
	 * 
	 * @param newValue
	 *            [IN].
	 */
	public void setIdentified(boolean newValue) {
		identified.set(newValue);
	}

	/**
	 * Repairs the item and alerts the player.
	 * 
	 */
	public void onRepaired() {
		condition.set(ItemCondition.excellent);
	}

	public boolean onHitByRusterAntenna(int strength) {
		if (!type.isMetal()) {
			return false;
		}
		doAvoidOrDegrade(strength / 2);
		return true;
	}

	/**
	 * Lets the item try to avoid being degraded or destroyed by the breath,
	 * with an extra penalty for acid.
	 * 
	 * @param breathType
	 *            [IN].
	 * @param strength
	 *            [IN].
	 */
	public void onHitByDragonBreath(DamageForm breathType, int strength) {
		doAvoidOrDegrade(strength / 2 //[need to balance]
				+ (breathType.equals(DamageForm.acid) ? 6 : 0)); //[need to balance
	}

	public void onHolderDamaged(Damage damage) {
		// Penalty grows with damage relative to avoidance: 50 damage with avoidance 10 gives 20 -
		// 10 = 10; under 25 damage the penalty is negative.
		doAvoidOrDegrade((int) (damage.amount / 25f * type.getAvoidance())
				- type.getAvoidance());
	}

	public void onHitBySlime(int strength) {
		doAvoidOrDegrade(strength / 2); //[need to balance]
	}

	public void onHitByDeathbotGrasp(int strength) {
		doAvoidOrDegrade(strength / 2);
	}

	public void onHitByVortexBeam(int strength) {
		doAvoidOrDegrade(strength / 2);
	}

	public Dimension getSize() {
		return type.getSize();
	}

	protected class Quantity implements Serializable {
		private static final long serialVersionUID = 5723261803527518770L;

		private int quantity = 1;

		
		/**
		 * @return	The quantity of the item.  If it's not groupable, this is 1.
		 */
		public int get() {
			return quantity;
		}

		/**
		 * Sets the quantity to the given quantity.  If 0 or less, the item is removed
		 * from the world.
		 * 
		 * @param quantity		[IN]
		 */
		public void set(int quantity) {
			this.quantity = quantity;
			// Any quantity of 0 or less removes the item at once.
			if (quantity <= 0) {
				doRemove();
			} else if (holder != null) {
				holder.onHeldItemChanged();
			}
		}
	}

	protected class Identified implements Serializable {
		private static final long serialVersionUID = 7908529911935691756L;

		private boolean identified = true;

		public boolean get() {
			// Also true when the type has no unidentified name, or when it is identified type-wide
			// in the current game.
			return identified
					|| type.getUnidentifiedName() == null
					|| (!type.isIndividuallyIdentified() && Game
							.getCurrentGame().isItemTypeIdentified(type));
		}
		
		public void set(boolean identified) {
			this.identified = identified;
			if (identified) {
				ItemType type = getType();
				// Only types that are not individually identified are recorded game-wide.
				if (!type.isIndividuallyIdentified()) {
					Game.getCurrentGame().doStoreThatItemTypeIsIdentified(getType());
				}
			}
			if (holder != null) {
				holder.onHeldItemChanged();
			}
		}
	}

	/**
	 * Sets the quantity to the quantity minus 1.
	 *
	 */
	public void doRemoveOne() {
		setQuantity(getQuantity() - 1);
	}

	public void doAddQuantity(int quantity) {
		setQuantity(getQuantity() + quantity);
	}

	public final Player getHolder() {
		return holder;
	}

	public void setHolder(Player holder) {
		this.holder = holder;
	}

	public Image getImage() {
		return type.getImage();
	}

	public final String getInfo() {
		return identified.get() ? type.getInfo()
				: "Not yet identified.";
	}

	public void doCheckToPutSelfInChest() {
		float chance = type.getChanceOfInChest();
		// A chance of 0 never moves the item.
		if (chance > 0
				&& Random.getFloat() <= chance) {
			Map map = getMap();
			// Taken off the map before the chest is placed at the same location, so only the chest
			// remains there.
			map.doRemoveEntity(this);
			Terrains.Chest chest = (Terrains.Chest) TerrainFactory
					.doCreateTerrain(TerrainType.chest);
			map.doAddEntity(chest, location);
			chest.setItem(this);
			chest.doCheckForBeingTrapped();
		}
	}

	/**
	 * Lets the item try to avoid being degraded or destroyed along with its
	 * chest, using the given amount as the avoidance penalty.
	 * 
	 * @param avoidanceFailedBy
	 *            [IN].
	 */
	public void onContainingChestDestroyed(int avoidanceFailedBy) {
		doAvoidOrDegrade(avoidanceFailedBy);
	}

	public boolean isWeapon() {
		return false;
	}
	public boolean isItem() {
		return true;
	}
	
	public interface Usable {
		void onUsed(Player player);
	}
}
