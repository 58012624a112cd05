/*
 * Does the same for tinylog 1: the constructor checks that the org.pmw.tinylog Logger class is
 * present. Each createLog call then wraps the given name or class in a new hutool TinyLog, and
 * both factories register under the name TinyLog.
 */
package log.tinylog;

import cn.hutool.log.dialect.tinylog.TinyLog;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import org.pmw.tinylog.Logger;

/**
 * {@link LogFactory} 的 TinyLog 实现。<p/>
 * 使用这个实现前，需要您的项目集成了 tiny-log 库。
 */
public class TinyLogLogFactory extends LogFactory {

    public TinyLogLogFactory() {
        super("TinyLog");
        checkLogExist(Logger.class);
    }

    @Override
    public Log createLog(String name) {
        return new TinyLog(name);
    }

    @Override
    public Log createLog(Class<?> clazz) {
        return new TinyLog(clazz);
    }
}
