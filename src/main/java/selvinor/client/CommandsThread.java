package selvinor.client;

import java.util.LinkedList;

/**
 * The one thread that runs the user's commands on the model, in the order they were added, so
 * that the event thread never waits on the game.
 */
public final class CommandsThread extends Thread
{
	private static CommandsThread instance;

	private LinkedList commands = new LinkedList(); //of Command

	/**
	 * A piece of work to run on the commands thread.
	 */
	public static abstract class Command
	{
		/**
		 * Runs the command.
		 */
		public abstract void doExecute();
	}

	private CommandsThread()
	{
		super("Selvinor commands thread");
		setDaemon(true);
	}

	/**
	 * Returns the one commands thread, started on first use.
	 */
	public static synchronized CommandsThread getInstance()
	{
		if (instance == null)
		{
			instance = new CommandsThread();
			instance.start();
		}
		return instance;
	}

	/**
	 * Queues a command to run after those already queued.
	 */
	public void doAddCommand(Command command)
	{
		synchronized (commands)
		{
			commands.addLast(command);
			commands.notify();
		}
	}

	public void run()
	{
		while (true)
		{
			Command command;
			synchronized (commands)
			{
				while (commands.isEmpty())
				{
					try
					{
						commands.wait();
					}
					catch (InterruptedException e)
					{
						// keep waiting
					}
				}
				command = (Command)commands.removeFirst();
			}
			// A failing command is reported and the next one still runs.
			try
			{
				command.doExecute();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
