package com.rensator;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Switch;

public class fajustes extends Fragment  {
    /**
     * Host activity; it must be assigned before onActivityCreated, since every view lookup,
     * database open and alert goes through it.
     */
    public lector activity;
    public Context mContext;
    private WebView webView;
    View rootView;
    public LinearLayout line1Group, line2Group;
    public Switch line1EnableSwitch, line1AutoSendSwitch, line2EnableSwitch, line2AutoSendSwitch;
    public Spinner line1CarrierSpinner, line2CarrierSpinner;
    public EditText line1PrefixEdit, line1SuffixEdit, line2PrefixEdit, line2SuffixEdit;
    public ArrayAdapter<CharSequence> line1CarrierAdapter, line2CarrierAdapter;
    public Boolean line1CarrierInitialized = false, line2CarrierInitialized = false;
    public Dialog rangeDialog;
    public Button rangeOkButton, rangeCancelButton, sizeMinButton, sizeMaxButton;
    public NumberPicker rangePicker;
    /**
     * rangeType is "min" or "max" and tells the dialog which size button it edits; sizeText holds
     * that button's text when the dialog opens.
     */
    String sizeText = "";
    String rangeType = "";
    /**
     * Last values read from the mdzip size table by loadSizes; they are read again after every
     * applyRange.
     */
    public String savedSizeMin = "", savedSizeMax = "";
    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container,Bundle savedInstanceState)
    {
        // The layout is only inflated here; its views are looked up later through the activity,
        // once it hosts this view.
        rootView = inflater.inflate(R.layout.fajustes,container, false);
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has returned the layout, so the settings views exist when
        // initSettings looks them up.
        initSettings();
    }

    public void emptyHandler1() {}
    // -------------------------------------------------------------------------------------
    // --- iniciar --------------------------------------------------------------
    // -------------------------------------------------------------------------------------
    public void initSettings() {
        initLine1();
        initLine2();

        initSizes();
    }

    public void initLine1() {
        line1Group = activity.findViewById(R.id.ajustes_b_y_agrupacionCampos);
        line1EnableSwitch = activity.findViewById(R.id.ajustes_b_y_activarlinea);
        line1AutoSendSwitch = activity.findViewById(R.id.ajustes_b_y_envioautomatico);
        line1CarrierSpinner = activity.findViewById(R.id.ajustes_b_y_empresatelefonica);
        line1PrefixEdit = activity.findViewById(R.id.ajustes_b_y_codigoprefijo);
        line1SuffixEdit = activity.findViewById(R.id.ajustes_b_y_codigosubfijo);
        // The same view as line1CarrierSpinner, found again by the same id; the adapter is
        // attached through this reference.
        Spinner spinner = activity.findViewById(R.id.ajustes_b_y_empresatelefonica);
        // Both lines offer the same choices from the movil_empresa array; loadLine1Settings
        // matches the stored carrier text against this adapter.
        line1CarrierAdapter = ArrayAdapter.createFromResource(activity, R.array.movil_empresa, android.R.layout.simple_spinner_item);
        line1CarrierAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(line1CarrierAdapter);
        line1EnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Argument 1 selects the linea1 columns. The saveLine methods serve both lines
                // through this argument.
                saveLineEnable(1,isChecked);
                // Hides the line's detail fields when the line is disabled; GONE also frees their
                // layout space.
                if (isChecked) {
                    line1Group.setVisibility(View.VISIBLE);
                } else {
                    line1Group.setVisibility(View.GONE);
                }
            }
        });
        line1AutoSendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveLineAutoSend(1,isChecked);
            }
        });
        line1CarrierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Stores the entry's display text, not its position, so loadLine1Settings can find
                // it again with getPosition; for example, an entry "X" at index 2 is saved as "X"
                // and restored to index 2.
                String item = line1CarrierAdapter.getItem(pos).toString();
                saveLineCarrier(1, item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        line1PrefixEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // onTextChanged fires on every edit, so each keystroke opens the database and
                // writes the whole current text.
                String saveString = charSequence.toString();
                saveLinePrefix(1,saveString);
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        line1SuffixEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String saveString = charSequence.toString();
                saveLineSuffix(1,saveString);
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Loading runs after the listeners are attached, so restoring checked states and text can
        // fire them and write the loaded values straight back; the prefix write also calls
        // loadSimInfo.
        loadLine1Settings();
    }

    public void loadLine1Settings() {
        // Only "S" counts as enabled; "N" or any other value turns the switch off and hides the
        // group.
        if (activity.sim1Active.equals("S")) {
            line1EnableSwitch.setChecked(true);
            line1Group.setVisibility(View.VISIBLE);
        } else {
            line1EnableSwitch.setChecked(false);
            line1Group.setVisibility(View.GONE);
        }
        if (activity.sim1AutoSend.equals("S")) {
            line1AutoSendSwitch.setChecked(true);
        } else {
            line1AutoSendSwitch.setChecked(false);
        }
        // An empty operator code selects the first carrier entry; otherwise getPosition looks for
        // the entry equal to the stored text.
        if (!activity.sim1OperatorCode.equals("")) {
            int spinnerPosition = line1CarrierAdapter.getPosition(activity.sim1OperatorCode);
            line1CarrierSpinner.setSelection(spinnerPosition);
        } else {
            line1CarrierSpinner.setSelection(0);
        }
        line1PrefixEdit.setText(activity.sim1DialPrefix);
        line1SuffixEdit.setText(activity.sim1DialSuffix);
    }

    /**
     * Writes the enable flag as "S" or "N" into linea1f1 or linea2f1 of the row with id 'sim'.
     * Only 1 and 2 map to a column; any other number leaves the column name empty.
     */
    public void saveLineEnable(Integer opcion, Boolean value) {
        String columna = "";
        if (opcion == 1) {
            columna = "linea1f1";
        }
        if (opcion == 2) {
            columna = "linea2f1";
        }
        String saveValue = "";
        if (value) {
            saveValue = "S";
        }
        if (!value) {
            saveValue = "N";
        }
        // The database is opened and closed on each call. update changes nothing when no row has
        // id 'sim', since this class never inserts one.
        SQLiteDatabase db = activity.openOrCreateDatabase("msim", Context.MODE_PRIVATE, null);
        ContentValues cv = new ContentValues();
        cv.put(columna, saveValue);
        db.update("msim",cv,"id='sim'",null);
        db.close();
    }


    /**
     * Same column mapping and "S"/"N" encoding as saveLineEnable, applied to the f2 columns.
     */
    public void saveLineAutoSend(Integer opcion, Boolean value) {
        String columna = "";
        if (opcion == 1) {
            columna = "linea1f2";
        }
        if (opcion == 2) {
            columna = "linea2f2";
        }
        String saveValue = "";
        if (value) {
            saveValue = "S";
        }
        if (!value) {
            saveValue = "N";
        }
        SQLiteDatabase db = activity.openOrCreateDatabase("msim", Context.MODE_PRIVATE, null);
        ContentValues cv = new ContentValues();
        cv.put(columna, saveValue);
        db.update("msim",cv,"id='sim'",null);
        db.close();
    }

    /**
     * Stores the carrier's display text in linea1f3 or linea2f3 through the same update on the
     * 'sim' row.
     */
    public void saveLineCarrier(Integer opcion,String value) {
        String columna = "";
        if (opcion == 1) {
            columna = "linea1f3";
        }
        if (opcion == 2) {
            columna = "linea2f3";
        }
        SQLiteDatabase db = activity.openOrCreateDatabase("msim", Context.MODE_PRIVATE, null);
        ContentValues cv = new ContentValues();
        cv.put(columna, value);
        db.update("msim",cv,"id='sim'",null);
        db.close();
        if (opcion == 1) {
            if (line1CarrierInitialized == true) {
                EditText box1 = activity.findViewById(R.id.ajustes_b_y_codigoprefijo);
                EditText box2 = activity.findViewById(R.id.ajustes_b_y_codigosubfijo);
            }
            line1CarrierInitialized = true;
        }
        if (opcion == 2) {
            if (line2CarrierInitialized == true) {
                EditText box1 = activity.findViewById(R.id.ajustes_c_y_codigoprefijo);
                EditText box2 = activity.findViewById(R.id.ajustes_c_y_codigosubfijo);
            }
            line2CarrierInitialized = true;
        }
    }

    /**
     * Trims surrounding spaces before storing, so " 57 " is saved as "57" while the field keeps
     * the spaces. The value goes to linea1f41 or linea2f41.
     */
    public void saveLinePrefix(Integer opcion, String value) {
        String trigger = value.trim();
        String columna = "";
        if (opcion == 1) {
            columna = "linea1f41";
        }
        if (opcion == 2) {
            columna = "linea2f41";
        }
        SQLiteDatabase db = activity.openOrCreateDatabase("msim", Context.MODE_PRIVATE, null);
        ContentValues cv = new ContentValues();
        cv.put(columna, trigger);
        db.update("msim",cv,"id='sim'",null);
        db.close();
        // Only the prefix save ends by calling loadSimInfo on the activity; the suffix save does
        // not.
        activity.loadSimInfo();
    }

    /**
     * Same trimming and update as saveLinePrefix, into linea1f42 or linea2f42.
     */
    public void saveLineSuffix(Integer opcion, String value) {
        String trigger = value.trim();
        String columna = "";
        if (opcion == 1) {
            columna = "linea1f42";
        }
        if (opcion == 2) {
            columna = "linea2f42";
        }
        SQLiteDatabase db = activity.openOrCreateDatabase("msim", Context.MODE_PRIVATE, null);
        ContentValues cv = new ContentValues();
        cv.put(columna, trigger);
        db.update("msim",cv,"id='sim'",null);
        db.close();
    }

    /**
     * Mirrors initLine1 with the c_y view ids and line number 2.
     */
    public void initLine2() {
        line2Group = activity.findViewById(R.id.ajustes_c_y_agrupacionCampos);
        line2EnableSwitch = activity.findViewById(R.id.ajustes_c_y_activarlinea);
        line2AutoSendSwitch = activity.findViewById(R.id.ajustes_c_y_envioautomatico);
        line2CarrierSpinner = activity.findViewById(R.id.ajustes_c_y_empresatelefonica);
        line2PrefixEdit = activity.findViewById(R.id.ajustes_c_y_codigoprefijo);
        line2SuffixEdit = activity.findViewById(R.id.ajustes_c_y_codigosubfijo);
        Spinner spinner = activity.findViewById(R.id.ajustes_c_y_empresatelefonica);
        line2CarrierAdapter = ArrayAdapter.createFromResource(activity, R.array.movil_empresa, android.R.layout.simple_spinner_item);
        line2CarrierAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(line2CarrierAdapter);
        loadLine2Settings();
        line2EnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveLineEnable(2,isChecked);
                if (isChecked) {
                    line2Group.setVisibility(View.VISIBLE);
                } else {
                    line2Group.setVisibility(View.GONE);
                }
            }
        });
        line2AutoSendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveLineAutoSend(2,isChecked);
            }
        });
        line2CarrierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String item = line2CarrierAdapter.getItem(pos).toString();
                saveLineCarrier(2, item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        line2PrefixEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String saveString = charSequence.toString();
                saveLinePrefix(2,saveString);
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        line2SuffixEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String saveString = charSequence.toString();
                saveLineSuffix(2,saveString);
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Same mapping as loadLine1Settings, reading the sim2 fields of the activity.
     */
    public void loadLine2Settings() {
        if (activity.sim2Active.equals("S")) {
            line2EnableSwitch.setChecked(true);
            line2Group.setVisibility(View.VISIBLE);
        } else {
            line2EnableSwitch.setChecked(false);
            line2Group.setVisibility(View.GONE);
        }
        if (activity.sim2AutoSend.equals("S")) {
            line2AutoSendSwitch.setChecked(true);
        } else {
            line2AutoSendSwitch.setChecked(false);
        }
        if (!activity.sim2OperatorCode.equals("")) {
            int spinnerPosition = line2CarrierAdapter.getPosition(activity.sim2OperatorCode);
            line2CarrierSpinner.setSelection(spinnerPosition);
        } else {
            line2CarrierSpinner.setSelection(0);
        }
        line2PrefixEdit.setText(activity.sim2DialPrefix);
        line2SuffixEdit.setText(activity.sim2DialSuffix);
    }

    /**
     * Builds a fresh dialog on each size-button click, so the picker and dialog button fields are
     * replaced every time it opens.
     */
    public void createRangeDialog() {
        rangeDialog = new Dialog(activity,android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        rangeDialog.setTitle("DemoScan");
        rangeDialog.setCancelable(true);
        setupRangeDialog();
    }

    public void setupRangeDialog() {
        View rangeView = LayoutInflater.from(activity).inflate(R.layout.fajustes__d__a___body, null, false);
        rangeDialog.setContentView(rangeView);
        rangePicker = rangeDialog.findViewById(R.id.ajustes_d_a_s_numberpicker);
        // Picks are limited to 5 through 20 inclusive, for both bounds.
        rangePicker.setMinValue(5);
        rangePicker.setMaxValue(20);
        rangeOkButton = rangeDialog.findViewById(R.id.ajustes_d_a_y_ok);
        rangeCancelButton = rangeDialog.findViewById(R.id.ajustes_d_a_y_cancel);
        rangeOkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reads both current bounds from the button texts, so the check uses what is on
                // screen, not savedSizeMin or savedSizeMax.
                Integer currentMin = Integer.parseInt(sizeMinButton.getText().toString());
                Integer currentMax = Integer.parseInt(sizeMaxButton.getText().toString());
                Integer picked = rangePicker.getValue();
                Boolean inRange = false;
                String error = "";
                // A new minimum must not exceed the current maximum, and a new maximum must not
                // fall below the current minimum; equal values pass. For example, with max 15,
                // picking 16 for min fails and reports the range [16 - 15].
                switch (rangeType) {
                    case "min":
                        if (picked <= currentMax) {
                            inRange = true;
                        } else {
                            error = "The specified range [" + picked + " - " + currentMax + "] is incorrect, the selected number " + picked + " must be less than or equal to " + currentMax;
                        }
                        break;
                    case "max":
                        if (picked >= currentMin) {
                            inRange = true;
                        } else {
                            error = "The specified range [" + currentMin + " - " + picked + "] is incorrect, the selected number " + picked + " must be greater than or equal to " + currentMin;
                        }
                        break;
                }
                // On failure the dialog stays open behind the alert; on success the value is
                // stored before the dialog is dismissed.
                if (inRange == false) {
                    activity.prepareAlert();
                    activity.showAlert(error);
                }
                if (inRange == true) {
                    applyRange();
                    rangeDialog.dismiss();
                }
            }
        });
        rangeCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rangeDialog.dismiss();
            }
        });
    }

    public void showRangeDialog(String range, String origValue) {
        // origValue must be an integer string, or parseInt throws. The picker starts at the
        // button's current number, so "13" opens it at 13.
        Integer origNumber = Integer.parseInt(origValue);
        rangePicker.setValue(origNumber);
        rangeDialog.show();
    }

    public void dismissRangeDialog() {
        rangeDialog.dismiss();
    }

    public void initSizes() {
        initSizeButtons();
    }

    public void initSizeButtons() {
        sizeMinButton = activity.findViewById(R.id.ajustes_e_a_s_sizemin);
        sizeMaxButton = activity.findViewById(R.id.ajustes_e_a_s_sizemax);
        // loadSizes must run first so the buttons get the stored values; on first use these are
        // the defaults 13 and 20.
        loadSizes();
        sizeMinButton.setText(savedSizeMin);
        sizeMaxButton.setText(savedSizeMax);
        sizeMinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rangeType and sizeText are set before the dialog is built, because the OK
                // handler reads rangeType when it is clicked.
                rangeType = "min";
                sizeText = sizeMinButton.getText().toString();
                createRangeDialog();
                showRangeDialog(rangeType,sizeText);
            }
        });
        sizeMaxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rangeType = "max";
                sizeText = sizeMaxButton.getText().toString();
                createRangeDialog();
                showRangeDialog(rangeType,sizeText);
            }
        });
    }

    public void loadSizes() {
        SQLiteDatabase mydatabase;
        mydatabase = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);
        // When the table is missing, it is created with one default row, min 13 and max 20, under
        // the id the select below uses.
        if (!activity.tableExists("ajustes_e_a_p_size")) {
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS ajustes_e_a_p_size(id    VARCHAR         , ssizemin VARCHAR , ssizemax VARCHAR);");
            mydatabase.execSQL(   "INSERT INTO ajustes_e_a_p_size VALUES        ( 'ajustes_e_a_p_size' ,   '"+"13"+"',   '"+"20"+"');"    );
        }
        Cursor resultSet = mydatabase.rawQuery("SELECT * FROM ajustes_e_a_p_size WHERE id = 'ajustes_e_a_p_size'",null);
        resultSet.moveToFirst();
        // Columns 1 and 2 are ssizemin and ssizemax by the CREATE TABLE order. The row is expected
        // to exist, because getString on an empty cursor throws.
        savedSizeMin = resultSet.getString(1);
        savedSizeMax = resultSet.getString(2);
        resultSet.close();
        mydatabase.close();
    }

    /**
     * Updates the single size row in mdzip; the values stay text, as the columns are VARCHAR.
     */
    public void saveSizes(String min, String max) {
        SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);
        ContentValues cv = new ContentValues();
        cv.put("ssizemin", min);
        cv.put("ssizemax", max);
        db.update("ajustes_e_a_p_size",cv,"id='ajustes_e_a_p_size'",null);
        db.close();
    }

    public void applyRange() {
        String value = rangePicker.getValue()+"";
        switch (rangeType) {
            case "min":
                sizeMinButton.setText(value);
                break;
            case "max":
                sizeMaxButton.setText(value);
                break;
        }
        // Saves both button texts, not just the changed one, then reloads so savedSizeMin and
        // savedSizeMax match the database.
        saveSizes(sizeMinButton.getText().toString(),sizeMaxButton.getText().toString());
        loadSizes();
    }

    public void emptyHandler2() {
    }

    public void emptyHandler3() {
    }

    public void emptyHandler4() {
    }

    public void emptyHandler5() {
    }

    public void emptyHandler6() {
    }

    public void emptyHandler7() {
    }

    public void emptyHandler8() {
    }

    public void emptyHandler9() {
    }

    public void emptyHandler10() {
    }

    public void emptyHandler11() {
    }

    public void emptyHandler12() {
    }

    public void emptyHandler13() {
    }

    public void emptyHandler14() {
    }

    public void emptyHandler15() {
    }

    public void emptyHandler16() {
    }

    public void emptyHandler17() {
    }

    public void emptyHandler18() {
    }

    public void emptyHandler19() {
    }

}
