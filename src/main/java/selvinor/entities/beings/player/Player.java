package selvinor.entities.beings.player;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.client.gui.HandsItemsDialog;
import selvinor.entities.LightSource;
import selvinor.entities.MapEntityUtil;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.BeingUtil;
import selvinor.entities.beings.Confusion;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.beings.attacks.RangedAttackUtil;
import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.player.events.InventoryEvents;
import selvinor.entities.beings.player.events.PlayerEvent;
import selvinor.entities.beings.player.events.PlayerEvents;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.items.EquipLocation;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.ItemValueContext;
import selvinor.entities.items.Items;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.Weapon;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.entities.talkers.Service;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.traps.Trap;
import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.effects.Attack;
import selvinor.map.effects.Teleport;
import selvinor.map.effects.VisualEffect;
import selvinor.tiles.Tile;
import selvinor.util.Random;

/**
 * The being the user plays. Everything done in the play window runs through here; each change of
 * state is reported to listeners (the Client) as a PlayerEvent. The listener list is transient,
 * so a saved game keeps no client.
 */
public class Player extends Being implements LightSource, RangedAttackUtil.RangedAttacker, Listener
{
	private static final long serialVersionUID = 2146271533946127640L;

	/** How a message is to be shown. */
	public static final class MessageType
	{
		private MessageType()
		{
		}

		/** Shown briefly over the player on the map. */
		public static final MessageType normal = new MessageType();
		/** Shown in a dialog the user must close. */
		public static final MessageType important = new MessageType();
		/** Shown in the status line. */
		public static final MessageType status = new MessageType();
	}

	/** The items to hold in the hands, stored by Set and taken up again by Use. */
	public static class HandsConfig implements Serializable
	{
		private static final long serialVersionUID = -7406118932611569383L;
		public Item leftItem, rightItem;
	}

	/** The items worn or held, by equip location index. */
	public static class EquippedItems implements Serializable
	{
		private static final long serialVersionUID = 4137729961813745218L;
		private Item[] items = new Item[EquipLocation.locations.size()];

		public Item get(int equipLocationIndex)
		{
			return items[equipLocationIndex];
		}

		public Item get(EquipLocation location)
		{
			return items[location.getIndex()];
		}

		/** @return the index holding the item, or -1. */
		public int getIndexOf(Item item)
		{
			for (int i = 0; i < items.length; i++)
			{
				if (item != null && items[i] == item) return i;
			}
			return -1;
		}
	}

	/** A saved number whose changes are reported with the matching event. */
	public class ReportedPoints extends Being.Points
	{
		private static final long serialVersionUID = -1823365124170963211L;
		private int kind;

		private ReportedPoints(int kind, int value)
		{
			this.kind = kind;
			super.set(value);
		}

		public void set(int value)
		{
			if (value == get()) return;
			super.set(value);
			doEmitEvent(getChangedEvent(kind));
		}
	}

	/** Attribute scores by attribute index; the modified scores add to the base ones. */
	public class Attributes implements Serializable
	{
		private static final long serialVersionUID = 5587281730390004432L;
		private int[] values = new int[PlayerAttribute.attributes.size()];
		private Attributes base;

		private Attributes(Attributes base, int value)
		{
			this.base = base;
			java.util.Arrays.fill(values, value);
		}

		public int get(PlayerAttribute attribute)
		{
			return get(attribute.getIndex());
		}

		public int get(int index)
		{
			return values[index] + (base != null ? base.get(index) : 0);
		}

		public void doAdd(int index, int delta)
		{
			values[index] += delta;
			doEmitEvent(new PlayerEvents.AttributeChanged(Player.this, PlayerAttribute.getAttribute(index)));
			doUpdateDerivedStats();
		}
	}

	private static final int levelKind = 0, magicKind = 1, maxMagicKind = 2, clericalKind = 3,
		maxClericalKind = 4, encumbranceKind = 5, maxEncumbranceKind = 6;

	/** How many hands configurations the player may set. */
	public static final int numHandsConfigs = 4;

	/** The level a player gains first, because its healing keeps the game playable. */
	private static final PlayerLevel firstLevelGained = PlayerLevel.cleric;

	private String name;
	private transient Reporter reporter;
	private Inventory inventory = new Inventory();
	private EquippedItems equippedItems = new EquippedItems();
	private HandsConfig[] handsConfigs = new HandsConfig[numHandsConfigs];
	private int currentHandsConfig = -1, previousHandsConfig = -1;
	private final Attributes baseAttributes = new Attributes(null, 10);
	private final Attributes attributes = new Attributes(baseAttributes, 0);
	private final ReportedPoints level = new ReportedPoints(levelKind, 1);
	private final ReportedPoints magicPoints = new ReportedPoints(magicKind, 0);
	private final ReportedPoints maxMagicPoints = new ReportedPoints(maxMagicKind, 0);
	private final ReportedPoints clericalPoints = new ReportedPoints(clericalKind, 0);
	private final ReportedPoints maxClericalPoints = new ReportedPoints(maxClericalKind, 0);
	private final ReportedPoints encumbrance = new ReportedPoints(encumbranceKind, 0);
	private final ReportedPoints maxEncumbrance = new ReportedPoints(maxEncumbranceKind, 0);
	private int experience;
	private List gainedLevels = new ArrayList(); //of PlayerLevel
	private List lostLevels = new ArrayList(); //of PlayerLevel
	private int numLevelsLost;
	private int numLevelChoicesPending;
	private int poisonLevel;
	private List diseases = new ArrayList(); //of Disease
	private int turnsTaken;
	private int quickenedTurns, bionicStrengthTurns, retributiveShieldTurns, medusaParalysisTurns;
	private MapPixelLocation memorizedLocation;
	private int memorizedLevelIndex = -1;
	/** True from the end of one turn until the next doAct, so a turn is reported once. */
	private boolean turnOver = true;

	public Player()
	{
		for (int i = 0; i < numHandsConfigs; i++)
		{
			handsConfigs[i] = new HandsConfig();
		}
		inventory.doAddListener(this);
		maxHitPoints.set(getMaxHitPointsForLevel());
		setHitPoints(getMaxHitPoints());
		maxEncumbrance.set(getMaxEncumbranceForAttributes());
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		s.defaultReadObject();
		inventory.doAddListener(this);
	}

	//////////////////////////////////////////////////
	// Identity, events and messages
	//////////////////////////////////////////////////

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isPlayer()
	{
		return true;
	}

	private Reporter getReporter()
	{
		if (reporter == null) reporter = new Reporter();
		return reporter;
	}

	/** Adds a listener to this player's events (not saved with the game). */
	public void doAddListener(Listener listener)
	{
		getReporter().doAddListener(listener);
	}

	public void doRemoveListener(Listener listener)
	{
		getReporter().doRemoveListener(listener);
	}

	/** Reports the given event to this player's listeners. */
	public void doEmitEvent(PlayerEvent event)
	{
		getReporter().doReport(event);
	}

	private PlayerEvent getChangedEvent(int kind)
	{
		switch (kind)
		{
			case levelKind: return new PlayerEvents.LevelChanged(this);
			case magicKind: return new PlayerEvents.MagicPointsChanged(this);
			case maxMagicKind: return new PlayerEvents.MaxMagicPointsChanged(this);
			case clericalKind: return new PlayerEvents.ClericalPointsChanged(this);
			case maxClericalKind: return new PlayerEvents.MaxClericalPointsChanged(this);
			case encumbranceKind: return new PlayerEvents.EncumbranceChanged(this);
			default: return new PlayerEvents.MaxEncumbranceChanged(this);
		}
	}

	/** Relays this player's inventory changes as player events. */
	public void onEvent(Event event)
	{
		if (event.isOfType(InventoryEvents.ItemAdded.itemAdded))
			doEmitEvent(new PlayerEvents.ItemAddedToInventory(this, ((InventoryEvents.ItemAdded)event).item));
		else if (event.isOfType(InventoryEvents.ItemRemoved.itemRemoved))
			doEmitEvent(new PlayerEvents.ItemRemovedFromInventory(this, ((InventoryEvents.ItemRemoved)event).item));
		doUpdateEncumbrance();
	}

	public void onMessage(String message)
	{
		onMessage(message, MessageType.normal);
	}

	public void onMessage(String message, MessageType type)
	{
		doEmitEvent(new PlayerEvents.MessageReceived(this, message, type, 0));
	}

	public void onSoundHeard(Sound sound, MapPixelLocation location, MapPixelDistance soundDistance)
	{
		doEmitEvent(new PlayerEvents.SoundHeard(this, sound, location, soundDistance));
	}

	/** Being placed on a map means the player is at it. */
	public void setMap(Map map)
	{
		super.setMap(map);
		if (map != null) doEmitEvent(new PlayerEvents.AtMap(this));
	}

	/** The game has been won. */
	public void onGameFinished()
	{
		doEmitEvent(new PlayerEvents.GameFinished(this));
	}

	//////////////////////////////////////////////////
	// Appearance and light
	//////////////////////////////////////////////////

	/** The level whose image the player shows: the last one gained. */
	private PlayerLevel getImageLevel()
	{
		return gainedLevels.isEmpty() ? PlayerLevel.squire : (PlayerLevel)gainedLevels.get(gainedLevels.size() - 1);
	}

	public String getImageName()
	{
		return "player/" + getImageLevel().getImageName();
	}

	public Dimension getSize()
	{
		return getImageLevel().getSize();
	}

	public MovementType getMovementType()
	{
		return MovementType.walking;
	}

	/** Always, so the map keeps the player among its light sources. */
	public boolean isLightSource()
	{
		return true;
	}

	/** @return true while a lit torch is carried. */
	public boolean isEmittingLight()
	{
		return inventory.getFirstLitTorch() != null;
	}

	public MapPixelDistance getLightRadius()
	{
		return Items.Torch.torchLightRadius;
	}

	public boolean isUsingNightVision()
	{
		return hasPower(PlayerPower.nightVision);
	}

	//////////////////////////////////////////////////
	// Turns
	//////////////////////////////////////////////////

	/** Starts the player's turn: upkeep, fresh movement points, then CanActAgain. */
	public void doAct()
	{
		synchronized (this)
		{
			turnOver = false;
		}
		turnsTaken++;
		doTurnUpkeep();
		if (isDead()) return;
		setMovementPoints(getMaxMovementPoints());
		if (isParalyzed() || isStuckInWebs())
		{
			onMessage(isParalyzed() ? "You cannot move!" : "You are stuck in a web!", MessageType.status);
			doEndTurn();
			return;
		}
		doEmitEvent(new PlayerEvents.CanActAgain(this));
	}

	/** Ends the player's turn, reporting it to the game once a turn, whatever the thread. */
	public void doEndTurn()
	{
		super.doEndTurn();
		synchronized (this)
		{
			if (turnOver) return;
			turnOver = true;
		}
		doEmitEvent(new PlayerEvents.MustWaitToAct(this));
		Game game = Game.getCurrentGame();
		if (game != null) game.doStoreThatPlayerHasFinishedTurn();
	}

	/** @return true while the player may act this turn. */
	public boolean getCanAct()
	{
		return !turnOver && !isDead() && !isParalyzed() && map != null;
	}

	/** Spends movement points, ending the turn when none are left. */
	private void doSpendMovementPoints(float points)
	{
		setMovementPoints(Math.max(0, getMovementPoints() - points));
		if (getMovementPoints() <= 0) doEndTurn();
	}

	public void onTurnOver()
	{
		boolean wasParalyzed = isParalyzed(), wasConfused = isConfused();
		super.onTurnOver();
		if (medusaParalysisTurns > 0) medusaParalysisTurns--;
		if (wasParalyzed && !isParalyzed()) doEmitEvent(new PlayerEvents.NotParalyzed(this));
		if (wasConfused && !isConfused()) doEmitEvent(new PlayerEvents.NotConfused(this));
	}

	/** Poison, disease, healing, point recovery, burning torches and timed effects. */
	private void doTurnUpkeep()
	{
		if (poisonLevel > 0)
		{
			doTakeDamage(new Damage(1, DamageForm.poison));
			if (turnsTaken % 3 == 0) setPoisonLevel(poisonLevel - 1);
		}
		for (int i = 0; i < diseases.size() && !isDead(); i++)
		{
			Disease disease = (Disease)diseases.get(i);
			if (turnsTaken % disease.getTurnInterval() == 0)
			{
				onMessage("You suffer from your disease.");
				doChangeAttribute(disease.getAttributeAffected(), -1);
			}
		}
		if (isDead()) return;
		int healInterval = hasPower(PlayerPower.regeneration) ? 1 : hasPower(PlayerPower.fastRecuperation) ? 5 : 10;
		if (turnsTaken % healInterval == 0) doTakeHealing(1);
		if (turnsTaken % 5 == 0)
		{
			magicPoints.set(Math.min(maxMagicPoints.get(), magicPoints.get() + 1));
			clericalPoints.set(Math.min(maxClericalPoints.get(), clericalPoints.get() + 1));
		}
		List items = new ArrayList(inventory.getItems());
		for (int i = 0; i < items.size(); i++)
		{
			Item item = (Item)items.get(i);
			if (item instanceof Items.Torch && ((Items.Torch)item).isEmittingLight()) ((Items.Torch)item).onEndOfTurn();
		}
		if (quickenedTurns > 0) setQuickenedTurns(quickenedTurns - 1);
		if (bionicStrengthTurns > 0) setBionicStrengthTurns(bionicStrengthTurns - 1);
		if (retributiveShieldTurns > 0) retributiveShieldTurns--;
	}

	//////////////////////////////////////////////////
	// Movement, doors, exits
	//////////////////////////////////////////////////

	/** Reacts to what the player meets while walking. */
	private class MoveListener implements MapEntityUtil.MoveTowardsGoalListener
	{
		private Map startMap = map;

		public boolean onMovedOntoNewTile(Tile tile)
		{
			return true;
		}

		public boolean onAtTerrain(Terrain terrain)
		{
			return true;
		}

		public boolean getShouldContinue(MapPixelLocation initialLocation)
		{
			return !isDead() && map == startMap && !isParalyzed() && !isStuckInWebs();
		}
	}

	/** Walks towards the goal as far as this turn's movement points go. */
	public void doMove(MapPixelLocation goal)
	{
		if (!getCanAct()) return;
		if (isStuckInWebs())
		{
			onMessage("You are stuck in a web!", MessageType.status);
			doEndTurn();
			return;
		}
		if (isConfused()) goal = Confusion.getModifiedLocation(map, goal, location);
		MapEntityUtil.MoveTowardsGoalResult result = MapEntityUtil.doMoveTowardsGoal(this, goal, getMovementPoints(), new MoveListener());
		setMovementPoints(Math.max(0, result.movementPointsLeft));
		if (result.notEnoughMovementPoints || getMovementPoints() <= 0 || isDead() || map == null || isStuckInWebs()) doEndTurn();
	}

	/** Shuts the open door at the location; with stealth, monsters do not hear it. */
	public void doShutDoor(MapPixelLocation location)
	{
		if (!getCanAct()) return;
		map.doCloseDoor(location, !hasPower(PlayerPower.stealth));
		doSpendMovementPoints(1);
	}

	/**
	 * Takes the given up or down exit. Leaving the throne level downward needs the registration
	 * check to pass; otherwise the player stays where they stand.
	 */
	public void doUseExit(Terrain exit)
	{
		Game game = Game.getCurrentGame();
		if (exit.isOfType(TerrainType.downExit))
		{
			if (map.getLevel().getIndex() == MapLevel.throne.getIndex() && HandsItemsDialog.getHandsItems(this) == null)
			{
				return;
			}
			doEmitEvent(new PlayerEvents.MapLoading(this));
			game.doMovePlayerThroughDownExit(this);
		}
		else if (exit.isOfType(TerrainType.upExit))
		{
			if (game.getMaps().indexOf(map) <= 0)
			{
				onMessage("The way up is closed.");
				return;
			}
			doEmitEvent(new PlayerEvents.MapLoading(this));
			game.doMovePlayerThroughUpExit(this);
		}
	}

	public void onTeleported()
	{
		onMessage("You are teleported!");
	}

	/** The wind blows the player away and puts out their torches. */
	public void onGustOfWindTrap()
	{
		onMessage("A gust of wind blows you away!");
		Items.Torch torch;
		while ((torch = inventory.getFirstLitTorch()) != null) torch.doExtinguish();
		Point from;
		do
		{
			from = new Point(location.x + Random.getInt(-10, 10), location.y + Random.getInt(-10, 10));
		}
		while (from.equals(location));
		BeingUtil.doKnockBeingBack(this, from, 1, 3);
	}

	public int getMaxMovementPoints()
	{
		int points = 6 + getMaxMovementPointsModifierForStrength() + getMaxMovementPointsModifierForAgility()
			+ (hasPower(PlayerPower.hunterSpeed) ? 2 : 0);
		int max = maxEncumbrance.get();
		if (encumbrance.get() > max) points -= 1 + 4 * (encumbrance.get() - max) / Math.max(1, max);
		points = Math.max(1, points);
		return isQuickened() ? 2 * points : points;
	}

	/** Remembers where the player stands, for teleport self. */
	public void doMemorizeLocation()
	{
		memorizedLocation = new MapPixelLocation(location);
		memorizedLevelIndex = map.getLevel().getIndex();
		onMessage("You memorize this location.");
	}

	/** Teleports to the memorized location on this level, or else at random. */
	public void doTeleportSelf()
	{
		MapPixelLocation to = memorizedLocation != null && memorizedLevelIndex == map.getLevel().getIndex()
			? map.getNearbyPassibleRectangleLocation(memorizedLocation, getSize(), getMovementType()) : null;
		if (to == null)
		{
			BeingUtil.doTeleportRandomlyWithinMap(this, map);
			return;
		}
		VisualEffect lastFrame = Teleport.doTeleport(map, location, true, true);
		map.doMoveEntity(this, to);
		map.doRemoveEntity(lastFrame);
		Teleport.doTeleport(map, to, false, false);
		onTeleported();
	}

	//////////////////////////////////////////////////
	// Combat
	//////////////////////////////////////////////////

	/** @return the weapon in the right hand, else in the left, else null (bare hands). */
	public Weapon getWeapon()
	{
		Item right = equippedItems.get(EquipLocation.rightHand), left = equippedItems.get(EquipLocation.leftHand);
		if (right != null && right.isWeapon()) return (Weapon)right;
		if (left != null && left.isWeapon()) return (Weapon)left;
		return null;
	}

	/** @return the defense value an attack total must reach to hit the player. */
	public int getDefense(PenetrationType penetration, Being attacker)
	{
		int armor = 0;
		boolean armored = false;
		for (int i = 0; i < equippedItems.items.length; i++)
		{
			Item item = equippedItems.items[i];
			if (item == null) continue;
			armor += item.getType().getDefenseBonus();
			armored |= item.getType().isArmor() || item.getType().isShield();
		}
		if (penetration.equals(PenetrationType.firearm)) armor /= 2;
		else if (penetration.equals(PenetrationType.laser)) armor = 0;
		int defense = 10 + getDefenseModifierForAgility() + armor;
		if (!armored && hasPower(PlayerPower.unarmoredDefensiveProwess)) defense += 3;
		if (hasPower(PlayerPower.toughExterior)) defense += 3;
		if (attacker != null && attacker.isMonster() && hasPower(PlayerPower.protectionAgainstEvil)) defense += 2;
		return defense;
	}

	/** The bonus of the player's level to attacks: half the level. */
	private int getToHitModifierForLevel()
	{
		return level.get() / 2;
	}

	public int getRangedToHitModifier(Being defender)
	{
		Weapon weapon = getWeapon();
		int modifier = getToHitModifierForLevel() + getRangedAttackToHitModifierForAgility()
			+ (hasPower(PlayerPower.archerySkill) ? 3 : 0) + (hasPower(PlayerPower.cyberneticAccuracy) ? 3 : 0);
		if (weapon != null)
		{
			modifier += weapon.getWeaponType().getToHitModifier();
			if (weapon.isOfType(WeaponType.strengthBow)) modifier += getToHitModifierForStrength();
		}
		return modifier;
	}

	/**
	 * Strikes the adjacent monster with each hand's weapon (right first), as many times as each
	 * allows, then ends the turn.
	 */
	public void doMeleeAttack(Monster monster)
	{
		if (!getCanAct() || !isNextTo(monster)) return;
		Item right = equippedItems.get(EquipLocation.rightHand), left = equippedItems.get(EquipLocation.leftHand);
		boolean twoWeapons = right != null && right.isWeapon() && left != null && left.isWeapon();
		Weapon first = getWeapon() != null ? getWeapon() : Weapon.hand;
		for (int i = 0; i < first.getWeaponType().getNumAttacks() && !monster.isDead(); i++)
			doStrike(monster, first, twoWeapons ? getToHitWithTwoWeaponsModifierForAgility(false) : 0);
		if (twoWeapons)
		{
			Weapon second = (Weapon)left;
			for (int i = 0; i < second.getWeaponType().getNumAttacks() && !monster.isDead(); i++)
				doStrike(monster, second, getToHitWithTwoWeaponsModifierForAgility(true));
		}
		doOnWorked();
		doEndTurn();
	}

	private void doStrike(Monster monster, Weapon weapon, int modifier)
	{
		WeaponType type = weapon.getWeaponType();
		boolean bare = weapon == Weapon.hand;
		Attack.doAttack(map, location, monster.getLocation(), type.getAttackType());
		int total = Random.getInt(1, 20) + modifier + getToHitModifierForLevel() + getToHitModifierForStrength()
			+ type.getToHitModifier() + (hasPower(PlayerPower.combatProwess) ? 2 : 0)
			+ (bare && hasPower(PlayerPower.unarmedCombatProwess) ? 3 : 0);
		if (!monster.isAHit(total, type.getPenetrationType(), this).hit)
		{
			map.onSoundIssued(Sound.miss, monster.getLocation());
			return;
		}
		int damage = Random.getInt(type.getMinDamage(), type.getMaxDamage()) + type.getDamageModifier()
			+ getDamageModifierForStrength() + (hasPower(PlayerPower.horns) ? 2 : 0)
			+ (bare && hasPower(PlayerPower.claws) ? 3 : 0) + (bare && hasPower(PlayerPower.unarmedCombatProwess) ? 3 : 0);
		// Striking before the monster notices the player does double damage.
		if (!monster.isActivated()) damage *= 2;
		doHit(monster, Math.max(1, damage), type.getDamageForm(), bare ? null : weapon);
		if (hasPower(PlayerPower.lifeDraining)) doTakeHealing(damage / 2);
	}

	/** Deals the damage to the victim, lets the weapon act on it, and counts a kill. */
	private void doHit(Being victim, int damage, DamageForm form, Weapon weapon)
	{
		victim.doTakeDamage(new Damage(damage, form, this, weapon));
		if (weapon != null) weapon.onHitVictim(victim, this, damage);
		doCheckForKill(victim);
	}

	private void doCheckForKill(Being victim)
	{
		if (victim.isDead() && victim.isMonster())
		{
			doAddExperience(10 * Math.max(1, victim.getPowerRating()));
		}
	}

	/** Damages the being at the location (if any but the player) on behalf of the player. */
	public void doDamageBeingAt(MapPixelLocation target, int amount, DamageForm form)
	{
		Being being = map.getFirstBeingAt(target);
		if (being == null || being == this) return;
		being.doTakeDamage(new Damage(Math.max(1, amount), form, this, null));
		doCheckForKill(being);
	}

	/**
	 * Fires the held ranged weapon at the target, once per attack it allows, using up ammunition,
	 * then ends the turn.
	 */
	public void doRangedAttack(MapPixelLocation target)
	{
		Weapon weapon = getWeapon();
		if (!getCanAct() || weapon == null || !weapon.getWeaponType().isRanged()) return;
		WeaponType type = weapon.getWeaponType();
		int i = 0;
		for (; i < type.getNumAttacks() && !isDead(); i++)
		{
			if (weapon.getRequiresAmmo())
			{
				Item ammo = weapon.getAmmo(inventory);
				if (ammo == null)
				{
					onMessage("You have no ammunition for your " + weapon.getName() + ".");
					break;
				}
				ammo.doRemoveOne();
			}
			MapPixelLocation aimed = RangedAttackUtil.doModifyTarget(location, target, type.getMaxRange(),
				10 + getRangedToHitModifier(null));
			RangedAttackUtil.DoMakeRangedAttackResult result = RangedAttackUtil.doMakeRangedAttack(this, map,
				location, aimed, type.getMaxRange(), type.getPenetrationType(), 0);
			MapPixelLocation impact = result != null && result.impactLocation != null ? new MapPixelLocation(result.impactLocation) : aimed;
			Attack.doAttack(map, location, impact, type.getAttackType());
			if (result != null && result.hit && result.beingImpacted != null)
			{
				Being victim = result.beingImpacted;
				int damage = Random.getInt(type.getMinDamage(), type.getMaxDamage()) + type.getDamageModifier()
					+ (weapon.isOfType(WeaponType.strengthBow) ? getDamageModifierForStrength() : 0);
				if (victim.isMonster() && !((Monster)victim).isActivated()) damage *= 2;
				doHit(victim, Math.max(1, damage), type.getDamageForm(), weapon);
			}
			else if (result != null && result.beingImpacted != null)
			{
				map.onSoundIssued(Sound.miss, impact);
			}
		}
		// i counts the shots made; with none, the turn goes on
		if (i > 0) doEndTurn();
	}

	/** Lets each equipped item react to the player's exertion. */
	private void doOnWorked()
	{
		for (int i = 0; i < equippedItems.items.length; i++)
		{
			if (equippedItems.items[i] != null) equippedItems.items[i].onWorked();
		}
	}

	/** Invulnerabilities shield the player from weak monsters. */
	protected void doAffectDamage(Damage damage)
	{
		if (damage.foe != null && damage.foe.isMonster())
		{
			int rating = damage.foe.getPowerRating();
			if ((rating <= 2 && hasPower(PlayerPower.invulnerabilityToLesserCreatures))
				|| (rating <= 5 && hasPower(PlayerPower.invulnerabilityToAverageCreatures)))
			{
				damage.amount = 0;
				onMessage("The attack cannot hurt you.", MessageType.status);
			}
		}
	}

	/** Reports the loss, lets worn items suffer, and turns melee hits back with the shield. */
	public void onDamaged(Damage damage)
	{
		doEmitEvent(new PlayerEvents.HitPointsChanged(this));
		for (int i = 0; i < equippedItems.items.length; i++)
		{
			if (equippedItems.items[i] != null) equippedItems.items[i].onHolderDamaged(damage);
		}
		if (retributiveShieldTurns > 0 && damage.foe != null && damage.foe != this && !damage.foe.isDead())
		{
			damage.foe.doTakeDamage(new Damage(damage.amount, damage.form));
		}
	}

	public void setHitPoints(int hitPoints)
	{
		super.setHitPoints(hitPoints);
		doEmitEvent(new PlayerEvents.HitPointsChanged(this));
	}

	public void doTakeHealing(int amount)
	{
		int before = getHitPoints();
		super.doTakeHealing(amount);
		if (getHitPoints() != before) doEmitEvent(new PlayerEvents.HitPointsChanged(this));
	}

	/** Dies, leaving bones where the player stood, unless a carried phylactery brings the player back. */
	protected void doDie(Damage damage)
	{
		Item phylactery = inventory.getFirstItemOfType(ItemType.phylacteryOfResurrection);
		if (phylactery != null)
		{
			if (map != null) map.onSoundIssued(Sound.phylacteryOfResurrection, location);
			onMessage("Your phylactery of resurrection brings you back from death!", MessageType.important);
			phylactery.doRemoveQuantity(phylactery.getQuantity());
			setHitPoints(getMaxHitPoints());
			return;
		}
		Map deathMap = map;
		MapPixelLocation where = new MapPixelLocation(location);
		if (deathMap != null) deathMap.onSoundIssued(Sound.playerDead, where, true);
		super.doDie(damage);
		onMessage("You have died!", MessageType.important);
		doEmitEvent(new PlayerEvents.Dead(this));
		if (deathMap != null)
		{
			Terrain bones = TerrainFactory.doCreateTerrain(TerrainType.bones);
			deathMap.doAddEntity(bones, where);
			doEmitEvent(new PlayerEvents.BecameBones(this, bones));
		}
		doEndTurn();
	}

	public void onHitByAssassinationBlow(int damage, DamageForm form)
	{
		onMessage("You are struck by an assassination blow!");
		doTakeDamage(new Damage(damage, form));
	}

	/** @return true if a detected trap is passed without springing it. */
	public boolean getDisarmsTrap(Trap trap)
	{
		return hasPower(PlayerPower.disarmTraps) || Random.getInt(1, 20) <= getAttributes().get(PlayerAttribute.agility) / 2;
	}

	/** Fire reaches one of the carried items too. */
	public void onHitByFireball(int strength)
	{
		super.onHitByFireball(strength);
		Item item = inventory.getRandomItem();
		if (item != null) item.onHitByFireball(strength);
	}

	public void onHitByDragonBreath(DamageForm breathType, int strength, int damage)
	{
		super.onHitByDragonBreath(breathType, strength, damage);
		Item item = inventory.getRandomItem();
		if (item != null) item.onHitByDragonBreath(breathType, strength);
	}

	public void onHitByRadWave(int strength)
	{
		if (!hasPower(PlayerPower.immunityToRadiation)) super.onHitByRadWave(strength);
	}

	public void onRadiationExposure()
	{
		if (hasPower(PlayerPower.immunityToRadiation)) return;
		onMessage("You are exposed to radiation!", MessageType.status);
		doTakeDamage(new Damage(Random.getInt(1, 4), DamageForm.radiation));
	}

	public void onHitByPoisonGas(int strength)
	{
		onHitByPoison(strength);
	}

	/** Poisons the player, unless immune. */
	public void onHitByPoison(int strength)
	{
		if (hasPower(PlayerPower.immunityToPoison)) return;
		onMessage("You are poisoned!");
		setPoisonLevel(poisonLevel + Math.max(1, strength / 2));
	}

	private void setPoisonLevel(int poisonLevel)
	{
		boolean was = isPoisoned();
		this.poisonLevel = Math.max(0, poisonLevel);
		if (was != isPoisoned()) doEmitEvent(new PlayerEvents.PoisonedChanged(this));
	}

	public void doCurePoison()
	{
		setPoisonLevel(0);
	}

	/** The player catches the disease, unless immune or already ill with it. */
	public void onExposedToDisease(Disease disease)
	{
		if (disease == null || hasPower(PlayerPower.immunityToDisease)) return;
		for (int i = 0; i < diseases.size(); i++)
		{
			if (disease.equals((Disease)diseases.get(i))) return;
		}
		diseases.add(disease);
		onMessage("You have caught a disease!");
		if (diseases.size() == 1) doEmitEvent(new PlayerEvents.DiseasedChanged(this));
	}

	public void doCureDiseases()
	{
		if (diseases.isEmpty()) return;
		diseases.clear();
		doEmitEvent(new PlayerEvents.DiseasedChanged(this));
	}

	/** @return true if the strike drained a level from the player. */
	public boolean onHitByDrainStrike(int strength)
	{
		if (level.get() <= 1 || Random.getInt(1, 20) > 10 + strength / 2) return false;
		doLoseLevel();
		return true;
	}

	public void doParalyze(int turns)
	{
		if (hasPower(PlayerPower.immunityToParalyzation)) return;
		boolean was = isParalyzed();
		super.doParalyze(turns);
		if (!was && isParalyzed()) doOnParalyzed();
	}

	private void doOnParalyzed()
	{
		onMessage("You are paralyzed!");
		doEmitEvent(new PlayerEvents.Paralyzed(this));
		doEndTurn();
	}

	public boolean isParalyzed()
	{
		return super.isParalyzed() || medusaParalysisTurns > 0;
	}

	public void doConfuse(int turns)
	{
		if (hasPower(PlayerPower.immunityToConfusion)) return;
		boolean was = isConfused();
		super.doConfuse(turns);
		if (!was && isConfused())
		{
			onMessage("You are confused!");
			doEmitEvent(new PlayerEvents.Confused(this));
		}
	}

	public void onHulksterGaze(int powerRating)
	{
		doConfuse(Random.getInt(1, Math.max(1, powerRating)));
	}

	/** The medusa's gaze turns the player to stone until she dies or it wears off. */
	public void onMedusaGaze(int powerRating)
	{
		if (hasPower(PlayerPower.immunityToParalyzation)) return;
		boolean was = isParalyzed();
		medusaParalysisTurns = Math.max(medusaParalysisTurns, 2 * Math.max(1, powerRating));
		if (!was) doOnParalyzed();
	}

	public void onMedusaDeath()
	{
		if (medusaParalysisTurns == 0) return;
		medusaParalysisTurns = 0;
		if (!isParalyzed())
		{
			onMessage("You can move again.");
			doEmitEvent(new PlayerEvents.NotParalyzed(this));
		}
	}

	public boolean isQuickened()
	{
		return quickenedTurns > 0;
	}

	public void setQuickenedTurns(int turns)
	{
		boolean was = isQuickened();
		quickenedTurns = Math.max(0, turns);
		if (was != isQuickened()) doEmitEvent(new PlayerEvents.QuickenedChanged(this));
	}

	/** Raises strength by 6 for the given turns (0 ends it). */
	public void setBionicStrengthTurns(int turns)
	{
		int strength = PlayerAttribute.strength.getIndex();
		if (bionicStrengthTurns == 0 && turns > 0) attributes.doAdd(strength, 6);
		else if (bionicStrengthTurns > 0 && turns <= 0) attributes.doAdd(strength, -6);
		bionicStrengthTurns = Math.max(0, turns);
	}

	public void setRetributiveShieldTurns(int turns)
	{
		retributiveShieldTurns = turns;
	}

	public void onSuperVisionEmployed()
	{
		doEmitEvent(new PlayerEvents.SuperVisionEmployed(this));
	}

	public boolean isPoisoned()
	{
		return poisonLevel > 0;
	}

	public int getPoisonLevel()
	{
		return poisonLevel;
	}

	public boolean isDiseased()
	{
		return !diseases.isEmpty();
	}

	public int getNumDiseases()
	{
		return diseases.size();
	}

	//////////////////////////////////////////////////
	// Items and inventory
	//////////////////////////////////////////////////

	public Inventory getInventory()
	{
		return inventory;
	}

	public EquippedItems getEquippedItems()
	{
		return equippedItems;
	}

	private Item[] getCarriedItems()
	{
		List items = new ArrayList(inventory.getItems());
		for (int i = 0; i < equippedItems.items.length; i++)
		{
			if (equippedItems.items[i] != null) items.add(equippedItems.items[i]);
		}
		return (Item[])items.toArray(new Item[items.size()]);
	}

	public int getGold()
	{
		Item gold = inventory.getFirstItemOfType(ItemType.gold);
		return gold != null ? gold.getQuantity() : 0;
	}

	/** @return false (nothing taken) if the player has less gold, else takes that much. */
	public boolean doPayGold(int amount)
	{
		if (getGold() < amount) return false;
		if (amount > 0) inventory.getFirstItemOfType(ItemType.gold).doRemoveQuantity(amount);
		return true;
	}

	/** Puts an item that lies on no map into the inventory. */
	public void doReceiveItem(Item item)
	{
		item.setHolder(this);
		inventory.doAddItem(item);
		doUpdateEncumbrance();
	}

	/** Takes the given quantity of the item from the floor. */
	public void doGetItem(Item item, int quantity)
	{
		Item got = item;
		if (quantity < item.getQuantity())
		{
			got = ItemFactory.doSplitItem(item, quantity);
		}
		else
		{
			item.getMap().doRemoveEntity(item);
		}
		doReceiveItem(got);
	}

	/**
	 * Takes the given quantity of a carried item away from the player.
	 * @return the item taken (a new one when part of a stack), or null if it could not be.
	 */
	private Item doTakeAway(Item item, int quantity)
	{
		if (quantity < item.getQuantity())
		{
			return ItemFactory.doSplitItem(item, quantity);
		}
		if (equippedItems.getIndexOf(item) >= 0)
		{
			if (!doUnequipItem(item, false, false)) return null;
		}
		else if (!inventory.doRemoveItem(item))
		{
			return null;
		}
		item.setHolder(null);
		doUpdateEncumbrance();
		return item;
	}

	/** Drops the given quantity of the item where the player stands. */
	public void doDropItem(Item item, int quantity)
	{
		Item dropped = doTakeAway(item, quantity);
		if (dropped != null) map.doAddEntity(dropped, new MapPixelLocation(location));
	}

	/** Gives away the given quantity of the item for experience worth its value. */
	public void doDonateItem(Item item, int quantity)
	{
		int worth = (int)((long)item.getValue(ItemValueContext.experience) * quantity / Math.max(1, item.getQuantity()));
		if (doTakeAway(item, quantity) == null) return;
		if (map != null) map.onSoundIssued(Sound.itemDonated, location, true);
		onMessage("Your donation earns you " + worth + " experience points.");
		doAddExperience(worth);
	}

	/** Uses a usable item; an unusable one in the inventory is equipped. */
	public void doUseItem(Item item)
	{
		if (item instanceof Item.Usable)
		{
			((Item.Usable)item).onUsed(this);
			onHeldItemChanged();
		}
		else if (inventory.getContains(item))
		{
			doEquipItem(item);
		}
		else
		{
			onMessage("You cannot use that.", MessageType.status);
		}
	}

	/** Called by an item as it is used: potions take effect here. */
	public void onUsedItem(Item item)
	{
		if (!(item instanceof Items.Potion)) return;
		if (item instanceof Items.PotionOfHealing)
		{
			onMessage("You feel better.");
			doTakeHealing(Random.getInt(5, 15));
		}
		else if (item instanceof Items.PotionOfPoison)
		{
			onHitByPoison(4);
		}
		else if (item instanceof Items.PotionOfAttribute)
		{
			ItemType type = item.getType();
			PlayerAttribute attribute = type.equals(ItemType.potionOfStrength) ? PlayerAttribute.strength
				: type.equals(ItemType.potionOfIntelligence) ? PlayerAttribute.intelligence
				: type.equals(ItemType.potionOfJudgement) ? PlayerAttribute.judgement
				: type.equals(ItemType.potionOfAgility) ? PlayerAttribute.agility : PlayerAttribute.endurance;
			doChangeAttribute(attribute, 1);
		}
		if (!item.isIdentified()) item.setIdentified(true);
		doEmitEvent(new PlayerEvents.UsedImmediateEffectItem(this));
	}

	/** Equips the item from the inventory at its location, making room as needed. */
	public void doEquipItem(Item item)
	{
		ItemType type = item.getType();
		EquipLocation equipLocation = type.getEquipLocation();
		if (equipLocation == null)
		{
			onMessage("You cannot equip that.", MessageType.status);
			return;
		}
		if (getAttributes().get(PlayerAttribute.strength) < type.getStrengthRequired())
		{
			onMessage("You are not strong enough to use that.", MessageType.status);
			return;
		}
		Item right = equippedItems.get(EquipLocation.rightHand);
		if (type.isTakesTwoHands())
		{
			if (!doFreeLocation(EquipLocation.leftHand) || !doFreeLocation(EquipLocation.rightHand)) return;
			equipLocation = EquipLocation.rightHand;
		}
		else if (equipLocation.equals(EquipLocation.rightHand) && right != null && equippedItems.get(EquipLocation.leftHand) == null
			&& item.isWeapon() && !right.getType().isTakesTwoHands())
		{
			equipLocation = EquipLocation.leftHand;
		}
		else if ((equipLocation.equals(EquipLocation.leftRing) || equipLocation.equals(EquipLocation.rightRing))
			&& equippedItems.get(equipLocation) != null)
		{
			EquipLocation otherRing = equipLocation.equals(EquipLocation.leftRing) ? EquipLocation.rightRing : EquipLocation.leftRing;
			if (equippedItems.get(otherRing) == null) equipLocation = otherRing;
		}
		if (equipLocation.equals(EquipLocation.leftHand) && right != null && right.getType().isTakesTwoHands()
			&& !doFreeLocation(EquipLocation.rightHand)) return;
		if (!doFreeLocation(equipLocation)) return;
		inventory.doRemoveItem(item);
		equippedItems.items[equipLocation.getIndex()] = item;
		item.setHolder(this);
		if (type.isCursed()) onMessage("You feel a sense of foreboding.");
		if (map != null) map.onSoundIssued(Sound.itemEquipped, location, true);
		doOnEquipChanged(item, equipLocation);
	}

	/** Moves what is at the location into the inventory. @return false if it stays (cursed). */
	private boolean doFreeLocation(EquipLocation location)
	{
		Item item = equippedItems.get(location);
		return item == null || doUnequipItem(item, true, false);
	}

	/**
	 * Takes off an equipped item.
	 * @param toInventory true to put it in the inventory, false to let it go.
	 * @param evenIfCursed true to take off a cursed item too.
	 * @return false if it stays on.
	 */
	public boolean doUnequipItem(Item item, boolean toInventory, boolean evenIfCursed)
	{
		int index = equippedItems.getIndexOf(item);
		if (index < 0) return false;
		if (item.getType().isCursed() && !evenIfCursed)
		{
			onMessage("Your " + item.getName() + " is cursed, and will not come off!");
			return false;
		}
		equippedItems.items[index] = null;
		if (toInventory) inventory.doAddItem(item);
		else item.setHolder(null);
		if (map != null) map.onSoundIssued(Sound.itemUnequipped, location, true);
		doOnEquipChanged(null, EquipLocation.getLocation(index));
		return true;
	}

	private void doOnEquipChanged(Item item, EquipLocation location)
	{
		doEmitEvent(new PlayerEvents.ItemEquipped(this, item, location));
		if (location.equals(EquipLocation.leftHand) || location.equals(EquipLocation.rightHand))
			doEmitEvent(new PlayerEvents.HeldItemChanged(this));
		doUpdateDerivedStats();
	}

	/** Called by a carried item whose state (quantity, condition, identification) changed. */
	public void onHeldItemChanged()
	{
		doEmitEvent(new PlayerEvents.HeldItemChanged(this));
		doUpdateEncumbrance();
	}

	/** Called by a carried item that is used up or destroyed. */
	public void onItemRemoved(Item item)
	{
		int index = equippedItems.getIndexOf(item);
		if (index >= 0)
		{
			equippedItems.items[index] = null;
			doOnEquipChanged(null, EquipLocation.getLocation(index));
		}
		else
		{
			inventory.doRemoveItem(item);
		}
		for (int i = 0; i < numHandsConfigs; i++)
		{
			if (handsConfigs[i].leftItem == item) handsConfigs[i].leftItem = null;
			if (handsConfigs[i].rightItem == item) handsConfigs[i].rightItem = null;
		}
		doUpdateEncumbrance();
	}

	public Being.Points getEncumbrance()
	{
		return encumbrance;
	}

	public Being.Points getMaxEncumbrance()
	{
		return maxEncumbrance;
	}

	private void doUpdateEncumbrance()
	{
		Item[] items = getCarriedItems();
		float total = 0;
		for (int i = 0; i < items.length; i++)
		{
			total += items[i].getEncumbrance();
		}
		encumbrance.set(Math.round(total));
	}

	public int getNumEquippedCursedItems()
	{
		int num = 0;
		for (int i = 0; i < equippedItems.items.length; i++)
		{
			if (equippedItems.items[i] != null && equippedItems.items[i].getType().isCursed()) num++;
		}
		return num;
	}

	public int getEquippedUnidentifiedCursedItemsTotalIdentificationValue()
	{
		int total = 0;
		for (int i = 0; i < equippedItems.items.length; i++)
		{
			Item item = equippedItems.items[i];
			if (item != null && item.getType().isCursed() && !item.isIdentified())
				total += item.getValue(ItemValueContext.identification);
		}
		return total;
	}

	/** Turns 100 gold into a gold bar, or a gold bar into 120 gold. */
	public boolean doTransmuteGold(boolean toBars)
	{
		if (toBars)
		{
			if (!doPayGold(100))
			{
				onMessage("You need 100 gold coins.");
				return false;
			}
			Item bar = ItemFactory.doCreateItem(ItemType.goldBar);
			bar.setQuantity(1);
			doReceiveItem(bar);
			return true;
		}
		Item bar = inventory.getFirstItemOfType(ItemType.goldBar);
		if (bar == null)
		{
			onMessage("You have no gold bars.");
			return false;
		}
		bar.doRemoveOne();
		Item gold = ItemFactory.doCreateItem(ItemType.gold);
		gold.setQuantity(120);
		doReceiveItem(gold);
		return true;
	}

	/** Applies a service bought from a priest. */
	public void doReceiveService(Service service)
	{
		if (service.equals(Service.curePoison)) doCurePoison();
		else if (service.equals(Service.cureDisease)) doCureDiseases();
		else if (service.equals(Service.healWounds)) doTakeHealing(getMaxHitPoints() / 2);
		else if (service.equals(Service.healFully)) doTakeHealing(getMaxHitPoints());
		else if (service.equals(Service.restoreLevels)) doRestoreLevels();
		else if (service.equals(Service.removeCursedItems))
		{
			for (int i = 0; i < equippedItems.items.length; i++)
			{
				Item item = equippedItems.items[i];
				if (item != null && item.getType().isCursed()) doUnequipItem(item, false, true);
			}
		}
		if (map != null) map.onSoundIssued(Sound.heal, location, true);
	}

	public void onHealedByMedicalRobot()
	{
		onMessage("The medical robot heals you.");
		doTakeHealing(getMaxHitPoints());
	}

	//////////////////////////////////////////////////
	// Hands configurations
	//////////////////////////////////////////////////

	public HandsConfig[] getHandsConfigs()
	{
		return handsConfigs;
	}

	/** Stores the items now in the hands as the configuration at the index. */
	public void doSetHandsConfig(int index)
	{
		HandsConfig config = handsConfigs[index];
		config.leftItem = equippedItems.get(EquipLocation.leftHand);
		config.rightItem = equippedItems.get(EquipLocation.rightHand);
		if (map != null) map.onSoundIssued(Sound.handsConfigSet, location, true);
		doEmitEvent(new PlayerEvents.HandsConfigSet(this, index, config));
	}

	/** Takes up the items of the configuration at the index, still carried, in the hands. */
	public void doUseHandsConfig(int index)
	{
		HandsConfig config = handsConfigs[index];
		if (index != currentHandsConfig)
		{
			previousHandsConfig = currentHandsConfig;
			currentHandsConfig = index;
		}
		Item left = equippedItems.get(EquipLocation.leftHand), right = equippedItems.get(EquipLocation.rightHand);
		if (left != null && left != config.leftItem && left != config.rightItem) doUnequipItem(left, true, false);
		if (right != null && right != config.leftItem && right != config.rightItem) doUnequipItem(right, true, false);
		if (config.rightItem != null && inventory.getContains(config.rightItem)) doEquipItem(config.rightItem);
		if (config.leftItem != null && inventory.getContains(config.leftItem)) doEquipItem(config.leftItem);
		doEmitEvent(new PlayerEvents.HandsConfigChanged(this));
	}

	/** Takes up the configuration used before the current one. */
	public void doUsePreviousHandsConfig()
	{
		if (previousHandsConfig < 0)
		{
			onMessage("There is no previous hands configuration.", MessageType.status);
			return;
		}
		doUseHandsConfig(previousHandsConfig);
	}

	//////////////////////////////////////////////////
	// Powers
	//////////////////////////////////////////////////

	/** @return the powers of the gained levels, grouped by level (of PlayerPower). */
	public List getPowers()
	{
		List powers = new ArrayList();
		for (int i = 0; i < gainedLevels.size(); i++)
		{
			PlayerPower[] levelPowers = ((PlayerLevel)gainedLevels.get(i)).getPowers();
			for (int j = 0; j < levelPowers.length; j++)
			{
				powers.add(levelPowers[j]);
			}
		}
		return powers;
	}

	public boolean hasPower(PlayerPower power)
	{
		for (int i = 0; i < gainedLevels.size(); i++)
		{
			PlayerPower[] levelPowers = ((PlayerLevel)gainedLevels.get(i)).getPowers();
			for (int j = 0; j < levelPowers.length; j++)
			{
				if (levelPowers[j].equals(power)) return true;
			}
		}
		return false;
	}

	/** The strength of the player's powers: the experience level. */
	public int getPowerStrength()
	{
		return level.get();
	}

	/**
	 * Uses an active power, paying its cost (a worn ring of power storage makes up for missing
	 * magic points), then ends the turn.
	 * @param target chosen location; null for powers that need none.
	 */
	public void doUsePower(PlayerPower power, MapPixelLocation target)
	{
		if (!getCanAct() || !power.isActiveUse() || !hasPower(power) || (power.isTargeted() && target == null)) return;
		int mpCost = power.getMagicPointCost(), cpCost = power.getClericalPointCost();
		Items.RingOfPowerStorage ring = getRingOfPowerStorage();
		int shortfall = Math.max(0, mpCost - magicPoints.get());
		if ((shortfall > 0 && ring == null) || clericalPoints.get() < cpCost)
		{
			onMessage("You do not have enough " + (cpCost > clericalPoints.get() ? "clerical" : "magic") + " points.", MessageType.status);
			return;
		}
		magicPoints.set(magicPoints.get() - (mpCost - shortfall));
		clericalPoints.set(clericalPoints.get() - cpCost);
		if (shortfall > 0) ring.onSuppliedMagicPoints(shortfall);
		int castingModifier = mpCost > 0 ? getCastingModifierForIntelligence() : getCastingModifierForJudgement();
		if ((mpCost > 0 || cpCost > 0) && Random.getInt(1, 20) + castingModifier < 3)
			onMessage("Your power fails!");
		else if (!power.doUse(this, target))
			onMessage("Nothing happens.", MessageType.status);
		doEndTurn();
	}

	private Items.RingOfPowerStorage getRingOfPowerStorage()
	{
		for (int i = 0; i < equippedItems.items.length; i++)
		{
			if (equippedItems.items[i] instanceof Items.RingOfPowerStorage) return (Items.RingOfPowerStorage)equippedItems.items[i];
		}
		return null;
	}

	public Being.Points getMagicPoints()
	{
		return magicPoints;
	}

	public Being.Points getMaxMagicPoints()
	{
		return maxMagicPoints;
	}

	public Being.Points getClericalPoints()
	{
		return clericalPoints;
	}

	public Being.Points getMaxClericalPoints()
	{
		return maxClericalPoints;
	}

	//////////////////////////////////////////////////
	// Levels and experience
	//////////////////////////////////////////////////

	/** @return the experience level number holder. */
	public Being.Points getLevel()
	{
		return level;
	}

	/** Experience needed to reach the level: 100 for level 2, doubling with each level after. */
	public static int getExperienceForLevel(int level)
	{
		return level <= 1 ? 0 : 100 << Math.min(20, level - 2);
	}

	public int getExperienceNeeded()
	{
		return Math.max(0, getExperienceForLevel(level.get() + 1) - experience);
	}

	public int getNumLevelsLost()
	{
		return numLevelsLost;
	}

	/** Adds experience, gaining a level for each threshold passed. */
	public void doAddExperience(int amount)
	{
		if (amount <= 0) return;
		experience += amount;
		doEmitEvent(new PlayerEvents.ExperienceChanged(this));
		while (experience >= getExperienceForLevel(level.get() + 1))
		{
			doGainLevel();
		}
	}

	private void doGainLevel()
	{
		level.set(level.get() + 1);
		if (map != null) map.onSoundIssued(Sound.levelGained, location, true);
		onMessage("You have reached experience level " + level.get() + "!");
		doUpdateDerivedStats();
		if (gainedLevels.isEmpty() && numLevelChoicesPending == 0 && lostLevels.isEmpty())
		{
			doAddPlayerLevel(firstLevelGained);
		}
		else
		{
			numLevelChoicesPending++;
			doEmitEvent(new PlayerEvents.MustChooseLevelGained(this));
		}
	}

	/** @return the levels a gained level may be chosen from (of PlayerLevel). */
	public List getLevelsToChooseFrom()
	{
		List choices = new ArrayList();
		for (int i = 0; i < PlayerLevel.levels.size(); i++)
		{
			PlayerLevel candidate = (PlayerLevel)PlayerLevel.levels.get(i);
			if (candidate != PlayerLevel.squire && !hasLevel(candidate)) choices.add(candidate);
		}
		return choices;
	}

	private boolean hasLevel(PlayerLevel playerLevel)
	{
		for (int i = 0; i < gainedLevels.size(); i++)
		{
			if (playerLevel.equals((PlayerLevel)gainedLevels.get(i))) return true;
		}
		return false;
	}

	/** Takes the chosen level after MustChooseLevelGained. */
	public void doChooseLevelGained(PlayerLevel playerLevel)
	{
		if (numLevelChoicesPending <= 0 || playerLevel == PlayerLevel.squire || hasLevel(playerLevel)) return;
		numLevelChoicesPending--;
		doAddPlayerLevel(playerLevel);
		if (numLevelChoicesPending > 0) doEmitEvent(new PlayerEvents.MustChooseLevelGained(this));
	}

	private void doAddPlayerLevel(PlayerLevel playerLevel)
	{
		gainedLevels.add(playerLevel);
		onMessage("You are now a " + playerLevel.getName() + ".");
		doOnImageLevelChanged();
	}

	private void doOnImageLevelChanged()
	{
		onImageToChange();
		if (map != null) map.onEntityChangedAppearance(this);
		doUpdateDerivedStats();
		doEmitEvent(new PlayerEvents.LevelChanged(this));
	}

	/** Loses the last experience level and the player level gained with it. */
	public void doLoseLevel()
	{
		if (level.get() <= 1) return;
		if (numLevelChoicesPending > 0) numLevelChoicesPending--;
		else if (!gainedLevels.isEmpty()) lostLevels.add(gainedLevels.remove(gainedLevels.size() - 1));
		numLevelsLost++;
		level.set(level.get() - 1);
		experience = getExperienceForLevel(level.get());
		doEmitEvent(new PlayerEvents.ExperienceChanged(this));
		if (map != null) map.onSoundIssued(Sound.levelLost, location, true);
		onMessage("You have lost an experience level!");
		doOnImageLevelChanged();
	}

	/** Gives back the levels lost. */
	public void doRestoreLevels()
	{
		if (numLevelsLost == 0) return;
		level.set(level.get() + numLevelsLost);
		numLevelsLost = 0;
		gainedLevels.addAll(lostLevels);
		lostLevels.clear();
		experience = Math.max(experience, getExperienceForLevel(level.get()));
		doEmitEvent(new PlayerEvents.ExperienceChanged(this));
		if (map != null) map.onSoundIssued(Sound.levelGained, location, true);
		doOnImageLevelChanged();
	}

	//////////////////////////////////////////////////
	// Attributes and the values they give
	//////////////////////////////////////////////////

	/** @return the unmodified scores, set when the player is created. */
	public Attributes getBaseAttributes()
	{
		return baseAttributes;
	}

	/** @return the scores in effect. */
	public Attributes getAttributes()
	{
		return attributes;
	}

	/** Raises or lowers a base score (never below 1), telling the player. */
	public void doChangeAttribute(PlayerAttribute attribute, int delta)
	{
		int index = attribute.getIndex();
		if (baseAttributes.get(index) + delta < 1) delta = 1 - baseAttributes.get(index);
		if (delta == 0) return;
		baseAttributes.doAdd(index, delta);
		if (map != null) map.onSoundIssued(delta > 0 ? Sound.attributeGained : Sound.attributeLost, location, true);
		onMessage("Your " + attribute.getName() + (delta > 0 ? " rises" : " falls") + " to " + attributes.get(index) + ".");
	}

	public int getJudgement()
	{
		return attributes.get(PlayerAttribute.judgement);
	}

	public int getIntelligence()
	{
		return attributes.get(PlayerAttribute.intelligence);
	}

	/** The modifier a score gives: +1 for every 2 points above 10, -1 for every 2 below. */
	private int getModifier(PlayerAttribute attribute)
	{
		return (attributes.get(attribute) - 10) / 2;
	}

	public int getToHitModifierForStrength() { return getModifier(PlayerAttribute.strength); }
	public int getDamageModifierForStrength() { return getModifier(PlayerAttribute.strength); }
	public int getMaxEncumbranceModifierForStrength() { return 5 * getModifier(PlayerAttribute.strength); }
	public int getMaxMovementPointsModifierForStrength() { return getModifier(PlayerAttribute.strength) / 2; }
	public int getCastingModifierForIntelligence() { return getModifier(PlayerAttribute.intelligence); }
	public int getMagicPointsModifierForIntelligence() { return getModifier(PlayerAttribute.intelligence); }
	public int getCastingModifierForJudgement() { return getModifier(PlayerAttribute.judgement); }
	public int getClericalPointsModifierForJudgement() { return getModifier(PlayerAttribute.judgement); }
	public int getRangedAttackToHitModifierForAgility() { return getModifier(PlayerAttribute.agility); }
	public int getMaxMovementPointsModifierForAgility() { return getModifier(PlayerAttribute.agility) / 2; }
	/** The penalty for fighting with a weapon in each hand; the offhand suffers more. */
	public int getToHitWithTwoWeaponsModifierForAgility(boolean offhand)
	{
		return Math.min(0, (offhand ? -6 : -3) + getModifier(PlayerAttribute.agility));
	}
	public int getDefenseModifierForAgility() { return getModifier(PlayerAttribute.agility); }
	public int getAvoidanceModifierForAgility() { return getModifier(PlayerAttribute.agility); }
	public int getHitPointsModifierForEndurance() { return getModifier(PlayerAttribute.endurance); }
	public int getMaxEncumbranceModifierForEndurance() { return 3 * getModifier(PlayerAttribute.endurance); }
	public int getMagicPointsModifierForEndurance() { return getModifier(PlayerAttribute.endurance) / 2; }
	public int getClericalPointsModifierForEndurance() { return getModifier(PlayerAttribute.endurance) / 2; }

	public int getPowerRating()
	{
		return level.get();
	}

	/** Each level gives 6 hit points, plus the endurance modifier (at least 1), and 4 more. */
	private int getMaxHitPointsForLevel()
	{
		return 4 + level.get() * Math.max(1, 6 + getHitPointsModifierForEndurance());
	}

	private int getMaxEncumbranceForAttributes()
	{
		return Math.max(10, 40 + getMaxEncumbranceModifierForStrength() + getMaxEncumbranceModifierForEndurance());
	}

	/** Counts the gained levels with a power costing magic (or clerical) points. */
	private int getNumCastingLevels(boolean magic)
	{
		int num = 0;
		for (int i = 0; i < gainedLevels.size(); i++)
		{
			PlayerPower[] levelPowers = ((PlayerLevel)gainedLevels.get(i)).getPowers();
			for (int j = 0; j < levelPowers.length; j++)
			{
				if ((magic ? levelPowers[j].getMagicPointCost() : levelPowers[j].getClericalPointCost()) > 0)
				{
					num++;
					break;
				}
			}
		}
		return num;
	}

	/** Recomputes the maxima that follow from level, attributes and items. */
	private void doUpdateDerivedStats()
	{
		int maxHp = getMaxHitPointsForLevel();
		if (maxHp != getMaxHitPoints())
		{
			int gain = maxHp - getMaxHitPoints();
			maxHitPoints.set(maxHp);
			doEmitEvent(new PlayerEvents.MaxHitPointsChanged(this));
			if (!isDead()) setHitPoints(Math.min(maxHp, getHitPoints() + Math.max(0, gain)));
		}
		doUpdatePoints(maxMagicPoints, magicPoints, getNumCastingLevels(true)
			* Math.max(1, 5 + getMagicPointsModifierForIntelligence() + getMagicPointsModifierForEndurance()));
		doUpdatePoints(maxClericalPoints, clericalPoints, getNumCastingLevels(false)
			* Math.max(1, 5 + getClericalPointsModifierForJudgement() + getClericalPointsModifierForEndurance()));
		maxEncumbrance.set(getMaxEncumbranceForAttributes());
		doUpdateEncumbrance();
		doEmitEvent(new PlayerEvents.DefenseChanged(this));
	}

	private void doUpdatePoints(Being.Points max, Being.Points current, int newMax)
	{
		int gain = newMax - max.get();
		max.set(newMax);
		current.set(Math.min(newMax, current.get() + Math.max(0, gain)));
	}

	//////////////////////////////////////////////////
	// Terrains that change the player
	//////////////////////////////////////////////////

	public void onBeneficialDrinkFromFountain()
	{
		onMessage("The water refreshes you.");
		doTakeHealing(getMaxHitPoints());
		doChangeAttribute(PlayerAttribute.getRandomAttribute(), 1);
	}

	public void onDetrimentalDrinkFromFountain()
	{
		onMessage("The water is foul!");
		if (Random.getBoolean()) onHitByPoison(4);
		else doChangeAttribute(PlayerAttribute.getRandomAttribute(), -1);
	}

	public void onReadFromLibrary()
	{
		onMessage("You learn much from the books here.");
		doChangeAttribute(PlayerAttribute.intelligence, 1);
	}

	public void onLookedIntoMirroredBall()
	{
		doChangeAttribute(PlayerAttribute.getRandomAttribute(), Random.getBoolean() ? 1 : -1);
	}

	public void onUsedHolographicTrainer()
	{
		onMessage("The holographic trainer puts you through your paces.");
		doChangeAttribute(PlayerAttribute.getRandomAttribute(), 1);
	}
}
