/*
 * Runs a phone tab where the user picks a SIM line, then a menu for that line's operator code,
 * then a package from a list. The choice either dials a code through ACTION_CALL or sends an SMS,
 * in some cases only after a confirmation dialog. Choices and the package catalogue live in a
 * private SQLite database named "mdzip", which is seeded when its tables are first created.
 * Control runs from initViews to loadOptions and then down a chain of spinner listeners: saveLine,
 * loadMenuForLine, saveMenu, loadPackageList and onPackageSelected. Separately, a banner is
 * requested over HTTP POST and shown in a WebView.
 */
package com.rensator;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rensator.lib.HttpPostTask;
import com.rensator.lib.PhoneAccountProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is held in public fields, so the host activity and the nested adapter read and write
 * it directly; the fields stay null until the matching setup method has run.
 */
public class PhoneFragment extends Fragment {



    /**
     * Set in onCreateView; initViews finds the preview group and the banner WebView through it, so
     * initViews must run after onCreateView.
     */
    public View rootView;
    /**
     * The host of type lector. Almost every method reads the database, SIM fields, alert helpers
     * or network check from it, so it must be assigned before onCreateView and initViews run.
     */
    public lector activity;
    public Snackbar snackbar;
    public ViewGroup container;

    /**
     * Bound by bindOperatorText; updateOperatorText writes the operator code of the stored line
     * into it.
     */
    public TextView operatorText;
    public LinearLayout previewGroup;

    public TextView infoTextA;
    public TextView infoTextB;
    public TextView infoTextC;
    public TextView infoTextD;
    /**
     * Lists the "LINEA 1" / "LINEA 2" labels; onPackageSelected reads its selected label to decide
     * which SIM dials or sends.
     */
    public Spinner lineSpinner;
    public ArrayAdapter<String> operatorAdapter;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fphone, container, false);

        // Passes the host to AppState; initViews repeats the call, so AppState gets the host again
        // whenever the page is set up.
        AppState.setActivity(activity);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Inflates menu_main through the host's inflater and returns true so the items are shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        activity.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is consumed here with no action; every other item falls through to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the tab's page once and defers every view-dependent step with post(), so the work
     * runs on the UI thread after the views are attached.
     */
    public void initViews(){
        AppState.setActivity(activity);

        // Inflates the page only when it is not yet in the activity's hierarchy, so repeated calls
        // do not stack a second copy inside the RelativeLayout with id fphone.
        if (activity.findViewById(R.id.fphone__a___page) == null) {
            View content = LayoutInflater
                    .from(activity)
                    .inflate(
                            R.layout.fphone__a___page,
                            null, false
                    );
            RelativeLayout tabContainer = activity.findViewById(R.id.fphone);
            tabContainer.addView(content);

        }

        // Runs after the page is attached, so createDialog and loadOptions can find their views.
        // createDialog comes first because the package list built later can open the detail
        // dialog.
        activity.findViewById(R.id.fphone__a___page).post(new Runnable() {
            @Override
            public void run() {

                createDialog();
                loadOptions();

            }
        });


        // The nested posts wait for both the preview group and the banner WebView to be laid out
        // before the banner request and activity.prepareAlert run.
        LinearLayout container = rootView.findViewById(R.id.idpreviewgroup);
        container.post(new Runnable() {
            @Override
            public void run() {

                rootView.findViewById(R.id.fphone_d_y_publicidad).post(new Runnable() {
                    @Override
                    public void run() {
                        requestHeadBanner();
                        activity.prepareAlert();
                     }
                });


              }
        });


        // The tst button gets a listener with an empty body, so a click on it does nothing.
        Button btn = activity.findViewById(R.id.tst);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    /**
     * Makes the window pan rather than resize when the soft keyboard opens.
     */
    public void setAdjustPan(){

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }




    /**
     * The order matters. operatorText must be bound before setupLineSpinner ends with
     * updateOperatorText, and the stored options must be loaded before the spinner tries to
     * restore the saved line.
     */
    public void loadOptions(){

        bindOperatorText();
        loadSavedOptions();
        setupLineSpinner();

    }



        /**
         * Rebuilds the line spinner from the host's SIM flags and restores the stored line. With
         * both flags "S" the entries are LINEA 1 then LINEA 2. With only the second flag set,
         * LINEA 2 sits alone at position 0. With neither flag set the list is empty.
         */
        public void setupLineSpinner() {

        lineSpinner = activity.findViewById(R.id.fphone_b_a_y_spinner);

        lineOptions = new ArrayList<String>();

        if(activity.sim1Active.equals("S")){
            lineOptions.add("LINEA 1");
        }

        if(activity.sim2Active.equals("S")){
            lineOptions.add("LINEA 2");
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.fmanual_spinner, lineOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        lineSpinner.setAdapter(adapter);
        lineSpinner.setVisibility(View.VISIBLE);

        // Every selection, including one the spinner reports once it has items, goes to saveLine,
        // which then rebuilds the menu spinner and the package list for that line.
        lineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View v, int pos, long id) {
                // Get selected item
                final String linea = parent.getItemAtPosition(pos).toString();

                saveLine(linea);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });




        // Restores the saved line only when it is still offered. For example, if LINEA 2 is stored
        // but only SIM 1 is active, the check fails and the spinner stays at position 0.
        if(lineOptions.contains(selectedLine)){
            int ival = adapter.getPosition(selectedLine);
            lineSpinner.setSelection(ival);
        }


        // Rereads the stored rows and shows the stored line's operator code. If the stored line is
        // not offered, operatorText keeps its previous text.
        loadSavedOptions();
        updateOperatorText();

    }


    // SAVE
    public void saveLine(String linea){

        // Expects the 'linea' row to exist already; loadSavedOptions creates it together with the
        // table. Only svalor changes here, and sidoperador stays as it was.
        SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);

        ContentValues line = new ContentValues();
        line.put("svalor", linea);
        db.update("fphone_opcion_valor", line, "sopcion='linea'", null);

        db.close();

        // The stored row is reread so selectedLine matches what was just written before the
        // operator text and the menu depend on it.
        loadSavedOptions();

        updateOperatorText();

        // The label, not the operator code, is passed on; loadMenuForLine maps the label to a code
        // itself.
        loadMenuForLine(linea);
    }



    /**
     * Replaces the line spinner, menu spinner and package list with empty adapters, then rebuilds
     * them through loadOptions. It does nothing if the page has not been added yet, and it needs
     * lineSpinner to have been set by an earlier setupLineSpinner.
     */
    public void reloadLists(){
        if (activity.findViewById(R.id.fphone__a___page) != null) {

            lineOptions = new ArrayList<String>();
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.fmanual_spinner, lineOptions);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            lineSpinner.setAdapter(adapter);



            menuSpinner = activity.findViewById(R.id.fphone_b_b_y_menu);

            ArrayList<String> menu = new ArrayList<String>();

            ArrayAdapter<String> menuAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, menu);
            menuSpinner.setAdapter(menuAdapter);


            ListView listView = activity.findViewById(R.id.listview);
            listTitles = new ArrayList<String>();

            listView.setAdapter(new PackageAdapter(activity, R.layout.list_item, listTitles));

            loadOptions();          // cargar

        }

    }



    /**
     * Fills the menu spinner with the menu ids seeded for the operator code of the given line. A
     * label other than LINEA 1 or LINEA 2 leaves the code as "", which matches no seeded row, so
     * the spinner ends up empty.
     */
    public void loadMenuForLine(String linea){

        menuSpinner = activity.findViewById(R.id.fphone_b_b_y_menu);

        String operador = "";

        switch (linea){
            case "LINEA 1":
                operador = activity.sim1OperatorCode;
                break;
            case "LINEA 2":
                operador = activity.sim2OperatorCode;
                break;
        }

        createMenuTable();
        ArrayList<String> menu = new ArrayList<String>();


            SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);
            // Multiplying sorden by 1 makes SQLite compare it as a number. For example, '10' then
            // sorts after '9' instead of between '1' and '2' as text would.
            Cursor cc = db.rawQuery("SELECT * FROM fphone_menu WHERE sidoperador = ? ORDER BY (sorden * 1) ASC", new String[]{operador});

            cc.moveToFirst();

            while(!cc.isAfterLast()) {

                // Rows for code OTRO hold an empty sidmenu, so that operator gets a single blank
                // spinner entry.
                String lmenu = cc.getString(cc.getColumnIndex("sidmenu")); // Id. Menu

                menu.add(lmenu);
                cc.moveToNext();
            }

            cc.close();
            db.close();


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, menu);
        menuSpinner.setAdapter(adapter);
        menuSpinner.setVisibility(View.VISIBLE);

        // operador is reassigned in the switch, so it is not effectively final; the anonymous
        // listener needs this final copy to capture it.
        final String operador_c = operador;

        menuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View v, int pos, long id) {
                // Get selected item
                final String menu = parent.getItemAtPosition(pos).toString();

                // The operator code, not the line label, goes into saveMenu's first parameter and
                // from there becomes the package list's operator key.
                saveMenu(operador_c, menu);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });




        // Restores the saved menu only if the new operator offers it; otherwise the spinner keeps
        // its first entry.
        if(menu.contains(selectedMenu)){
            int ival = adapter.getPosition(selectedMenu);
            menuSpinner.setSelection(ival);
        }

        // The alert appears only when this tab is the current one (currentTab 1), so rebuilding
        // from another tab shows no message.
        if(operador.equals("OTRO") && activity.currentTab==1){
            activity.showAlert("Debe seleccionar en la pestaña Ajustes un Operador Movil conocido TIGO VIVA o ENTEL");
        }

    }

    /**
     * Stores the chosen menu id in the 'menu' row and loads its packages. Unlike saveLine, it does
     * not reread selectedMenu, so that field keeps the value loaded before this change.
     */
    public void saveMenu(String linea, String menu){

        SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);

        ContentValues line = new ContentValues();
        line.put("svalor", menu);
        db.update("fphone_opcion_valor", line, "sopcion='menu'", null);

        db.close();

        loadPackageList(linea,menu);
    }

    /**
     * These three fields mirror the 'linea' row of fphone_opcion_valor, and the next three mirror
     * the 'menu' row, each in column order sopcion, svalor, sidoperador.
     */
    public String lineKey = "";
    public String selectedLine = "";
    public String lineCarrierId = "";

    public String menuKey = "";
    public String selectedMenu = "";
    public String menuCarrierId = "";
    /**
     * The labels currently shown in the line spinner; a stored line counts as valid only while it
     * is in this list.
     */
    public ArrayList<String> lineOptions = new ArrayList<String>();

    public void bindOperatorText(){
        operatorText = activity.findViewById(R.id.fphone_b_c_y_operadormovil);

    }

    public void setOperatorText(String text){
        operatorText.setText(text);
    }

    public void updateOperatorText(){
        // Does nothing unless the stored line is offered. For example, stored "LINEA 1" with SIM 1
        // active shows sim1OperatorCode.
        if(lineOptions.contains(selectedLine)){

            String operatorValue = "";

            switch (selectedLine){
                case "LINEA 1":
                    operatorValue = activity.sim1OperatorCode;
                    break;
                case "LINEA 2":
                    operatorValue = activity.sim2OperatorCode;
                    break;
            }

            setOperatorText(operatorValue);


        }

    }

    /**
     * Loads both stored choices into the fields. On first use it creates fphone_opcion_valor with
     * the rows 'linea' and 'menu', both with empty values, so the reads below always find a row.
     */
    public void loadSavedOptions() {

        SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);
        // The existence check goes through the host's tableExists while the create and inserts use
        // this connection; IF NOT EXISTS keeps the create from failing if the two disagree.
        if (!activity.tableExists("fphone_opcion_valor")) {

            db.execSQL("CREATE TABLE IF NOT EXISTS fphone_opcion_valor(sopcion  VARCHAR, svalor VARCHAR, sidoperador VARCHAR);");

            db.execSQL("INSERT INTO fphone_opcion_valor VALUES        (        'linea' ,''             , '');");
            db.execSQL("INSERT INTO fphone_opcion_valor VALUES        (         'menu' ,''             , '');");

        }


        Cursor c = db.rawQuery("SELECT * FROM fphone_opcion_valor WHERE sopcion = 'linea'", null);
        // Columns are read by index, so the reads depend on the table's column order: 0 is
        // sopcion, 1 is svalor, 2 is sidoperador.
        c.moveToPosition(0);
        lineKey = c.getString(0);
        selectedLine = c.getString(1);
        lineCarrierId = c.getString(2);
        c.close();

        c = db.rawQuery("SELECT * FROM fphone_opcion_valor WHERE sopcion = 'menu'", null);
        c.moveToPosition(0);
        menuKey = c.getString(0);
        selectedMenu = c.getString(1);
        menuCarrierId = c.getString(2);
        c.close();


        db.close();
      }

    /**
     * Writes both a value and an operator id into the row whose sopcion equals id; the id goes in
     * as a bound argument.
     */
    public void updateOption(String id, String valorSeleccionado, String operadorId) {

        SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);

        ContentValues line = new ContentValues();
        line.put("svalor", valorSeleccionado);
        line.put("sidoperador", operadorId);
        db.update("fphone_opcion_valor", line, "sopcion=?", new String[]{id});

        db.close();
    }


    public Spinner menuSpinner;

    /**
     * Seeds fphone_menu on first creation with the menu ids for each operator code and their sort
     * order. Each seed string is split on commas and trimmed, and the pieces keep their single
     * quotes so they go straight into the INSERT as SQL string literals. That is why no seed value
     * may contain a comma.
     */
    public void createMenuTable() {
        SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);

        if (!activity.tableExists("fphone_menu")) {

            db.execSQL("CREATE TABLE IF NOT EXISTS fphone_menu(sidoperador  VARCHAR, sidmenu VARCHAR, sorden VARCHAR );");

            ArrayList<String[]> lines = new ArrayList<String[]>();

            lines.add("'TIGO'  ,'MEGAS DIARIOS'          , '0'".split(","));
            lines.add("'TIGO'  ,'MEGAS SEMANALES'        , '1'".split(","));

            lines.add("'VIVA'  ,'MEGAS DIARIOS'          , '0'".split(","));
            lines.add("'VIVA'  ,'MEGAS NOCTURNOS'        , '1'".split(","));

            lines.add("'ENTEL' ,'MEGAS DIARIOS'          , '0'".split(","));
            lines.add("'ENTEL' ,'MEGAS MENSUALES'        , '1'".split(","));


            // Code OTRO gets one row with an empty menu id, so picking such a line still fills the
            // menu spinner with one entry.
            lines.add("'OTRO'  ,''                       , '1'".split(","));



            for (int i = 0; i < lines.size(); i++) {
                db.execSQL(
                        "INSERT INTO fphone_menu VALUES " +
                                "(" + lines.get(i)[0].trim() +
                                "," + lines.get(i)[1].trim() +
                                "," + lines.get(i)[2].trim() +
                                ");");
            }



        }
        db.close();


    }

    private ArrayList<String> listTitles = new ArrayList<String>();


    /**
     * Lists the package titles for an operator code and menu id in numeric sorden order. Because
     * each seeded group's sorden runs 0, 1, 2 and so on without gaps, a list position equals the
     * row's sorden. For example, position 3 is looked up as sorden '3' both here and in
     * PackageAdapter.
     */
    public void loadPackageList(String linea, String menu){
        createListTable();
        ListView listView = activity.findViewById(R.id.listview);
        listTitles = new ArrayList<String>();

        SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);
        Cursor cc = db.rawQuery("SELECT * FROM fphone_lista WHERE sidoperador = ? AND sidmenu=? ORDER BY (sorden * 1) ASC", new String[]{linea, menu});

        cc.moveToFirst();


        while (!cc.isAfterLast()) {

            String stitulo = cc.getString(cc.getColumnIndex("stitulo"));

            listTitles.add(stitulo);


            cc.moveToNext();
        }

        cc.close();
        db.close();

        PackageAdapter packAdapter = new PackageAdapter(activity, R.layout.list_item, listTitles);

        // The listener needs effectively final copies; the same keys also go to the adapter so
        // each row can query its own details.
        final String operatorKey = linea; // Id. carrier
        final String menuKey = menu;    // Id. menu

        packAdapter.operatorKey = operatorKey;
        packAdapter.menuKey = menuKey;

        listView.setAdapter(packAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                onPackageSelected(operatorKey, menuKey, ""+position);

            }

        });

    }

    /**
     * Creates fphone_lista on first use and seeds it with 13 columns per package. smodo picks
     * 'dial' or 'sms', sdial holds the code to dial, ssmsnumero and ssmsmensaje hold the SMS
     * target and text, and salert 'S' means a confirmation dialog comes first.
     */
    public void createListTable(){

        SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);
        if (!activity.tableExists("fphone_lista")) {
            db.execSQL("CREATE TABLE IF NOT EXISTS fphone_lista(" +
                    "sidoperador VARCHAR, sidmenu VARCHAR, sorden VARCHAR, sprecio VARCHAR, stitulo VARCHAR, sdescripcion VARCHAR, snota VARCHAR, smodo VARCHAR, ssmsnumero VARCHAR, ssmsmensaje VARCHAR, sdial VARCHAR, salert VARCHAR, salertmessage VARCHAR"+
                    " );");

            ArrayList<String[]> lines = new ArrayList<String[]>();


            // In every operator and menu group, the row at sorden '0' is a 'dial' row with salert
            // 'N', so it runs at once when tapped.
            lines.add(("" +
                            "'TIGO' , 'MEGAS DIARIOS'   , '0'    , 'SALDO'           , 'CONSULTAR SALDO'      ,''                                         ,''                       , 'dial'     , ''          , ''            , '*105#'  ,'N'     ," +
                            "''"
            ).split(","));


            // The 'sms' rows carry salert 'S', so tapping one only opens the detail dialog and
            // sends once the user accepts.
            lines.add(("" +
                            "'TIGO' , 'MEGAS DIARIOS'   , '1'    , 'Bs. 2.00'        , '55 MEGAS'             ,'Vigencia hasta mañana a las 05:59:59'     ,''                       , 'sms'      , '321'       , '168'         , ''         ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'TIGO' , 'MEGAS DIARIOS'   , '2'    , 'Bs. 4.00'        , '110 MEGAS'            ,'Vigencia hasta mañana a las 05:59:59'     ,''                       , 'sms'      , '321'       , '169'         , ''         ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'TIGO' , 'MEGAS DIARIOS'   , '3'    , 'Bs. 4.00'        , '100 MEGAS'            ,'Vigencia hasta mañana a las 23:59:59'     ,'Promocion por 2 dias'   , 'sms'      , '321'       , '306'         , ''         ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'TIGO' , 'MEGAS DIARIOS'   , '4'    , 'Bs. 5.00'        , '220 MEGAS'            ,'Vigencia hasta mañana a las 05:59:59'     ,''                       , 'sms'      , '321'       , '170'         , ''         ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'TIGO' , 'MEGAS DIARIOS'   , '5'    , 'Bs. 7.00'        , '300 MEGAS'            ,'Vigencia hasta mañana a las 05:59:59'     ,''                       , 'sms'      , '321'       , '172'         , ''         ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'TIGO' , 'MEGAS DIARIOS'   , '6'    , 'Bs. 10.00'       , '500 MEGAS'            ,'Vigencia hasta mañana a las 05:59:59'     ,''                       , 'sms'      , '321'       , '171'         , ''         ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'TIGO' , 'MEGAS DIARIOS'   , '7'    , 'Bs. 20.00'       , '1050 MEGAS'           ,'Vigencia hasta mañana a las 05:59:59'     ,''                       , 'sms'      , '321'       , '173'         , ''         ,'S'     ," +
                            "''"
            ).split(","));

            lines.add(("" +
                            "'TIGO' , 'MEGAS SEMANALES' , '0'    , 'SALDO'           , 'CONSULTAR SALDO'      ,''                                         ,''                       , 'dial'     , ''          , ''            , '*105#'    ,'N'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'TIGO' , 'MEGAS SEMANALES' , '1'    , 'Bs. 25.00'       , '800 MEGAS'            ,'Vigencia hasta una semana a las 23:59:59' ,''                       , 'sms'      , '321'       , '76'          , ''         ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'TIGO' , 'MEGAS SEMANALES' , '2'    , 'Bs. 35.00'       , '1200 MEGAS'           ,'Vigencia hasta una semana a las 23:59:59' ,''                       , 'sms'      , '321'       , '77'          , ''         ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'TIGO' , 'MEGAS SEMANALES' , '3'    , 'Bs. 40.00'       , '2200 MEGAS'           ,'Vigencia hasta una semana a las 23:59:59' ,''                       , 'sms'      , '321'       , '78'          , ''         ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'TIGO' , 'MEGAS SEMANALES' , '4'    , 'Bs. 50.00'       , '2750 MEGAS'           ,'Vigencia hasta una semana a las 23:59:59' ,''                       , 'sms'      , '321'       , '79'          , ''         ,'S'     ," +
                            "''"
            ).split(","));

            lines.add(("" +
                            "'VIVA' , 'MEGAS DIARIOS' , '0'    , 'SALDO'             , 'CONSULTAR SALDO'      , ''                                        , ''                      , 'dial'     , ''          , ''              , '*105#'  ,'N'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'VIVA' , 'MEGAS DIARIOS' , '1'    , 'Bs. 1.50'          , '11 MEGAS'             , 'Vigencia hasta mañana a las 00:59:59'    , ''                      , 'sms'      , '9101'      , '11MBx1.50Bs'   , ''       ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'VIVA' , 'MEGAS DIARIOS' , '2'    , 'Bs. 2.00'          , '55 MEGAS'             , 'Vigencia hasta mañana a las 00:59:59'    , ''                      , 'sms'      , '9101'      , '55MBx2Bs'      , ''       ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'VIVA' , 'MEGAS DIARIOS' , '3'    , 'Bs. 3.50'          , '110 MEGAS'            , 'Vigencia hasta mañana a las 00:59:59'    , ''                      , 'sms'      , '9101'      , '110MBx3.50Bs'  , ''       ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'VIVA' , 'MEGAS DIARIOS' , '4'    , 'Bs. 4.00'          , '230 MEGAS'            , 'Vigencia hasta mañana a las 00:59:59'    , ''                      , 'sms'      , '9101'      , '230MBx4Bs'     , ''       ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'VIVA' , 'MEGAS DIARIOS' , '5'    , 'Bs. 5.00'          , '230 MEGAS'            , 'Vigencia hasta mañana a las 00:59:59'    , ''                      , 'sms'      , '9101'      , '230MBx5Bs'     , ''       ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'VIVA' , 'MEGAS DIARIOS' , '6'    , 'Bs. 7.00'          , '525 MEGAS'            , 'Vigencia hasta mañana a las 00:59:59'    , ''                      , 'sms'      , '9101'      , '525MBx7Bs'     , ''       ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'VIVA' , 'MEGAS DIARIOS' , '7'    , 'Bs. 7.50'          , '350 MEGAS'            , 'Vigencia hasta mañana a las 00:59:59'    , ''                      , 'sms'      , '9101'      , '350MBx7.50Bs'  , ''       ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'VIVA' , 'MEGAS DIARIOS' , '8'    , 'Bs. 10.00'         , '525 MEGAS'            , 'Vigencia hasta mañana a las 00:59:59'    , ''                      , 'sms'      , '9101'      , '525MBx10Bs'    , ''       ,'S'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'VIVA' , 'MEGAS DIARIOS' , '9'    , 'Bs. 20.00'         , '1100 MEGAS'           , 'Vigencia hasta mañana a las 00:59:59'    , ''                      , 'sms'      , '9101'      , '1100MBx20Bs'   , ''       ,'S'     ," +
                            "''"
            ).split(","));


            lines.add(("" +
                            "'VIVA' , 'MEGAS NOCTURNOS' , '0'    , 'SALDO'           ,'CONSULTAR SALDO'       , ''                                                                      , ''               , 'dial'     , ''          , ''                    , '*105#'  ,'N'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'VIVA' , 'MEGAS NOCTURNOS' , '1'    , 'Bs. 3.00'        ,'600 MEGAS'             , 'Vigencia desde las 01:00am hasta las 06:59am del dia correspondiente' , ''               , 'sms'      , '9101'      , 'NOCTURNA600MBx3Bs'   , ''       ,'S'     ," +
                            "''"
            ).split(","));




            lines.add(("" +
                            "'ENTEL' , 'MEGAS DIARIOS' , '0'      , 'SALDO'           , 'CONSULTAR SALDO'      , ''                                        , ''                      , 'dial'     , ''          , ''              , '*105#'    ,'N'     ," +
                            "''"
            ).split(","));
            // These rows are 'dial' rows with salert 'N', so a tap dials straight away with no
            // dialog.
            lines.add(("" +
                            "'ENTEL' , 'MEGAS DIARIOS' , '1'      , 'Bs. 2.00'        , '60 MEGAS'             , 'Vigencia hasta hoy a las 23:59:59'       , ''                      , 'dial'     , ''          , ''              , '*10*60#'  ,'N'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'ENTEL' , 'MEGAS DIARIOS' , '2'      , 'Bs. 4.00'        , '120 MEGAS'            , 'Vigencia hasta hoy a las 23:59:59'       , ''                      , 'dial'     , ''          , ''              , '*10*120#' ,'N'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'ENTEL' , 'MEGAS DIARIOS' , '3'      , 'Bs. 15.00'       , '460 MEGAS'            , 'Vigencia hasta hoy a las 23:59:59'       , ''                      , 'dial'     , ''          , ''              , '*10*460#' ,'N'     ," +
                            "''"
            ).split(","));



            lines.add(("" +
                            "'ENTEL' , 'MEGAS MENSUALES' , '0'      , 'SALDO'          , 'CONSULTAR SALDO'       , ''                                         , ''                      , 'dial'     , ''          , ''              , '*105#'     ,'N'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'ENTEL' , 'MEGAS MENSUALES' , '1'      , 'Bs. 9.00'       , '90 MEGAS'              , 'Vigencia de treinta dias'                 , ''                      , 'dial'     , ''          , ''              , '*10*90#'   ,'N'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'ENTEL' , 'MEGAS MENSUALES' , '2'      , 'Bs. 20.00'      , '250 MEGAS'             , 'Vigencia de treinta dias'                 , ''                      , 'dial'     , ''          , ''              , '*10*250#'  ,'N'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'ENTEL' , 'MEGAS MENSUALES' , '3'      , 'Bs. 40.00'      , '500 MEGAS'             , 'Vigencia de treinta dias'                 , ''                      , 'dial'     , ''          , ''              , '*10*500#'  ,'N'     ," +
                            "''"
            ).split(","));
            lines.add(("" +
                            "'ENTEL' , 'MEGAS MENSUALES' , '4'      , 'Bs. 50.00'      , '1000 MEGAS'            , 'Vigencia de treinta dias'                 , ''                      , 'dial'     , ''          , ''              , '*10*1000#' ,'N'     ," +
                            "''"
            ).split(","));







            // Each row must split into exactly 13 pieces, because indexes 0 to 12 are read. An
            // extra comma inside a value would shift the columns or make the row fail.
            for (int i = 0; i < lines.size(); i++) {
                db.execSQL(
                        "INSERT INTO fphone_lista VALUES " +
                                "(" + lines.get(i)[0].trim() +
                                "," + lines.get(i)[1].trim() +
                                "," + lines.get(i)[2].trim() +
                                "," + lines.get(i)[3].trim() +
                                "," + lines.get(i)[4].trim() +
                                "," + lines.get(i)[5].trim() +
                                "," + lines.get(i)[6].trim() +
                                "," + lines.get(i)[7].trim() +
                                "," + lines.get(i)[8].trim() +
                                "," + lines.get(i)[9].trim() +
                                "," + lines.get(i)[10].trim() +
                                "," + lines.get(i)[11].trim() +
                                "," + lines.get(i)[12].trim() +
                                ");");
            }


        }

        db.close();
    }


    /**
     * The linea parameter carries the operator code used for the lookup; the SIM to use comes from
     * the line spinner's selected label. The row matches operator, menu and the sorden given as
     * text. Only 'sms' and 'dial' modes do anything, and any other mode falls through silently.
     */
    public void onPackageSelected(String linea, String menu, String orden){

        String lineaText = lineSpinner.getSelectedItem().toString();

        SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);
        Cursor cc = db.rawQuery("SELECT * FROM fphone_lista WHERE sidoperador = ? AND sidmenu=? AND sorden=? LIMIT 1", new String[]{linea, menu, orden});

        cc.moveToFirst();


        String sprecio = cc.getString(cc.getColumnIndex("sprecio"));
        String stitulo = cc.getString(cc.getColumnIndex("stitulo"));
        String sdescripcion = cc.getString(cc.getColumnIndex("sdescripcion"));
        String snota = cc.getString(cc.getColumnIndex("snota"));
        String smodo = cc.getString(cc.getColumnIndex("smodo"));
        String sdial = cc.getString(cc.getColumnIndex("sdial"));
        String ssmsnumero = cc.getString(cc.getColumnIndex("ssmsnumero"));
        String ssmsmensaje = cc.getString(cc.getColumnIndex("ssmsmensaje"));
        String salert = cc.getString(cc.getColumnIndex("salert"));

        cc.close();
        db.close();


        // The dialog title is the operator code followed by the label with only its first 'l'
        // capitalised. For example, code X on LINEA 2 gives "linea 2", then "Linea 2", so the
        // title is "X (Linea 2)".
        if(salert.equals("S")) {
            String linea_title = lineSpinner.getSelectedItem().toString();
            // The action is parked in the pending fields until the user accepts the dialog.
            pendingType = smodo;
            pendingOperator = lineaText;
            pendingDialCode = sdial;
            pendingSmsNumber = ssmsnumero;
            pendingSmsMessage = ssmsmensaje;
            showPackageInfo(linea + " (" + linea_title.toLowerCase().replaceFirst("l", "L") + ")", sprecio, stitulo, sdescripcion, snota);
        }else{

            switch (smodo){
                case "sms":
                    sendSms(lineaText, ssmsnumero, ssmsmensaje);
                    break;
                case "dial":
                    dialUssd(lineaText, sdial);
                    break;
            }

        }

    }

    /**
     * Hold the last package that needed confirmation. They are set only on the alert path, so
     * onDetailAccepted expects such a selection to have been made first.
     */
    String pendingType;
    String pendingOperator;
    String pendingDialCode;
    String pendingSmsNumber;
    String pendingSmsMessage;

    /**
     * Runs the parked action with the line label saved when the package was picked, even if the
     * spinner has changed since, then closes the dialog.
     */
    public void onDetailAccepted(){

        switch (pendingType){
            case "sms":
                sendSms(pendingOperator, pendingSmsNumber, pendingSmsMessage);
                break;
            case "dial":
                dialUssd(pendingOperator, pendingDialCode);
                break;
        }

        dismissDialog();

    }

    /**
     * Places a call to the given code on the SIM that matches the label. Without the CALL_PHONE
     * grant it returns without doing anything or asking for the permission.
     */
    public void dialUssd(String linea, String telefono){



        String tel = telefono.trim();

        // Extra names that different dialers read as a slot index; each is set to 0 or 1 below,
        // and a receiver ignores the names it does not use.
        String[] slotId_name_array = {
                "extra_asus_dial_use_dualsim",
                "simId",
                "com.android.phone.extra.slot",
                "slot",
                "simslot",
                "sim_slot",
                "subscription",
                "Subscription",
                "phone",
                "com.android.phone.DialingMode",
                "simSlot",
                "slot_id",
                "simnum",
                "phone_type",
                "slotId",
                "slotIdx"
        };


        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }


        Intent dialIntent = new Intent( Intent.ACTION_CALL ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Uri.encode turns '#' into %23, so a code ending in '#' keeps that character instead of
        // having it read as a URI fragment.
        dialIntent.setData(Uri.parse("tel:"+ Uri.encode(tel)));
        dialIntent.putExtra("com.android.phone.force.slot", true);          // Force phone to pick SIM card
        dialIntent.putExtra("Cdma_Supp", true);




        if(linea.equals("LINEA 1")) {
            for (String value_id : slotId_name_array)
                dialIntent.putExtra(value_id, 0);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialIntent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", PhoneAccountProvider.getPhoneAccountHandles(activity).get(0));
            }
        }

        // Any label other than the two line labels adds no slot extras, so the call goes out
        // through the default SIM.
        if(linea.equals("LINEA 2")) {
            for (int i = 0; i < slotId_name_array.length; i++) {
                dialIntent.putExtra(slotId_name_array[i], 1);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialIntent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", PhoneAccountProvider.getPhoneAccountHandles(activity).get(1));
            }

        }

        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);



        startActivity(dialIntent);

    }




    /**
     * Sends the message from the SIM matching the label. From API 22 it sends directly through
     * SmsManager with no sent or delivery callbacks. Below that it opens the SMS app with the text
     * filled in, and the user has to send it there.
     */
    public void sendSms(String linea, String telefono, String message){

        int smsFlag = 0;

        // The defaults 0 and 1 stay in place below API 22, and also for any slot that has no
        // active subscription.
        int subId[] = {0,1};
        int i = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<SubscriptionInfo> subInfoList= SubscriptionManager.from(activity.getApplicationContext()).getActiveSubscriptionInfoList();

            // Only the first two active subscriptions are kept, in list order. For example, with
            // ids 3 and 5, LINEA 2 sends through 5 and LINEA 1 through 3.
            for (SubscriptionInfo subInfo : subInfoList)
            {
                int subscriptionId = subInfo.getSubscriptionId();
                if(i<=1)
                    subId[i] = subscriptionId;
                i++;
            }

        }


        if(linea.equals("LINEA 2"))
            smsFlag=1;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            android.telephony.SmsManager.getSmsManagerForSubscriptionId(subId[smsFlag]).sendTextMessage(telefono, "", message, null, null);
        }
        else {
            Uri uri = Uri.parse("smsto:"+telefono);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", message);
            startActivity(it);
        }

    }



    /**
     * webIntent starts as null and is set on the first banner click, after which further clicks
     * are neither reported nor opened.
     */
    public ImageView defaultAdImage;
    public WebView adWebView;
    public Intent webIntent;
    /**
     * Filled by createBannerCallback from the server reply; "S" turns the WebView banner on, and
     * headBannerId is sent back with each reported click.
     */
    public String headBannerEnabled = "N";
    public String headBannerUrl = "";
    public String headBannerId = "";
    public Boolean headBannerFlag = true;


    /**
     * When the network is up, it posts the device id and both SIM operator names, and the reply
     * decides whether the banner is shown. Without a network the default image is shown and the
     * WebView is hidden.
     */
    public void requestHeadBanner(){

        defaultAdImage = activity.findViewById(R.id.fphone_d_y_imagendefault);
        adWebView = activity.findViewById(R.id.fphone_d_y_publicidad);


        if(activity.appSettings.isNetworkConnected()){
            Map<String, String> params = new HashMap<String, String>();
            params.put("accion", "fphone__d___publicidadprincipal");
            params.put("code", ";::;:::");
            params.put("idmovil", activity.deviceId);
            params.put("operador1", activity.sim1OperatorName);
            params.put("operador2", activity.sim2OperatorName);

            HttpPostTask request = new HttpPostTask();
            request.reader = activity;
            request.url = "https://cardreader.example/mo/fphone_headbannerthrow.php";
            request.encodeParams(params);
            request.resultCallback = createBannerCallback();
            request.errorCallback = createBannerErrorHandler();
            request.send();

        }else{
            defaultAdImage.setVisibility(View.VISIBLE);
            adWebView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the banner WebView with JavaScript, DOM storage and no caching, then loads
     * headBannerUrl. The load comes last so the clients below are in place for the first page.
     */
    public void configureAdWebView(){

        adWebView.getSettings().setDefaultTextEncodingName("utf-8");

        adWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        adWebView.getSettings().setJavaScriptEnabled(true);
        adWebView.getSettings().setAllowFileAccess(false);

        adWebView.getSettings().setAppCacheEnabled(false);
        adWebView.getSettings().setBlockNetworkImage(false);
        adWebView.getSettings().setBlockNetworkLoads(false);
        adWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        adWebView.getSettings().setDomStorageEnabled(true);
        adWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        adWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        adWebView.getSettings().setAppCacheEnabled(false);
        adWebView.clearCache(true);


        adWebView.setWebViewClient(new WebViewClient(
        ) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded inside the banner view itself instead of being handed to
                // another app.
                view.loadUrl (url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // The default image is swapped for the WebView only once a page has finished
                // loading, so a failed load keeps the image.
                defaultAdImage.setVisibility(View.GONE);
                adWebView.setVisibility(View.VISIBLE);

            }
        });



        // Multiple-window support must be on for onCreateWindow to be called when the page opens a
        // new window.
        adWebView.getSettings().setSupportMultipleWindows(true);


        adWebView.setWebChromeClient(new WebChromeClient() {


            // Hands the page a detached WebView for its new window. The first navigation in that
            // window arrives in onPageStarted, which reports the click and opens the URL in
            // WebViewActivity with request code 3.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {

                WebView newWebView = new WebView(activity);

                newWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                newWebView.getSettings().setAppCacheEnabled(false);
                newWebView.clearCache(true);


                newWebView.setWebViewClient(new WebViewClient(
                ) {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Report the click and open the link once per fragment
                        if (webIntent == null || !(webIntent instanceof Intent)) {

                            Map<String, String> params = new HashMap<String, String>();
                            params.put("accion", "fphone__d__a____webview");
                            params.put("code", ";::;:::");
                            params.put("idmovil", activity.deviceId);
                            params.put("operador1", activity.sim1OperatorName);
                            params.put("operador2", activity.sim2OperatorName);
                            params.put("idpublicidad", headBannerId);

                            HttpPostTask request = new HttpPostTask();
                            request.reader = activity;
                            request.url = "http://cardreader.example/mo/fphone_headbannercatch.php";
                            request.encodeParams(params);
                            request.resultCallback = createClickCallback();
                            request.errorCallback = createClickErrorHandler();
                            request.send();


                            webIntent = new Intent(activity, WebViewActivity.class);
                            webIntent.putExtra("url", url);
                            activity.startActivityForResult(webIntent, 3);

                            super.onPageStarted(view, url, favicon);

                        }
                    }

                });

                // The page's new window is bound to newWebView only once the transport message is
                // sent back to its target.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();


                return true;
            }

        });




        adWebView.loadUrl(headBannerUrl);

    }


    /**
     * Parses the click report reply and shows a short toast. It reads the first element of the
     * "Android" array, and a parse error is only printed.
     */
    public HttpPostTask.ResultCallback createClickCallback() {
        return new HttpPostTask.ResultCallback() {
            @Override
            public void callback(String content) {

                JSONObject obj;

                try {
                    obj = new JSONObject(content);
                    JSONArray androidArray = obj.optJSONArray("Android");
                    JSONObject banner = null;

                    banner = androidArray.getJSONObject(0);

                    Toast.makeText(activity, "HIZO CLICK", Toast.LENGTH_SHORT).show();

                }catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        };
    }

    /**
     * Failures of the click report are ignored; the WebViewActivity has already been started by
     * then.
     */
    public HttpPostTask.ErrorCallback createClickErrorHandler() {
        return new HttpPostTask.ErrorCallback() {
            @Override
            public void error(String errorMessageRes) {
            }
        };
    }


    /**
     * Reads the enable flag, URL and id from the first element of the "Android" array. optString
     * gives "" for a missing key, so a reply without the flag shows the default image.
     */
    public HttpPostTask.ResultCallback createBannerCallback() {
        return new HttpPostTask.ResultCallback() {
            @Override
            public void callback(String content) {

                JSONObject obj;

                try {
                    obj = new JSONObject(content);
                    JSONArray androidArray = obj.optJSONArray("Android");
                    JSONObject banner = null;

                    banner = androidArray.getJSONObject(0);

                    headBannerEnabled = banner.optString("fphone_headbanner_activar").toString().trim();
                    headBannerUrl = banner.optString("fphone_headbanner_url").toString().trim();
                    headBannerId = banner.optString("fphone_headbanner").toString().trim();

                    if(headBannerEnabled.equals("S")){
                        configureAdWebView();
                    } else{
                        defaultAdImage.setVisibility(View.VISIBLE);
                        adWebView.setVisibility(View.GONE);
                    }

                }catch (JSONException e1) {
                    e1.printStackTrace();

                    // A reply that is not valid JSON is shown to the user as a toast with the
                    // parser's message.
                    Toast.makeText(activity, ""+e1.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    /**
     * A failed banner request changes no view, so the banner area keeps whatever visibility the
     * layout gave it.
     */
    public HttpPostTask.ErrorCallback createBannerErrorHandler() {
        return new HttpPostTask.ErrorCallback() {
            @Override
            public void error(String errorMessageRes) {
            }
        };
    }



    public Dialog detailDialog;
    public TextView dialogLabel;
    public TextView priceText;
    public TextView titleText;
    public TextView descriptionText;
    public TextView noteText;
    public Button closeButton;
    public Button acceptButton;
    public TextView dialogTitleText;

    /**
     * Builds the package detail dialog once; showPackageInfo and dismissDialog depend on it. Being
     * cancelable, it can be closed with Back, which leaves the pending action unrun.
     */
    public void createDialog(){


        detailDialog = new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        detailDialog.setTitle("CardReader");
        detailDialog.setCancelable(true);

        setupDialogViews();
    }

    /**
     * Binds the dialog's fields and buttons. Accept runs the parked action; close only dismisses,
     * and the pending fields keep their values until the next package that needs confirmation
     * replaces them.
     */
    public void setupDialogViews() {


        View content = LayoutInflater
                .from(activity)
                .inflate(
                        R.layout.fphone__e__a___body,
                        null, false
                );


        detailDialog.setContentView(content);
        dialogTitleText = detailDialog.findViewById(R.id.fphone_e_a_y_title);
        priceText = detailDialog.findViewById(R.id.fphone_e_a_y_precio);
        titleText = detailDialog.findViewById(R.id.fphone_e_a_y_titulo);
        descriptionText = detailDialog.findViewById(R.id.fphone_e_a_y_descripcion);
        noteText = detailDialog.findViewById(R.id.fphone_e_a_y_nota);

        closeButton = detailDialog.findViewById(R.id.fphone_e_a_y_cerrar);
        acceptButton = detailDialog.findViewById(R.id.fphone_e_a_y_aceptar);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onDetailAccepted();

                detailDialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();
            }
        });

    }


    /**
     * Fills the dialog from the package row and shows it; createDialog must have run first.
     */
    public void showPackageInfo(String linea, String precio, String title, String description, String note){

        dialogTitleText.setText(linea);
        priceText.setText(precio);
        titleText.setText(title);
        descriptionText.setText(description);
        noteText.setText(note);

        detailDialog.show();
    }
    public void dismissDialog() {
        detailDialog.dismiss();
    }

    /**
     * Binds list rows by querying fphone_lista again for each row, using the adapter's operator
     * and menu keys and the row position as sorden. Those keys must be set before the list is
     * displayed.
     */
    public class PackageAdapter extends ArrayAdapter<String> {
        private int layout;

        private List<String> mObjects;

        public String operatorKey = "";
        public String menuKey = "";

        private PackageAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            mObjects = objects;
            layout = resource;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder mainViewHolder = null;


            // The position is turned into the sorden text, which relies on list positions and
            // seeded sorden values lining up.
            final String orden = "" + position;


            // Inflates a row only when no recycled view is offered; the holder kept in the tag
            // lets recycled rows skip the view lookups.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(layout, parent, false);

                ItemViewHolder viewHolder = new ItemViewHolder();

                viewHolder.thumbnail = convertView.findViewById(R.id.list_item_thumbnail0);
                viewHolder.priceText = convertView.findViewById(R.id.fphone_c_y_paquetePrecio);
                viewHolder.titleText = convertView.findViewById(R.id.fphone_c_y_paqueteTitulo);
                viewHolder.descriptionText = convertView.findViewById(R.id.fphone_c_y_paqueteDescripcion);
                viewHolder.noteText = convertView.findViewById(R.id.fphone_c_y_paqueteNota);
                viewHolder.button = convertView.findViewById(R.id.list_item_btn);
                convertView.setTag(viewHolder);
            }
            mainViewHolder = (ItemViewHolder) convertView.getTag();

            // The click listener is set again on each bind, so a recycled row reports its current
            // position, not the one it had before.
            mainViewHolder.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), "Button was clicked for list item " + position, Toast.LENGTH_SHORT).show();

                }
            });


            // The database is opened and closed once per row bind, so scrolling a long list
            // repeats this work.
            SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);

            Cursor cc = db.rawQuery("SELECT * FROM fphone_lista WHERE sidoperador = ? AND sidmenu=? AND sorden=? LIMIT 1", new String[]{operatorKey, menuKey, orden});


            cc.moveToFirst();


            String sprecio = cc.getString(cc.getColumnIndex("sprecio")).trim();
            String stitulo = cc.getString(cc.getColumnIndex("stitulo")).trim();
            String sdescripcion = cc.getString(cc.getColumnIndex("sdescripcion")).trim();
            String snota = cc.getString(cc.getColumnIndex("snota")).trim();

            cc.close();
            db.close();


            mainViewHolder.priceText.setText(sprecio);
            // The title comes from the adapter's own list, not from the stitulo column read above.
            mainViewHolder.titleText.setText(getItem(position));
            mainViewHolder.descriptionText.setText(sdescripcion);
            mainViewHolder.noteText.setText(snota);


            return convertView;
        }
    }

    /**
     * Caches a row's child views; an instance is stored in each inflated row's tag.
     */
    public class ItemViewHolder{
        ImageView thumbnail;
        TextView priceText;
        TextView titleText;
        TextView descriptionText;
        TextView noteText;
        ImageView button;
    }



    /**
     * This method and the ones after it, up to stubActionW, have empty bodies, so calling any of
     * them has no effect.
     */
    public void stubActionA(){

    }

    public void stubActionB(){

    }

    public void stubActionC(){

    }

    public void stubActionD(){

    }

    public void stubActionE(){

    }

    public void stubActionF(){

    }

    public void stubActionG(){

    }

    public void stubActionH(){

    }

    public void stubActionI(){

    }

    public void stubActionJ(){

    }

    public void stubActionK(){

    }

    public void stubActionL(){

    }

    public void stubActionM(){

    }

    public void stubActionN(){

    }

    public void stubActionO(){

    }

    public void stubActionP(){

    }

    public void stubActionQ(){

    }

    public void stubActionR(){

    }

    public void stubActionS(){

    }

    public void stubActionT(){

    }

    public void stubActionU(){

    }

    public void stubActionV(){

    }

    public void stubActionW(){

    }

}
