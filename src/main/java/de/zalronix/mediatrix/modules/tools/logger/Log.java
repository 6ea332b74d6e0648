package de.zalronix.mediatrix.modules.tools.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The client's log.
 */
public class Log {

	/**
	 * One logger for the whole client, named after this class.
	 */
	private static final Logger LOGGER = Logger.getLogger(Log.class.getName());

	/** Logs an exception that stopped an action. */
	public static void exception(Throwable t) {
		// The message is the exception's class and message; the stack trace goes with the record.
		LOGGER.log(Level.SEVERE, t.toString(), t);
	}

	/** Logs an error that the action went on after. */
	public static void logerror(Throwable t) {
		LOGGER.log(Level.WARNING, t.toString(), t);
	}
}
