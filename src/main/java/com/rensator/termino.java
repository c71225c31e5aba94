/*
 * Shows the terms screen and records the answer in the local SQLite database mdzip. Accept sets
 * estado to ACEPTADO in the row whose documento is terminosycondiciones, then opens lector and
 * closes this screen. Cancel closes the screen without writing, so the splash screen, which reads
 * that same row, shows the terms again on the next launch.
 */
package com.rensator;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class termino extends AppCompatActivity
{
    public Button acceptButton, cancelButton;


    /**
     * Lets the anonymous click listeners call back into this activity.
     */
    public final termino activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terminos__a_page);
        // findViewById infers the Toolbar type here, so the layout's toolbar view must be that
        // class or a ClassCastException follows.
        setSupportActionBar(findViewById(R.id.toolbar));
        initViews();
    }

    public void initViews() {
        bindButtons();
    }

    public void bindButtons(){
        acceptButton  = activity.findViewById(R.id.termino_b_y_aceptar);
        cancelButton = activity.findViewById(R.id.termino_b_y_cancelar);
        acceptButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {   activity.acceptTerms();}  });
        cancelButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {   activity.cancelTerms();}  });
    }

    public void acceptTerms(){
        SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);

        ContentValues valores = new ContentValues();
        valores.put("estado"              ,     "ACEPTADO"     );
        // update changes existing rows only; the row is inserted when the table is first created,
        // and if it is missing nothing is saved.
        db.update("terminosycondiciones", valores, "documento='terminosycondiciones'"    , null);
        db.close();
        Intent mainIntent = new Intent(termino.this, lector.class); startActivity(mainIntent); finish();
    }

    public void cancelTerms(){

        finish();
    }

    public boolean isTermsAccepted(){

        SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);

        // On first use the table is created with one NO_ACEPTADO row, so the query below finds a
        // row.
        if(tableExists("terminosycondiciones") <= 0){

            // CREAMOS LA TABLA SI NO EXISTE
            db.execSQL("CREATE TABLE IF NOT EXISTS terminosycondiciones(documento VARCHAR           , estado VARCHAR );");

            String query ="INSERT INTO terminosycondiciones VALUES        ('terminosycondiciones'      ,'NO_ACEPTADO'     );";
            db.execSQL(query);
        }

        Cursor c = db.rawQuery("SELECT * FROM terminosycondiciones WHERE documento = 'terminosycondiciones'", null);

        c.moveToFirst();
        // Column 1 is estado; with no matching row getString throws, and a null estado would throw
        // at equals.
        String estado = c.getString(1);
        c.close();
        db.close();
        return estado.equals("ACEPTADO");
    }


    public int tableExists(String tabla){
        SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);

        // DISTINCT keeps the count at 0 or 1, and the table name is bound as a parameter rather
        // than spliced into the SQL.
        Cursor c1 = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tabla)});
        Integer count=c1.getCount();
        c1.close();
        db.close();
        return count;
    }

    public void runStep01() {}

    public void runStep02() {}

    public void runStep03() {}

    public void runStep04() {}

    public void runStep05() {}

    public void runStep06() {}
}
