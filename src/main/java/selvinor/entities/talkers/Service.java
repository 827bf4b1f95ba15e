package selvinor.entities.talkers;

/**
 * A service a talker sells, such as curing poison. The price is a base the seller may scale.
 */
public final class Service
{
	private String	name;
	private int		price;

	private Service(String name, int price)
	{
		this.name = name;
		this.price = price;
	}

	/**
	 * Priced per poison level.
	 */
	public static final Service	curePoison			= new Service("cure poison", 10);

	/**
	 * Priced per disease.
	 */
	public static final Service	cureDisease			= new Service("cure disease", 40);

	/**
	 * Priced per equipped cursed item.
	 */
	public static final Service	removeCursedItems	= new Service("remove cursed items", 50);

	public static final Service	healWounds			= new Service("heal wounds", 20);

	public static final Service	healFully			= new Service("heal fully", 60);

	/**
	 * Priced per level lost.
	 */
	public static final Service	restoreLevels		= new Service("restore levels", 300);

	public String getName()
	{
		return name;
	}

	public int getPrice()
	{
		return price;
	}
}
