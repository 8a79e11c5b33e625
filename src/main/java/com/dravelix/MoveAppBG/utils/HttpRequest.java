/*
 * Sends requests to the Google Maps web services. getRoutesJson builds a transit Directions query
 * and returns the raw JSON text for Parser, reporting failure through the static
 * SearchActivity.status and errorMessage fields. autocomplete queries Place Autocomplete for
 * places in Italy and parses the suggestion texts itself. Both read the whole response into a
 * StringBuilder and disconnect in a finally block.
 */
package com.dravelix.MoveAppBG.utils;

import com.dravelix.MoveAppBG.views.SearchActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest{

    // The system property maps.api.base points the requests at another server, such as a stand-in
    // on this machine; Google's address is the default.
    private static final String API_BASE = System.getProperty("maps.api.base", "https://maps.googleapis.com/maps/api");
    private static final String PLACES_API_BASE = API_BASE + "/place";
    private static final String DIRECTION_API_BASE = API_BASE + "/directions";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";

    /**
     * Sets SearchActivity.status to true before connecting, then returns the body text. Any
     * exception turns into the string errorGetJson with status false and errorMessage
     * connectionError, so the caller gets a string in every case, never null.
     */
    public static String getRoutesJson(String departureAddress, String arrivalAddress,
                                long date, String schedule, String lengthUnit, String serverApiKey) {

        HttpURLConnection conn = null;
        StringBuilder jsonResult=new StringBuilder();

        try {
            SearchActivity.status=true;
            StringBuilder sb = new StringBuilder(DIRECTION_API_BASE + OUT_JSON);
            sb.append("?origin=" + URLEncoder.encode(departureAddress, "utf8"));
            sb.append("&destination=" + URLEncoder.encode(arrivalAddress, "utf8"));
            sb.append("&sensor=false");
            sb.append("&key=" + serverApiKey);

            // startNow sends the current time in epoch seconds; departureTime and arrivalTime send
            // date as given, so it must already be in seconds; any other value sends no time
            // parameter.
            if(schedule.equals("startNow")){
                sb.append("&departure_time=" +System.currentTimeMillis()/1000);
            }else if(schedule.equals("departureTime")) {
                sb.append("&departure_time=" + date);
            }else if(schedule.equals("arrivalTime")) {
                sb.append("&arrival_time=" + date);
            }
            sb.append("&mode=transit");
            // With an Italian default locale, getDisplayLanguage gives italiano and Italian text
            // is requested; every other locale gets English.
            String language=Locale.getDefault().getDisplayLanguage();
            if(language.equalsIgnoreCase("it") || language.equalsIgnoreCase("italiano")){
                sb.append("&language=it");
            }else{
                sb.append("&language=en");
            }
            // Only the exact string imperial selects imperial units; any other value gives metric.
            if(lengthUnit.equals("imperial")){
                sb.append("&units=imperial");
            }else{
                sb.append("&units=metric");
            }
            // Asks for alternative routes, each of which Parser turns into its own Route.
            sb.append("&alternatives=true");

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);//10 sec
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // read returns -1 at end of stream; appending only the characters read keeps a short
            // last chunk from adding stale buffer content.
            while ((read = in.read(buff)) != -1) {
                jsonResult.append(buff, 0, read);
            }

        } catch (MalformedURLException e) {
            SearchActivity.status=false;
            SearchActivity.errorMessage="connectionError";
            return "errorGetJson";
        } catch (IOException e) {
            SearchActivity.status=false;
            SearchActivity.errorMessage="connectionError";
            return "errorGetJson";

        }catch (Exception e){
            SearchActivity.status=false;
            SearchActivity.errorMessage="connectionError";
            return "errorGetJson";
        } finally {
            // Runs on the error returns too, so the connection is released whether or not the body
            // was read.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return jsonResult.toString();
    }

    /**
     * Returns each prediction's description followed by the marker *PoweredByGoogleLogo*, or an
     * empty list when there are no predictions. A failed request, a non-JSON body or a missing
     * predictions array gives null; a prediction without a description ends the list early and
     * leaves out the marker. Unlike getRoutesJson, it does not touch SearchActivity.
     */
    public static ArrayList<String> autocomplete(String input, String serverApiKey) {
        HttpURLConnection conn = null;
        StringBuilder jsonResult=new StringBuilder();
        try {

            StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
            sb.append("?sensor=false");
            sb.append("&key=" + serverApiKey);
            String language=Locale.getDefault().getDisplayLanguage();
            // Only an Italian locale adds a language parameter; otherwise none is sent.
            if(language.equalsIgnoreCase("it") || language.equalsIgnoreCase("italiano")) {
                sb.append("&language=it");
            }

            // Restricts suggestions to places in Italy.
            sb.append("&components=country:it");
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);//10 sec
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResult.append(buff, 0, read);
            }

        } catch (MalformedURLException e) {
            return null;
        } catch (IOException e) {
            return null;

        }catch (Exception e){
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        ArrayList<String> resultList = null;

        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResult.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
            // The marker is added only when something was found, e.g. two predictions give three
            // entries.
            if(resultList.size()>0){
                resultList.add("*PoweredByGoogleLogo*");
            }

        } catch (JSONException e) {
            // keep whatever was collected before the error
        }
        return resultList;
    }

}
