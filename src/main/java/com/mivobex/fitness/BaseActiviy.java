/*
 * Base activity that gives subclasses a short Toast helper taking either literal text or a string
 * resource id.
 */
package com.mivobex.fitness;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActiviy extends AppCompatActivity {

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
