package com.rensator;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Entry screen that forwards to the terms screen while the terms are not accepted, else to the
 * reader activity.
 */
public class splash extends AppCompatActivity {

    public final splash activity = this;


    /** Duration of wait **/
    private static final long SPLASH_DELAY = 1000;

    public void runStep01() {
    }

    public void runStep02() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Navigation happens inside onCreate, so no delay is applied before the next screen opens.
        if (isTermsAccepted()) {
            openLector();
        } else {
            startActivity(new Intent(splash.this, termino.class));
            finish();
        }

    }


    public void openLector() {
        // Start the reader activity and close the splash screen.
        Intent mainIntent = new Intent(splash.this, lector.class);

        startActivity(mainIntent);
        // Finishing after startActivity removes the splash screen from the back stack, so Back
        // does not return to it.
        finish();

    }



    public boolean isTermsAccepted(){

        SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);

        // The table is created and seeded with one 'NO_ACEPTADO' row only when it is absent, so
        // later calls keep the stored status.
        if(tableExists("terminosycondiciones") <= 0){

            // CREAMOS LA TABLA SI NO EXISTE
            db.execSQL("CREATE TABLE IF NOT EXISTS terminosycondiciones(documento VARCHAR           , estado VARCHAR );");

            String query ="INSERT INTO terminosycondiciones VALUES        ('terminosycondiciones'      ,'NO_ACEPTADO'     );";
            db.execSQL(query);
        }

        Cursor c = db.rawQuery("SELECT * FROM terminosycondiciones WHERE documento = 'terminosycondiciones'", null);

        c.moveToFirst();
        String estado = c.getString(1);
        c.close();
        db.close();
        // Any status other than exactly "ACEPTADO" counts as not accepted.
        return estado.equals("ACEPTADO");
    }


    public int tableExists(String tabla){
        SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);

        // DISTINCT limits the result to 0 or 1 rows, so the return value works as a boolean.
        Cursor c1 = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tabla)});
        Integer count=c1.getCount();
        c1.close();
        db.close();
        return count;
    }

}
