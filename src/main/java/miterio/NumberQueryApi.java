/*
 * HTTP client for the number lookup, number report and ad configuration services. Each lookup or
 * report URL comes from buildUrl, which takes the path and the endpoint's own query from an
 * ApiRequest and appends the shared language, package and device-info parameters; every request
 * goes through fetchBody as a plain GET. queryNumber runs on the caller's thread and parses the
 * body into a PhoneNumberInfo. fetchServiceConfig and reportNumber hand their work to
 * ContactHelper.runInBackground and only print errors. The fetched configuration is passed to
 * ConfigParser, which stores it.
 */
package miterio;

import android.text.TextUtils;

import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberQueryApi {

    /**
     * Supplies the two endpoint-specific parts of a URL; getQuery may throw because each value is
     * URL-encoded.
     */
    public interface ApiRequest{
    	String getPath();
    	String getQuery() throws UnsupportedEncodingException;
    }
    
    /**
     * Runs the request synchronously. An empty body or a non-200 answer yields null, while a
     * non-JSON body or a missing status object surfaces as JSONException.
     */
    public static PhoneNumberInfo queryNumber(final String number) throws IOException, JSONException {
        String url = buildUrl(new ApiRequest() {
			
			@Override
			public String getPath() {
				return "/whosthat/searchsdk";
			}
			
			@Override
			public String getQuery() throws UnsupportedEncodingException {
				StringBuilder query = new StringBuilder();
				query.append("number=").append(URLEncoder.encode(number, "utf-8"));
				query.append("&country=").append(URLEncoder.encode(TelephonyUtils.getCountryCode(), "utf-8"));
				query.append("&ts=").append(URLEncoder.encode(String.valueOf(System.currentTimeMillis()), "utf-8"));
				return query.toString();
			}
		});
        String bodyStr = fetchBody(url);

        SdkLogger.logVerbose("NumberQueryApi", " doQuerySingleNumber bodyStr > " + bodyStr);

        return (!TextUtils.isEmpty(bodyStr) ? (new PhoneNumberParser().parse(new JSONObject(bodyStr))) : null);
    }

    public static void fetchServiceConfig() {
        SdkLogger.logInfo("adSDK","doGetServiceConfig");

        ContactHelper.runInBackground(new Runnable() {

            @Override
            public void run() {
                String urlStr;
                String responseString;
                try {
                    urlStr = getConfigUrl();

                    SdkLogger.logInfo("adSDK","server request  :: " + urlStr);

                    responseString = fetchBody(urlStr);
                    SdkLogger.logDebug("adSDK", "server config :: " + responseString);
                    // A non-200 answer comes back from fetchBody as null and ends the task here
                    // without touching the stored config.
                    if (responseString == null || TextUtils.isEmpty(responseString))
                        return;
                    // The parser's return value is ignored; its only effect is what it writes to
                    // preferences.
                    new ConfigParser().parseConfig(new JSONObject(responseString));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The response body is read but discarded. An encoding error inside getQuery is caught and
     * only drops the parameters not yet appended.
     */
    public static void reportNumber(final String number, final String e164, final String tag, final int type) {
        ContactHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = buildUrl(new ApiRequest() {
            			
            			@Override
            			public String getPath() {
            				return "/whosthat/report";
            			}
            			
            			@Override
            			public String getQuery() {
            				StringBuilder urlBuilder = new StringBuilder();
                            try {
                                urlBuilder.append("&number=").append(URLEncoder.encode(number, "utf-8"));
                                urlBuilder.append("&e164=").append(URLEncoder.encode(e164, "utf-8"));
                                urlBuilder.append("&tag=").append(URLEncoder.encode(tag, "utf-8"));
                                urlBuilder.append("&type=").append(URLEncoder.encode(String.valueOf(type), "utf-8"));
                                urlBuilder.append("&ts=").append(URLEncoder.encode(String.valueOf(System.currentTimeMillis()), "utf-8"));
                                urlBuilder.append("&tn=").append(URLEncoder.encode("adsdk_"+SdkContext.getAppContext().getPackageName(), "UTF-8"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return urlBuilder.toString();
            			}
            		});
                    fetchBody(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The parts are joined in a fixed order: host, path, la, the endpoint query after an
     * ampersand, then form and env. For example, a lookup yields
     * path?la=..&number=..&country=..&ts=..&form=..&env=.. .
     */
    private static String buildUrl(ApiRequest request) throws UnsupportedEncodingException {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://redirector.numberlookup.example");
        urlBuilder.append(request.getPath());

        // The language, package name and device info are appended as they are, with no URL
        // encoding here.
        urlBuilder.append("?la=").append(DeviceInfo.getInstance().getLanguage());
        urlBuilder.append("&").append(request.getQuery());
        urlBuilder.append("&form=").append(DeviceInfo.getPackageName());
        urlBuilder.append("&env=").append(UrlParams.deviceInfo);

        SdkLogger.logVerbose("adsdk", "getURL:" + urlBuilder.toString());

        return urlBuilder.toString();
    }

    private static String getConfigUrl() {
        // Without an application context the URL is null, which fetchBody treats as nothing to
        // fetch.
        if (SdkContext.getAppContext() == null)
            return null;

        StringBuilder config = new StringBuilder();
        config.append("http://api.adconfig.example/adunion/slot/fetchConfig").append(UrlParams.getParams());

        return config.toString();
    }

    private static String fetchBody(String urlStr) throws IOException {

        SdkLogger.logVerbose("NumberQueryApi", " doQuerySingleNumber urlStr > " + urlStr);

        if (urlStr != null && !TextUtils.isEmpty(urlStr)) {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Ten-second limits apply to both connecting and reading, so a stalled server fails
            // with an IOException instead of blocking without end.
            conn.setReadTimeout(10000 /* 毫秒 */);
            conn.setConnectTimeout(10000 /* 毫秒 */);
            conn.setRequestMethod("GET");

            int responseCode = conn.getResponseCode();
            String bodyStr = null;
            // Any other status code returns null rather than throwing; only connection or I/O
            // failures raise IOException.
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = 0;
                try {
                    while ((len = is.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }
                } finally {
                    // The stream is closed in finally so that a read failure still releases it.
                    is.close();
                }
                baos.close();
                byte[] result = baos.toByteArray();
                // The body is decoded with the platform default charset, which on Android is
                // UTF-8.
                bodyStr = new String(result);
            }
            conn.disconnect();
            return bodyStr;
        } else {
            return null;
        }
    }
}
