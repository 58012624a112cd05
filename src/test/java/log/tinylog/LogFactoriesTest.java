/*
 * Each of hutool's three log factories, over tinylog 1, tinylog 2 and Log4j2, is asked for a log
 * by class and by name. Every log must be of its factory's dialect class and carry the expected
 * name. The same class must give back the identical object, while logs asked for by name are
 * checked for kind and name only.
 */
package log.tinylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.logging2.Log4j2LogFactory;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;
import cn.hutool.log.dialect.log4j2.Log4j2Log;
import cn.hutool.log.dialect.tinylog.TinyLog;
import cn.hutool.log.dialect.tinylog.TinyLog2;

import org.junit.Test;

/** hutool's log factories over tinylog 1, tinylog 2 and Log4j2: each hands out logs of its own kind, by class or name. */
public class LogFactoriesTest {
    @Test
    public void eachFactoryMakesItsOwnLogsAndKeepsOnePerClass() {
        // factories and kinds are matched by index, so both arrays must keep the same order and
        // length.
        LogFactory[] factories = {new TinyLogLogFactory(), new TinyLog2LogFactory(), new Log4j2LogFactory()};
        Class<?>[] kinds = {TinyLog.class, TinyLog2.class, Log4j2Log.class};
        for (int i = 0; i < factories.length; i++) {
            Log byClass = factories[i].getLog(LogFactoriesTest.class);
            assertTrue(kinds[i].isInstance(byClass));
            assertEquals(LogFactoriesTest.class.getName(), byClass.getName());
            // assertSame requires the factory to cache one log per class and not build a new one
            // on each call.
            assertSame(byClass, factories[i].getLog(LogFactoriesTest.class));
            Log byName = factories[i].getLog("upload");
            assertTrue(kinds[i].isInstance(byName));
            assertEquals("upload", byName.getName());
        }
    }
}
