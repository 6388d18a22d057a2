package com.alvovik.sudi;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in (stubs/server) once per test run and points SD_Config at it. */
public final class Test_Server {
    private Test_Server() {
    }

    /** The stand-in runs outside Robolectric's sandbox, loaded by the system class loader, so it keeps real time. */
    public static String start() {
        try {
            if (System.getProperty("sudi.test.sms") == null) {
                File sms = File.createTempFile("sms_codes", ".txt");
                HttpServer server = (HttpServer) ClassLoader.getSystemClassLoader().loadClass("Sudi_Server")
                        .getMethod("start", int.class, File.class, File.class)
                        .invoke(null, 0, new File("stubs/server"), sms);
                int port = server.getAddress().getPort();
                System.setProperty("sudi.base_url", "http://localhost:" + port);
                System.setProperty("sudi.test.sms", sms.getPath());
            }
            return System.getProperty("sudi.base_url");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The last code the SMS gateway's stand-in wrote for this phone. */
    public static String code(String phone) throws Exception {
        List<String> lines = Files.readAllLines(new File(System.getProperty("sudi.test.sms")).toPath(), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(phone + " ")) return lines.get(i).substring(phone.length() + 1).trim();
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** Runs the main looper until the condition holds: replies come on OkHttp's threads and are posted back. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }
}
