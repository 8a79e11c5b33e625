/*
 * Turns a Directions JSON body into Route objects, keeping only routes whose transit steps come
 * from agencies listed here that the user has not switched off. getRoutes checks the response
 * status and hands OK responses to parsingJson, which walks each route's steps. Outcomes go to
 * SearchActivity.status and errorMessage, and the lists and flags are shared static fields, so one
 * parse must finish before another starts.
 */
package com.dravelix.MoveAppBG.utils;

import android.content.SharedPreferences;

import com.dravelix.MoveAppBG.models.Route;
import com.dravelix.MoveAppBG.models.Step;
import com.dravelix.MoveAppBG.views.SearchActivity;
import com.dravelix.MoveAppBG.views.SettingsActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser{

    /**
     * Steps of the route being parsed; replaced with a new list for each route.
     */
    private static ArrayList<Step> steps;
    private static ArrayList<Route> routes;
    /**
     * Turns false when a transit step has an unknown or disabled agency; it stops the step loop
     * and drops the whole route.
     */
    private static boolean flagStepOK = true;
    /**
     * Turns false for a step whose mode is neither TRANSIT nor WALKING; only that step is skipped
     * and the route stays.
     */
    private static boolean flagTravelModeOK = true;

    /**
     * Always returns a list, never null. NOT_FOUND, ZERO_RESULTS and any other non-OK status
     * return an empty list with locationsNotFound, noSolution or parsingError; any exception,
     * including a body that is not JSON, also gives parsingError.
     */
    public static ArrayList<Route> getRoutes(String jsonResults, SharedPreferences settings){
        routes = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(jsonResults);
            String status=jsonObj.getString("status");
            if(status.equals("OK")){
                SearchActivity.status=true;
                return parsingJson(jsonObj, settings);
            }else if(status.equals("NOT_FOUND")){
                SearchActivity.status=false;
                SearchActivity.errorMessage="locationsNotFound";
                return routes;
            }else if(status.equals("ZERO_RESULTS")){
                SearchActivity.status=false;
                SearchActivity.errorMessage="noSolution";
                return routes;
            }else{
                SearchActivity.status=false;
                SearchActivity.errorMessage="parsingError";
                return routes;
            }

        }catch (Exception e){
            SearchActivity.status=false;
            SearchActivity.errorMessage="parsingError";
            routes.clear();
            return routes;
        }
    }

    /**
     * Reads the routes in order and appends those that pass; a JSONException anywhere discards all
     * routes gathered so far.
     */
    private static ArrayList<Route> parsingJson(JSONObject jsonObj, SharedPreferences settings){
        try {
            JSONArray routesJsonArray = jsonObj.getJSONArray("routes");
            for(int i=0;i<routesJsonArray.length();i++) {
                JSONArray legsJsonArray = routesJsonArray.getJSONObject(i).getJSONArray("legs");
                // Only the first leg of each route is read.
                JSONObject leg=legsJsonArray.getJSONObject(0);

                // Reset so that a rejection of the previous route does not carry over.
                flagStepOK=true;
                flagTravelModeOK=true;

                steps=new ArrayList<>();

                String arrival_time="";
                String departure_time="";

                // Route times are optional: arrival is read first, so if it is missing both stay
                // empty, and if only departure is missing arrival keeps its value.
                try{
                    arrival_time = leg.getJSONObject("arrival_time").getString("text");
                    departure_time=leg.getJSONObject("departure_time").getString("text");
                }catch (Exception e){}

                // These fields are required; a missing one throws JSONException and ends the whole
                // parse.
                String distance=leg.getJSONObject("distance").getString("text");
                String duration = leg.getJSONObject("duration").getString("text");
                String end_address = leg.getString("end_address");
                String end_lat = leg.getJSONObject("end_location").getString("lat");
                String end_lng = leg.getJSONObject("end_location").getString("lng");
                String start_address = leg.getString("start_address");
                String start_lat = leg.getJSONObject("start_location").getString("lat");
                String start_lng = leg.getJSONObject("start_location").getString("lng");
                // The overview polyline comes from the route object, not the leg.
                String routePolyline = routesJsonArray.getJSONObject(i).getJSONObject("overview_polyline").getString("points");

                JSONArray stepsJsonArray = leg.getJSONArray("steps");

                // The loop ends at the first step that rejects the route, since later steps no
                // longer matter.
                for(int q=0;q<stepsJsonArray.length() && flagStepOK;q++){
                    JSONObject step = stepsJsonArray.getJSONObject(q);

                    String arrival_stop="";
                    String departure_stop="";
                    String step_arrival_time="";
                    String step_departure_time="";
                    String agency_name="";
                    String line_name="";
                    String line_short_name="";
                    String vehicle_name="";
                    String num_stops="";

                    // Reset per step, so one skipped mode does not skip the steps after it.
                    flagTravelModeOK=true;

                    String stepDistance=step.getJSONObject("distance").getString("text");
                    String stepDuration = step.getJSONObject("duration").getString("text");
                    String stepEndLat = step.getJSONObject("end_location").getString("lat");
                    String stepEndLng = step.getJSONObject("end_location").getString("lng");

                    String stepHtmlInstructions = step.getString("html_instructions");

                    String polyline = step.getJSONObject("polyline").getString("points");
                    String stepStartLat = step.getJSONObject("start_location").getString("lat");
                    String stepStartLng = step.getJSONObject("start_location").getString("lng");

                    String travel_mode = step.getString("travel_mode");

                    // Any other mode, such as DRIVING, only clears flagTravelModeOK so this step
                    // is left out.
                    if(travel_mode.equalsIgnoreCase("TRANSIT") || travel_mode.equalsIgnoreCase("WALKING")) {

                        if(travel_mode.equalsIgnoreCase("TRANSIT")){
                            arrival_stop=step.getJSONObject("transit_details").getJSONObject("arrival_stop").getString("name");
                            step_arrival_time=step.getJSONObject("transit_details").getJSONObject("arrival_time").getString("text");
                            departure_stop=step.getJSONObject("transit_details").getJSONObject("departure_stop").getString("name");
                            step_departure_time=step.getJSONObject("transit_details").getJSONObject("departure_time").getString("text");

                            agency_name=step.getJSONObject("transit_details").getJSONObject("line").getJSONArray("agencies").getJSONObject(0).getString("name");
                            line_short_name=step.getJSONObject("transit_details").getJSONObject("line").getString("short_name");
                            vehicle_name=step.getJSONObject("transit_details").getJSONObject("line").getJSONObject("vehicle").getString("name");
                            num_stops=step.getJSONObject("transit_details").getString("num_stops");

                            // line_name depends on the agency, matched as a substring: the first
                            // four names take the line's name, the next two take the headsign, and
                            // any other agency rejects the route.
                            if(agency_name.contains("SAB") || agency_name.contains("Autoservizi Locatelli")|| agency_name.contains("SAI Treviglio")|| agency_name.contains("Trasporti Bergamo Sud Ovest")) {
                                line_name=step.getJSONObject("transit_details").getJSONObject("line").getString("name");
                            }else if(agency_name.contains("Tranvie Elettriche Bergamasche") || agency_name.contains("ATB Azienda Trasporti Bergamo")){
                                line_name=step.getJSONObject("transit_details").getString("headsign");
                            }else {
                                // unsupported transport company
                                if(routes.size()==0){
                                    // Status changes only while no route has been accepted, so
                                    // once a route is in the list a later rejection keeps the
                                    // success status.
                                    SearchActivity.status=false;
                                    SearchActivity.errorMessage="noSolution";
                                }
                                flagStepOK=false;
                            }
                            if(flagStepOK) {
                                // Each key names a preference, default true; when it is off and
                                // the agency contains the mapped name, the route is rejected with
                                // noSolutionTryOther.
                                for (String k : SettingsActivity.valid_transport_companies.keySet()) {
                                    if (!settings.getBoolean(k, true) && agency_name.contains(SettingsActivity.valid_transport_companies.get(k))) {
                                        if(routes.size()==0){
                                            SearchActivity.status=false;
                                            SearchActivity.errorMessage="noSolutionTryOther";
                                        }
                                        flagStepOK=false;
                                    }
                                }
                            }
                        }

                    }else {
                        flagTravelModeOK=false;
                    }

                    // A step is stored only if its mode is accepted and the route is still valid.
                    if(flagTravelModeOK && flagStepOK) {
                        Step s = new Step(travel_mode, stepStartLat, stepStartLng, stepEndLat, stepEndLng,
                            polyline, stepDuration, stepHtmlInstructions, stepDistance, departure_stop,
                            arrival_stop, line_name, line_short_name, vehicle_name, agency_name, num_stops,step_departure_time,step_arrival_time);

                        steps.add(s);

                    }
                }
                // A rejected route is dropped without stopping the parse. An accepted route with
                // no stored steps ends the parse with parsingError: with three routes where the
                // second has only DRIVING steps, the result holds the first route alone.
                if(flagStepOK) {
                    if (steps == null || steps.size() == 0) {
                        SearchActivity.status = false;
                        SearchActivity.errorMessage = "parsingError";
                        return routes;
                    } else {

                        // Set on each accepted route, overriding a status left by an earlier
                        // rejected route.
                        SearchActivity.status = true;

                        Route route = new Route(steps, duration, distance, start_lat, start_lng, end_lat,
                            end_lng, start_address, end_address, departure_time,arrival_time,routePolyline);

                        routes.add(route);
                    }
                }
            }


            // If every route was rejected the list is empty and errorMessage holds the message
            // from the last rejection, e.g. noSolutionTryOther.
            return routes;

        } catch (JSONException e) {
            SearchActivity.status=false;
            SearchActivity.errorMessage="parsingError";
            routes.clear();
            return routes;
        }
    }
}
