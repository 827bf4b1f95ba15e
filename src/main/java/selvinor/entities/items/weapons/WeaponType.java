/*
 * Defines every weapon kind as a shared WeaponType instance, from the bare hand through bows and
 * crossbows to high-tech firearms and lasers, with damage range, to-hit and damage modifiers,
 * reach, ammunition, penetration and attacks per turn. Plain weapons are built with the
 * constructor, and each enchanted variant is cloned from its plain weapon by
 * doCreateMagicalWeaponType. Both paths append to the static types list. A static block runs after
 * all the field initializers and adjusts the named magic items that differ from a plain clone. The
 * attack type is derived from the other attributes once they are set, and getInfo combines the
 * inherited description with generated notes on blunt weapons and multiple attacks.
 */
package selvinor.entities.items.weapons;

import java.util.ArrayList;
import java.util.List;

import selvinor.entities.beings.attacks.AttackType;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.items.EquipLocation;
import selvinor.entities.items.types.ItemType;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapTileDistance;

public final class WeaponType extends ItemType {
	/**
	 * Registers the new type in the shared types list. Every weapon starts out equipped in the
	 * right hand whatever takesTwoHands says. The frequency and chest chance are derived from
	 * placementValue at this point only, so a later change to placementValue does not update them.
	 */
	public WeaponType(String name, String unidentifiedName, String imageName, float encumbrance, boolean takesTwoHands, int avoidance, boolean metal, int strengthRequired, int placementValue, boolean tech, String info, int minDamage, int maxDamage, int toHitBonus, int damageBonus, boolean ranged, int maxRange, ItemType ammoType, boolean edged, PenetrationType penetrationType, int numAttacks, DamageForm damageForm) {
		super(name, imageName);
		this.unidentifiedName = unidentifiedName;
		equipLocation = EquipLocation.rightHand;
		this.encumbrance = encumbrance;
		this.takesTwoHands = takesTwoHands;
		this.avoidance = avoidance;
		this.metal = metal;
		this.strengthRequired = strengthRequired;
		this.placementValue = placementValue;
		this.tech = tech;
		this.info = info;
		// The two derived values are computed from the placementValue just assigned, so these
		// lines must stay below that assignment.
		frequency = getFrequencyForValue(placementValue);
		chanceOfInChest = getChanceOfInChest(placementValue);
		this.minDamage = minDamage;
		this.maxDamage = maxDamage;
		toHitModifier = toHitBonus;
		damageModifier = damageBonus;
		this.ranged = ranged;
		// The plain tile count is wrapped as a MapTileDistance, so melee weapons passing 0 still
		// get a distance object rather than null.
		this.maxRange = new MapTileDistance(maxRange);
		this.ammoType = ammoType;
		this.edged = edged;
		this.penetrationType = penetrationType;
		this.numAttacks = numAttacks;
		this.damageForm = damageForm;
		types.add(this);
		// Must run last, because detmAttackType reads ranged and penetrationType, which are only
		// assigned a few lines above.
		detmAttackType();
	} //constructor

	/**
	 * The to-hit and damage modifiers are 0 for every constructed weapon and are overwritten with
	 * the plus value for magical clones.
	 */
	private int minDamage, maxDamage, toHitModifier, damageModifier;

	private boolean ranged, edged;

	private MapTileDistance maxRange;

	private ItemType ammoType;

	private PenetrationType penetrationType;

	
	/**
	 * Read by getInfo, which adds a "per turn" note only when this exceeds 1, for example 2 for
	 * the bow.
	 */
	private int numAttacks; //number of attacks with weapon/attack
	/**
	 * Not a constructor argument; it is always computed by detmAttackType.
	 */
	private AttackType attackType;
	private DamageForm damageForm;

	//weapon types
	public static final List types = new ArrayList();

	/**
	 * Appended by getInfo to the description of any weapon whose edged flag is false.
	 */
	protected static final String bluntInfo = "Is a blunt weapon.";

	//vanilla weapons
	public static WeaponType hand = new WeaponType("hand", null, "hand", 0.0f, false, 0, false, 0, 0, false, null, 1, 2, 0, 0, false, 0, null, false, PenetrationType.normal, 1, DamageForm.bluntImpact);

	/**
	 * Each plain weapon is followed by its enchanted variants, from -5 to +5 (the staff from -3 to
	 * +3). Each variant is cloned from the plain type already assigned on the line above.
	 */
	public static WeaponType dagger = new WeaponType("dagger", null, "dagger", 1.0f, false, 7, true, 1, 2, false, null, 1, 4, 0, 0, false, 0, null, true, PenetrationType.normal, 1, DamageForm.slash);
	public static WeaponType daggerM5 = doCreateMagicalWeaponType(WeaponType.dagger, -5);
	public static WeaponType daggerM4 = doCreateMagicalWeaponType(WeaponType.dagger, -4);
	public static WeaponType daggerM3 = doCreateMagicalWeaponType(WeaponType.dagger, -3);
	public static WeaponType daggerM2 = doCreateMagicalWeaponType(WeaponType.dagger, -2);
	public static WeaponType daggerM1 = doCreateMagicalWeaponType(WeaponType.dagger, -1);
	public static WeaponType daggerP1 = doCreateMagicalWeaponType(WeaponType.dagger, 1);
	public static WeaponType daggerP2 = doCreateMagicalWeaponType(WeaponType.dagger, 2);
	public static WeaponType daggerP3 = doCreateMagicalWeaponType(WeaponType.dagger, 3);
	public static WeaponType daggerP4 = doCreateMagicalWeaponType(WeaponType.dagger, 4);
	public static WeaponType daggerP5 = doCreateMagicalWeaponType(WeaponType.dagger, 5);

	public static WeaponType club = new WeaponType("club", null, "club", 3.0f, false, 16, false, 7, 1, false, null, 1, 5, 0, 0, false, 0, null, false, PenetrationType.normal, 1, DamageForm.bluntImpact);
	/**
	 * A name is passed, so the automatic plus-based name is skipped. The static block then changes
	 * this clone's weight, handedness and strength requirement.
	 */
	public static WeaponType clubOfImpact = doCreateMagicalWeaponType(WeaponType.club, 4, "club of impact +4");

	public static WeaponType mace = new WeaponType("mace", null, "mace", 10.0f, false, 7, true, 9, 10, false, null, 2, 7, 0, 0, false, 0, null, false, PenetrationType.normal, 1, DamageForm.bluntImpact);
	public static WeaponType maceM5 = doCreateMagicalWeaponType(WeaponType.mace, -5);
	public static WeaponType maceM4 = doCreateMagicalWeaponType(WeaponType.mace, -4);
	public static WeaponType maceM3 = doCreateMagicalWeaponType(WeaponType.mace, -3);
	public static WeaponType maceM2 = doCreateMagicalWeaponType(WeaponType.mace, -2);
	public static WeaponType maceM1 = doCreateMagicalWeaponType(WeaponType.mace, -1);
	public static WeaponType maceP1 = doCreateMagicalWeaponType(WeaponType.mace, 1);
	public static WeaponType maceP2 = doCreateMagicalWeaponType(WeaponType.mace, 2);
	public static WeaponType maceP3 = doCreateMagicalWeaponType(WeaponType.mace, 3);
	public static WeaponType maceP4 = doCreateMagicalWeaponType(WeaponType.mace, 4);
	public static WeaponType maceP5 = doCreateMagicalWeaponType(WeaponType.mace, 5);
	public static WeaponType maceOfPurity = doCreateMagicalWeaponType(WeaponType.mace, 3, "mace of purity +3");

	public static WeaponType greatMace = new WeaponType("great mace", null, "greatMace", 20.0f, true, 6, true, 11, 20, false, null, 2, 10, 0, 0, false, 0, null, false, PenetrationType.normal, 1, DamageForm.bluntImpact);
	public static WeaponType greatMaceM5 = doCreateMagicalWeaponType(WeaponType.greatMace, -5);
	public static WeaponType greatMaceM4 = doCreateMagicalWeaponType(WeaponType.greatMace, -4);
	public static WeaponType greatMaceM3 = doCreateMagicalWeaponType(WeaponType.greatMace, -3);
	public static WeaponType greatMaceM2 = doCreateMagicalWeaponType(WeaponType.greatMace, -2);
	public static WeaponType greatMaceM1 = doCreateMagicalWeaponType(WeaponType.greatMace, -1);
	public static WeaponType greatMaceP1 = doCreateMagicalWeaponType(WeaponType.greatMace, 1);
	public static WeaponType greatMaceP2 = doCreateMagicalWeaponType(WeaponType.greatMace, 2);
	public static WeaponType greatMaceP3 = doCreateMagicalWeaponType(WeaponType.greatMace, 3);
	public static WeaponType greatMaceP4 = doCreateMagicalWeaponType(WeaponType.greatMace, 4);
	public static WeaponType greatMaceP5 = doCreateMagicalWeaponType(WeaponType.greatMace, 5);

	public static WeaponType staff = new WeaponType("staff", null, "staff", 5.0f, true, 18, false, 3, 2, false, null, 1, 6, 0, 0, false, 0, null, false, PenetrationType.normal, 1, DamageForm.bluntImpact);
	public static WeaponType staffM3 = doCreateMagicalWeaponType(WeaponType.staff, -3);
	public static WeaponType staffM2 = doCreateMagicalWeaponType(WeaponType.staff, -2);
	public static WeaponType staffM1 = doCreateMagicalWeaponType(WeaponType.staff, -1);
	public static WeaponType staffP1 = doCreateMagicalWeaponType(WeaponType.staff, 1);
	public static WeaponType staffP2 = doCreateMagicalWeaponType(WeaponType.staff, 2);
	public static WeaponType staffP3 = doCreateMagicalWeaponType(WeaponType.staff, 3);
	public static WeaponType staffOfHarming = doCreateMagicalWeaponType(WeaponType.staff, 3, "staff of harming +3");

	public static WeaponType shortSword = new WeaponType("short sword", null, "shortSword", 4.0f, false, 7, true, 7, 10, false, null, 1, 7, 0, 0, false, 0, null, true, PenetrationType.normal, 1, DamageForm.slash);
	public static WeaponType shortSwordM5 = doCreateMagicalWeaponType(WeaponType.shortSword, -5);
	public static WeaponType shortSwordM4 = doCreateMagicalWeaponType(WeaponType.shortSword, -4);
	public static WeaponType shortSwordM3 = doCreateMagicalWeaponType(WeaponType.shortSword, -3);
	public static WeaponType shortSwordM2 = doCreateMagicalWeaponType(WeaponType.shortSword, -2);
	public static WeaponType shortSwordM1 = doCreateMagicalWeaponType(WeaponType.shortSword, -1);
	public static WeaponType shortSwordP1 = doCreateMagicalWeaponType(WeaponType.shortSword, 1);
	public static WeaponType shortSwordP2 = doCreateMagicalWeaponType(WeaponType.shortSword, 2);
	public static WeaponType shortSwordP3 = doCreateMagicalWeaponType(WeaponType.shortSword, 3);
	public static WeaponType shortSwordP4 = doCreateMagicalWeaponType(WeaponType.shortSword, 4);
	public static WeaponType shortSwordP5 = doCreateMagicalWeaponType(WeaponType.shortSword, 5);

	public static WeaponType longSword = new WeaponType("long sword", null, "longSword", 6.0f, false, 7, true, 9, 17, false, null, 1, 10, 0, 0, false, 0, null, true, PenetrationType.normal, 1, DamageForm.slash);
	public static WeaponType longSwordM5 = doCreateMagicalWeaponType(WeaponType.longSword, -5);
	public static WeaponType longSwordM4 = doCreateMagicalWeaponType(WeaponType.longSword, -4);
	public static WeaponType longSwordM3 = doCreateMagicalWeaponType(WeaponType.longSword, -3);
	public static WeaponType longSwordM2 = doCreateMagicalWeaponType(WeaponType.longSword, -2);
	public static WeaponType longSwordM1 = doCreateMagicalWeaponType(WeaponType.longSword, -1);
	public static WeaponType longSwordP1 = doCreateMagicalWeaponType(WeaponType.longSword, 1);
	public static WeaponType longSwordP2 = doCreateMagicalWeaponType(WeaponType.longSword, 2);
	public static WeaponType longSwordP3 = doCreateMagicalWeaponType(WeaponType.longSword, 3);
	public static WeaponType longSwordP4 = doCreateMagicalWeaponType(WeaponType.longSword, 4);
	public static WeaponType longSwordP5 = doCreateMagicalWeaponType(WeaponType.longSword, 5);

	public static WeaponType twoHandedSword = new WeaponType("two-handed sword", null, "twoHandedSword", 23.0f, true, 7, true, 13, 35, false, null, 2, 14, 0, 0, false, 0, null, true, PenetrationType.normal, 1, DamageForm.slash);
	public static WeaponType twoHandedSwordM5 = doCreateMagicalWeaponType(WeaponType.twoHandedSword, -5);
	public static WeaponType twoHandedSwordM4 = doCreateMagicalWeaponType(WeaponType.twoHandedSword, -4);
	public static WeaponType twoHandedSwordM3 = doCreateMagicalWeaponType(WeaponType.twoHandedSword, -3);
	public static WeaponType twoHandedSwordM2 = doCreateMagicalWeaponType(WeaponType.twoHandedSword, -2);
	public static WeaponType twoHandedSwordM1 = doCreateMagicalWeaponType(WeaponType.twoHandedSword, -1);
	public static WeaponType twoHandedSwordP1 = doCreateMagicalWeaponType(WeaponType.twoHandedSword, 1);
	public static WeaponType twoHandedSwordP2 = doCreateMagicalWeaponType(WeaponType.twoHandedSword, 2);
	public static WeaponType twoHandedSwordP3 = doCreateMagicalWeaponType(WeaponType.twoHandedSword, 3);
	public static WeaponType twoHandedSwordP4 = doCreateMagicalWeaponType(WeaponType.twoHandedSword, 4);
	public static WeaponType twoHandedSwordP5 = doCreateMagicalWeaponType(WeaponType.twoHandedSword, 5);

	public static WeaponType sling = new WeaponType("sling", null, "sling", 1.0f, false, 16, false, 3, 1, false, null, 1, 4, 0, 0, true, 12, ItemType.slingStone, false, PenetrationType.normal, 1, DamageForm.bluntImpact);
	/**
	 * The plus here is 0, which sets both modifiers to 0. The static block later raises the to-hit
	 * modifier to 40 while leaving the damage modifier at 0.
	 */
	public static WeaponType slingOfHoming = doCreateMagicalWeaponType(WeaponType.sling, 0, "sling of homing");

	public static WeaponType bow = new WeaponType("bow", null, "bow", 4.0f, true, 12, false, 8, 75, false, null, 1, 6, 0, 0, true, 20, ItemType.arrow, true, PenetrationType.normal, 2, DamageForm.pierce);
	public static WeaponType bowM5 = doCreateMagicalWeaponType(WeaponType.bow, -5);
	public static WeaponType bowM4 = doCreateMagicalWeaponType(WeaponType.bow, -4);
	public static WeaponType bowM3 = doCreateMagicalWeaponType(WeaponType.bow, -3);
	public static WeaponType bowM2 = doCreateMagicalWeaponType(WeaponType.bow, -2);
	public static WeaponType bowM1 = doCreateMagicalWeaponType(WeaponType.bow, -1);
	public static WeaponType bowP1 = doCreateMagicalWeaponType(WeaponType.bow, 1);
	public static WeaponType bowP2 = doCreateMagicalWeaponType(WeaponType.bow, 2);
	public static WeaponType bowP3 = doCreateMagicalWeaponType(WeaponType.bow, 3);
	public static WeaponType bowP4 = doCreateMagicalWeaponType(WeaponType.bow, 4);
	public static WeaponType bowP5 = doCreateMagicalWeaponType(WeaponType.bow, 5);
	public static WeaponType strengthBow = doCreateMagicalWeaponType(WeaponType.bow, 3, "strength bow +3");

	/**
	 * The info text is fixed in the constructor, and every crossbow clone is made from this
	 * instance.
	 */
	public static WeaponType crossbow = new WeaponType("crossbow", null, "crossbow", 10.0f, true, 10, true, 9, 24, false, "Achieves a high penetration level.", 2, 7, 0, 0, true, 30, ItemType.quarrel, true, PenetrationType.normal, 1, DamageForm.pierce);
	public static WeaponType crossbowM5 = doCreateMagicalWeaponType(WeaponType.crossbow, -5);
	public static WeaponType crossbowM4 = doCreateMagicalWeaponType(WeaponType.crossbow, -4);
	public static WeaponType crossbowM3 = doCreateMagicalWeaponType(WeaponType.crossbow, -3);
	public static WeaponType crossbowM2 = doCreateMagicalWeaponType(WeaponType.crossbow, -2);
	public static WeaponType crossbowM1 = doCreateMagicalWeaponType(WeaponType.crossbow, -1);
	public static WeaponType crossbowP1 = doCreateMagicalWeaponType(WeaponType.crossbow, 1);
	public static WeaponType crossbowP2 = doCreateMagicalWeaponType(WeaponType.crossbow, 2);
	public static WeaponType crossbowP3 = doCreateMagicalWeaponType(WeaponType.crossbow, 3);
	public static WeaponType crossbowP4 = doCreateMagicalWeaponType(WeaponType.crossbow, 4);
	public static WeaponType crossbowP5 = doCreateMagicalWeaponType(WeaponType.crossbow, 5);
	public static WeaponType crossbowOfQuickness = doCreateMagicalWeaponType(WeaponType.crossbow, 3, "crossbow of quickness +3");

	/**
	 * The tech weapons pass their own unidentifiedName and a placementValue of 2000 to 8000, and
	 * none of them has magical variants. Their firearm or laser penetration type is what steers
	 * detmAttackType away from oldProjectile.
	 */
	public static WeaponType pistol = new WeaponType("pistol", "strange ranged weapon", "pistol", 3.0f, false, 10, true, 1, 2000, true, null, 1, 5, 0, 0, true, 20, ItemType.pistolBullet, true, PenetrationType.firearm, 3, DamageForm.pierce);
	public static WeaponType shotgun = new WeaponType("shotgun", "strange ranged weapon", "shotgun", 10.0f, true, 10, true, 2, 3000, true, null, 3, 20, 0, 0, true, 6, ItemType.shotgunShell, true, PenetrationType.firearm, 2, DamageForm.pierce);
	public static WeaponType assaultRifle = new WeaponType("assault rifle", "strange ranged weapon", "assaultRifle", 15.0f, true, 9, true, 2, 4000, true, null, 1, 7, 0, 0, true, 30, ItemType.assaultRifleBullet, true, PenetrationType.firearm, 4, DamageForm.pierce);
	public static WeaponType stunWhip = new WeaponType("stun whip", "strange whip", "stunWhip", 2.0f, false, 9, true, 3, 4000, true, "May degrade with each use.", 1, 1, 0, 0, false, 0, null, true, PenetrationType.normal, 1, DamageForm.electricity);
	public static WeaponType energySaber = new WeaponType("energy saber", "strange sword", "energySaber", 3.0f, false, 6, true, 5, 8000, true, "May degrade with each use.", 5, 22, 0, 0, false, 0, null, true, PenetrationType.laser, 1, DamageForm.laser);
	public static WeaponType laserPistol = new WeaponType("laser pistol", "strange ranged weapon", "laserPistol", 3.0f, false, 7, true, 1, 4000, true, null, 2, 7, 0, 0, true, 30, ItemType.laserPistolCell, true, PenetrationType.laser, 3, DamageForm.laser);
	public static WeaponType laserAssaultRifle = new WeaponType("laser assault rifle", "strange ranged weapon", "laserAssaultRifle", 15.0f, true, 7, true, 2, 5000, true, null, 2, 10, 0, 0, true, 40, ItemType.laserAssaultRifleCell, true, PenetrationType.laser, 4, DamageForm.laser);

	static {
		// Runs after every constant above exists, so each named magic clone can be adjusted here.
		// Adding to placementValue at this point leaves the frequency and chest chance computed
		// earlier unchanged.
		hand.frequency = 0;

		clubOfImpact.encumbrance = 7.0f;
		clubOfImpact.takesTwoHands = true;
		clubOfImpact.avoidance = 10;
		clubOfImpact.metal = true;
		clubOfImpact.strengthRequired = 16;
		// The club of impact ends up heavier, two-handed and metal with a higher strength
		// requirement than the plain club it was cloned from, so it no longer matches a plain club
		// apart from its damage dice.
		clubOfImpact.placementValue += 5000;
		clubOfImpact.info = "Knocks opponents back according to the wielder's strength.  Those knocked into something take further damage.";

		maceOfPurity.placementValue += 3000;
		maceOfPurity.info = "Does massive extra damage against living dead creatures.";

		staffOfHarming.placementValue += 1000;
		staffOfHarming.info = "May degrade with each use.";

		slingOfHoming.unidentifiedName = "magnificent sling";
		slingOfHoming.placementValue += 4000;
		slingOfHoming.toHitModifier = 40;
		// Assigned after the clone call, which had set the to-hit modifier to the plus of 0, so
		// the 40 is the value that remains.
		slingOfHoming.info = "Always hits.";
		//make slings of homing rare
		slingOfHoming.frequency /= 5;

		strengthBow.placementValue += 5000;
		// The new sentence is prepended to whatever info the clone already holds.
		strengthBow.info = "Lets the wielder add his strength-related bonuses to-hit and to damage.  " + strengthBow.info;

		crossbowOfQuickness.placementValue += 3000;
		// Overrides the 1 copied from the plain crossbow, so getInfo reports "Allows 2 attacks per
		// turn."
		crossbowOfQuickness.numAttacks = 2;
	} //static

	/**
	 * Convenience form that passes a null name, so the clone's name is derived from the plain name
	 * and the plus.
	 */
	protected static WeaponType doCreateMagicalWeaponType(WeaponType normalType, int plus) {
		return doCreateMagicalWeaponType(normalType, plus, null);
	} //doCreateMagicalWeaponType

	/**
	 * The clone is marked individuallyIdentified, adjusted by doModifyTypeForPlus, and then given
	 * the plus as both its to-hit and its damage modifier. It is added to types here explicitly.
	 * For example, longSwordP3 gets +3 to hit and +3 damage, while longSwordM2 gets -2 to each.
	 */
	protected static WeaponType doCreateMagicalWeaponType(WeaponType normalType, int plus, String name) {
		WeaponType type = (WeaponType) normalType.doMakeClone(name != null ? name : doAlterNameForPlus(normalType.name, plus));
		type.individuallyIdentified = true;
		doModifyTypeForPlus(type, normalType, plus);
		type.toHitModifier = plus;
		type.damageModifier = plus;
		types.add(type);
		return type;
	} //doCreateMagicalWeaponType

	/**
	 * Using the existing attributes, determines an attack type that is descriptive of the weapon type and allows handling
	 * that is appropriate for that weapon type.
	 */
	protected void detmAttackType() {
		// The branches are checked in order. Any melee weapon is a meleeAttack, even the laser
		// energy saber. A ranged laser weapon is a laserCell, a ranged firearm is a bullet, and
		// anything else, such as the bow with normal penetration, is an oldProjectile. The
		// crossbow check is reached only for firearm penetration, and every firearm weapon is
		// declared after crossbow, so WeaponType.crossbow is already assigned when it runs.
		if (!ranged)
			attackType = AttackType.meleeAttack;
		else if (penetrationType.equals(PenetrationType.laser))
			attackType = AttackType.laserCell;
		else if (penetrationType.equals(PenetrationType.firearm) && (!isDescendedFromType(WeaponType.crossbow)))
			attackType = AttackType.bullet;
		else attackType = AttackType.oldProjectile;
	} //detmAttackType

	/**
	 * High-tech weapons are only valid for maps at or below the base level.
	 */
	public boolean isValidForMap(Map map) {
		// Only the stun whip, energy saber, laser pistol and laser assault rifle are rejected
		// here, and only when the map's level index is below the base level's index. The pistol,
		// shotgun and assault rifle go straight to the inherited check.
		if ((equals(stunWhip) || equals(energySaber) || equals(laserPistol) || equals(laserAssaultRifle)) && (map.getLevel().getIndex() < MapLevel.base.getIndex()))
			return false;
		else return super.isValidForMap(map);
	} //isValidForMap

	public ItemType getAmmoType() {
		return ammoType;
	} //getAmmoType

	public AttackType getAttackType() {
		return attackType;
	} //getAttackType

	public DamageForm getDamageForm() {
		return damageForm;
	} //getDamageForm

	public int getDamageModifier() {
		return damageModifier;
	} //getDamageModifier

	public boolean isEdged() {
		return edged;
	} //isEdged

	public int getMaxDamage() {
		return maxDamage;
	} //getMaxDamage

	/**
	 * Holds the tile count given to the constructor, for example 20 for the bow and 30 for the
	 * crossbow.
	 */
	public MapTileDistance getMaxRange() {
		return maxRange;
	} //getMaxRange

	public int getMinDamage() {
		return minDamage;
	} //getMinDamage

	public int getNumAttacks() {
		return numAttacks;
	} //getNumAttacks

	public PenetrationType getPenetrationType() {
		return penetrationType;
	} //getPenetrationType

	public boolean isRanged() {
		return ranged;
	} //isRanged

	public int getToHitModifier() {
		return toHitModifier;
	} //getToHitModifier

	/**
	 * Starts from the inherited text, using an empty buffer when that is null, and joins each
	 * added note with "<br>". A separator is added only when text already exists, so no "<br>"
	 * ever leads the result.
	 */
	public String getInfo() {
		String itemInfo = super.getInfo();
		StringBuffer info = new StringBuffer(itemInfo != null ? itemInfo : "");

		// Every weapon with edged false, including the hand, staff, club, mace and sling, gets the
		// blunt note. For example, a club with no other text returns just "Is a blunt weapon."
		if (!edged) {
			if (info.length() > 0)
				info.append("<br>");
			info.append(WeaponType.bluntInfo);
		} //if

		// For example, the assault rifle with 4 attacks gets "Allows 4 attacks per turn."
		if (numAttacks > 1) {
			if (info.length() > 0)
				info.append("<br>");
			info.append("Allows ");
			info.append(numAttacks);
			info.append(" attacks per turn.");
		} //if

		// Returns null instead of an empty string when nothing was collected. This happens for an
		// edged, single-attack weapon with no inherited text, such as the dagger.
		return (info.length() > 0) ? (info.toString()) : null;
	} //getInfo
} //class WeaponType
