/*
 * Hosts one WebView screen. onCreate sets up JavaScript, storage, cookies, zoom and a download
 * handler, then loads a page from one of three sources in order: an asset sub-path from the
 * intent, the saved state, or a string resource. The inner WebClient tracks currentUrl and the
 * loading flag for the refresh menu item. It also shows a retry dialog when the current page fails
 * and sends tel, SMS, mail, map, market and YouTube links to other apps through handleUrl. The
 * inner ChromeClient answers page geolocation prompts, keeping a pending callback in fields until
 * onRequestPermissionsResult answers it.
 */
package com.mivorio.dev518376.app501461;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Website646147 extends MivorioActivity {
    WebView webView;
	/**
	 * True between onResume and onPause; the load-error dialog is shown only while it is true.
	 */
	private boolean resumed;
	/**
	 * A value of -1 means no id has been assigned yet; onCreate fills it from ActivityIds.
	 */
	int activityId = -1;

	private static MivorioActivity.ParentNavigator parentNavigator = new MivorioActivity.ParentNavigator();

	/**
	 * Both permissions are requested together under request code 1, the code
	 * onRequestPermissionsResult matches.
	 */
	private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

	private int lastId = -1;
    /**
     * Set in onCreateOptionsMenu; until the menu exists it is null and refresh animation calls do
     * nothing.
     */
    MenuItem refreshItem;
    /**
     * While false, sms and smsto links go to an app and unmatched links load in the WebView; while
     * true, those links take the branch that opens non-local URIs outside.
     */
    private boolean externalLinks = false;
	/**
	 * Set by onPageStarted and cleared by onPageFinished; it lets onCreateOptionsMenu start the
	 * spinner when a page is already loading as the menu is built.
	 */
	private boolean loading = false;
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;

	/**
	 * Holds a geolocation prompt that is waiting for the permission result;
	 * onRequestPermissionsResult answers it and clears both fields.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Website646147_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}

    /**
     * Calls a public no-argument WebView method by name through reflection; a missing method, an
     * access failure or an exception inside the method is swallowed, and nothing happens once
     * webView is null.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
        }
    }

    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            // Replaces the refresh item's view with the progress layout; onPageFinished restores
            // it by setting the action view to null.
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentNavigator.canReachParent(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The id is fetched only while it is still -1.
		if (this.activityId == -1)
			this.activityId = ActivityIds.getId(this);
		setToolbarTitle(R.string.Website646147_activity_title);

		// The sync manager must exist before onResume, onPause and onPageFinished call
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);

		webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new WebClient());
        webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName()
                        + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);

		// Mixed content mode and third-party cookie control exist from API 21; older versions skip
		// both calls.
		if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > 7) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
        // A single flag drives zoom support, pinch controls, overview mode and wide viewport
        // together; the on-screen zoom buttons stay hidden either way.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is offered to any app that can view the URL with its MIME type; if no app
        // can, DeviceInfo.openUrl is tried instead.
        webView.setDownloadListener(new DownloadListener () {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ae) {
                    DeviceInfo.openUrl(webView.getContext(), url);
                }
            }
        });
		String navigationPage = "";
		Intent intent = getIntent();
		if (intent != null) {
			// A non-empty page from the intent takes priority over restored state and over the
			// default page.
			navigationPage = intent.getStringExtra("com.mivorio.dev518376.app501461.NAVIGATION_PAGE");
		}
		if (navigationPage != null && !navigationPage.equals("")) {
			String url = "file:///android_asset/Website646147" + navigationPage;
            webView.loadUrl(url);
		} else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Website646147_webview_content));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
		// A page may have started loading before the menu existed, so the spinner is started here
		// to match.
		if (loading) {
			startRefreshAnimation();
		}
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. The activity handles it only when there is nothing
		// to go back to, or no WebView is left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    private String currentUrl;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case R.id.refresh:
            if (webView != null) {
                // currentUrl is never about:blank, so refreshing after a load error reloads the
                // page that failed rather than the blank placeholder.
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                } else {
                    webView.reload();
                }
            }
            return true;
        default:
            return super.onOptionsItemSelected(item);
		}
	}

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView along with the activity; onResume resumes it.
        invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
    	resumed = false;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		// Only code 1 with a prompt still pending is answered here; any other case goes to the
		// superclass.
		if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
			boolean granted = false;
			// An empty result array counts as denied; otherwise every entry must be granted, so
			// fine granted with coarse denied gives false.
			if (grantResults.length > 0) {
				granted = true;
				for (int grantResult : grantResults) {
					if (grantResult != PackageManager.PERMISSION_GRANTED) {
						granted = false;
						break;
					}
				}
			}
			// The final false tells the WebView not to retain this answer for later prompts.
			pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
			pendingGeoCallback = null;
			pendingGeoOrigin = null;
			return;
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The WebView's state is written beside the activity's, and onCreate reads it back with
        // restoreState.
        super.onSaveInstanceState(outState);
        if (this.webView != null) {
            this.webView.saveState(outState);
        }
    }

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	final class ChromeClient extends WebChromeClient {
		@Override
	    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedQuota, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants double the estimate, so an estimate of 5 MB gives a 10 MB quota.
            long quota = 2 * estimatedQuota;
        	quotaUpdater.updateQuota(quota); 
        }

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// With geolocation off, the prompt is denied at once; with it on, the origin is
			// allowed immediately only when both location permissions are already held.
			if (geolocationEnabled) {
				if (ContextCompat.checkSelfPermission(Website646147.this, Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(Website646147.this, Manifest.permission.ACCESS_COARSE_LOCATION)
						== PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				} else {
					// Stored so that the permission result can answer this prompt later; a newer
					// prompt overwrites an unanswered one.
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;
					// If neither permission needs a rationale, the system request is sent
					// directly; otherwise the dialog below explains first, and OK sends the same
					// request.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(Website646147.this, Manifest.permission.ACCESS_FINE_LOCATION)
							&& !ActivityCompat.shouldShowRequestPermissionRationale(Website646147.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						ActivityCompat.requestPermissions(Website646147.this, locationPermissions, 1);
						return;
					}
					{
						String msg = getString(R.string.location_permission_request);

						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Website646147.this, locationPermissions, 1);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										// Cancel denies the prompt without asking the system for
										// permissions.
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
										break;
								}
							}
						};
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Website646147.this)
									.setMessage(msg)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener);
							alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
								}
							});

						alertDialogBuilder.create().show();
                     	return;
					}
				}
			} else {
				callback.invoke(origin, false, false);
			}
		}
	}
	
	/**
	 * lastUrl holds the most recent URL handled here or sent to another app, so a later
	 * about:blank load can be turned back into that URL.
	 */
	final class WebClient extends WebViewClient {
        String lastUrl = "";

        private void handleLoadError(final WebView view, String url) {
			// Only an error for currentUrl counts; failures of other URLs, or any failure while
			// currentUrl is null, are ignored.
			if (currentUrl == null || !currentUrl.equals(url)) {
				return;
			}
            // Replaces the error page with a blank one; onPageFinished then clears the history, so
            // Back does not return to the failed page.
            view.loadUrl("about:blank");

            // The dialog needs a resumed activity that is not finishing; otherwise the page just
            // stays blank.
            if (resumed && !isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Website646147.this);
                builder.setTitle("No Internet connection");
                builder.setMessage("Please check your connection and try again.");

                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (currentUrl != null) {
							view.loadUrl(currentUrl);
                        }
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        }

		@Override
		public void onLoadResource(WebView view, String url) {
/*
 * No action
 */
		}

        @Override
        public void onPageFinished(WebView view, String url) {
			loading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }
			// Cookies are flushed after each finished page.
			CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank serves both as the error placeholder and as the deferred-scheme marker,
			// so it never replaces currentUrl.
			if (!url.equals("about:blank")) {
				currentUrl = url;
            }
            loading = true;
            startRefreshAnimation();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            handleLoadError(view, failingUrl);
        }

		@TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            String failingUrl = request.getUrl().toString();
            handleLoadError(view, failingUrl);
        }

        @Override
        public boolean onRenderProcessGone(WebView view,
                                           RenderProcessGoneDetail detail) {

            // After its render process is gone the WebView is destroyed and set to null, so every
            // null check on webView skips it from then on; returning true keeps the app process
            // running.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Handles a URL the WebView is about to load.
         * @return true if the load was taken over, false to let the WebView load it
         */
        private boolean handleUrl(final WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String urlString = uri.toString();

			// The checks run in a fixed order: external URIs, then tel, then sms and smsto while
			// externalLinks is off, then mailto, geo, market and vnd.youtube, then the
			// externalLinks branch, the webkit asset page and about:blank; anything left loads in
			// place.
			if (UriUtils.isExternal(uri)) {
				// A failed launch shows a toast but still counts as handled, so the WebView never
				// loads the external URI itself.
				if (!DeviceInfo.launchUri(Website646147.this, uri))
				{
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			}
			if ("tel".equals(scheme)) {
				// Uses the dial action, so the dialer shows the number without placing the call.
				startIntentWithAction(Intent.ACTION_DIAL, UriIntents.prepare(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
            } else if (!externalLinks && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				startIntentForUri(UriIntents.prepare(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
			    startIntentWithAction(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5418),
					    R.string.no_email_clients_configured);
                return true;
			} else if ("geo".equals(scheme)) {
                startIntentWithAction(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5418),
                    R.string.no_app_found_to_open_map_location);
				return true;

			} else if ("market".equals(scheme)) {
                startIntentWithAction(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5432),
                    R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
                startIntentWithAction(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5383),
                    R.string.no_app_found_to_open_url);
                return true;
            } else if (externalLinks) {
                // Not otherwise handled, best open in external browser.
                Uri intentUri = null;
                String intentUrl = null;
                try {
                    // Local URIs stay in the WebView even with externalLinks on; all other URIs
                    // are converted and opened outside.
                    if (UriUtils.isLocal(uri)) {
                        lastUrl = urlString;
                        return false;
                    } else {
                        intentUri = UriIntents.toExternal(uri);
                        intentUrl = intentUri.toString();
                        try {
                            DeviceInfo.openUrl(view.getContext(), intentUrl);
                        } catch (ActivityNotFoundException ae) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,
                                    Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = intentUrl;
                        return true;
                    }
                } catch (Exception e)
                {
                    // Any failure while converting or opening still consumes the load; the toast
                    // names the converted URI if conversion got that far, and the original URI
                    // otherwise.
                    if (UriUtils.isLocal(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.shorten(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                    } else {
                        if (intentUri != null)  {
                            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(intentUri)), Toast.LENGTH_SHORT).show();
                            lastUrl = intentUrl;
                            return true;
                        }
                        else
                            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = urlString;
                    return true;
                }
			} else if ("file:///android_asset/webkit/".equals(urlString)) {
				return false;
            } else if ("about:blank".equalsIgnoreCase(urlString)) {
                // Might be a deferred scheme load
                Uri lastUri = Uri.parse(lastUrl);
                String lastScheme = lastUri != null ? lastUri.getScheme() : null;
                // about:blank replays lastUrl: a URL with one of these schemes goes through
                // handleUrl again, and any other URL loads in the WebView; a lastUrl with scheme
                // tel, for example, starts the dial intent again.
                boolean isHandled = "mivorio".equals(lastScheme)
                        || "tel".equals(lastScheme)
                        || "mailto".equals(lastScheme)
                        || "geo".equals(lastScheme)
                        || "market".equals(lastScheme)
                        || "vnd.youtube".equals(lastScheme)
                        || "sms".equals(lastScheme)
                        || "smsto".equals(lastScheme);
                if (isHandled)
                {
						// The nested result is ignored, and this load is reported as handled
						// either way.
						handleUrl(view, lastUri);
                } else {
                    view.loadUrl(lastUrl);
                }
                return true;

            } else {
                // An ordinary page loads in the WebView and becomes the URL that a later
                // about:blank replays.
                lastUrl = urlString;
                return false;
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Works for API level 24 and later
			Uri uri = request.getUrl();
            return handleUrl(view, uri);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed without loading anything and is recorded as lastUrl.
            if (url != null && !url.equals("")) {
				return handleUrl(view, Uri.parse(url));
            } else {
                lastUrl = url;
                return true;
            }
        }
		/**
		 * Records the URI as lastUrl before the launch, then shows a toast and returns false if
		 * starting the activity throws.
		 */
		private boolean startIntentForUri(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = DeviceInfo.createIntent(uri, scheme);
                startActivity(intent);
				return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        /**
         * Records the URI as lastUrl even when the launch fails; a promptResource of 0 suppresses
         * the toast, and the return value tells whether an activity started.
         */
        private boolean startIntentWithAction(String action, Uri uri, int promptResource) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (promptResource != 0)
                    Toast.makeText(getApplicationContext(), promptResource, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
	}
}
