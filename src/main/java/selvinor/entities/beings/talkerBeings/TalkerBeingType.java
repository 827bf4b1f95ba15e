package selvinor.entities.beings.talkerBeings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.entities.MapEntity;
import selvinor.entities.beings.MovementType;
import selvinor.entities.types.EntityType;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;

/**
 * Describes one kind of talker being: its greeting, its class in TalkerBeings and the levels it
 * is stocked on.
 */
public class TalkerBeingType extends EntityType
{
	/** Every talker being type, in creation order. Declared before the constants, which add to it. */
	public static final List types = new ArrayList(); //of TalkerBeingType

	private static final HashMap talkerBeingTypesMap = new HashMap(); //of String to TalkerBeingType

	private String greeting;

	private MapLevel minLevel, maxLevel;

	private int movementPoints;

	private Class beingClass;

	/**
	 * Creates a talker being type made as beingClass and stocked on the levels from minLevel to
	 * maxLevel.
	 */
	public TalkerBeingType(String name, String imageName, String greeting, MapLevel minLevel, MapLevel maxLevel, int frequency, int movementPoints, Class beingClass)
	{
		super(name, imageName);
		this.greeting = greeting;
		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
		this.frequency = frequency;
		this.movementPoints = movementPoints;
		this.beingClass = beingClass;
		doDetmSize();
		types.add(this);
		talkerBeingTypesMap.put(name, this);
	}

	/**
	 * Returns the talker being type of that name, or null.
	 */
	public static TalkerBeingType getType(String name)
	{
		return (TalkerBeingType)talkerBeingTypesMap.get(name);
	}

	public static final TalkerBeingType topsideStorekeeper = new TalkerBeingType("storekeeper", "topsideStorekeeper", "The storekeeper says, \"Supplies for the brave, at fair prices.\"", MapLevel.topside, MapLevel.topside, 1, 2, TalkerBeings.TopsideStorekeeper.class);
	public static final TalkerBeingType topsideBlacksmith = new TalkerBeingType("blacksmith", "topsideBlacksmith", "The blacksmith says, \"Bring me your dented steel.\"", MapLevel.topside, MapLevel.topside, 1, 2, TalkerBeings.TopsideBlacksmith.class);
	public static final TalkerBeingType topsidePriest = new TalkerBeingType("priest", "topsidePriest", "The priest says, \"The temple offers its blessings, for a fee.\"", MapLevel.topside, MapLevel.topside, 1, 2, TalkerBeings.TopsidePriest.class);
	/**
	 * The talker that takes donations: the Client opens DonateDialog for it.
	 */
	public static final TalkerBeingType topsideMonk = new TalkerBeingType("monk", "topsideMonk", "The monk says, \"Gifts to the temple are remembered.\"", MapLevel.topside, MapLevel.topside, 1, 2, TalkerBeing.class);
	public static final TalkerBeingType nightdwarf = new TalkerBeingType("nightdwarf", "nightdwarf", "The nightdwarf grunts, \"I mend what you break, and dearly.\"", MapLevel.dungeon1, MapLevel.dungeon2, 2, 3, TalkerBeings.Nightdwarf.class);
	public static final TalkerBeingType buyer = new TalkerBeingType("trader", "buyer", "The trader says, \"I will buy what you found down here.\"", MapLevel.dungeon1, MapLevel.cityEnd, 2, 3, TalkerBeings.Buyer.class);
	public static final TalkerBeingType itemIdentifier = new TalkerBeingType("sage", "itemIdentifier", "The sage says, \"Let me tell you what you carry.\"", MapLevel.dungeon1, MapLevel.cityEnd, 2, 3, TalkerBeings.ItemIdentifier.class);
	public static final TalkerBeingType demonicWizard = new TalkerBeingType("demonic wizard", "demonicWizard", "The demonic wizard hisses, \"Your trinkets, restored... for a price.\"", MapLevel.dungeon2, MapLevel.cityEnd, 1, 3, TalkerBeings.DemonicWizard.class);
	public static final TalkerBeingType alienBuyer = new TalkerBeingType("alien buyer", "alienBuyer", "The alien chirps, \"Earth goods! We pay double!\"", MapLevel.moon, MapLevel.base, 2, 3, TalkerBeings.AlienBuyer.class);
	public static final TalkerBeingType medicalRobot = new TalkerBeingType("medical robot", "medicalRobot", "This robot drones.", MapLevel.moon, MapLevel.base, 2, 3, TalkerBeings.MedicalRobot.class);

	public String getGreeting()
	{
		return greeting;
	}

	/**
	 * Tiles of open floor the being crosses in a turn.
	 */
	public int getMovementPoints()
	{
		return movementPoints;
	}

	protected String getImagePath()
	{
		return "beings/";
	}

	/**
	 * A talker being may stand where a walker can pass the tile.
	 */
	protected boolean isPresenceLocationValid(Map map, MapPixelLocation location)
	{
		return map.getTile(location).isPassible(MovementType.walking);
	}

	/**
	 * Valid for the levels from minLevel to maxLevel.
	 */
	public boolean isValidForMap(Map map)
	{
		int index = map.getLevel().getIndex();
		return index >= minLevel.getIndex() && index <= maxLevel.getIndex();
	}

	/**
	 * Creates a being of this type's class, given this type before it acts or is drawn.
	 */
	public MapEntity doCreateStockInstance()
	{
		TalkerBeing being;
		try
		{
			being = (TalkerBeing)beingClass.getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		being.onCreated(this);
		return being;
	}
}
