package app.logging2;

import cn.hutool.log.dialect.log4j2.Log4j2Log;

import f1.c_2;
import f1.e_2;

import org.apache.logging.log4j.LogManager;

public class Log4j2LogFactory extends e_2 {
	public Log4j2LogFactory() {
		super("Log4j2");
		b(LogManager.class);
	}

	@Override
	public c_2 d(Class<?> clazz) {
		return new Log4j2Log(clazz);
	}
}
