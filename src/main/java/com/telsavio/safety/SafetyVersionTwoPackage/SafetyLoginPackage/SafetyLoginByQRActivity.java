/*
 * Scans barcodes with the camera and returns the first non-empty raw value to the caller as the
 * RawValue extra with RESULT_OK. Each onResume builds a new detector and camera source, and
 * onPause releases it; the camera itself starts in surfaceCreated, and surfaceAlive lets onResume
 * start it directly when the surface survived the pause. The activity registers with the
 * application through registerWithApplication, and every exit passes null to it before finishing.
 * If camera permission is missing on resume it closes without a result.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.telsavio.safety.R;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyMainClass;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.util.Locale;

public class SafetyLoginByQRActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private SafetyMainClass safetyMainClass;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    private ImageView backImg;
    private SurfaceView surfaceView;
    /**
     * Last raw value taken from a detection; it starts empty and is set just before the result is
     * returned.
     */
    private String intentData = "";
    private String locale;
    // True from surfaceCreated to surfaceDestroyed; a surface that outlives a pause is not announced again
    private boolean surfaceAlive;

    private static final int REQUEST_CAMERA_PERMISSION = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._safety_login_qr_code_scanner_layout);
        // Called before updateLocale, because it supplies the locale that updateLocale applies.
        locale = registerWithApplication(this);
        updateLocale();

        initViews();
    }

    /**
     * Registers this scanner with the application (null unregisters it) and returns the app's
     * locale. V1's LoginByQRActivity overrides it for its own application.
     */
    protected String registerWithApplication(SafetyLoginByQRActivity activity) {
        safetyMainClass = (SafetyMainClass) getApplicationContext();
        safetyMainClass.setSafetyLoginByQRActivity(activity);
        return safetyMainClass.getCurrentLocale();
    }

    /**
     * updateLocale updating the actual language of the elements.
     */
    private void updateLocale() {
        Locale _locale = new Locale(locale);
        Locale.setDefault(_locale);
        Configuration config = new Configuration();
        config.locale = _locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    private void initViews() {
        surfaceView = findViewById(R.id.surfaceView);
        backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(this);
    }

    private void initialiseDetectorsAndSources() {

        barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        cameraSource = new CameraSource.Builder(SafetyLoginByQRActivity.this, barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();

        // The camera starts in surfaceCreated, once the surface exists; onResume starts it when
        // the surface outlived the pause.
        surfaceView.getHolder().addCallback(this);

        // The processor gets each batch of detections and ends the scan at the first usable one.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                // Only the first item is read, and a null item or empty raw value is skipped, so
                // scanning goes on until a non-empty value appears.
                if (barcodes.size() != 0 && barcodes.valueAt(0) != null && !barcodes.valueAt(0).rawValue.equals("")) {
                    intentData = barcodes.valueAt(0).rawValue;
                    Intent intent = new Intent();
                    intent.putExtra("RawValue", intentData);
                    setResult(Activity.RESULT_OK, intent);
                    finishThisActivity();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishThisActivity();
    }

    private void finishThisActivity() {
        registerWithApplication(null);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The released source is not reused; onResume builds a new one before the camera starts
        // again.
        if (cameraSource != null)
            cameraSource.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is checked on every resume; without it the activity finishes with no result,
        // which the caller receives as a cancel.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initialiseDetectorsAndSources();
            if (surfaceAlive)
                surfaceCreated(surfaceView.getHolder());
        } else {
            finishThisActivity();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back image is handled; it closes the scanner with no result.
        switch (view.getId()) {
            case R.id.back_img:
                finishThisActivity();
                break;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // The flag is set before starting the camera, so it records the surface even when
        // permission is missing or start fails.
        surfaceAlive = true;
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // The holder is taken from surfaceView rather than the parameter; an IOException
                // from start is only printed and the activity stays open.
                cameraSource.start(surfaceView.getHolder());
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Stop, unlike the release in onPause, keeps the camera source so it can start again if a
        // surface is created later.
        surfaceAlive = false;
        cameraSource.stop();
    }
}
