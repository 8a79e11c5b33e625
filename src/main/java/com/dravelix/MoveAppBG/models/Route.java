/*
 * Holds one journey found by a search as plain strings: the ordered Step list plus totals, end
 * points, addresses, times and the encoded overview polyline. Parser builds one for each accepted
 * route from that route's first leg. Nothing here parses or checks the values, so coordinates and
 * times stay in the text form they arrived in.
 */
package com.dravelix.MoveAppBG.models;

import java.util.ArrayList;

public class Route {
    /**
     * Kept by reference: getSteps returns this same list, so a caller that changes it changes the
     * route.
     */
    private ArrayList<Step> steps;
    private String duration;
    private String distance;
    private String startLocationLat;
    private String startLocationLng;
    private String endLocationLat;
    private String endLocationLng;
    private String startAddress;
    private String endAddress;
    private String departureTime;
    private String arrivalTime;
    private String polyline;

    /**
     * Assigns each argument unchanged with no checks, so null or empty strings pass through;
     * Parser passes empty times when the leg has none.
     */
    public Route(ArrayList<Step> steps, String duration, String distance,
    String startLocationLat,String startLocationLng, String endLocationLat, String endLocationLng,
    String startAddress, String endAddress, String departureTime, String arrivalTime, String polyline){
        this.steps=steps;
        this.duration=duration;
        this.distance=distance;

        this.startLocationLat=startLocationLat;
        this.startLocationLng=startLocationLng;
        this.endLocationLat=endLocationLat;
        this.endLocationLng=endLocationLng;

        this.startAddress=startAddress;
        this.endAddress=endAddress;
        this.departureTime=departureTime;
        this.arrivalTime=arrivalTime;
        this.polyline=polyline;
    }

    public ArrayList<Step> getSteps(){
        return steps;
    }

    public String getDuration(){
        return duration;
    }
    public String getDistance(){
        return distance;
    }

    public String getStartLocationLat(){
        return startLocationLat;
    }

    public String getStartLocationLng(){
        return startLocationLng;
    }

    public String getEndLocationLat(){
        return endLocationLat;
    }

    public String getEndLocationLng(){
        return endLocationLng;
    }

    public String getStartAddress(){
        return startAddress;
    }

    public String getEndAddress(){
        return endAddress;
    }

    public String getDepartureTime(){
        return departureTime;
    }

    public String getArrivalTime(){
        return arrivalTime;
    }

    public String getPolyline(){
        return polyline;
    }
}
