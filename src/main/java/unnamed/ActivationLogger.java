/*
 * Logs messages to the javax.activation java.util.logging logger at FINE and, when the
 * javax.activation.debug system property is true, also prints them to standard output; the
 * property is read once when the class loads.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("all")
public final class ActivationLogger
{
	private static boolean debugEnabled=false;
	private static Logger logger;
	private static final Level level=Level.FINE;
	static
	{
		try
		{
			// Any error while reading the property, such as a SecurityException, leaves printing
			// off.
			debugEnabled=Boolean.getBoolean("javax.activation.debug");
		}
		catch(Throwable t)
		{
		}
		logger=Logger.getLogger("javax.activation");
	}
	public static void log(final String msg)
	{
		if(debugEnabled) System.out.println(msg);
		logger.log(level,msg);
	}

	public static void logWithException(final String msg,final Throwable t)
	{
		if(debugEnabled) System.out.println(msg+"; Exception: "+t);
		logger.log(level,msg,t);
	}

	public static boolean isLoggable()
	{
		// True when either output would show a FINE message.
		return debugEnabled||logger.isLoggable(level);
	}
}
