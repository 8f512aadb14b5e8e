package com.pelmevel.ycp.greex;

/**
 * Hands log records to the logger registered on a context.
 */
public class GreexLogUtil {

	/**
	 * One log record: its level and its text.
	 */
	public static class LogData {
		private int level;
		private String text;

		LogData(int level, String text) {
			this.level = level;
			this.text = text;
		}

		public int getLevel() {
			return level;
		}

		public String getText() {
			return text;
		}
	}

	public static LogData createLogData(int level, String text) {
		return new LogData(level, text);
	}

	/**
	 * Passed on only when a logger is registered and the record's level is at most the context's.
	 */
	public static void log(GreexContext ctx, LogData data) {
		GreexLogger logger = ctx.getLogger();
		// Readable-text records are logged at level 0, so they pass whenever a logger is
		// registered and the context level is 0 or more. A level 2 record passes only from level 2
		// up.
		if (logger != null && data.getLevel() <= ctx.getLogLevel())
			logger.log(data);
	}
}
