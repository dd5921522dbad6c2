package com.brirolia.mindly.config;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import app.util.Logger;
import com.brirolia.mindly.highlights.AppGlobals;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Service class responsible for fetching remote configuration data asynchronously.
 */
public class ConfigService {

    private static final String TAG = "ConfigService";
    /**
     * Used for both connecting and each read, so a stalled read fails after 30 seconds.
     */
    private static final int TIMEOUT_MS = 30000; // 30 seconds timeout
    private static ConfigService instance;
    /**
     * One Gson instance is shared by every task this service starts.
     */
    private Gson gson = new Gson();

    // Private constructor for singleton
    private ConfigService() {}

    /**
     * Get the singleton instance.
     * @return ConfigService instance
     */
    public static synchronized ConfigService getInstance() {
        if (instance == null) {
            instance = new ConfigService();
        }
        return instance;
    }

    /**
     * Callback interface for configuration operations
     */
    public interface ConfigCallback {
        /**
         * Called when the configuration was fetched and parsed.
         */
        void onConfigFetched(RemoteConfig config);

        /**
         * Called when fetching the configuration failed.
         */
        void onConfigFailed(Exception exception);
    }

    /**
     * Fetch remote configuration asynchronously.
     * The fetch runs in a background thread and this method returns immediately.
     * The callback will be called on the main thread with the result.
     *
     * @param callback Callback to receive the configuration result
     */
    public void fetchRemoteConfig(ConfigCallback callback) {
        // Each call starts a new task. The callback's methods run on the main thread through
        // onPostExecute.
        new FetchConfigTask(callback).execute();
    }

    /**
     * AsyncTask for fetching remote configuration in background
     */
    public class FetchConfigTask extends AsyncTask<Void, Void, RemoteConfig> {

        private ConfigCallback callback;
        /**
         * Set on the background thread in doInBackground and read on the main thread in
         * onPostExecute.
         */
        private Exception error;

        public FetchConfigTask(ConfigCallback callback) {
            this.callback = callback;
        }

        @Override
        public RemoteConfig doInBackground(Void... voids) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                // Create URL: the setting config_server, a base URL such as http://127.0.0.1:8080,
                // names the server; without it the URL has no host and the fetch fails.
                URL url = new URL(String.format(PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).getString("config_server", "") + "/migration/promo.%s.json", (String) AppGlobals.localStrings.secondary));

                // Create connection
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestProperty("Accept", "application/json");

                // Check response code
                int responseCode = connection.getResponseCode();
                // Any status other than 200 counts as a failure, including redirects and 204.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP error code: " + responseCode);
                }

                // Read response
                InputStream inputStream = connection.getInputStream();
                // No charset is given, so the platform default charset decodes the body.
                reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder response = new StringBuilder();
                String line;
                // Line breaks are dropped. JSON treats them only as whitespace between tokens.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                String jsonResponse = response.toString();
                Logger.logDebug(TAG, "Received JSON response: " + jsonResponse);
                // Parse JSON response
                RemoteConfig remoteConfig = gson.fromJson(jsonResponse, RemoteConfig.class);

                return remoteConfig;

            } catch (IOException e) {
                Logger.logException(TAG, "Network error fetching remote config", e);
                error = e;
                return null;
            } catch (JsonSyntaxException e) {
                Logger.logException(TAG, "JSON parsing error", e);
                error = e;
                return null;
            } catch (Exception e) {
                Logger.logException(TAG, "Unexpected error fetching remote config", e);
                error = e;
                return null;
            } finally {
                // Clean up resources
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Logger.logException(TAG, "Error closing reader", e);
                    }
                }
                // Runs after the reader is closed, whether the fetch succeeded or failed.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        public void onPostExecute(RemoteConfig result) {
            if (callback != null) {
                if (result != null) {
                    Logger.logDebug(TAG, "Successfully fetched and parsed remote config");
                    if (result.getDisableLimits()) {
                        PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).edit()
                                .putString("limits_version", "config").commit();
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).edit()
                                .putString("limits_version", "").commit();
                    }
                    callback.onConfigFetched(result);
                } else {
                    Logger.logWarning(TAG, "Failed to fetch remote config");
                    // A generic exception stands in when the result is null without a recorded
                    // error, such as an empty body, which Gson parses to null.
                    callback.onConfigFailed(error != null ? error : new Exception("Unknown error"));
                }
            }
        }
    }
}
