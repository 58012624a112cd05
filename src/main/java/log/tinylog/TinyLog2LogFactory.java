/*
 * Hands out hutool TinyLog2 loggers for a name or a class. The constructor first checks that the
 * tinylog 2 Logger class can be loaded, before any log is created.
 */
package log.tinylog;

import cn.hutool.log.dialect.tinylog.TinyLog2;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import org.tinylog.Logger;

/**
 * {@link LogFactory} 的 TinyLog 2 实现。
 */
public class TinyLog2LogFactory extends LogFactory {

    public TinyLog2LogFactory() {
        super("TinyLog");
        checkLogExist(Logger.class);
    }

    @Override
    public Log createLog(String name) {
        return new TinyLog2(name);
    }

    @Override
    public Log createLog(Class<?> clazz) {
        return new TinyLog2(clazz);
    }
}
