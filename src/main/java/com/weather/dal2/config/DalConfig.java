package com.weather.dal2.config;

/**
 * The data layer's server addresses, all under one data server base URL.
 */
public class DalConfig {

    private final String dataUrl;
    private final String apiKey;

    DalConfig(String dataUrl, String apiKey) {
        this.dataUrl = dataUrl;
        this.apiKey = apiKey;
    }

    /**
     * The aggregate request's prefix; the product list follows it directly.
     */
    public String getTurboUrl() {
        return dataUrl + "/v2/turbo/";
    }

    public String getDsxUrl() {
        return dataUrl + "/dsx";
    }

    public String getApiKey() {
        return apiKey;
    }
}
