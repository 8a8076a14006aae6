/*
 * Mutable log configuration; the level defaults to FULL and the setter returns this for chaining.
 */
package com.renvaria.carrecom.logger;

/**
 * 日志设置
 */
public final class Settings {

	private LogLevel logLevel = LogLevel.FULL;

	public Settings setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
		return this;
	}

	public LogLevel getLogLevel() {
		return logLevel;
	}
}
