package com.bravoria.test.ft.script;

/**
 * A pause between low-level events (SubitemFactory.delay). When the events are played as a
 * sequence, the delay is given the time the event before it took, and waits only for what is
 * left of its own time.
 */
public class DelayEvent extends LowLevelEvent
{
	private final int millis;
	private int elapsedTime = 0;

	/**
	 * @param millis Milliseconds to delay playback.
	 */
	public DelayEvent(int millis)
	{
		this.millis = millis;
	}

	/**
	 * @param elapsedTime Milliseconds already spent since the previous event started.
	 */
	public void setElapsedTime(int elapsedTime)
	{
		this.elapsedTime = elapsedTime;
	}

	public void emit()
	{
		long wait = (long)millis - elapsedTime;
		if (wait <= 0)
			return;
		try
		{
			Thread.sleep(wait);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	public String toString()
	{
		return "delay(" + millis + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
