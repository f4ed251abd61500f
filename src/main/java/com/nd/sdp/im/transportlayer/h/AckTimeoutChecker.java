/*
 * Resends every packet in the transport manager's acking pool whose isOverTime() is true, calling
 * onResend() on it before handing it to the packet sender. The scan runs on one scheduler thread,
 * once a second. When the pool is empty, a scan parks on the shared lock. The waiting flag tells
 * start() and stop() whether a parked scan may need a notify.
 */
package com.nd.sdp.im.transportlayer.h;

import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.f.PacketSender;
import com.nd.sdp.im.transportlayer.f.TransportManager;
import com.nd.sdp.im.transportlayer.g.a.AckingPool;
import com.nd.sdp.im.transportlayer.g.c.SendPacket;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 检查超时的ACK包
 *
 */
public class AckTimeoutChecker
{
	private int intervalSeconds = 1;
	private ScheduledFuture<?> future;
	private ScheduledExecutorService executor;
	private final Object lock = new Object();
	private boolean waiting = false;
	private CheckTask checkTask;

	public AckTimeoutChecker()
	{
		executor = Executors.newSingleThreadScheduledExecutor();
		if ( Boolean.FALSE )
		{
			System.out.println(Hack.class);
		}
	}

	private void schedule()
	{
		if ( future != null )
		{
			future.cancel(true);
			future = null;
		}

		// scheduleWithFixedDelay counts the delay from the end of each run, so a run parked in
		// wait() holds off the next one; 1 second becomes 1,000,000,000 ns.
		long nanos = TimeUnit.SECONDS.toNanos(intervalSeconds);
		waiting = false;
		if ( checkTask == null )
			checkTask = new CheckTask();

		// Initial delay 0 starts the first scan at once; the same CheckTask instance is reused
		// whenever the checker is rescheduled.
		future = executor.scheduleWithFixedDelay(checkTask, 0, nanos, TimeUnit.NANOSECONDS);
	}

	public synchronized void stop()
	{
		// A parked run is notified first; cancel(true) below then interrupts any run in progress
		// and stops further runs.
		if ( waiting )
		{
			synchronized ( lock )
			{
				TransportLogUtils.I("Shutdown Notify");
				lock.notify();
			}
		}

		if ( future != null )
		{
			future.cancel(true);
			future = null;
		}
	}

	public void start()
	{
		if ( future == null )
			schedule();
		else
		{
			// Already scheduled: only wakes a run parked on an empty pool so it scans straight
			// away instead of staying blocked.
			synchronized ( lock )
			{
				if ( waiting )
					lock.notify();
			}
		}
	}

	private final class CheckTask implements Runnable
	{
		public CheckTask()
		{
			if ( Boolean.FALSE )
			{
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run()
		{
			AckingPool ackingPool = TransportManager.getInstance().getAckingPool();
			// Block until start() or stop() wakes the task up
			if ( ackingPool.isEmpty() )
			{
				try
				{
					synchronized ( lock )
					{
						waiting = true;
						// Checked again under the lock: a packet added since the first check was
						// announced by a start() that found no waiter.
						if ( ackingPool.isEmpty() )
							lock.wait();
					}
				} catch ( InterruptedException e )
				{
					// An interrupt from cancel(true) lands here; the run still goes on to scan the
					// pool once before ending.
					e.printStackTrace();
				}
			}
			List<SendPacket> overTimePackets = ackingPool.getAllPackets();
			TransportLogUtils
					.UploadLogW("CheckPacketOvertTimeExecutor", "Checking AckingPool, size :"
							+ overTimePackets.size());

			PacketSender packetSender = TransportManager.getInstance().getPacketSender();
			for ( SendPacket packet : overTimePackets )
			{
				if ( packet.isOverTime() )
				{
					packet.onResend();
					packetSender.resend(packet);
				}
			}
		}
	}


}
