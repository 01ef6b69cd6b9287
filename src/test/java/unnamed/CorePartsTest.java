/*
 * Robolectric tests of small core helpers: the order storage file, persisted values with an expiry
 * time, book page labels, the two loggers, and restoring PIO's config after its static is cleared.
 * All tests use the application context. The logging tests reset ShadowLog first so that the
 * PictureApp tag holds only their own entries.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import print.io.PIO;
import print.io.PIOConfig;
import print.io.beans.OrderInfo;

@RunWith(RobolectricTestRunner.class)
public class CorePartsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * An OrderInfo built from JSON that has only an OrderId.
     */
    private static OrderInfo order(String id) throws Exception {
        return new OrderInfo(new JSONObject("{\"OrderId\":\"" + id + "\"}"));
    }

    @Test
    public void orderStorageAddsLoadsAndSkipsABrokenEntry() throws Exception {
        // Before anything is added, both the list and the last order are null.
        assertNull(OrderStorage.loadOrders(context));
        assertNull(OrderStorage.getLastOrder(context));
        OrderStorage.addOrder(context, order("A1"));
        OrderStorage.addOrder(context, order("A2"));
        assertEquals(2, OrderStorage.loadOrders(context).size());
        assertEquals("A2", OrderStorage.getLastOrder(context).getOrderId());

        // A non-object entry, 7, sits between two orders. loadOrders drops it and keeps B1 and B3
        // in order.
        StorageHelper.writeFile(context, "PIOOrders.json", "[{\"OrderId\":\"B1\"},7,{\"OrderId\":\"B3\"}]");
        List<OrderInfo> read = OrderStorage.loadOrders(context);
        assertEquals(2, read.size());
        assertEquals("B3", read.get(1).getOrderId());

        // An empty array gives a null last order rather than an exception.
        StorageHelper.writeFile(context, "PIOOrders.json", "[]");
        assertNull(OrderStorage.getLastOrder(context));
    }

    @Test
    public void persistedValueIsValidUntilItsTimeAndKeepsWhatIsSet() {
        ValueStore store = new ValueStore(context);
        // The empty bodies make anonymous subclasses. This value expires 60 s from now.
        PersistedValue value = new PersistedValue(store, "hash", System.currentTimeMillis() + 60000L) {};
        assertFalse(value.hasValue());
        value.setValue("abc");
        assertEquals("abc", value.getValue());

        // A second value on the same store and key reads what was set, even with 0 as its own
        // time, so the time given at set time is the one that counts.
        PersistedValue again = new PersistedValue(store, "hash", 0L) {};
        assertTrue(again.hasValue());
        assertEquals("abc", again.getValue());

        // A value set with a time already past reads back as absent.
        new PersistedValue(store, "old", System.currentTimeMillis() - 1) {}.setValue("x");
        assertFalse(new PersistedValue(store, "old", 0L) {}.hasValue());
    }

    @Test
    public void pageLabelsAreCoversAndPagePairs() {
        // For 6 pages, index 0 is the front cover and index 5 the back cover. Index i in between
        // labels pages 2i-1 and 2i, so index 4 gives 7 - 8.
        PageLabelFormatter formatter = new PageLabelFormatter(context, 6);
        assertEquals("Front cover", formatter.getPageLabel(0));
        assertEquals("Pages 1 - 2", formatter.getPageLabel(1));
        assertEquals("Pages 7 - 8", formatter.getPageLabel(4));
        assertEquals("Back cover", formatter.getPageLabel(5));
    }

    private static List<ShadowLog.LogItem> logs() {
        return ShadowLog.getLogsForTag("PictureApp");
    }

    @Test
    public void loggerSplitsAtNewlinesAndLongTextInChunksOf90() {
        ShadowLog.reset();
        // Each line after the first keeps its leading newline in its own entry.
        AppLogger.debug("a\nb\nc");
        assertEquals(Arrays.asList("a", "\nb", "\nc"), Arrays.asList(logs().get(0).msg, logs().get(1).msg, logs().get(2).msg));

        ShadowLog.reset();
        // 4000 characters without a newline are logged as one entry. With the newline and nine
        // digits added, 4010 characters become 44 chunks of 90 (3960) and a last chunk of 50,
        // which makes 45 entries.
        char[] text = new char[4000];
        Arrays.fill(text, 'x');
        AppLogger.debug(new String(text));
        assertEquals(1, logs().size());

        ShadowLog.reset();
        AppLogger.debug(new String(text) + "\n123456789");
        assertEquals(45, logs().size());
        assertEquals(90, logs().get(0).msg.length());
        assertEquals(50, logs().get(44).msg.length());
    }

    @Test
    public void taggedLoggerPrefixesClassNamesAndHonoursEnabled() {
        ShadowLog.reset();
        // The tag prefix joins the simple names of the given classes. A logger built with false
        // writes nothing, so only "hi" is logged.
        new TaggedLogger(CorePartsTest.class, String.class).info("hi");
        new TaggedLogger(false, CorePartsTest.class).error("hidden");
        assertEquals(1, logs().size());
        assertEquals("[CorePartsTest.String] hi", logs().get(0).msg);
        assertEquals(Log.WARN, logs().get(0).type);
        try {
            // A logger with no class throws IllegalArgumentException.
            new TaggedLogger();
            throw new AssertionError("no class accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void savedConfigIsRestoredAfterTheStaticIsGone() throws Exception {
        // The private static config is read by reflection. The previous value is put back in
        // finally so that later tests keep their config.
        Field field = PIO.class.getDeclaredField("config");
        field.setAccessible(true);
        Object previous = field.get(null);
        try {
            PIOConfig config = new PIOConfig();
            config.setApiUrl("http://127.0.0.1:1/");
            PIO.setConfig(context, config);
            // Clearing the static stands for a lost process. getRestoredPIOConfig then reads the
            // saved copy and makes it PIO's current config.
            field.set(null, null);
            PIOConfig restored = PIO.getRestoredPIOConfig(context);
            assertEquals("http://127.0.0.1:1/", restored.getApiUrl());
            assertSame(restored, PIO.getConfig());
        } finally {
            field.set(null, previous);
        }
    }
}
