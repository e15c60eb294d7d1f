/*
 * Tests touch injection at two ends. One end is TouchSink connected to a loopback ServerSocket,
 * from which the test reads 16-byte little-endian frames. The other is the local path through
 * TouchTracker, whose slot updates a Recorder collects. Each test gets a fresh server on a free
 * port, connect builds the sink, and frame() checks each frame's marker byte and that sequence
 * numbers run 0, 1, 2 without a gap. advance moves Robolectric's clock, so the sink's timed
 * flushes and keep-alive fire without real waiting.
 */
package com.telvania.input;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.telvania.input.sink.TouchSink;
import com.telvania.ui.SmartShowThumbnailView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Touch injection: the remote TouchSink's frames and keep-alive, read by a loopback server of the
 * test's own, and the local injector's native library (stubs/pmservicesjni.c).
 */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServerSocket server;
    private TouchSink sink;
    private DataInputStream in;
    private int sequence = 0; // the next frame's expected sequence number

    @Before
    public void listen() throws Exception {
        // Port 0 picks a free port and a backlog of 1 suits the sink's single connection; the 10 s
        // timeout makes accept fail rather than hang if the sink never connects.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10000);
    }

    @After
    public void shutDown() throws Exception {
        if (sink != null) {
            // Null when a test never connected; the sink is shut down before the server closes.
            sink.shutdown();
        }
        server.close();
    }

    private static TouchRegionMap square() {
        TouchRegionMap map = new TouchRegionMap();
        // One 100 by 100 region at the origin, mapped with NORMALIZED_RECT, so the touch point
        // 50,25 lies inside it.
        map.addRegion(new RectF(0, 0, 100, 100), InputInjector.NORMALIZED_RECT);
        return map;
    }

    /** The flush the sink posts at delay 0 opens the connection. */
    private void connect() throws Exception {
        sink = (TouchSink) InputInjectorFactory.createRemoteInjector("127.0.0.1",
                server.getLocalPort(), 0);
        // The socket's own 10 s timeout bounds every later read, so a frame that never comes fails
        // the test instead of blocking it.
        Socket socket = server.accept();
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
    }

    /** Reads one frame as {command, type, code, value}; its sequence must be the frame's index. */
    private int[] frame() throws Exception {
        // As read here, byte 0 must be 1 and byte 1 is the command. The shorts at 4 and 6 are type
        // and code, the int at 8 is the value and the int at 12 the sequence, while bytes 2 and 3
        // go unchecked. Masking with 0xFF reads the command unsigned, so a byte of 200 stays 200
        // rather than -56.
        byte[] bytes = new byte[16];
        in.readFully(bytes);
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, buf.get(0));
        assertEquals(sequence++, buf.getInt(12));
        return new int[] {buf.get(1) & 0xFF, buf.getShort(4), buf.getShort(6), buf.getInt(8)};
    }

    private int[] commands(int count) throws Exception {
        int[] commands = new int[count];
        for (int i = 0; i < count; i++) {
            commands[i] = frame()[0];
        }
        return commands;
    }

    /**
     * Lets the writer thread finish its current task first, so that what it schedules is timed
     * from the clock before the advance.
     */
    private void advance(int seconds) {
        Handler handler = ReflectionHelpers.getField(
                ReflectionHelpers.getField(sink, "writerThread"), "handler");
        shadowOf(handler.getLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
    }

    private static MotionEvent touch(int action) {
        // One finger at 50,25, halfway across and a quarter down the square region.
        return MotionEvent.obtain(0, 0, action, 50, 25, 0);
    }

    /** count fingers, finger i at x 20 + 40 * i; a pointer action names the second finger. */
    private static MotionEvent touches(int action, int count) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 20 + 40 * i;
            coords[i].y = 25;
        }
        // Only pointer actions carry an index: shifting 1 into the index bits makes them name the
        // second finger, pointer index 1.
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            action |= 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        // Meta and button state 0, x and y precision 1, and device, edge flags, source and flags
        // all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void downIsSentAsSlotFramesAfterTheFirstFlush() throws Exception {
        connect();
        sink.injectTouch(touch(MotionEvent.ACTION_DOWN), square(), 0, 0);

        assertArrayEquals(new int[] {2, 0}, commands(2)); // flush, timeout
        List<String> fields = new ArrayList<>();
        int[] f;
        // Slot fields come as type 3 frames under command 18, carrying code=value. The batch ends
        // with a command 18 frame whose type, code and value are all 0. The first two fields are
        // 47=0 and 57=69, and the point 50,25 appears as 53=2047 and 54=1023 in either order.
        while ((f = frame())[1] == 3) {
            assertEquals(18, f[0]); // InputMessage.slotBase(2)
            fields.add(f[2] + "=" + f[3]);
        }
        assertArrayEquals(new int[] {18, 0, 0, 0}, f); // the base message ends the batch
        assertEquals(List.of("47=0", "57=69"), fields.subList(0, 2));
        assertTrue(fields.containsAll(List.of("53=2047", "54=1023")));
    }

    @Test
    public void cancelReleasesEveryFingerAtTheSink() throws Exception {
        connect();
        assertArrayEquals(new int[] {2, 0}, commands(2));
        // A down, a second finger, a cancel and a new down: the first two fingers get tracking ids
        // 69 and 70, the cancel sends -1 for both, and the new finger gets 71, so ids keep
        // counting after a cancel.
        sink.injectTouch(touches(MotionEvent.ACTION_DOWN, 1), square(), 0, 0);
        sink.injectTouch(touches(MotionEvent.ACTION_POINTER_DOWN, 2), square(), 0, 0);
        sink.injectTouch(touches(MotionEvent.ACTION_CANCEL, 2), square(), 0, 0);
        sink.injectTouch(touches(MotionEvent.ACTION_DOWN, 1), square(), 0, 0);
        List<Integer> trackingIds = new ArrayList<>();
        // Frames are read until id 71 shows up, skipping every frame that is not a type 3, code 57
        // field.
        while (!trackingIds.contains(71)) {
            int[] f = frame();
            if (f[1] == 3 && f[2] == 57) {
                trackingIds.add(f[3]);
            }
        }
        assertEquals(List.of(69, 70, -1, -1, 71), trackingIds);
    }

    @Test
    public void releaseMovesTheKeepAliveThatSendsCommandOneAndCloses() throws Exception {
        connect();
        assertArrayEquals(new int[] {2, 0}, commands(2));
        advance(20); // flushes every 5 s
        // The 20 s jump fires the pending flush once, not four times, because the next flush is
        // timed from the clock after the jump.
        assertArrayEquals(new int[] {2, 0}, commands(2));

        InputInjectorFactory.release(sink);
        advance(11); // past the keep-alive first scheduled for 30 s
        advance(6); // had it stayed there, a 1 and the end of the stream would come in these
        // Two flush pairs, one per advance, and no 1 yet: the keep-alive no longer fires at its
        // first time.
        assertArrayEquals(new int[] {2, 0, 2, 0}, commands(4));
        advance(14); // 30 s after the release
        // 11 + 6 + 14 = 31 s after the release passes the new 30 s mark, giving one more flush
        // pair and then command 1; the sink then closes the stream, so read returns -1.
        assertArrayEquals(new int[] {2, 0, 1}, commands(3));
        assertEquals(-1, in.read());
    }

    @Test
    public void mirrorViewAttachesWithTheNativeLibraryButNoSinkNode() {
        // Here createInjector(0) returns null and openSession fails, yet the view below must still
        // attach and detach.
        assertNull(InputInjectorFactory.createInjector(0));
        assertFalse(new LocalInputInjector(0).openSession());

        WindowManager windowManager = app.getSystemService(WindowManager.class);
        SmartShowThumbnailView view = new SmartShowThumbnailView(app);
        windowManager.addView(view, new WindowManager.LayoutParams(100, 100,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isAttachedToWindow());
        // a presentation display that reports no size yet
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(view, "thumbnailListener"), "onDisplayAdded",
                from(int.class, 7), from(int.class, 0), from(int.class, 0), from(int.class, 0));
        // The display-added callback receives id 7 and three zero arguments, and the view must
        // stay attached once the looper has run it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isAttachedToWindow());
        windowManager.removeView(view); // detaching releases the injector and the mirror
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isAttachedToWindow());
    }

    /** Keeps each active slot passed in as {slotIndex, flags, trackingId, x, y, activeCount}. */
    private static class Recorder implements InputInjector {
        /**
         * Each call adds one row per active slot and skips inactive ones; the last column is the
         * count passed with that call.
         */
        final List<int[]> frames = new ArrayList<>();

        @Override
        public void injectTouch(MotionEvent event, TouchRegionMap map, int screen, int mask) {
        }

        @Override
        public boolean injectMultiTouch(MultiTouchSlot[] events, int count) {
            for (MultiTouchSlot e : events) {
                if (e.active) {
                    frames.add(new int[] {e.slotIndex, e.flags, e.trackingId, e.x, e.y, count});
                }
            }
            return true;
        }
    }

    @Test
    public void localTrackerReportsDownThenReleaseWithTrackingIdMinusOne() {
        Recorder recorder = new Recorder();
        TouchTracker tracker = new TouchTracker(recorder);
        tracker.onMotionEvent(touch(MotionEvent.ACTION_DOWN), square(), 0, 0);
        tracker.onMotionEvent(touch(MotionEvent.ACTION_UP), square(), 0, 0);

        // A down then an up at one point gives three rows in slot 0. The down comes with flags
        // 0xFB and the up with 0xE0, both with id 69 at 2047,1023. A separate release row follows
        // with flags 3, id -1, zero coordinates and count 0.
        assertArrayEquals(new int[] {0, 0xFB, 69, 2047, 1023, 1}, recorder.frames.get(0));
        assertArrayEquals(new int[] {0, 0xE0, 69, 2047, 1023, 1}, recorder.frames.get(1));
        assertArrayEquals(new int[] {0, 3, -1, 0, 0, 0}, recorder.frames.get(2));
        assertEquals(3, recorder.frames.size());

        // a second finger lifts while the first stays down
        tracker.onMotionEvent(touches(MotionEvent.ACTION_DOWN, 1), square(), 0, 0);
        tracker.onMotionEvent(touches(MotionEvent.ACTION_POINTER_DOWN, 2), square(), 0, 0);
        tracker.onMotionEvent(touches(MotionEvent.ACTION_POINTER_UP, 2), square(), 0, 0);
        // With two fingers down, lifting the second adds a release row for slot 1 with id -1,
        // while the count stays 1 for the finger still down.
        assertArrayEquals(new int[] {1, 3, -1, 0, 0, 1}, recorder.frames.get(recorder.frames.size() - 1));
    }
}
