/*
 * Shows the open source license text on a scrollable TextView, reading it from a raw resource in
 * an AsyncTask so the file read stays off the UI thread.
 */
package com.zentalin.ilark.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zentalin.ccfoto.R;

import app.util.RawTextReader;

public class OpensourceLicenseActivity extends AppCompatActivity {
    private TextView textView;

    private void loadLicenseText(){
        new AsyncTask<Void, Void, Void>(){
            // Field of the anonymous task that carries the text from doInBackground to
            // onPostExecute on the UI thread.
            String licenseText = null;
            @Override
            protected Void doInBackground(Void... voids) {
                licenseText = RawTextReader.readRawTextFile(getApplicationContext(), R.raw.opensourcelicense);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A null read leaves the view empty.
                if(licenseText != null){
                    try{
                        textView.setText(licenseText);
                    }catch (NullPointerException ne){
                        ne.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    private void initToolbar(){
        setTitle("Open Source License");
    }

    public void initView(){
        textView = (TextView)findViewById(R.id.textView);
        // Lets the TextView scroll its own text without a surrounding ScrollView.
        textView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opensource_license);

        initToolbar();
        // Runs before loadLicenseText so textView is assigned before onPostExecute uses it.
        initView();
        loadLicenseText();
    }
}
