/*
 * Connects Log4j2 to Hutool logging. The constructor registers the name and checks that LogManager
 * is present, and both createLog overloads wrap the name or class in a Log4j2Log.
 */
package app.logging2;

import cn.hutool.log.dialect.log4j2.Log4j2Log;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import org.apache.logging.log4j.LogManager;

public class Log4j2LogFactory extends LogFactory {
	public Log4j2LogFactory() {
		super("Log4j2");
		checkLogExist(LogManager.class);
	}

	@Override
	public Log createLog(String name) {
		return new Log4j2Log(name);
	}

	@Override
	public Log createLog(Class<?> clazz) {
		return new Log4j2Log(clazz);
	}
}
