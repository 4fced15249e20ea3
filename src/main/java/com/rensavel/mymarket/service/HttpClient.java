/*
 * Blocking JSON-over-HTTP client that sends every request with the same Basic authorization header
 * and returns the response body as a string. get, post, put and delete each open their connection
 * through initUrlConnection and read the body through readStream. Any IOException is logged and
 * reported to Crashlytics, and the caller gets an empty string instead of an exception, so "" can
 * mean a failed call or an empty body. Calls block on the network, so they have to run off the
 * Android main thread.
 */
package com.rensavel.mymarket.service;

import android.util.Base64;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpClient {

  private static final String TAG = HttpClient.class.getSimpleName();

  private final String authName;
  private final String authPassword;

  private final String userCredentials;
  private final String basicAuth;

  public HttpClient(final String authName, final String authPassword) {
    this.authName = authName;
    this.authPassword = authPassword;

    // Example: name "shop" and password "pw" become "shop:pw" before Base64 encoding; getBytes
    // uses the platform default charset.
    this.userCredentials = this.authName + ":" + this.authPassword;
    // NO_WRAP: a trailing line break is not allowed in a header value
    this.basicAuth = "Basic " + Base64.encodeToString(this.userCredentials.getBytes(), Base64.NO_WRAP);
  }

  public String get(final String url, final Map<String, String> headers) {
    // Stays "" when anything fails, so callers cannot tell an error from an empty response.
    String result = "";
    HttpURLConnection urlConnection = null;
    try {
      urlConnection = initUrlConnection(url, "GET");
      if (headers != null) {
        for (String key : headers.keySet()) {
          // Caller headers are set after the defaults, so the same key replaces Content-Type,
          // Accept or Authorization.
          urlConnection.setRequestProperty(key, headers.get(key));
        }
      }

      // Sends the request; for status 400 or above getInputStream then throws, so the error body
      // is never read and the method returns "".
      urlConnection.getResponseCode();
      try {
        InputStream in = new BufferedInputStream(urlConnection.getInputStream());
        result = readStream(in);
      } finally {
        urlConnection.disconnect();
      }

    } catch (IOException e) {
      Log.e(TAG, e.getMessage(), e);
      Crashlytics.logException(e);
    }

    return result;
  }

  public String post(final String url, final Map<String, String> headers, final String body) {
    return putOrPost(url, headers, body, "POST");
  }

  public String put(final String url, final Map<String, String> headers, final String body) {
    return putOrPost(url, headers, body, "PUT");
  }


  private String putOrPost(final String url, final Map<String, String> headers, final String body, final String putOrPost) {
    Log.i(TAG, body);
    String result = "";
    HttpURLConnection urlConnection = null;
    try {
      urlConnection = initUrlConnection(url, putOrPost);
      if (headers != null) {
        for (String key : headers.keySet()) {
          urlConnection.setRequestProperty(key, headers.get(key));
        }
      }


      // Output must be enabled before getOutputStream, which opens the connection and writes the
      // body bytes as given.
      urlConnection.setDoOutput(true);
      OutputStream os = urlConnection.getOutputStream();
      os.write(body.getBytes());
      os.flush();

      urlConnection.getResponseCode();
      try {
        InputStream in = new BufferedInputStream(urlConnection.getInputStream());
        result = readStream(in);
      } finally {
        urlConnection.disconnect();
      }

    } catch (IOException e) {
      Log.e(TAG, e.getMessage(), e);
      Crashlytics.logException(e);
    }

    return result;
  }

  public String delete(final String url) {
    String result = "";
    HttpURLConnection urlConnection = null;
    try {
      urlConnection = initUrlConnection(url, "DELETE");
      // Unlike get, no extra headers can be passed; only the defaults from initUrlConnection are
      // sent.
      urlConnection.getResponseCode();
      try {
        InputStream in = new BufferedInputStream(urlConnection.getInputStream());
        result = readStream(in);
      } finally {
        urlConnection.disconnect();
      }

    } catch (IOException e) {
      Log.e(TAG, e.getMessage(), e);
      Crashlytics.logException(e);
    }

    return result;
  }


  /**
   * Only configures the connection; nothing is sent until getOutputStream or getResponseCode is
   * called.
   */
  private HttpURLConnection initUrlConnection(final String url, final String methodType) throws IOException {
    final URL tmpUrl = new URL(url);
    Log.i("Call", "url=" + url);
    final HttpURLConnection urlConnection = (HttpURLConnection) tmpUrl.openConnection();
    urlConnection.setRequestMethod(methodType);
    urlConnection.setRequestProperty("Authorization", basicAuth);
    urlConnection.setRequestProperty("Content-Type", "application/json");
    urlConnection.setRequestProperty("Accept", "application/json");

    // Caching is off so each call reaches the server rather than reusing a stored response.
    urlConnection.setUseCaches(false);
    urlConnection.setDoInput(true);

    return urlConnection;
  }


  private String readStream(final InputStream is) {
    BufferedReader reader = null;
    StringBuilder sb = new StringBuilder();
    try {
      reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
      String line;
      while ((line = reader.readLine()) != null) {
        // readLine drops line terminators and none are re-added, so a body with lines "{" and "}"
        // comes back as "{}".
        sb.append(line);
      }
    } catch(IOException e) {
      Log.e(TAG, "impossible to read from inputstream", e);
      Crashlytics.logException(e);
    } finally {
      try {
        // Both the raw stream and the reader are closed; a failure here is only logged and the
        // text read so far is still returned.
        is.close();
        if(reader != null) {
          reader.close();
        }
      } catch (IOException e) {
        Log.e(TAG, "impossible to close from inputstream", e);
        Crashlytics.logException(e);
      }
    }
    return sb.toString();
  }

}
