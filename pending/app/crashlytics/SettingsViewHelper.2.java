// Piece of app/crashlytics/SettingsViewHelper.java: its other roles, and library code merged into the class, return to it when what they use compiles.

import app.billing.Resolution;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;


import app.menu.MenuBuilder;
import app.menu.MenuPresenterCallback;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;


import org.json.JSONException;
import org.json.JSONObject;

import app.shape.SettingsParser;
import app.settings.model.SessionSettings;
import app.settings.model.AppSettings;
import app.session.SessionListener;
import app.reports.ReportHandler;
import app.settings.transform.SettingsCallback;
import app.events.EventFilter;

// class declaration: public class SettingsViewHelper implements MenuPresenterCallback, ViewModelProvider.Factory, Sizable, StorageClient, SessionListener, ReportHandler, SettingsCallback, EventFilter {
  
  @Override
  public ViewModel create(Class modelClass)
  {
    // Builds the model through its public no-arg constructor; both reflective failures are wrapped
    // with the class name, and a class that is not a ViewModel fails the cast.
    try {
      return (ViewModel)modelClass.newInstance();
    } catch (InstantiationException e) {
      throw new RuntimeException("Cannot create an instance of " + modelClass, e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException("Cannot create an instance of " + modelClass, e);
    }
  }
  /**
   * These menu callbacks do nothing, handleSubMenu always reports false and getSettingsUrl always
   * returns null.
   */
  @Override
  public final void process(MenuBuilder menu, boolean flag) { }
  @Override
  public final void reset() { }
  
  
  @Override
  public final boolean handleSubMenu(MenuBuilder menu) {  return false; }
  @Override
  public final String getSettingsUrl() {  return null; }
  @Override
  public final void writeLog(long timestamp, String message) { }
  @Override
  public final SessionSettings parseSettings(SettingsParser parser, JSONObject json)  throws JSONException {
      // getJSONObject and getString throw JSONException when fabric, app, features, status,
      // bundle_id or org_id are missing, so each must be present.
      json.optInt("settings_version", 0);
      // Defaults to 3600 seconds when cache_duration is absent.
      int cacheDuration = json.optInt("cache_duration", 3600);
      JSONObject fabricJson = json.getJSONObject("fabric");
      JSONObject appJson = json.getJSONObject("app");
      boolean isNew = "new".equals(appJson.getString("status"));
      String bundleId = fabricJson.getString("bundle_id");
      fabricJson.getString("org_id");
      
      if(!isNew) {
        String.format(Locale.US, "https://update.crashlytics.com/spi/v1/platforms/android/apps/%s", bundleId);
      }  
      
      String.format(Locale.US, "https://reports.crashlytics.com/spi/v1/platforms/android/apps/%s/reports", bundleId);
      String.format(Locale.US, "https://reports.crashlytics.com/sdk-api/v1/platforms/android/apps/%s/minidumps", bundleId);
      appJson.optBoolean("update_required", false);
      appJson.optInt("report_upload_variant", 0);
      appJson.optInt("native_report_upload_variant", 0);
      AppSettings appSettings = new AppSettings();
      SettingsParser featureParser = new SettingsParser(8);
      // collect_reports defaults to true when the features object lacks it.
      Resolution billingManager = new Resolution(json.getJSONObject("features").optBoolean("collect_reports", true));
	  long expiresAt;
	  
      if(json.has("expires_at")) {
		  
	      // Example: without expires_at and with cache_duration 3600, the expiry is now +
	      // 3,600,000 ms, one hour ahead.
	      expiresAt = json.optLong("expires_at");
      }
	  else {
	        // cache duration is given in seconds
	        expiresAt = (long) cacheDuration * 1000L + System.currentTimeMillis(); 
	  }
	  
      return new SessionSettings(expiresAt, appSettings, featureParser, billingManager);
  }
  
  @Override
  public final void onAnalyticsSkipped(Bundle params) {
    // Level 3 is Log.DEBUG; nothing is logged unless debug logging is enabled for the tag.
    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
      Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null);
    }
  }
  
  @Override
  public final Object extract(Object value)
  {
    // Identity function: returns its argument unchanged.
    return value;
  }
