package selvinor.entities.items.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.entities.MapEntity;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.player.PlayerAttribute;
import selvinor.entities.items.EquipLocation;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.entities.types.EntityType;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;
import selvinor.util.Random;

/**
 * A kind of item. Images are under items/. WeaponType adds the weapons; magical variants are
 * clones of their base type.
 */
public class ItemType extends EntityType {
	/**
	 * Declared before the constants so their constructors can add to them. The map holds every
	 * item type by name, weapon types and clones included.
	 */
	private static final HashMap itemTypesMap = new HashMap(); //of String to ItemType

	/**
	 * The item types declared here (not the weapon types).
	 */
	private static final List types = new ArrayList(); //of ItemType

	public static final List ammoTypes = new ArrayList(); //of ItemType

	public static final List treasureTypes = new ArrayList(); //of ItemType

	public static final List armorTypes = new ArrayList(); //of ItemType

	public static final List shieldTypes = new ArrayList(); //of ItemType

	public static final List nongroupableTypes = new ArrayList(); //of ItemType

	protected String pluralName;

	protected String unidentifiedName;

	protected EquipLocation equipLocation;

	protected float encumbrance;

	protected boolean takesTwoHands;

	protected int avoidance;

	protected int avoidanceModifier;

	protected boolean metal;

	protected int strengthRequired;

	protected int placementValue;

	protected boolean tech;

	protected String info;

	protected float chanceOfInChest;

	protected boolean individuallyIdentified;

	protected boolean groupable;

	protected int quantityToCreate;

	protected boolean cursed;

	protected boolean magical;

	protected int defenseBonus;

	/**
	 * The type this one was cloned from, or null.
	 */
	protected ItemType parent;

	protected ItemType(String name, String imageName) {
		super(name, imageName);
		doDetmSize();
		itemTypesMap.put(name, this);
	}

	/**
	 * Makes a type declared here and adds it to the given stocking list, if any.
	 */
	private ItemType(String name, String pluralName, String unidentifiedName, String imageName,
			float encumbrance, int avoidance, boolean metal, int placementValue, boolean tech,
			int quantityToCreate, String info, List list) {
		this(name, imageName);
		this.pluralName = pluralName;
		this.unidentifiedName = unidentifiedName;
		this.encumbrance = encumbrance;
		this.avoidance = avoidance;
		this.metal = metal;
		this.placementValue = placementValue;
		this.tech = tech;
		this.info = info;
		// Groupable types are the ones made in quantities.
		groupable = quantityToCreate > 0;
		this.quantityToCreate = quantityToCreate;
		frequency = getFrequencyForValue(placementValue);
		chanceOfInChest = getChanceOfInChest(placementValue);
		types.add(this);
		if (list != null) {
			list.add(this);
		}
	}

	private static ItemType doCreateGroupable(String name, String pluralName, String imageName,
			float encumbrance, int avoidance, boolean metal, int placementValue, boolean tech,
			int quantityToCreate, List list) {
		return new ItemType(name, pluralName, null, imageName, encumbrance, avoidance, metal,
				placementValue, tech, quantityToCreate, null, list);
	}

	private static ItemType doCreatePotion(String name, String unidentifiedName,
			String imageName, int placementValue, String info) {
		return new ItemType(name, name.replaceFirst("potion", "potions"), unidentifiedName,
				imageName, 1, 14, false, placementValue, false, 0, info, nongroupableTypes);
	}

	private static ItemType doCreateWorn(String name, String imageName, EquipLocation location,
			float encumbrance, int avoidance, boolean metal, int strengthRequired,
			int placementValue, int defenseBonus, List list) {
		ItemType type = new ItemType(name, null, null, imageName, encumbrance, avoidance, metal,
				placementValue, false, 0, null, list);
		type.equipLocation = location;
		type.strengthRequired = strengthRequired;
		type.defenseBonus = defenseBonus;
		return type;
	}

	private static ItemType doCreateMagical(String name, String unidentifiedName,
			String imageName, EquipLocation location, int placementValue, String info) {
		ItemType type = new ItemType(name, null, unidentifiedName, imageName, 0.5f, 10, true,
				placementValue, false, 0, info, nongroupableTypes);
		type.equipLocation = location;
		type.magical = true;
		return type;
	}

	public static final ItemType gold = doCreateGroupable("gold", "gold", "gold", 0.01f, 0, true,
			1, false, 1, null);
	public static final ItemType goldBar = doCreateGroupable("gold bar", "gold bars", "goldBar",
			5, 0, true, 100, false, 2, treasureTypes);
	public static final ItemType ration = doCreateGroupable("ration", null, "ration", 1, 12,
			false, 1, false, 3, null);
	public static final ItemType torch = new ItemType("torch", null, null, "torch", 2, 8, false,
			2, false, 0, "Lights the way once lit; burns down as it is used.", nongroupableTypes);

	public static final ItemType arrow = doCreateGroupable("arrow", null, "arrow", 0.1f, 14,
			false, 1, false, 20, ammoTypes);
	public static final ItemType quarrel = doCreateGroupable("quarrel", null, "quarrel", 0.15f,
			14, true, 1, false, 15, ammoTypes);
	public static final ItemType slingStone = doCreateGroupable("sling stone", null,
			"slingStone", 0.2f, 4, false, 1, false, 20, ammoTypes);
	public static final ItemType pistolBullet = doCreateGroupable("pistol bullet", null,
			"pistolBullet", 0.05f, 6, true, 5, true, 12, ammoTypes);
	public static final ItemType shotgunShell = doCreateGroupable("shotgun shell", null,
			"shotgunShell", 0.1f, 6, true, 8, true, 8, ammoTypes);
	public static final ItemType assaultRifleBullet = doCreateGroupable("assault rifle bullet",
			null, "assaultRifleBullet", 0.05f, 6, true, 5, true, 30, ammoTypes);
	public static final ItemType laserPistolCell = doCreateGroupable("laser pistol cell", null,
			"laserPistolCell", 0.2f, 8, true, 20, true, 5, ammoTypes);
	public static final ItemType laserAssaultRifleCell = doCreateGroupable(
			"laser assault rifle cell", null, "laserAssaultRifleCell", 0.3f, 8, true, 30, true, 5,
			ammoTypes);
	public static final ItemType landMine = doCreateGroupable("land mine", null, "landMine", 3,
			8, true, 100, true, 2, null);

	public static final ItemType potionOfStrength = doCreatePotion("potion of strength",
			"bubbling potion", "potionOfStrength", 150, "Raises the drinker's strength.");
	public static final ItemType potionOfIntelligence = doCreatePotion("potion of intelligence",
			"cloudy potion", "potionOfIntelligence", 150, "Raises the drinker's intelligence.");
	public static final ItemType potionOfJudgement = doCreatePotion("potion of judgement",
			"fizzing potion", "potionOfJudgement", 150, "Raises the drinker's judgement.");
	public static final ItemType potionOfAgility = doCreatePotion("potion of agility",
			"glowing potion", "potionOfAgility", 150, "Raises the drinker's agility.");
	public static final ItemType potionOfEndurance = doCreatePotion("potion of endurance",
			"murky potion", "potionOfEndurance", 150, "Raises the drinker's endurance.");
	public static final ItemType potionOfHealing = doCreatePotion("potion of healing",
			"sparkling potion", "potionOfHealing", 60, "Heals the drinker's wounds.");
	public static final ItemType potionOfPoison = doCreatePotion("potion of poison",
			"smoking potion", "potionOfPoison", 40, "Poisons the drinker.");

	public static final ItemType pearl = doCreateGroupable("pearl", null, "pearl", 0.05f, 10,
			false, 20, false, 2, treasureTypes);
	public static final ItemType aquamarineGemstone = doCreateGroupable("aquamarine gemstone",
			null, "aquamarineGemstone", 0.05f, 4, false, 30, false, 2, treasureTypes);
	public static final ItemType peridotGemstone = doCreateGroupable("peridot gemstone", null,
			"peridotGemstone", 0.05f, 4, false, 40, false, 2, treasureTypes);
	public static final ItemType opalGemstone = doCreateGroupable("opal gemstone", null,
			"opalGemstone", 0.05f, 6, false, 50, false, 2, treasureTypes);
	public static final ItemType emerald = doCreateGroupable("emerald", null, "emerald", 0.05f,
			3, false, 100, false, 2, treasureTypes);
	public static final ItemType sapphire = doCreateGroupable("sapphire", null, "sapphire",
			0.05f, 3, false, 120, false, 2, treasureTypes);
	public static final ItemType ruby = doCreateGroupable("ruby", "rubies", "ruby", 0.05f, 3,
			false, 150, false, 2, treasureTypes);
	public static final ItemType diamond = doCreateGroupable("diamond", null, "diamond", 0.05f,
			1, false, 200, false, 2, treasureTypes);
	public static final ItemType jacinthGemstone = doCreateGroupable("jacinth gemstone", null,
			"jacinthGemstone", 0.05f, 3, false, 250, false, 2, treasureTypes);
	public static final ItemType largeEmerald = doCreateGroupable("large emerald", null,
			"largeEmerald", 0.1f, 3, false, 400, false, 2, treasureTypes);
	public static final ItemType largeSapphire = doCreateGroupable("large sapphire", null,
			"largeSapphire", 0.1f, 3, false, 500, false, 2, treasureTypes);
	public static final ItemType largeRuby = doCreateGroupable("large ruby", "large rubies",
			"largeRuby", 0.1f, 3, false, 600, false, 2, treasureTypes);
	public static final ItemType largeDiamond = doCreateGroupable("large diamond", null,
			"largeDiamond", 0.1f, 1, false, 800, false, 2, treasureTypes);
	public static final ItemType largeJacinthGemstone = doCreateGroupable(
			"large jacinth gemstone", null, "largeJacinthGemstone", 0.1f, 3, false, 1000, false,
			2, treasureTypes);

	public static final ItemType leatherArmor = doCreateWorn("leather armor", "leatherArmor",
			EquipLocation.body, 15, 10, false, 3, 10, 2, armorTypes);
	public static final ItemType chainMail = doCreateWorn("chain mail", "chainMail",
			EquipLocation.body, 30, 6, true, 7, 60, 4, armorTypes);
	public static final ItemType plateMail = doCreateWorn("plate mail", "plateMail",
			EquipLocation.body, 45, 4, true, 11, 300, 6, armorTypes);
	public static final ItemType smallShield = doCreateWorn("small shield", "smallShield",
			EquipLocation.leftHand, 5, 12, false, 2, 5, 1, shieldTypes);
	public static final ItemType largeShield = doCreateWorn("large shield", "largeShield",
			EquipLocation.leftHand, 10, 10, true, 6, 20, 2, shieldTypes);
	public static final ItemType greatShield = doCreateWorn("great shield", "greatShield",
			EquipLocation.leftHand, 20, 8, true, 10, 50, 3, shieldTypes);

	public static final ItemType necklaceOfEssence = doCreateMagical("necklace of essence",
			"strange necklace", "necklaceOfEssence", EquipLocation.neck, 1000,
			"Lends its essence to the wearer's labours, wearing away as it does.");
	public static final ItemType ringOfPowerStorage = doCreateMagical("ring of power storage",
			"strange ring", "ringOfPowerStorage", EquipLocation.rightRing, 1500,
			"Stores magic points for the wearer's powers; may degrade as it supplies them.");
	public static final ItemType phylacteryOfResurrection = doCreateMagical(
			"phylactery of resurrection", "strange phylactery", "phylacteryOfResurrection", null,
			3000, "Brings its holder back from death, once.");

	static {
		potionOfPoison.cursed = true;
	}

	/**
	 * @return	The item type of the given name, weapon types and their variants included; null
	 * 			if there is none.
	 */
	public static ItemType getType(String name) {
		// Touching WeaponType loads that class, whose constants add themselves to the map.
		WeaponType.types.size();
		return (ItemType)itemTypesMap.get(name);
	}

	/**
	 * @return	Any item type that is ever found (weapons included), each equally likely.
	 */
	public static ItemType getRandomType() {
		// Built on each call, since WeaponType's list is filled only once that class is loaded.
		List candidates = new ArrayList(types);
		candidates.addAll(WeaponType.types);
		ItemType type;
		do {
			type = (ItemType)candidates.get(Random.getInt(0, candidates.size() - 1));
		} while (type.frequency <= 0);
		return type;
	}

	/**
	 * Cheap items are found often, dear ones seldom: a value of 1 gives 7, 20 gives 3, 100 and
	 * more give 1.
	 */
	protected static int getFrequencyForValue(int placementValue) {
		double log2 = Math.log(Math.max(1, placementValue)) / Math.log(2);
		return (int)Math.max(1, Math.round(7 - log2));
	}

	/**
	 * Dear items are more often in chests: a value of 10 gives 0.02, 200 gives 0.25, 2000 gives
	 * 0.45.
	 */
	protected static float getChanceOfInChest(int placementValue) {
		return 0.5f * placementValue / (placementValue + 200);
	}

	/**
	 * @return	The name with the plus or minus appended, as "dagger +2" or "dagger -3".
	 */
	protected static String doAlterNameForPlus(String name, int plus) {
		if (plus == 0) {
			return name;
		}
		return new StringBuffer().append(name).append(plus > 0 ? " +" : " ").append(plus)
				.toString();
	}

	/**
	 * Makes a clone of the normal type magical: hidden under the normal name until identified,
	 * cursed below 0, dearer the larger the plus. Frequency and chance in a chest stay the
	 * normal type's.
	 */
	protected static void doModifyTypeForPlus(ItemType type, ItemType normalType, int plus) {
		type.magical = true;
		type.cursed = plus < 0;
		type.unidentifiedName = normalType.unidentifiedName != null ? normalType.unidentifiedName
				: normalType.name;
		type.pluralName = null;
		type.placementValue = normalType.placementValue + 100 * plus * plus;
		type.avoidanceModifier = normalType.avoidanceModifier + plus;
		if (plus != 0) {
			String plusInfo = new StringBuffer().append(plus > 0 ? "Is enchanted " : "Is cursed ")
					.append(plus > 0 ? "+" : "").append(plus).append(" to hit and to damage.")
					.toString();
			type.info = normalType.info != null ? normalType.info + "  " + plusInfo : plusInfo;
		}
	}

	/**
	 * @return	A copy of this type under the new name, registered for lookup and descended from
	 * 			this type; it is in none of the stocking lists.
	 */
	public ItemType doMakeClone(String newName) {
		ItemType clone;
		try {
			clone = (ItemType)clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
		clone.name = newName;
		clone.parent = this;
		itemTypesMap.put(newName, clone);
		typesMap.put(newName, clone);
		return clone;
	}

	/**
	 * @return	True if this type is the given type or was cloned from it.
	 */
	public boolean isDescendedFromType(ItemType type) {
		for (ItemType t = this; t != null; t = t.parent) {
			if (t.equals(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tech items appear only from cityEnd on, and nothing dearer than the level allows.
	 */
	public boolean isValidForMap(Map map) {
		MapLevel level = map.getLevel();
		if (tech && level.getIndex() < MapLevel.cityEnd.getIndex()) {
			return false;
		}
		return placementValue <= level.getMaxItemPlacementValue();
	}

	protected boolean isPresenceLocationValid(Map map, MapPixelLocation location) {
		return map.getContainsLocation(location)
				&& map.getTile(location).isPassible(MovementType.walking);
	}

	protected String getImagePath() {
		return "items/";
	}

	public MapEntity doCreateStockInstance() {
		return ItemFactory.doCreateItem(this);
	}

	/**
	 * @return	A new item of this type.
	 */
	public Item doCreateInstance() {
		return ItemFactory.doCreateItem(this);
	}

	public String getInfo() {
		return info;
	}

	public String getPluralName() {
		return pluralName != null ? pluralName : name + "s";
	}

	/**
	 * @return	The name shown until identified; null if always identified.
	 */
	public String getUnidentifiedName() {
		return unidentifiedName;
	}

	/**
	 * @return	True if identifying one item does not identify its whole type.
	 */
	public boolean isIndividuallyIdentified() {
		return individuallyIdentified;
	}

	public float getEncumbrance() {
		return encumbrance;
	}

	public boolean isGroupable() {
		return groupable;
	}

	/**
	 * @return	The average quantity of a new item of this groupable type.
	 */
	public int getQuantityToCreate() {
		return quantityToCreate;
	}

	/**
	 * @return	The d20 target a harm must beat to damage an item of this type; 0 for none.
	 */
	public int getAvoidance() {
		return avoidance;
	}

	public int getAvoidanceModifier() {
		return avoidanceModifier;
	}

	public int getPlacementValue() {
		return placementValue;
	}

	public boolean isCursed() {
		return cursed;
	}

	public boolean isMetal() {
		return metal;
	}

	public boolean isArmor() {
		return armorTypes.contains(this);
	}

	public boolean isShield() {
		return shieldTypes.contains(this);
	}

	public boolean isMagical() {
		return magical;
	}

	public boolean isTech() {
		return tech;
	}

	public float getChanceOfInChest() {
		return chanceOfInChest;
	}

	/**
	 * @return	The score of the attribute needed to use an item of this type; only strength is
	 * 			ever required.
	 */
	public int getAttributeRequirement(PlayerAttribute attribute) {
		return attribute.equals(PlayerAttribute.strength) ? strengthRequired : 0;
	}

	/**
	 * @return	Where an item of this type is equipped; null if it is not.
	 */
	public EquipLocation getEquipLocation() {
		return equipLocation;
	}

	public boolean isTakesTwoHands() {
		return takesTwoHands;
	}

	public int getStrengthRequired() {
		return strengthRequired;
	}

	/**
	 * @return	The defense an equipped armor or shield of this type adds; 0 otherwise.
	 */
	public int getDefenseBonus() {
		return defenseBonus;
	}
}
