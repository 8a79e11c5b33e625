/*
 * Holds one step of a route as plain strings: travel mode, start and end coordinates, encoded
 * polyline, text duration and distance, HTML instructions, and transit details. Parser creates
 * steps only for the TRANSIT and WALKING modes and adds them to a Route in response order.
 */
package com.dravelix.MoveAppBG.models;

public class Step {
    private String travelMode;
    private String startLocationLat;
    private String startLocationLng;
    private String endLocationLat;
    private String endLocationLng;
    private String polyline;
    private String duration;
    /**
     * Instruction text with its markup as received; nothing here strips the tags.
     */
    private String htmlInstructions;
    private String distance;
    /**
     * The fields from departureStop to arrivalTime are filled by Parser only for transit steps;
     * walking steps carry empty strings in them.
     */
    private String departureStop;
    private String arrivalStop;
    /**
     * Parser picks this per agency: for some agencies it is the line's name, for others the trip
     * headsign.
     */
    private String lineName;
    private String lineShortName;
    private String vehicleName;
    private String agencyName;
    /**
     * A count held as text, copied straight from num_stops.
     */
    private String numStops;
    /**
     * Times of a transit step, in the display text form of the response.
     */
    private String departureTime;
    private String arrivalTime;

    /**
     * Takes eighteen strings in a fixed order, so two neighbouring arguments swapped by a caller,
     * such as start latitude and longitude, still compile and are stored as given.
     */
    public Step(String travelMode, String startLocationLat,String startLocationLng, String endLocationLat, String endLocationLng,
            String polyline, String duration, String htmlInstructions, String distance, String departureStop,
            String arrivalStop, String lineName, String lineShortName, String vehicleName, String agencyName,
                String numStops, String departureTime, String arrivalTime){

        this.travelMode=travelMode;

        this.startLocationLat=startLocationLat;
        this.startLocationLng=startLocationLng;
        this.endLocationLat=endLocationLat;
        this.endLocationLng=endLocationLng;

        this.polyline=polyline;
        this.duration=duration;
        this.htmlInstructions=htmlInstructions;
        this.distance=distance;
        this.departureStop=departureStop;
        this.arrivalStop=arrivalStop;
        this.lineName=lineName;
        this.lineShortName=lineShortName;

        this.vehicleName=vehicleName;
        this.agencyName=agencyName;
        this.numStops=numStops;
        this.departureTime=departureTime;
        this.arrivalTime=arrivalTime;
    }

    public String getTravelMode(){
        return travelMode;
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

    public String getPolyline(){
        return polyline;
    }

    public String getDuration(){
        return duration;
    }

    public String getHtmlInstructions(){
        return htmlInstructions;
    }

    public String getDistance(){
        return distance;
    }

    public String getDepartureStop(){
        return departureStop;
    }

    public String getArrivalStop(){
        return arrivalStop;
    }

    public String getLineName(){
        return lineName;
    }

    public String getLineShortName(){
        return lineShortName;
    }

    public String getVehicleName(){
        return vehicleName;
    }


    public String getAgencyName(){
        return agencyName;
    }

    public String getNumStops(){
        return numStops;
    }

    public String getDepartureTime(){
        return departureTime;
    }

    public String getArrivalTime(){
        return arrivalTime;
    }

}
