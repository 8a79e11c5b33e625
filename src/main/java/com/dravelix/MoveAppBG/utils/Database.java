/*
 * Keeps favourite routes in one SQLite table of id, departure, arrival and name. Each public
 * method opens the database through the helper, runs one query or change, and closes the helper
 * before returning, so no connection is held between calls. Insert and read turn failures into
 * return values: false, or a marker list.
 */
package com.dravelix.MoveAppBG.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class Database extends SQLiteOpenHelper {
    private static final String TABLE_NAME_FAVOURITES_ROUTES = "FavouritesRoutes";
    private static final int DATABASE_VERSION = 5;
    public static final String DB_NAME = "Database.db";
    public static final String ID = "_id";
    public static final String DEPARTURE = "departure";
    public static final String ARRIVAL = "arrival";
    public static final String NAME = "name";
    public Context context;

    public Database(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are created in the order id, departure, arrival, name, and getFavouritesRoutes
        // reads them by index 1 to 3, so reordering them here breaks that method.
        db.execSQL("CREATE TABLE "+TABLE_NAME_FAVOURITES_ROUTES+" ("+ID+" INTEGER PRIMARY KEY,"
                +DEPARTURE+" TEXT,"+ARRIVAL+" TEXT, "+NAME+" TEXT );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns true only after inserting a new row; a name already present, or a failure opening or
     * querying the database, gives false and no insert. Names stay unique only through this check,
     * since the table puts no constraint on them.
     */
    public boolean insertFavouriteRoute(String departure, String arrival, String name){
        SQLiteDatabase db ;
        try{
            db=this.getReadableDatabase();
        }catch(SQLException err){
            this.close();
            return false;
        }
        Cursor res;
        try {
            res =  db.rawQuery( "SELECT * FROM "+ TABLE_NAME_FAVOURITES_ROUTES+" WHERE "+NAME+" = ?", new String[]{name});
        }catch(SQLException err){
            this.close();
            return false;
        }
        try{
            if(res.getCount()==0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(DEPARTURE, departure);
                contentValues.put(ARRIVAL, arrival);
                contentValues.put(NAME, name);
                db = this.getReadableDatabase();
                db.insert(TABLE_NAME_FAVOURITES_ROUTES, null, contentValues);
                this.close();
                res.close();
                return true;
            }
            this.close();
            res.close();
            return false;
        }catch(SQLException err){
            this.close();
            return false;
        }
    }

    /**
     * Returns one entry per row with departure, arrival and name joined by newlines, e.g. the row
     * 1, Rome, Milan, Work becomes one string of the three lines Rome, Milan and Work. An empty
     * table or a failed query gives a list holding only noFavouriteRoute, so callers test for that
     * marker rather than for an empty list.
     */
    public ArrayList<String> getFavouritesRoutes(){

        SQLiteDatabase db;
        Cursor res;
        ArrayList<String> favouritesRoute;
        try{
            db=this.getReadableDatabase();
            res =  db.rawQuery( "SELECT * FROM "+ TABLE_NAME_FAVOURITES_ROUTES, null );
            if(res.getCount()!=0) {
                favouritesRoute = new ArrayList<>(res.getCount());
                // A new cursor sits before the first row, so it must be moved before the first
                // read; the count check above guarantees there is one.
                res.moveToFirst();
                do {
                    favouritesRoute.add(res.getString(1) + "\n" + res.getString(2)+"\n"+res.getString(3));
                } while (res.moveToNext());
            }else{
                favouritesRoute = new ArrayList<>(1);
                favouritesRoute.add("noFavouriteRoute");
            }
            res.close();
            this.close();
            return favouritesRoute;
        }catch(SQLException err){
            favouritesRoute = new ArrayList<>(1);
            favouritesRoute.add("noFavouriteRoute");
            this.close();
            return favouritesRoute;
        }
    }

    /**
     * Removes every row matching all three values and returns true when at least one was removed.
     */
    public boolean deleteRoute(String departure, String arrival, String name){

        SQLiteDatabase db = this.getReadableDatabase();
        boolean matchesFound =  db.delete(TABLE_NAME_FAVOURITES_ROUTES,
                DEPARTURE+" = ? AND "+ARRIVAL+" = ? AND "+NAME+" = ?",new String[] {departure,arrival,name}) >0;
        this.close();
        return matchesFound;
    }

    /**
     * A null where clause makes delete remove every row.
     */
    public void deleteRoutes(){

        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_NAME_FAVOURITES_ROUTES,null,null);
        this.close();
    }
}
