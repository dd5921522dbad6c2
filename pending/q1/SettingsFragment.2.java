// Piece of q1/SettingsFragment.java: the Dropbox link, which needs the Dropbox client (AuthActivity,
// DropboxCredential) and DialogOkListener; the lines return to the class when the Dropbox issue builds them.

import com.dropbox.core.android.AuthActivity;
import u1.DialogOkListener;
import x1.DropboxCredential;

// onResume: inside if(...getString("dropbox_access_token",null)==null){ ... }
				DropboxCredential mTokens=null;
				Intent result = AuthActivity.result;
				if(result!=null){
					final String sDropboxAccessSecret= result.getStringExtra("ACCESS_TOKEN");
					final String sSecret= result.getStringExtra("ACCESS_SECRET");
					final String uid =result.getStringExtra("UID");
					// Credentials are taken only when the token, secret and uid extras are all
					// present and non-empty. Otherwise nothing is stored, and the next resume
					// checks again.
					if(sDropboxAccessSecret!=null && ! "".equals(sDropboxAccessSecret)
							&& sSecret!=null && ! "".equals(sSecret)
							&& uid!=null && ! "".equals(uid)
							){
						final String sConsumerKey =result.getStringExtra("CONSUMER_KEY");
						final String sRefreshToken =result.getStringExtra("REFRESH_TOKEN");
						final long iExpire =result.getLongExtra("EXPIRES_AT",-1);
						// EXPIRES_AT defaults to -1 when absent, so any negative value means no
						// known expiry and is passed as null.
						final Long okExpire = iExpire>=0? Long.valueOf(iExpire): null;
						mTokens=new DropboxCredential(sSecret,okExpire, sRefreshToken, sConsumerKey,null);
					}
				}
				final String sDropboxToken =mTokens == null? null : mTokens.accessToken;
				 if(sDropboxToken!=null){
						 PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).edit().putString("dropbox_access_token", sDropboxToken).apply();
				 }

// onSharedPreferenceChanged, new_dropbox_sync: inside if (!PersistenceController.getInstance().isDropboxSyncEnabled()) { ... }

						final SettingsActivity act=(SettingsActivity)getActivity();
						//try initialize dropbox
						Logger.logInfo("SettingsActivity", ">>startLinkingToDropbox");
						Object securityProvider = AuthActivity.p;
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse("db-YOUR_APP_KEY://1/connect"));
						List<ResolveInfo> activities = act.getPackageManager().queryIntentActivities(intent, 0);
						// No handler for the scheme throws instead of starting a link that could
						// not return.
						if (activities == null || activities.size() == 0) {
							throw new IllegalStateException("URI scheme in your app's manifest is not set up correctly. You should have a "
									+ AuthActivity.class.getName() + " with the scheme: db-YOUR_APP_KEY");
						}
						// Linking goes ahead only if exactly one activity answers the scheme. With
						// several handlers, an alert is shown and nothing is started.
						if (activities.size() > 1) {
							// more than one app handles the scheme, refuse to authenticate
							AlertDialog.Builder builder = new AlertDialog.Builder(act);
							builder.setTitle("Security alert");
							builder.setMessage("Another app on your phone may be trying to pose as the app you are currently using. The malicious app can't access your account, but linking to Dropbox has been disabled as a precaution. Please contact support@dropbox.com.");
							builder.setPositiveButton("OK", new DialogOkListener());
							builder.show();
						} else {
							ResolveInfo info = activities.get(0);
							// The single handler must belong to this package, otherwise this
							// throws.
							if (info == null || info.activityInfo == null
									|| !act.getPackageName().equals(info.activityInfo.packageName)) {
								throw new IllegalStateException("There must be a "
										+ AuthActivity.class.getName()
										+ " within your app's package registered for your URI scheme (db-YOUR_APP_KEY). However, it appears that an activity in a different package is registered for that scheme instead. If you have multiple apps that all want to use the same accesstoken pair, designate one of them to do authentication and have the other apps launch it and then retrieve the token pair from it.");
							}
							// Auth parameters are set before AuthActivity starts. Its result is
							// picked up in onResume through AuthActivity.result.
							AuthActivity.c("YOUR_APP_KEY", "www.dropbox.com", "1", null);
							act.startActivity(new Intent(act, AuthActivity.class));
						}
