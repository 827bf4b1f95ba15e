/*
 * Holds the fixed data of each monster kind and keeps the registry of them all. Every constructor
 * call adds the new type to the types list and to a map by display name, so the public static
 * constants below, built at class load, make up the whole set. Java runs static initializers in
 * textual order, which is why the registries and shorthand fields come before the constants and
 * the static block that sets the light, robot and living-dead flags comes after them.
 * isValidForMap tells stocking whether a type belongs on a map's level, and doCreateStockInstance
 * hands the type to MonsterFactory to build the monster.
 */
package selvinor.entities.beings.monsters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.MapEntity;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.attacks.AttackType;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.beings.player.Disease;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.types.EntityType;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;

/**
 * Describes one kind of monster: its stats, its attack, its voice and the levels it is stocked on.
 * Types stocked nowhere (frequency 0) are only made by code or placed by hand-made levels.
 */
public final class MonsterType extends EntityType {
	/** Every monster type, in creation order. Declared before the constants, which add to it. */
	public static final List types = new ArrayList(); //of MonsterType
	/**
	 * Keyed by the display name, the first constructor argument, such as "giant ant", not the
	 * image name. A second type with the same name would replace the first here while both stayed
	 * in types.
	 */
	private static final HashMap monsterTypesMap = new HashMap(); //of String to MonsterType

	/**
	 * Compared by MapLevel index, with both ends included. Both null means never stocked;
	 * isValidForMap tests only minLevel, so a non-null minLevel needs a non-null maxLevel.
	 */
	private MapLevel minLevel, maxLevel;
	/**
	 * movementPoints of 0 gives a type no tiles to cross in a turn, as with the dreaded pansy,
	 * casket, killer tree, bone pile, grave, vortex and robot generator.
	 */
	private int hitPoints, defense, powerRating, movementPoints;
	private MovementType movementType;
	private Sound sound;
	private MonsterAttack attack;
	/**
	 * Null unless set in the static block below the constants.
	 */
	private MapPixelDistance lightRadius;
	/**
	 * Both false unless set in the static block below the constants.
	 */
	private boolean robot, livingDead;

	/**
	 * Creates a monster type stocked (with the given frequency) on the levels from minLevel to
	 * maxLevel; null levels mean it is never stocked. attack is null for monsters that never strike.
	 */
	public MonsterType(String name, String imageName, MapLevel minLevel, MapLevel maxLevel, int frequency, int hitPoints, int defense, int powerRating, int movementPoints, MovementType movementType, Sound sound, MonsterAttack attack) {
		super(name, imageName);
		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
		// frequency is the field inherited from EntityType; the entries with null levels pass 0.
		this.frequency = frequency;
		this.hitPoints = hitPoints;
		this.defense = defense;
		this.powerRating = powerRating;
		this.movementPoints = movementPoints;
		this.movementType = movementType;
		this.sound = sound;
		this.attack = attack;
		// Runs once every field is set and before the type is registered.
		doDetmSize();
		// Creation order here is the textual order of the constants below, since each one is built
		// as its static field initializes.
		types.add(this);
		monsterTypesMap.put(name, this);
	}

	/**
	 * Returns the monster type of that name, or null.
	 */
	public static MonsterType getType(String name) {
		// Exact, case-sensitive match on the display name: getType("giant ant") gives giantAnt,
		// while getType("giantAnt") gives null.
		return (MonsterType)monsterTypesMap.get(name);
	}

	// shorthand for the table below
	private static final MovementType walk = MovementType.walking, beast = MovementType.walkingNoHands, fly = MovementType.flying, flyNoHands = MovementType.flyingNoHands, earth = MovementType.earthing, ether = MovementType.ethereal;
	/**
	 * These fields are not compile-time constants, so they are set in textual order; declared
	 * after the constants, they would still be null when the constants are built.
	 */
	private static final MapLevel d1 = MapLevel.dungeon1, d2 = MapLevel.dungeon2, d3 = MapLevel.dungeon3, thr = MapLevel.throne, city = MapLevel.cityEnd, moon = MapLevel.moon, base = MapLevel.base, end = MapLevel.moonEnd;

	/**
	 * Each overload builds a melee attack with normal penetration and range 0, so the monster must
	 * stand next to the player; the special defaults to none.
	 */
	private static MonsterAttack melee(int min, int max, DamageForm form) {
		return new MonsterAttack(min, max, form);
	}

	private static MonsterAttack melee(int min, int max, DamageForm form, MonsterAttack.Special special) {
		return new MonsterAttack(min, max, form, special);
	}

	/**
	 * Passing a Disease also sets the special to disease.
	 */
	private static MonsterAttack melee(int min, int max, DamageForm form, Disease disease) {
		return new MonsterAttack(min, max, form, disease);
	}

	// first dungeon levels
	public static MonsterType rat = new MonsterType("rat", "rat", d1, d2, 10, 4, 0, 1, 4, beast, null, melee(1, 2, DamageForm.pierce, Disease.rat));
	public static MonsterType giantAnt = new MonsterType("giant ant", "giantAnt", d1, d2, 6, 6, 1, 2, 5, beast, null, melee(1, 4, DamageForm.pierce));
	public static MonsterType orc = new MonsterType("orc", "orc", d1, d3, 10, 8, 2, 2, 4, walk, Sound.orc, melee(1, 6, DamageForm.slash));
	public static MonsterType moldySkeleton = new MonsterType("moldy skeleton", "moldySkeleton", d1, d3, 6, 6, 1, 2, 4, walk, null, melee(1, 4, DamageForm.slash));
	public static MonsterType giantSpider = new MonsterType("giant spider", "giantSpider", d1, d3, 5, 10, 2, 3, 5, beast, null, melee(1, 6, DamageForm.pierce, MonsterAttack.Special.poison));
	public static MonsterType gremlin = new MonsterType("gremlin", "gremlin", d1, d3, 4, 6, 3, 2, 6, walk, Sound.gremlin, melee(1, 2, DamageForm.bluntImpact, MonsterAttack.Special.itemSwipe));
	public static MonsterType munchkin = new MonsterType("munchkin", "munchkin", d1, d2, 4, 5, 2, 1, 5, walk, null, melee(1, 2, DamageForm.bluntImpact, MonsterAttack.Special.rationTheft));
	public static MonsterType blob = new MonsterType("blob", "blob", d1, d3, 3, 10, 0, 3, 2, beast, Sound.blob, melee(1, 6, DamageForm.acid));
	public static MonsterType slime = new MonsterType("slime", "slime", d1, d3, 4, 8, 0, 2, 2, beast, Sound.slime, melee(1, 4, DamageForm.acid, MonsterAttack.Special.slime));
	public static MonsterType assassin = new MonsterType("assassin", "assassin", d1, d3, 3, 10, 3, 3, 5, walk, null, melee(2, 5, DamageForm.pierce));
	public static MonsterType dreadedPansy = new MonsterType("dreaded pansy", "dreadedPansy", d1, d3, 3, 6, 1, 2, 0, beast, null, melee(1, 4, DamageForm.pierce, MonsterAttack.Special.poison));
	public static MonsterType doppleganger = new MonsterType("doppleganger", "doppleganger", d1, d3, 2, 12, 2, 3, 4, walk, null, melee(1, 6, DamageForm.slash));
	public static MonsterType poltergeist = new MonsterType("poltergeist", "poltergeist", d1, d3, 2, 6, 3, 2, 5, ether, null, melee(1, 3, DamageForm.bluntImpact));
	/**
	 * A null attack means the casket never strikes, and with 0 movement points it crosses no
	 * tiles.
	 */
	public static MonsterType casket = new MonsterType("casket", "casket", d1, d3, 2, 15, 3, 2, 0, beast, null, null);
	// generators, only on generated levels (they need the level's adjacency map)
	public static MonsterType bonePile = new MonsterType("bone pile", "bonePile", d1, d2, 2, 20, 2, 3, 0, beast, null, null);
	/**
	 * With minLevel equal to maxLevel, the grave is stocked on dungeon2 only.
	 */
	public static MonsterType grave = new MonsterType("grave", "grave", d2, d2, 2, 25, 3, 4, 0, beast, null, null);
	/**
	 * Range 6 makes this attack ranged, drawn with the vortex beam projectile, unlike the
	 * melee(...) entries.
	 */
	public static MonsterType vortex = new MonsterType("vortex", "vortex", city, moon, 2, 25, 4, 5, 0, fly, null, new MonsterAttack(1, 6, DamageForm.electricity, PenetrationType.normal, AttackType.vortexBeam, 6, MonsterAttack.Special.vortexBeam));
	// deeper levels
	public static MonsterType ghost = new MonsterType("ghost", "ghost", d2, moon, 4, 8, 3, 3, 5, ether, Sound.ghost, melee(1, 6, DamageForm.bluntImpact, MonsterAttack.Special.drain));
	public static MonsterType giantZombie = new MonsterType("giant zombie", "giantZombie", d2, d3, 5, 16, 1, 4, 3, walk, null, melee(2, 8, DamageForm.bluntImpact));
	public static MonsterType typhoidZombie = new MonsterType("typhoid zombie", "typhoidZombie", d2, d3, 4, 12, 1, 3, 3, walk, null, melee(1, 6, DamageForm.bluntImpact, Disease.typhoidZombie1));
	public static MonsterType killerTree = new MonsterType("killer tree", "killerTree", d2, d3, 3, 20, 3, 4, 0, beast, null, melee(2, 8, DamageForm.bluntImpact));
	public static MonsterType mummy = new MonsterType("mummy", "mummy", d2, thr, 4, 20, 3, 5, 3, walk, null, melee(2, 8, DamageForm.bluntImpact, Disease.mummy));
	public static MonsterType troll = new MonsterType("troll", "troll", d2, city, 4, 25, 3, 5, 4, walk, null, melee(2, 10, DamageForm.slash));
	public static MonsterType ogre = new MonsterType("ogre", "ogre", d2, thr, 5, 20, 2, 4, 4, walk, Sound.ogre, melee(2, 10, DamageForm.bluntImpact));
	public static MonsterType cyclops = new MonsterType("cyclops", "cyclops", d2, city, 3, 30, 3, 6, 4, walk, Sound.cyclops, melee(3, 12, DamageForm.bluntImpact));
	public static MonsterType cannibal = new MonsterType("cannibal", "cannibal", d2, thr, 3, 14, 2, 3, 4, walk, Sound.cannibal, melee(1, 8, DamageForm.pierce));
	public static MonsterType hulkster = new MonsterType("hulkster", "hulkster", d2, thr, 3, 20, 3, 5, 4, walk, null, melee(2, 8, DamageForm.bluntImpact));
	public static MonsterType medusa = new MonsterType("medusa", "medusa", d2, thr, 2, 18, 3, 6, 4, walk, null, melee(1, 6, DamageForm.pierce, MonsterAttack.Special.poison));
	public static MonsterType warlock = new MonsterType("warlock", "warlock", d2, thr, 3, 15, 4, 6, 4, walk, null, melee(1, 6, DamageForm.slash));
	public static MonsterType darkKnight = new MonsterType("dark knight", "darkKnight", d2, city, 3, 25, 6, 6, 4, walk, null, melee(2, 10, DamageForm.slash));
	public static MonsterType grenadier = new MonsterType("grenadier", "grenadier", d2, city, 3, 15, 3, 4, 4, walk, null, melee(1, 6, DamageForm.slash));
	public static MonsterType maniac = new MonsterType("maniac", "maniac", d2, city, 3, 15, 2, 4, 5, walk, null, melee(2, 8, DamageForm.slash));
	/**
	 * Null levels and frequency 0, so it is made only by code; MonsterFactory gives it the same
	 * Monsters.Maniac class as the ordinary maniac.
	 */
	public static MonsterType maniacEnraged = new MonsterType("enraged maniac", "maniacEnraged", null, null, 0, 15, 1, 6, 6, walk, null, melee(3, 12, DamageForm.slash));
	public static MonsterType cetharg = new MonsterType("cetharg", "cetharg", d2, city, 3, 20, 3, 5, 4, walk, Sound.cetharg, melee(2, 8, DamageForm.pierce));
	public static MonsterType vampire = new MonsterType("vampire", "vampire", d2, city, 2, 25, 4, 6, 4, walk, null, melee(2, 8, DamageForm.pierce, MonsterAttack.Special.drain));
	/**
	 * Flies without hands and has the most movement points in the table, 8, yet is never stocked.
	 */
	public static MonsterType bat = new MonsterType("bat", "bat", null, null, 0, 4, 2, 1, 8, flyNoHands, Sound.bat, melee(1, 3, DamageForm.pierce));
	public static MonsterType guardianSword = new MonsterType("guardian sword", "guardianSword", d3, city, 2, 15, 5, 5, 5, fly, Sound.guardianSword, melee(2, 10, DamageForm.slash));
	public static MonsterType mirroredArmor = new MonsterType("mirrored armor", "mirroredArmor", d2, city, 2, 20, 5, 5, 3, walk, Sound.mirroredArmor, melee(2, 8, DamageForm.slash));
	public static MonsterType visculoid = new MonsterType("visculoid", "visculoid", d2, city, 3, 20, 1, 4, 3, beast, null, melee(1, 6, DamageForm.acid));
	public static MonsterType transparentGelatinoid = new MonsterType("transparent gelatinoid", "transparentGelatinoid", d2, city, 3, 20, 0, 4, 2, beast, null, melee(2, 8, DamageForm.acid));
	public static MonsterType stalkin = new MonsterType("stalkin", "stalkin", d2, city, 2, 15, 3, 5, 5, walk, null, melee(2, 8, DamageForm.slash));
	public static MonsterType scumShamble = new MonsterType("scum shamble", "scumShamble", d2, city, 2, 15, 1, 3, 3, beast, Sound.scumShamble, melee(1, 6, DamageForm.bluntImpact, Disease.scumShamble));
	public static MonsterType dragonman = new MonsterType("dragonman", "dragonman", d3, city, 3, 25, 4, 6, 4, walk, null, melee(2, 10, DamageForm.slash));
	public static MonsterType floatingSpheroid = new MonsterType("floating spheroid", "floatingSpheroid", d3, moon, 2, 12, 2, 4, 3, flyNoHands, Sound.floatingSpheroid, melee(1, 4, DamageForm.electricity));
	public static MonsterType earthElemental = new MonsterType("earth elemental", "earthElemental", d3, city, 2, 35, 5, 7, 3, earth, Sound.earthElemental, melee(3, 12, DamageForm.bluntImpact));
	public static MonsterType giantWorm = new MonsterType("giant worm", "giantWorm", d3, city, 1, 40, 3, 7, 3, earth, Sound.giantWorm, melee(3, 15, DamageForm.pierce));
	public static MonsterType warpDemon = new MonsterType("warp demon", "warpDemon", thr, moon, 2, 30, 5, 7, 5, fly, Sound.warpDemon, melee(2, 12, DamageForm.fire));
	public static MonsterType redDragon = new MonsterType("red dragon", "redDragon", thr, city, 2, 50, 6, 9, 5, fly, Sound.redDragon, melee(3, 18, DamageForm.slash));
	/**
	 * Frequency 1, the lowest of any stocked type here, shared only with the giant worm.
	 */
	public static MonsterType acidDragon = new MonsterType("acid dragon", "acidDragon", thr, city, 1, 45, 6, 8, 5, fly, Sound.acidDragon, melee(3, 15, DamageForm.pierce));
	public static MonsterType killerCorpse = new MonsterType("killer corpse", "killerCorpse", null, null, 0, 15, 1, 4, 4, walk, Sound.killerCorpse, melee(2, 8, DamageForm.slash));
	/**
	 * getType needs the display name "Syrilboltus"; "livingDeadWizard" is only the image name.
	 */
	public static MonsterType livingDeadWizard = new MonsterType("Syrilboltus", "livingDeadWizard", null, null, 0, 80, 6, 10, 4, walk, Sound.livingDeadWizard, melee(3, 12, DamageForm.slash));
	// the city, the moon and its base
	public static MonsterType mercenary = new MonsterType("mercenary", "mercenary", city, base, 4, 20, 4, 5, 4, walk, Sound.mercenary, new MonsterAttack(2, 10, DamageForm.pierce, PenetrationType.firearm, AttackType.bullet, 8, MonsterAttack.Special.none));
	/**
	 * Same disease-carrying melee shape as the rat, stocked from the city end to the base.
	 */
	public static MonsterType mutatedRat = new MonsterType("mutated rat", "mutatedRat", city, base, 5, 8, 1, 2, 5, beast, null, melee(1, 4, DamageForm.pierce, Disease.mutatedRat));
	public static MonsterType mutivider = new MonsterType("mutivider", "mutivider", city, base, 3, 12, 2, 4, 4, beast, Sound.mutivider, melee(1, 6, DamageForm.pierce, MonsterAttack.Special.rationTheft));
	public static MonsterType atoman = new MonsterType("atoman", "atoman", city, base, 3, 25, 4, 6, 4, walk, Sound.atoman, melee(2, 8, DamageForm.fire));
	/**
	 * Ranged with range 5 and the slime special, so the slime comes with a hit from up to 5 tiles
	 * away.
	 */
	public static MonsterType slimeChucker = new MonsterType("slime chucker", "slimeChucker", city, base, 3, 15, 2, 4, 3, beast, Sound.slimeChucker, new MonsterAttack(1, 6, DamageForm.acid, PenetrationType.normal, AttackType.oldProjectile, 5, MonsterAttack.Special.slime));
	public static MonsterType ruster = new MonsterType("ruster", "ruster", city, base, 3, 15, 3, 4, 5, beast, null, melee(1, 4, DamageForm.acid, MonsterAttack.Special.rusterAntenna));
	public static MonsterType gammaVampire = new MonsterType("gamma vampire", "gammaVampire", moon, base, 2, 30, 5, 7, 4, walk, null, melee(2, 10, DamageForm.pierce, MonsterAttack.Special.drain));
	public static MonsterType ferrousGolem = new MonsterType("ferrous golem", "ferrousGolem", moon, base, 2, 40, 6, 8, 3, walk, Sound.ferrousGolem, melee(3, 12, DamageForm.bluntImpact));
	/**
	 * Laser penetration on a range-8 attack; its levels run from the moon to moonEnd, the level
	 * the end shorthand stands for.
	 */
	public static MonsterType sentryborg = new MonsterType("sentryborg", "sentryborg", moon, end, 4, 20, 5, 5, 3, walk, Sound.sentryborg, new MonsterAttack(2, 8, DamageForm.laser, PenetrationType.laser, AttackType.laserCell, 8, MonsterAttack.Special.none));
	public static MonsterType deathbot = new MonsterType("deathbot", "deathbot", moon, end, 3, 30, 6, 7, 4, walk, Sound.deathbot, melee(2, 12, DamageForm.crushing, MonsterAttack.Special.deathbotGrasp));
	/**
	 * Never stocked and never strikes, yet it has an entry in MonsterFactory, so it is built as
	 * Monsters.RobotGenerator.
	 */
	public static MonsterType robotGenerator = new MonsterType("robot generator", "robotGenerator", null, null, 0, 60, 6, 8, 0, walk, Sound.robotGenerator, null);
	public static MonsterType livingDeadWizard2 = new MonsterType("Syrilboltus reborn", "livingDeadWizard2", null, null, 0, 120, 7, 12, 4, walk, Sound.livingDeadWizard2, melee(4, 16, DamageForm.slash));

	static {
		// the monsters of Monsters.LightSourceMonster glow this far
		grenadier.lightRadius = new MapPixelDistance(new MapTileDistance(2));
		// Tile distances become pixel distances here: the warlock and the enraged maniac glow 3
		// tiles, the grenadier and the maniac 2, the atoman 4.
		warlock.lightRadius = new MapPixelDistance(new MapTileDistance(3));
		maniac.lightRadius = new MapPixelDistance(new MapTileDistance(2));
		maniacEnraged.lightRadius = new MapPixelDistance(new MapTileDistance(3));
		atoman.lightRadius = new MapPixelDistance(new MapTileDistance(4));
		// Only sentryborg and deathbot are flagged; every other type, the robot generator
		// included, keeps false.
		sentryborg.robot = deathbot.robot = true;
		// Ten types are living dead; this block sits after all the constants so each one exists
		// when it is flagged.
		moldySkeleton.livingDead = ghost.livingDead = giantZombie.livingDead = typhoidZombie.livingDead = mummy.livingDead = vampire.livingDead = gammaVampire.livingDead = killerCorpse.livingDead = livingDeadWizard.livingDead = livingDeadWizard2.livingDead = true;
	}

	/**
	 * Folder prefix for this type's images.
	 */
	protected String getImagePath() {
		return "monsters/";
	}

	/**
	 * A monster may stand where its movement type can pass the tile.
	 */
	protected boolean isPresenceLocationValid(Map map, MapPixelLocation location) {
		// Tests only the one tile under the location against this type's movement type.
		return map.getTile(location).isPassible(movementType);
	}

	/**
	 * Valid for the levels from minLevel to maxLevel.
	 */
	public boolean isValidForMap(Map map) {
		// Null minLevel covers the never-stocked types and keeps maxLevel from being read.
		if (minLevel == null)
			return false;
		int index = map.getLevel().getIndex();
		// Inclusive index range: for the orc (dungeon1 to dungeon3), a map whose level index
		// equals either end or lies between them is valid.
		return index >= minLevel.getIndex() && index <= maxLevel.getIndex();
	}

	public MapEntity doCreateStockInstance() {
		// Goes through MonsterFactory, so types with their own class in Monsters get it and the
		// rest a plain Monster.
		return MonsterFactory.doCreateMonster(this);
	}

	public int getHitPoints() {
		return hitPoints;
	}

	/**
	 * The defence a to-hit roll must beat.
	 */
	public int getDefense() {
		return defense;
	}

	public int getPowerRating() {
		return powerRating;
	}

	/**
	 * Tiles of open floor the monster crosses in a turn.
	 */
	public int getMovementPoints() {
		return movementPoints;
	}

	public MovementType getMovementType() {
		return movementType;
	}

	/**
	 * The monster's voice, heard by players when it wakes; may be null.
	 */
	public Sound getSound() {
		// Null for each table entry given no sound, for example the rat and the giant ant.
		return sound;
	}

	/**
	 * The attack it makes, or null if it makes none.
	 */
	public MonsterAttack getAttack() {
		// Null for four types in the table: casket, bone pile, grave and robot generator.
		return attack;
	}

	/**
	 * Robots are shut down by the robot command interface.
	 */
	public boolean isRobot() {
		return robot;
	}

	/**
	 * Living dead creatures suffer from the mace of purity.
	 */
	public boolean isLivingDead() {
		return livingDead;
	}

	/**
	 * The radius of the light a glowing monster sheds; null for others.
	 */
	public MapPixelDistance getLightRadius() {
		// Non-null only for the five types given a radius in the static block.
		return lightRadius;
	}
}
