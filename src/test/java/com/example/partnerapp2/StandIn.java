package com.example.partnerapp2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.partnerapp2.apiservice.ApiConfig;
import com.example.partnerapp2.apiservice.ApiService;

import java.net.URI;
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
}
