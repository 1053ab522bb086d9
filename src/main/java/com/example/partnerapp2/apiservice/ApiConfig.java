package com.example.partnerapp2.apiservice;

/**
 * The partner server's base URL, API and photos alike. It is read once, from the system property
 * "partnerapp2.baseUrl" when set (the tests point it at the stand-in in stubs/), and ends in "/".
 */
public final class ApiConfig {
    public static final String BASE_URL =
            System.getProperty("partnerapp2.baseUrl", "https://partner-backend.example/");

    private ApiConfig() {}
}
