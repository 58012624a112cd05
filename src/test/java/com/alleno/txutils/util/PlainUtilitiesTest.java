/*
 * Plain JVM tests of the string, date, JSON, media-type and thread-pool helpers, each pinning
 * concrete inputs to their outputs. Only the thread-pool test involves timing, and it bounds its
 * wait to five seconds.
 */
package com.alleno.txutils.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;

/** txutils helpers that need no Android. */
public class PlainUtilitiesTest {
    @Test
    public void stringHelperMasksDashesParsesAndCounts() {
        // For 11 characters, the first four and the last four stay, and the middle three become
        // four stars.
        assertEquals("1380****0001", StringHelper.maskMiddle("13800000001"));
        // An 8-character input has no middle left to mask and comes back as it is.
        assertEquals("12345678", StringHelper.maskMiddle("12345678"));
        // The literal text "null" counts as empty, just as a real null or "" would.
        assertEquals("--", StringHelper.dashIfEmpty("null"));
        assertEquals("", StringHelper.emptyIfNull(null));
        // Only the part after '?' is read, and a piece with no '=' ("bad") is dropped rather than
        // mapped to "".
        assertEquals(Map.of("id", "4", "tab", "2"), StringHelper.parseQueryParams("/doctor?id=4&tab=2&bad"));
        // With no '?' and two '=' in its only piece, the input gives an empty map.
        assertTrue(StringHelper.parseQueryParams("a=b=c").isEmpty());
        assertTrue(StringHelper.isPhoneNumber("13800000001"));
        assertFalse(StringHelper.isPhoneNumber("1380000000a"));
        // Zero counts as one digit, and 2147483647 as ten, so the largest int does not overflow
        // the count.
        assertEquals(1, StringHelper.countDigits(0));
        assertEquals(10, StringHelper.countDigits(Integer.MAX_VALUE));
        // Each '{', '[' and ',' ends a line, each nesting level adds one tab, and no space follows
        // the colon.
        assertEquals("{\n\t\"a\":[\n\t\t1,\n\t\t2\n\t]\n}", StringHelper.formatJson("{\"a\":[1,2]}"));
    }

    @Test
    public void remainingTimeCountsDownAndStopsAtZero() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 3_723_500 ms is 1 h 2 min 3.5 s. The format drops the milliseconds, so the target falls
        // between 3722.5 s and 3723.5 s ahead. Because the half second keeps the value off a
        // whole-second boundary, only 01:02:02 or 01:02:03 can show.
        String left = DateTimeHelper.formatRemainingTime(format.format(new Date(System.currentTimeMillis() + 3_723_500)));
        assertTrue(left, Set.of("01:02:02", "01:02:03").contains(left));
        // A time already passed, like one that cannot be parsed, gives zeros instead of a negative
        // or an error.
        assertEquals("00:00:00", DateTimeHelper.formatRemainingTime(format.format(new Date(System.currentTimeMillis() - 60_000))));
        assertEquals("00:00:00", DateTimeHelper.formatRemainingTime("not a time"));
    }

    @Test
    public void jsonHelperRoundTripsAndAnswersNullForBadJson() {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a List of
        // Maps and not raw objects.
        List<Map<String, String>> list = JsonHelper.fromJsonType("[{\"name\":\"a\"}]", new TypeToken<List<Map<String, String>>>() {
        });
        assertEquals("a", list.get(0).get("name"));
        // toJson writes compact JSON, so serialising the parsed list gives back exactly the input
        // text.
        assertEquals("[{\"name\":\"a\"}]", JsonHelper.toJson(list));
        // Malformed JSON yields null instead of an exception.
        assertNull(JsonHelper.fromJson("{not json", Map.class));
    }

    @Test
    public void textualMediaTypesAreTextJsonXmlAndHtml() {
        for (String type : new String[]{"text/plain", "application/json; charset=utf-8", "application/xml", "text/html"}) {
            // A parameter such as charset does not change the answer, only the type and subtype
            // do.
            assertTrue(type, MediaTypeUtils.isTextual(MediaType.get(type)));
        }
        assertFalse(MediaTypeUtils.isTextual(MediaType.get("image/png")));
        assertFalse(MediaTypeUtils.isTextual(null));
    }

    @Test
    public void threadPoolRunsTasksElsewhereAndIgnoresNone() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Thread caller = Thread.currentThread();
        ThreadPoolManager.getInstance().execute(() -> {
            // The latch counts down only on a thread other than the caller's, so a timely await
            // proves the task ran elsewhere.
            if (Thread.currentThread() != caller) done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // A null task must be accepted without an exception.
        ThreadPoolManager.getInstance().execute(null);
    }
}
