/*
 * Shared helpers for the Robolectric tests. await polls a probe from the test thread while other
 * threads finish their work. logs, gameReceived, lastSdkReply and gaEvents read what the app
 * logged through ShadowLog, filtering messages by tag and prefix. provide registers a content
 * provider that answers every query with fixed columns and at most one row. startStubServer and
 * stop bracket each test that needs the HTTP servers.
 */
package com.alritra.main;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.alritra.libs.sdk.SDKResponseCallback;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Helpers the tests share: waiting for another thread, what the game and the GA SDK were sent, a
 * one-row content provider, and the stub server where the app's hosts reach it.
 */
public class TestSupport {
    /** Where the stub server listens: ty_server_url's port. */
    public static final int STUB_PORT = 8765;

    /**
     * Tries up to 100 times, 50 ms apart (about five seconds), and then throws AssertionError.
     * Both null and Boolean.FALSE mean not yet, so a Boolean probe returns TRUE and any other
     * value is returned as it is. An exception from the probe ends the wait at once.
     */
    public static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 100; i++) {
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    public static List<String> logs(String tag) {
        // Only the message text is kept, in logging order; the levels and throwables are dropped.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    public static boolean gameReceived(String message) {
        // The message must match exactly, argument and closing parenthesis included; a prefix is
        // not enough.
        return logs(UnityPlayer.TAG).contains(message);
    }

    /** The last reply the SDK sent the game, as JSON. */
    public static JSONObject lastSdkReply() throws Exception {
        // Replies read "GAME_OBJECT.onCallJSFunction(<json>)", and the last one is parsed. If
        // there is no reply, get(-1) throws.
        String prefix = SDKResponseCallback.GAME_OBJECT + ".onCallJSFunction(";
        List<String> replies = logs(UnityPlayer.TAG).stream().filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
        String last = replies.get(replies.size() - 1);
        return new JSONObject(last.substring(prefix.length(), last.length() - 1));
    }

    /** The GA events logged so far whose name is the given one. */
    public static List<String> gaEvents(String event) {
        // The trailing space after the name means "note" doesn't also match events named, for
        // example, "notes".
        return logs("GASDK").stream().filter(m -> m.startsWith("track GAME " + event + " ")).collect(Collectors.toList());
    }

    /** Answers every query for its authority with one row, or with none when no values are given. */
    public static void provide(String authority, String[] columns, Object... row) {
        // The tests call this again for the same authority to change its answer. The later
        // registration is expected to be the one that answers.
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                // The uri, projection, selection and sort order are all ignored: every query gets
                // these columns. The row must have exactly one value per column, or addRow throws
                // IllegalArgumentException.
                MatrixCursor cursor = new MatrixCursor(columns);
                if (row.length > 0) {
                    cursor.addRow(row);
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                // The tests only query, so no other operation does anything here.
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /**
     * Starts the stub server where the app's hosts reach it: on ty_server_url's port, on http's
     * port for the BI server and, with TLS for Huawei's host, on https's port. The hosts file in
     * surefire's argLine maps those names to this machine; the test JVM trusts the key store.
     */
    public static HttpServer[] startStubServer() throws Exception {
        // The three servers must be started in this order and are returned together, and stop
        // closes every one of them. If the trust-store properties are not set, null is passed for
        // both.
        return new HttpServer[]{StubServer.start(STUB_PORT), StubServer.start(80),
                StubServer.startTls(443, System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"))};
    }

    public static void stop(HttpServer[] servers) {
        for (HttpServer server : servers) {
            // A delay of 0 stops each server at once, without waiting for open exchanges to
            // finish.
            server.stop(0);
        }
    }
}
