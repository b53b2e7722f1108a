/*
 * Shows the camera preview on a SurfaceView, opening the camera in onResume and releasing it in
 * onPause. The preview starts from whichever comes last, onResume or surfaceCreated. surfaceReady
 * tells onResume whether the surface already exists.
 */
package app.web.camera.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;

import com.webapp.R;

/** Shows the live camera preview. */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    private SurfaceView preview;
    private Camera camera;
    private boolean surfaceReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when the camera is busy or cannot connect, and
            // returns null when there is no back-facing camera. Both cases end the activity with a
            // toast.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, getString(R.string.camera_unavailable), Toast.LENGTH_SHORT).show();
            finish();
        } else if (surfaceReady) {
            startPreview(preview.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released on every pause so other apps can open the camera; onResume opens it again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.camera_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume then waits for surfaceCreated before starting the preview.
        surfaceReady = false;
    }
}
