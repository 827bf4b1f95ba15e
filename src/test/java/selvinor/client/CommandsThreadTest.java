/*
 * Checks that CommandsThread runs queued commands one after another in the order added, on its own
 * thread, and keeps going after one of them throws.
 */
package selvinor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CommandsThreadTest
{
	@Test
	public void runsCommandsInOrderOnOneThreadPastAFailure() throws Exception
	{
		final List order = new ArrayList();
		final List threads = new ArrayList();
		final CountDownLatch done = new CountDownLatch(1);
		CommandsThread commands = CommandsThread.getInstance();
		for (int i = 0; i < 5; i++)
		{
			final int n = i;
			commands.doAddCommand(new CommandsThread.Command() {
				public void doExecute()
				{
					order.add(Integer.valueOf(n));
					threads.add(Thread.currentThread());
					if (n == 2)
					{
						throw new IllegalStateException("a failing command");
					}
					if (n == 4)
					{
						done.countDown();
					}
				}
			});
		}
		// The fifth command releases the latch, so waiting for it shows that the queue got past
		// the exception thrown by the third.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals("[0, 1, 2, 3, 4]", order.toString());
		for (int i = 0; i < threads.size(); i++)
		{
			// Each command must have run on the CommandsThread singleton itself, which is
			// therefore the Thread.
			assertEquals(commands, threads.get(i));
		}
	}
}
