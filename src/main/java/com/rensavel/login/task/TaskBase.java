/*
 * Everything the task needs is read from fields on the background thread, so a subclass must fill
 * them in its constructor before execute is called. doInBackground calls executeRequest and parses
 * a non-empty body into HUIResponse. Any exception becomes a NETWORK_FAILURE result instead. The
 * raw text and this task's action are stamped on every response. onPostExecute then passes them to
 * the listener on the UI thread.
 */
package com.rensavel.login.task;

import android.os.AsyncTask;
import android.util.Base64;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rensavel.login.HUIUserCredentials;
import com.rensavel.login.RensavelLogin;
import com.rensavel.login.RensavelLoginAction;
import com.rensavel.login.RensavelLoginError;
import com.rensavel.login.RensavelServiceCredentials;
import com.rensavel.login.models.hui_service_models.HUIResponse;
import com.rensavel.login.models.hui_service_models.HUIResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

/**
 * Runs one GET against the login service and hands the parsed reply to the RensavelLogin listener.
 * Subclasses set requestUrl, credentials and action in their constructors.
 */
public class TaskBase extends AsyncTask<String, Void, HUIResponse> {

    /**
     * Path appended to the service base URL in executeRequest; subclasses build it from a string
     * resource.
     */
    protected String requestUrl = null;
    protected HUIUserCredentials loginUserCredentials = null;
    /**
     * LOGIN unless a subclass changes it; it is copied into every response and into every listener
     * call.
     */
    protected RensavelLoginAction rensavelLoginAction = RensavelLoginAction.LOGIN;

    public TaskBase() {
        // The listener hears of the request as soon as the task is constructed, before execute
        // runs.
        RensavelLogin.getRensavelLoginListener().loginRequestSent();
    }

    @Override
    protected HUIResponse doInBackground(String... params) {
        HUIResponse returnVal = null;

        RensavelServiceCredentials loginServiceCredentials = RensavelLogin.getLoginServiceCredentials();
        ObjectMapper mapper = new ObjectMapper();

        String resultSt;
        try {
            resultSt = executeRequest(requestUrl, loginServiceCredentials, loginUserCredentials);
            // A null or empty body leaves returnVal null; that case is handled below with a null
            // result.
            if (resultSt != null && !resultSt.isEmpty()) {
                returnVal = mapper.readValue(resultSt, HUIResponse.class);
            }
        } catch (IOException e) {
            // Every branch builds the same NETWORK_FAILURE result. This includes a non-200 status,
            // which executeRequest throws as HttpException. Only resultSt tells a refused status
            // from a timeout or a JSON parse error.
            e.printStackTrace();
            resultSt = String.format("IOException: %s, %s", e.getMessage(), e.getStackTrace().toString());
            returnVal = networkFailureResponse();
        } catch (HttpException e) {
            e.printStackTrace();
            resultSt = String.format("HttpException: %s, %s", e.getMessage(), e.getStackTrace().toString());
            returnVal = networkFailureResponse();
        } catch (Exception e) {
            e.printStackTrace();
            resultSt = String.format("Exception: %s, %s", e.getMessage(), e.getStackTrace().toString());
            returnVal = networkFailureResponse();
        }

        // The action is set here, so any action in the reply JSON is replaced. The text replaces a
        // parsed responseAsString too.
        if (returnVal != null) {
            returnVal.setResponseAsString(resultSt);
            returnVal.setRensavelLoginAction(rensavelLoginAction);

        } else {
            // Empty body: for example, a 200 reply with no content gives a response with a null
            // result and resultSt "".
            returnVal = new HUIResponse(rensavelLoginAction, null, resultSt);
        }

        return returnVal;
    }

    /**
     * Builds a result with succeeded false and a one-item code list holding NETWORK_FAILURE's
     * string form. The response text is left for doInBackground to set.
     */
    private HUIResponse networkFailureResponse() {
        HUIResult result = new HUIResult();
        result.setSucceeded(false);
        List<String> errorCodes = new ArrayList<String>();
        errorCodes.add(RensavelLoginError.NETWORK_FAILURE.toString());
        result.setResponseCodes(errorCodes);

        HUIResponse returnVal = new HUIResponse();
        returnVal.setResult(result);
        returnVal.setRensavelLoginAction(rensavelLoginAction);
        return returnVal;
    }

    @Override
    protected void onPostExecute(HUIResponse responseResult) {
        super.onPostExecute(responseResult);
        if (responseResult != null) {
            // Runs on the UI thread; getResult can be null here when the body was empty.
            RensavelLogin.getRensavelLoginListener().loginResponseReceived(rensavelLoginAction, responseResult.getResult(), responseResult.getResponseAsString());
        } else {
            RensavelLogin.getRensavelLoginListener().loginResponseReceived(rensavelLoginAction, null, null);
        }
    }


    public static String executeRequest(String urlSt,
                                        RensavelServiceCredentials loginServiceCredentials,
                                        HUIUserCredentials loginUserCredentials) throws Exception {
        String outputJsonString = "";

        // The path is appended with no separator. Base "B" and path "P" give "BP", so one of them
        // must supply the slash.
        URL url = new URL(loginServiceCredentials.getServiceBaseUrl() + urlSt);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // Only sent when user credentials with a password exist. Password-reset tasks pass a null
        // password and session updates pass null credentials, so neither sends it.
        if (loginUserCredentials != null && loginUserCredentials.getPwd() != null) {
            // UTF-8 bytes of the password, Base64-encoded on one line, go in a header named
            // password.
            String password = new String(Base64.encode(loginUserCredentials.getPwd().getBytes("UTF-8"), Base64.NO_WRAP));
            connection.addRequestProperty("password", password);
        }


        connection.setRequestMethod("GET");
        // Timeouts are in milliseconds: 5 seconds to connect, 10 seconds for each read.
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(5000);

        // The service credentials go out as HTTP Basic auth: "user:pwd" in the platform default
        // charset, Base64 with NO_WRAP so the header has no line breaks.
        String encoded = Base64.encodeToString((loginServiceCredentials.getUser() + ":" + loginServiceCredentials.getPwd()).getBytes(), Base64.NO_WRAP);
        connection.setRequestProperty("Authorization", "Basic " + encoded);

        connection.connect();

        connection.getHeaderFields();

        int code = connection.getResponseCode();
        String message = connection.getResponseMessage();

        // Any status but 200 throws, including other 2xx codes such as 204. The caller turns this
        // into a network failure.
        if (code != HttpURLConnection.HTTP_OK) {
            throw new HttpException("Error response: " + code + " " + message);
        }

        InputStream content = connection.getInputStream();

        BufferedReader in = new BufferedReader(new InputStreamReader(content));
        String line;

        // The lines are joined, so a body spread over several lines is read whole. An empty body
        // returns "".
        while ((line = in.readLine()) != null) {
            /* read result */
            outputJsonString += line;
        }


        return outputJsonString;
    }
}
