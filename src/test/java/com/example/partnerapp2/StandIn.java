package com.example.partnerapp2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.example.partnerapp2.apiservice.ApiConfig;
import com.example.partnerapp2.apiservice.ApiService;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.function.BooleanSupplier;

import partnerserver.PartnerServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The stand-in partner server from stubs/, started once at ApiConfig's base URL, and helpers. */
final class StandIn {
    private static PartnerServer server;

    private StandIn() {}

    static synchronized PartnerServer server() throws Exception {
        if (server == null) {
            server = PartnerServer.start(URI.create(ApiConfig.BASE_URL).getPort());
        }
        return server;
    }

    /** Stops the stand-in, so that calls to it fail; the next server() starts a new, empty one. */
    static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The app's own ApiService, for setting up data through the stand-in's endpoints. */
    static ApiService api() throws Exception {
        server();
        return new Retrofit.Builder().baseUrl(ApiConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
    }

    /** Registers a partner with every field, as RegisterActivity does, and returns its stored record. */
    static Map<String, String> registerPartner(String firstname, String username, String password) throws Exception {
        int id = api().register(firstname, "M", "Reyes", "09171234567", username + "@mail.test", "01/02/90",
                "Street", "Barangay", "City", "Province", "Shop", "Shop street", "Shop barangay", "Shop city",
                "Shop province", username, password, "", "", "", "", "", "", "", "").execute().body().getPartnerID();
        return server().partners.get(id - 1);
    }

    /**
     * A picture from the gallery: a copy of one of the app's drawables, shared as a content URI
     * through the app's FileProvider. FileProvider keeps its roots in a static cache, which would
     * still name an earlier test's cache folder, so that cache is emptied first.
     */
    static Uri galleryImage(Context context, String drawable) throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File image = new File(context.getCacheDir(), "images/" + drawable);
        image.getParentFile().mkdirs();
        Files.copy(Path.of("src/main/res/drawable", drawable), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return FileProvider.getUriForFile(context, "com.example.partnerapp2.provider", image);
    }

    /** Forgets the activities started so far, so that the next one read is what comes after. */
    static void dropStartedActivities(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // each call takes one off the list
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for 2 s, for replies that show nothing when they come. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 2_000;
        await(() -> System.currentTimeMillis() > end);
    }
}
